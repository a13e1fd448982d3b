/**
 * Base of the dialogs that pop up from the bottom of the screen (StatusBar, StatusWidget, AlternateActor, ChoiceDialog).
 * Dialogs wait in the StatusPanel queue; the screen on top (its owner) shows the first one with show(), lends it its
 * two soft keys, and gets a command back when it has gone.
 *
 * state: 0 queued, 1 loading, 2 laid out (prepareScreen), 3 opening (setupScene), 4 open, 5 closing (updateScene),
 * 6 closed. The frame is package 917532; each dialog class keeps its own package (which depends on it) in record.
 * The frame's animation group plays 0..267 ms forwards to open and backwards to close.
 */
public abstract class Dialog extends EventAdapter {

    public int state;

    // look of the dialog (icon and ornament of a StatusBar)
    public byte variant;

    // the screen that shows the dialog
    public Component owner;

    // the owner's soft keys, borrowed while the dialog is up
    public SoftKey primaryMarker;
    public SoftKey secondaryMarker;

    // resource handle of the dialog class's package
    public ResourceSlot record;

    // open/close animation of the frame
    public EntityGroup group;

    // the dialog's root, attached to the owner's root while it is shown
    public SpriteGroup bottomPanel;

    // title bar, above the body
    public Widget2 header;

    // body; holds the dialog class's own group (panel) and takes its height
    public SpriteGroup content;

    // background frame, sized around header and body down to the soft-key bar
    public Widget2 background;

    // the dialog's icon
    public ImageWidget iconView;

    // the dialog class's own group, shown in the body
    public SpriteGroup panel;

    // the two halves of a StatusBar's ornament and its icon images
    public ImageWidget label;
    public ImageWidget valueLabel;
    public ByteRecord[] icons = new ByteRecord[2];

    // icon of the primary soft key while the dialog is open; the key's own icon once it is open
    public int primaryIcon;

    // command of the primary soft key while the dialog is open (0: the key stays hidden)
    public int primaryCommand;

    // command handed to the owner once the dialog has gone (-74: none)
    public int closeCommand = -74;

    public boolean anchor;

    public boolean order;

    /** Called by the owner when the dialog comes to the head of the queue. */
    public void show() {
        // start runs first, so the first tick already sees state 1.
        start();
        GameUtils.addListener(this);
    }

    /** Begins loading; dialog classes take their package here (record). */
    public void start() {
        state = 1;
    }

    /** Picks the frame's widgets; dialog classes then pick their own from record. */
    public void load() {
        Record frame = GameUtils.loadRecord(917532);
        bottomPanel = GameUtils.getSpriteGroup(frame, 0);
        header = GameUtils.getWidget(frame, 1);
        content = GameUtils.getSpriteGroup(frame, 2);
        background = GameUtils.getWidget(frame, 3);
        iconView = GameUtils.getCursor(frame, 4);
        group = GameUtils.getEntityGroup(frame, 5);
    }

    /** Fills the dialog's own widgets (text, options) before the frame is laid out around them. */
    public abstract void render();

    /** Places what depends on the laid-out frame. */
    public abstract void finish();

    public void beginLayout() {
        GameUtils.attachNode(content, panel);
        // render must run before the body is sized, because the body takes the height that render
        // gives the panel.
        render();
        GameUtils.setSize(content.width, panel.height, content);
    }

    public void endLayout() {
        finish();
    }

    public void onTick(int time, int dt) {
        if (state == 1) {
            // The dialog stays in state 1 until its package has loaded; load reads from it, so it
            // cannot run sooner.
            if (GameUtils.isLoaded(record)) {
                load();
                GameUtils.prepareScreen(this);
            }
        } else if (state == 2) {
            GameUtils.setupScene(this);
        } else if (state == 3) {
            // Opening ends once the frame's animation reaches 267, its full length.
            if (group.position >= 267) {
                state = 4;
                group.stopped = true;
                SoftKey key = primaryMarker;
                // The primary key is only changed with a non-zero command and when the owner's key
                // has an item.
                if (primaryCommand != 0 && key.item != null) {
                    GameUtils.setRecordTag(primaryCommand, key);
                    // the key's own icon is kept, to come back when the dialog has gone
                    int icon = ((ResourceHolder) GameUtils.nodeAt(1, key.item)).index;
                    GameUtils.applyMarkerValue(primaryIcon, key);
                    // primaryIcon now holds the key's own icon, which the close step puts back on
                    // the key.
                    primaryIcon = icon;
                    GameUtils.setActive(true, key.item);
                    GameUtils.setVisible(true, (Widget2) key.item);
                }
            }
        } else if (state == 5) {
            // Closing plays the same animation backwards until it is back at 0.
            if (group.position <= 0) {
                state = 6;
                group.stopped = true;
                // The frame leaves the owner's root before any command is sent.
                GameUtils.attachNode((SpriteGroup) null, (Widget2) bottomPanel);
                if (primaryCommand != 0 && primaryMarker.item != null)
                    GameUtils.applyMarkerValue(primaryIcon, primaryMarker);
                // the dismiss command drops the closed dialog from the queue first: the owner sees what is left
                owner.dispatchCommand(167);
                // the owner gets its soft keys back and runs the dialog's command
                GameUtils.dispatchEvent(null, 34, closeCommand, owner.root);
            }
        }
    }

    /** Takes the dialog off the screen and gives back what it holds. */
    public void reset() {
        // Every part is checked for null, so reset works in any state, even before load. record is
        // cleared, so a second reset releases nothing more.
        GameUtils.removeListener(this);
        if (group != null)
            GameUtils.removeListener(group);
        if (bottomPanel != null)
            GameUtils.attachNode((SpriteGroup) null, (Widget2) bottomPanel);
        if (panel != null)
            GameUtils.attachNode((SpriteGroup) null, (Widget2) panel);
        if (record != null) {
            GameUtils.releaseSlot(record);
            record = null;
        }
    }
}
