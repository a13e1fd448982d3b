/**
 * Builds and wires the game's subsystems in one constructor: the loaders, the state and save
 * objects, the clock and panels, the command dispatcher and the sound player. The dispatcher is
 * linked to the state machine and the model holder, and two action handlers fill slots 2 and 3 of
 * a six-slot array. A four-key matcher is set up, and a 34-slot table of keypad codes is filled.
 * Each code gets its key sequence through GameUtils.initIntBuffer and is then filed under its own
 * id. Fields that the constructor does not assign (such as stateStore and soundPlayer) come from
 * their initializers.
 */
public final class GameModel {

    public AssetLoader assetLoader;

    public LoadState loadingLabel;

    public Widget[] actionHandlers;

    public KeypadCode[] keypadCodes;

    public SongCatalog tileBoard;

    public ProgressFlags progressFlags;

    public StateStore stateStore = new StateStore();

    public CursorState cursorState;

    public CharState charState;

    public FlagSet flagSet;

    public SessionData sessionData;

    public Clock clock;

    public StatusPanel statusPanel;

    public Buffers buffers;

    public NumberParams numberParams;

    public CommandDispatcher controller;

    public Frame frame;

    public StateMachine gameState;

    public SoundPlayer soundPlayer = new SoundPlayer();

    public KeypadCodeMatcher cheatCode;

    public SaveData saveData;

    public ModelHolder modelHolder;

