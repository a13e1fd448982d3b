/**
 * Menu screen whose controls are loaded from records in onPause, with an optional 12-cell gallery
 * that is built only when numberParams.enabled is set. enter shows the gallery groups and onStart
 * hides them. onTick watches two span groups: while the enter span runs without the gallery, it
 * jumps the span from past 333 to 3967, and closes through onStart once canClose allows it. While
 * the exit span runs, the menu content is revealed once after 267 and onResume follows when
 * canResume allows it. cursor2 is hidden on enter and shown again by layout.
 */
public final class HighwayCountIn extends BaseScreen {

    public CompositeView menuItems;
    public ImageWidget cursor2;
    // set once the footer slider has opened the menu (boolean)
    public boolean dirty;


    // Constructor: sets screen and title ids
    public HighwayCountIn()
    {
        super();
        this.index = 8433;
        this.phase = 967;
    }


    // Lifecycle: enter — hide the cursor, show gallery contents
    public final void enter()
    {
        super.enter();
        GameUtils.setVisible(false, this.cursor2);
        // The gallery exists only when numberParams.enabled is set; the same check guards its
        // setup in onPause and its hiding in onStart.
        if (((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                GameUtils.setVisible(true, cells[i].parentGroup);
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
        this.caption = GameUtils.getPaintedSprite(GameUtils.loadRecord(2392137), 111);
        this.icon = GameUtils.getSpriteGroup(GameUtils.loadRecord(2392137), 112);
        this.subtitle = GameUtils.getPaintedSprite(GameUtils.loadRecord(2392137), 113);
        this.cursor = GameUtils.getSpriteGroup(GameUtils.loadRecord(2392137), 114);
        // cursor2 comes from a different record than the other controls.
        this.cursor2 = GameUtils.getCursor(GameUtils.loadRecord(2457675), 1);
        this.enter = GameUtils.getSpanGroup(GameUtils.loadRecord(2392137), 121);
        GameUtils.resolveRef(115, GameUtils.loadRecord(2392137));

        InterpolatedLookup binding = GameUtils.getLookup(GameUtils.loadRecord(2392137), 116);
        // Lookup parameters depend on the language: languageIndex 2 selects array 119.
        int paramsId = 117 + GameUtils.languageIndex;
        binding.params = GameUtils.getShortArray(GameUtils.loadRecord(2392137), paramsId);
        this.exit = GameUtils.getSpanGroup(GameUtils.loadRecord(2392137), 190);
        if (((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.enabled)
        {
            this.hover = GameUtils.getSpanGroup(GameUtils.loadRecord(2392137), 147);
            // Frames 7 to 23 of the image record, 17 in all, are shared by every gallery cell
            // through cells[i].frames.
            for (int i = 0; i < 17; i++)
            {
                this.slots[i] = GameUtils.getDataSource(GameUtils.loadRecord(2490444), 7 + i);
            }
            for (int i = 0; i < 12; i++)
            {
                SpriteGroup group = GameUtils.getSpriteGroup(GameUtils.loadRecord(2392137), 128 + i);
                // Cell i uses group 128 + i and lookup 166 + i, and its image id is 1 plus the
                // integer resolved from ref 178 + i.
                int imageId = 1 + ((Integer)GameUtils.resolveRef(178 + i, GameUtils.loadRecord(2392137))).intValue();
                ByteRecord image = GameUtils.getDataSource(GameUtils.loadRecord(2490444), imageId);
                GameUtils.setVisible(true, group);
                InterpolatedLookup item = GameUtils.getLookup(GameUtils.loadRecord(2392137), 166 + i);
                item.target = this.cells[i];
                item.kind = 0;
                GameUtils.setOwner(image, this.cells[i]);
                this.cells[i].frames = this.slots;
                GameUtils.attachNode(group, this.cells[i]);
                // After attaching, the cell is moved to the front of its group, invalidated, shown
                // and placed at the group's origin.
                GameUtils.moveToFront(this.cells[i], this.cells[i].parentGroup);
                GameUtils.invalidate(this.cells[i]);
                GameUtils.setVisible(true, this.cells[i]);
                GameUtils.setOrigin((short)0, (short)0, this.cells[i]);
            }
        }

    }

    // Lifecycle: start — hide gallery contents
    public final void onStart()
    {
        super.onStart();
        if (((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.enabled)
        {
            for (int i = 0; i < 12; i++)
                GameUtils.setVisible(false, cells[i].parentGroup);
        }
    }

    public final void onResume()
    {
        super.onResume();
    }

    // Layout: show the cursor
    public final void layout()
    {
        // Only shows cursor2; the base layout is not called.
        GameUtils.setVisible(true, this.cursor2);
    }

    // Nav: handle selection on the sliders
    public final void onTick(int code, int value)
    {
        super.onTick(code, value);
        if (GameUtils.containsItem(this.enter, this.tweens))
        {
            // Without the gallery, the span from 333 to 3967 is skipped: at position 1000, skipped
            // is 667, the position is set to 3967, and the skipped amount is passed to the span's
            // onTick.
            if (!((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.enabled && this.enter.position > 333 && this.enter.position < 3967)
            {
                int skipped = this.enter.position - 333;
                this.enter.position = 3967;
                this.enter.onTick(0, skipped);
            }
            if (GameUtils.canClose(this))
            {
                // onStart runs and the exit branch is skipped for this tick.
                this.onStart();
                return;
            }
        } else if (GameUtils.containsItem(this.exit, tweens)) {
            // dirty makes the menu content appear only once; nothing shown resets it.
            if (!this.dirty && this.exit.position > 267) {
                this.dirty = true;
                GameUtils.setVisible(true, menuItems.content);
            }
            if (GameUtils.canResume(this))
                onResume();
        }
    }
}
