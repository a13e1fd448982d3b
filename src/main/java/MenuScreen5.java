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
        Engine.setVisible(false, this.cursor2);
        if (((Game)Engine.app.instance).session.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                Engine.setVisible(true, galleries[i].content);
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
        this.titleText = Engine.getTitle(Engine.getResource(2392137), 111);
        this.topLayer = Engine.getLayer(Engine.getResource(2392137), 112);
        this.subtitleText = Engine.getTitle(Engine.getResource(2392137), 113);
        this.bottomLayer = Engine.getLayer(Engine.getResource(2392137), 114);
        this.cursor2 = Engine.getCursor(Engine.getResource(2457675), 1);
        this.mainSlider = Engine.getSlider(Engine.getResource(2392137), 121);
        Engine.loadControl(Engine.getResource(2392137), 115);

        Binding binding = Engine.getControl(Engine.getResource(2392137), 116);
        int a2 = 117 + Engine.getLocale(Engine.getStats()).index;
        binding.entry = Engine.getEntry(Engine.getResource(2392137), a2);
        this.footerSlider = Engine.getSlider(Engine.getResource(2392137), 190);
        if (((Game)Engine.app.instance).session.numberParams.enabled)
        {
            this.extraSlider = Engine.getSlider(Engine.getResource(2392137), 147);
            for (int i = 0; i < 17; i++)
            {
                this.bitmaps[i] = Engine.getBitmap(Engine.getResource(2490444), 7 + i);
            }
            for (int i = 0; i < 12; i++)
            {
                GameLayer scroller = Engine.getLayer(Engine.getResource(2392137), 128 + i);
                int i2 = 1 + ((Integer)Engine.getProperty(178 + i, Engine.getResource(2392137))).intValue();
                ByteRecord slider = Engine.getBitmap(Engine.getResource(2490444), i2);
                Engine.setVisible(true, scroller);
                Link item = Engine.getControl(Engine.getResource(2392137), 166 + i);
                item.target = this.galleries[i];
                item.value = item.value;
                item.offset = 0;
                Gallery gall = this.galleries[i];
                ByteRecord[] arr = this.bitmaps;
                Engine.setBitmap(slider, gall);
                gall.frames = arr;
                Engine.attach(scroller, this.galleries[i]);
                Widget labels = this.galleries[i];
                Engine.setContent(labels, labels.content);
                Engine.relayout(labels);
                Engine.setVisible(true, this.galleries[i]);
                Engine.setPosition((short)0, (short)0, this.galleries[i]);
            }
        }

    }

    // Lifecycle: start — hide gallery contents
    public final void onStart()
    {
        super.onStart();
        if (((Game)Engine.app.instance).session.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                Engine.setVisible(false, galleries[i].content);
        }
    }

    public final void onResume()
    {
        super.onResume();
    }

    // Layout: show the cursor
    public final void layout()
    {
        Engine.setVisible(true, this.cursor2);
    }

    // Nav: handle selection on the sliders
    public final void onSelect(int code, int value)
    {
        super.onSelect(code, value);
        if (Engine.hasFocus(this.mainSlider, this.focus))
        {
            if (!((Game)Engine.app.instance).session.numberParams.enabled && this.mainSlider.value > 333 && this.mainSlider.value < 3967)
            {
                int trackWidth = this.mainSlider.value - 333;
                this.mainSlider.value = 3967;
                this.mainSlider.scrollBy(0, trackWidth);
            }
            if (Engine.canClose(this))
            {
                this.onStart();
                return;
            }
        } else if (Engine.hasFocus(this.footerSlider, focus)) {
            if (!this.dirty && this.footerSlider.value > 267) {
                this.dirty = true;
                Engine.open(menuItems);
            }
            if (Engine.canResume(this))
                onResume();
        }
    }
}
