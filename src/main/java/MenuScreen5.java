public final class MenuScreen5 extends MenuScreen {

    public MenuList menuItems;
    public Cursor cursor2;
    // Field: set once the footer slider has opened the menu (boolean)
    public boolean dirty;


    // Constructor: sets screen and title ids
    public MenuScreen5()
    {
        super();
        this.screenId = 8433;
        this.titleId = 967;
    }


    // Lifecycle: enter — hide the cursor, show gallery contents
    public final void onEnter()
    {
        super.onEnter();
        GameUtils.setVisible(false, this.cursor2);
        if (((Game)GameUtils.gameData.instance).session.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                GameUtils.setVisible(true, galleries[i].content);
        }
    }

    public final void onExit()
    {
        super.onExit();
    }

    // Lifecycle: pause — load the screen's controls
    public final void onPause()
    {
        super.onPause();
        this.titleText = GameUtils.getShortKey(GameUtils.loadRecord(2392137), 111);
        this.topLayer = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 112);
        this.subtitleText = GameUtils.getShortKey(GameUtils.loadRecord(2392137), 113);
        this.bottomLayer = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 114);
        this.cursor2 = GameUtils.getCursor(GameUtils.loadRecord(2457675), 1);
        this.mainSlider = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 121);
        GameUtils.resolveRef(115, GameUtils.loadRecord(2392137));

        Binding binding = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 116);
        int a2 = 117 + GameUtils.getLocale(GameUtils.getStats()).index;
        binding.entry = GameUtils.resolveRef(a2, GameUtils.loadRecord(2392137));
        this.footerSlider = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 190);
        if (((Game)GameUtils.gameData.instance).session.numberParams.enabled)
        {
            this.extraSlider = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 147);
            for (int i = 0; i < 17; i++)
            {
                this.bitmaps[i] = GameUtils.resolveRef(GameUtils.loadRecord(2490444), 7 + i);
            }
            for (int i = 0; i < 12; i++)
            {
                GameLayer scroller = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 128 + i);
                int i2 = 1 + ((Integer)GameUtils.resolveRef(178 + i, GameUtils.loadRecord(2392137))).intValue();
                ByteRecord slider = GameUtils.resolveRef(GameUtils.loadRecord(2490444), i2);
                GameUtils.setVisible(true, scroller);
                Link item = GameUtils.resolveRef(GameUtils.loadRecord(2392137), 166 + i);
                item.target = this.galleries[i];
                item.value = item.value;
                item.offset = 0;
                Gallery gall = this.galleries[i];
                ByteRecord[] arr = this.bitmaps;
                GameUtils.setImage(slider, gall);
                gall.frames = arr;
                GameUtils.attachNode(scroller, this.galleries[i]);
                Widget labels = this.galleries[i];
                GameUtils.moveToBack(labels, labels.content);
                GameUtils.updateFocusRect(labels);
                GameUtils.setVisible(true, this.galleries[i]);
                GameUtils.setPosition((short)0, (short)0, this.galleries[i]);
            }
        }

    }

    // Lifecycle: start — hide gallery contents
    public final void onStart()
    {
        super.onStart();
        if (((Game)GameUtils.gameData.instance).session.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                GameUtils.setVisible(false, galleries[i].content);
        }
    }

    public final void onResume()
    {
        super.onResume();
    }

    // Layout: show the cursor
    public final void layout()
    {
        GameUtils.setVisible(true, this.cursor2);
    }

    // Nav: handle selection on the sliders
    public final void onSelect(int code, int value)
    {
        super.onSelect(code, value);
        if (GameUtils.containsItem(this.mainSlider, this.focus))
        {
            if (!((Game)GameUtils.gameData.instance).session.numberParams.enabled && this.mainSlider.value > 333 && this.mainSlider.value < 3967)
            {
                int trackWidth = this.mainSlider.value - 333;
                this.mainSlider.value = 3967;
                this.mainSlider.scrollBy(0, trackWidth);
            }
            if (GameUtils.canClose(this))
            {
                this.onStart();
                return;
            }
        } else if (GameUtils.containsItem(this.footerSlider, focus)) {
            if (!this.dirty && this.footerSlider.value > 267) {
                this.dirty = true;
                GameUtils.open(menuItems);
            }
            if (GameUtils.canResume(this))
                onResume();
        }
    }
}
