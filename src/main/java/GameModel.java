public final class GameModel {

    public AssetLoader assetLoader;

    public LoadState loadingLabel;

    public Widget[] actionHandlers;

    public KeypadCode[] scrollers;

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

    public SaveData buttonPair;

    public ModelHolder modelHolder;

    public GameModel() {
        this.numberParams = new NumberParams();
        this.frame = new Frame();
        this.assetLoader = new AssetLoader();
        this.cursorState = new CursorState();
        this.buttonPair = new SaveData();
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
        this.controller.script = this.gameState;
        this.controller.context = this.modelHolder;
        Widget[] handlers = new Widget[6];
        handlers[2] = new PrimaryActionHandler();
        handlers[3] = new SecondaryActionHandler();
        this.actionHandlers = handlers;
        this.scrollers = new KeypadCode[34];
        this.cheatCode = new KeypadCodeMatcher();
        int[] unlockKeys = new int[]{17, 18, 19, 20};
        this.cheatCode.code = null;
        this.cheatCode.code = new int[4];
        this.cheatCode.codeLength = 4;
        for (int i = 0; i < 4; i++) {
            this.cheatCode.code[i] = unlockKeys[i];
        }
        KeypadCode itemSlot = new ItemSlot2();
        GameUtils.initIntBuffer(0, new int[]{25, 24, 25, 26}, 4, 2, itemSlot);
        this.scrollers[itemSlot.scrollMode] = itemSlot;
        FocusableItem focusableItem = new FocusableItem();
        GameUtils.initIntBuffer(4, new int[]{25, 24, 25, 18}, 4, 0, focusableItem);
        this.scrollers[focusableItem.scrollMode] = focusableItem;
        FocusableItem focusableItem2 = new FocusableItem();
        GameUtils.initIntBuffer(3, new int[]{25, 24, 25, 19}, 4, 0, focusableItem2);
        this.scrollers[focusableItem2.scrollMode] = focusableItem2;
        ModeSelector modeSelector = new ModeSelector();
        GameUtils.initIntBuffer(14, new int[]{25, 24, 25, 21}, 4, 1, modeSelector);
        this.scrollers[modeSelector.scrollMode] = modeSelector;
        ModeSelector modeSelector2 = new ModeSelector();
        GameUtils.initIntBuffer(15, new int[]{25, 24, 25, 22}, 4, 1, modeSelector2);
        this.scrollers[modeSelector2.scrollMode] = modeSelector2;
        ModeSelector modeSelector3 = new ModeSelector();
        GameUtils.initIntBuffer(16, new int[]{25, 24, 25, 23}, 4, 1, modeSelector3);
        this.scrollers[modeSelector3.scrollMode] = modeSelector3;
        ModeSelector modeSelector4 = new ModeSelector();
        GameUtils.initIntBuffer(17, new int[]{25, 24, 25, 24}, 4, 1, modeSelector4);
        this.scrollers[modeSelector4.scrollMode] = modeSelector4;
        ModeSelector modeSelector5 = new ModeSelector();
        GameUtils.initIntBuffer(18, new int[]{25, 24, 26, 19}, 4, 0, modeSelector5);
        this.scrollers[modeSelector5.scrollMode] = modeSelector5;
        AutoPlay unitStats = new AutoPlay();
        GameUtils.initIntBuffer(20, new int[]{19, 25, 25, 23}, 4, 0, unitStats);
        this.scrollers[unitStats.scrollMode] = unitStats;
        NullSelector nullSelector = new NullSelector();
        GameUtils.initIntBuffer(21, new int[]{19, 22, 22}, 3, 0, nullSelector);
        this.scrollers[nullSelector.scrollMode] = nullSelector;
        RefreshingScreen refreshingScreen = new RefreshingScreen();
        GameUtils.initIntBuffer(22, new int[]{19, 26, 25}, 3, 0, refreshingScreen);
        this.scrollers[refreshingScreen.scrollMode] = refreshingScreen;
        AutoActivator autoActivator = new AutoActivator();
        GameUtils.initIntBuffer(23, new int[]{25, 21, 24}, 3, 0, autoActivator);
        this.scrollers[autoActivator.scrollMode] = autoActivator;
        ScrollerButton scrollerButton = new ScrollerButton();
        GameUtils.initIntBuffer(24, new int[]{24, 25, 24}, 3, 5, scrollerButton);
        this.scrollers[scrollerButton.scrollMode] = scrollerButton;
        CycleState cycleState = new CycleState();
        GameUtils.initIntBuffer(25, new int[]{19, 21, 24}, 3, 1, cycleState);
        this.scrollers[cycleState.scrollMode] = cycleState;
        NullScreen nullScreen = new NullScreen();
        GameUtils.initIntBuffer(26, new int[]{25, 21, 23, 20}, 4, 0, nullScreen);
        this.scrollers[nullScreen.scrollMode] = nullScreen;
        Placeholder placeholder = new Placeholder();
        GameUtils.initIntBuffer(27, new int[]{23, 25, 25, 20}, 4, 0, placeholder);
        this.scrollers[placeholder.scrollMode] = placeholder;
        KeypadCode scroller2 = new KeypadCode();
        GameUtils.initIntBuffer(28, new int[]{19, 19, 24, 21, 19}, 5, 0, scroller2);
        this.scrollers[scroller2.scrollMode] = scroller2;
        KeypadCode scroller22 = new KeypadCode();
        GameUtils.initIntBuffer(29, new int[]{24, 26, 23, 19, 21}, 5, 0, scroller22);
        this.scrollers[scroller22.scrollMode] = scroller22;
        KeypadCode scroller23 = new KeypadCode();
        GameUtils.initIntBuffer(30, new int[]{23, 23, 24, 20, 22, 19, 21}, 7, 0, scroller23);
        this.scrollers[scroller23.scrollMode] = scroller23;
        KeypadCode scroller24 = new KeypadCode();
        GameUtils.initIntBuffer(31, new int[]{22, 20, 24, 24, 22, 19, 21}, 7, 0, scroller24);
        this.scrollers[scroller24.scrollMode] = scroller24;
        KeypadCode scroller25 = new KeypadCode();
        GameUtils.initIntBuffer(32, new int[]{24, 21, 23, 26, 22, 19, 21}, 7, 0, scroller25);
        this.scrollers[scroller25.scrollMode] = scroller25;
        KeypadCode scroller26 = new KeypadCode();
        GameUtils.initIntBuffer(33, new int[]{23, 23, 23, 25, 25, 20}, 6, 0, scroller26);
        this.scrollers[scroller26.scrollMode] = scroller26;
        this.charState = new CharState();
        this.buffers = new Buffers();
        this.tileBoard = new SongCatalog();
    }
}