    public GameModel() {
        this.numberParams = new NumberParams();
        this.frame = new Frame();
        this.assetLoader = new AssetLoader();
        this.cursorState = new CursorState();
        this.saveData = new SaveData();
        this.sessionData = new SessionData();
        // constructed only for its side effects
        new Labels();
        this.clock = new Clock();
        this.gameState = new StateMachine();
        this.modelHolder = new ModelHolder();
        this.controller = new CommandDispatcher();
        this.statusPanel = new StatusPanel();
        this.loadingLabel = new LoadState();
        this.flagSet = new FlagSet();
        this.progressFlags = new ProgressFlags();
        // Both targets are created a few lines above; wiring them in before the handler and keypad
        // setup means the dispatcher is complete once the constructor returns.
        this.controller.script = this.gameState;
        this.controller.context = this.modelHolder;
        // Only slots 2 and 3 get handlers; the other four entries stay null, so any code reading
        // this array must allow for null.
        Widget[] handlers = new Widget[6];
        handlers[2] = new PrimaryActionHandler();
        handlers[3] = new SecondaryActionHandler();
        this.actionHandlers = handlers;
        // Slots whose id is never registered below remain null.
        this.keypadCodes = new KeypadCode[34];
        this.cheatCode = new KeypadCodeMatcher();
        int[] unlockKeys = new int[]{17, 18, 19, 20};
        this.cheatCode.code = null;
        // The matcher gets its own four-element array, copied from unlockKeys by the loop, so the
        // sequence is 17, 18, 19, 20 and codeLength matches its size.
        this.cheatCode.code = new int[4];
        this.cheatCode.codeLength = 4;
        for (int i = 0; i < 4; i++) {
            this.cheatCode.code[i] = unlockKeys[i];
        }
        // Every keypad code follows the same steps: create it, call initIntBuffer with a number,
        // its key sequence, the sequence length and one more value, then read its id to file it.
        // In every call here the length argument equals the sequence array's length.
        KeypadCode itemSlot = new ItemSlot2();
        GameUtils.initIntBuffer(0, new int[]{25, 24, 25, 26}, 4, 2, itemSlot);
        this.keypadCodes[itemSlot.id] = itemSlot;
        // FocusableItem toggles: entering its code while it is active releases it instead of
        // pressing it again. Two instances are registered, differing only in the first number and
        // the last key.
        FocusableItem focusableItem = new FocusableItem();
        GameUtils.initIntBuffer(4, new int[]{25, 24, 25, 18}, 4, 0, focusableItem);
        this.keypadCodes[focusableItem.id] = focusableItem;
        FocusableItem focusableItem2 = new FocusableItem();
        GameUtils.initIntBuffer(3, new int[]{25, 24, 25, 19}, 4, 0, focusableItem2);
        this.keypadCodes[focusableItem2.id] = focusableItem2;
        // Four of the five mode selectors share the keys 25, 24, 25 and differ only in the last
        // key; all four pass 1 as the final argument.
        ModeSelector modeSelector = new ModeSelector();
        GameUtils.initIntBuffer(14, new int[]{25, 24, 25, 21}, 4, 1, modeSelector);
        this.keypadCodes[modeSelector.id] = modeSelector;
        ModeSelector modeSelector2 = new ModeSelector();
        GameUtils.initIntBuffer(15, new int[]{25, 24, 25, 22}, 4, 1, modeSelector2);
        this.keypadCodes[modeSelector2.id] = modeSelector2;
        ModeSelector modeSelector3 = new ModeSelector();
        GameUtils.initIntBuffer(16, new int[]{25, 24, 25, 23}, 4, 1, modeSelector3);
        this.keypadCodes[modeSelector3.id] = modeSelector3;
        ModeSelector modeSelector4 = new ModeSelector();
        GameUtils.initIntBuffer(17, new int[]{25, 24, 25, 24}, 4, 1, modeSelector4);
        this.keypadCodes[modeSelector4.id] = modeSelector4;
        ModeSelector modeSelector5 = new ModeSelector();
        // The fifth selector has a different sequence (25, 24, 26, 19) and passes 0 as the final
        // argument.
        GameUtils.initIntBuffer(18, new int[]{25, 24, 26, 19}, 4, 0, modeSelector5);
        this.keypadCodes[modeSelector5.id] = modeSelector5;
        AutoPlay unitStats = new AutoPlay();
        GameUtils.initIntBuffer(20, new int[]{19, 25, 25, 23}, 4, 0, unitStats);
        this.keypadCodes[unitStats.id] = unitStats;
        NullSelector nullSelector = new NullSelector();
        GameUtils.initIntBuffer(21, new int[]{19, 22, 22}, 3, 0, nullSelector);
        this.keypadCodes[nullSelector.id] = nullSelector;
        RefreshingScreen refreshingScreen = new RefreshingScreen();
        GameUtils.initIntBuffer(22, new int[]{19, 26, 25}, 3, 0, refreshingScreen);
        this.keypadCodes[refreshingScreen.id] = refreshingScreen;
        AutoActivator autoActivator = new AutoActivator();
        GameUtils.initIntBuffer(23, new int[]{25, 21, 24}, 3, 0, autoActivator);
        this.keypadCodes[autoActivator.id] = autoActivator;
        ScrollerButton scrollerButton = new ScrollerButton();
        GameUtils.initIntBuffer(24, new int[]{24, 25, 24}, 3, 5, scrollerButton);
        this.keypadCodes[scrollerButton.id] = scrollerButton;
        CycleState cycleState = new CycleState();
        GameUtils.initIntBuffer(25, new int[]{19, 21, 24}, 3, 1, cycleState);
        this.keypadCodes[cycleState.id] = cycleState;
        NullScreen nullScreen = new NullScreen();
        GameUtils.initIntBuffer(26, new int[]{25, 21, 23, 20}, 4, 0, nullScreen);
        this.keypadCodes[nullScreen.id] = nullScreen;
        Placeholder placeholder = new Placeholder();
        GameUtils.initIntBuffer(27, new int[]{23, 25, 25, 20}, 4, 0, placeholder);
        this.keypadCodes[placeholder.id] = placeholder;
        // From here on, plain KeypadCode instances are used, with longer sequences of five to
        // seven keys; the length passed always matches the array.
        KeypadCode scroller2 = new KeypadCode();
        GameUtils.initIntBuffer(28, new int[]{19, 19, 24, 21, 19}, 5, 0, scroller2);
        this.keypadCodes[scroller2.id] = scroller2;
        KeypadCode scroller22 = new KeypadCode();
        GameUtils.initIntBuffer(29, new int[]{24, 26, 23, 19, 21}, 5, 0, scroller22);
        this.keypadCodes[scroller22.id] = scroller22;
        KeypadCode scroller23 = new KeypadCode();
        GameUtils.initIntBuffer(30, new int[]{23, 23, 24, 20, 22, 19, 21}, 7, 0, scroller23);
        this.keypadCodes[scroller23.id] = scroller23;
        KeypadCode scroller24 = new KeypadCode();
        GameUtils.initIntBuffer(31, new int[]{22, 20, 24, 24, 22, 19, 21}, 7, 0, scroller24);
        this.keypadCodes[scroller24.id] = scroller24;
        KeypadCode scroller25 = new KeypadCode();
        GameUtils.initIntBuffer(32, new int[]{24, 21, 23, 26, 22, 19, 21}, 7, 0, scroller25);
        this.keypadCodes[scroller25.id] = scroller25;
        KeypadCode scroller26 = new KeypadCode();
        GameUtils.initIntBuffer(33, new int[]{23, 23, 23, 25, 25, 20}, 6, 0, scroller26);
        this.keypadCodes[scroller26.id] = scroller26;
        this.charState = new CharState();
        this.buffers = new Buffers();
        this.tileBoard = new SongCatalog();
    }
}
