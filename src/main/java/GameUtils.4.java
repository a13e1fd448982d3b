import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers shared by the game: widget updates, saving of records, scene creation,
 * scoring and loading of string chunks.
 */
public final class GameUtils
{
    /** Matrix storing the offset of each string in each string table. */
    public static short [] [] shortTables;
    /** The number of string offsets allocated for each string table. */
    public static short [] blockSizes;
    public static final int [] byteFlags;
    public static final short [] shortFlags;
    /** The prefix used when logging debug messages. */
    public static String logPrefix;
    public static int counter;
    public static int [] intBuffer;
    /** The characters of the strings stored in each string table. */
    public static byte [] [] chunkData;
    public static boolean ready;
    /** Indicates if a switch of language is taking place; chunks already loaded are then read again. */
    public static boolean changingLanguage;
    /** The chunk currently loaded into each string table. */
    public static byte [] groupMap;
    /** The data length of each chunk for each language resource. */
    public static short [] [] chunkLengths;
    /** Buffer used for reading two-byte values from streams. */
    public static byte [] twoByteBuffer;
    public static short [] cellData;
    /** The data size allocated for each string table. */
    public static short [] dataSizes;
    public static final int [] intTable;
    /** Flag that decides if debug messages are logged. */
    public static boolean debugEnabled;
    /** The language currently selected, -1 while none is selected. */
    public static byte defaultLanguage;
    /** How the chunk files are laid out: 0 for one concatenated file, 1 for one file per chunk. */
    public static byte chunkConfig;
    /** The number of strings found in each chunk. */
    public static short [] chunkSizes;
    /** The string table that each chunk is loaded into. */
    public static byte [] chunkGroups;
    /** The names of the mapped language resources. */
    public static String [] labels;
    /** The settings of each string chunk, applicable for all languages. */
    public static byte [] chunkFlags;
    /** Holder of the running game instance. */
    public static GameHolder gameData;

    /** Updates the visibility and colours of a panel after an event. */
    public static void updateWidget(Widget widget, int event, int param) {
        if (widget instanceof Panel) {
            Panel panel = (Panel) widget;
            byte type = panel.type;
            if (event == -127) {
                switch (type) {
                    case -10:
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 13));
                        break;
                    case -2:
                    case -1:
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 10));
                        break;
                    case 3:
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 13));
                        refresh(panel);
                        break;
                    case 4:
                        setColors(panel, 0, getStyle(getResource(3375207), 6), getStyle(getResource(3375207), 9));
                        break;
                    case 5:
                        refresh(panel);
                        setColors(panel, 0, getStyle(getResource(3375207), 6), getStyle(getResource(3375207), 9));
                        break;
                    case 6:
                        refresh(panel);
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 13));
                        break;
                    case 7:
                        refresh(panel);
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 13));
                        break;
                    case 8:
                    case 9:
                        setColors(panel, 2, getStyle(getResource(3375207), 11), getStyle(getResource(3375207), 11));
                        if (getChildCount((Container) panel) >= 2) {
                            Container first = (Container) getChild(0, panel);
                            Container second = (Container) getChild(1, panel);
                            if (panel.active) {
                                /* Only one of the two children is shown */
                                setVisible(panel.selected, first);
                                setVisible(!panel.selected, second);
                            }
                        }
                        break;
                    case 10:
                        refresh(panel);
                        setColors(panel, 0, getStyle(getResource(3375207), 12), getStyle(getResource(3375207), 13));
                        break;
                    case 13:
                        setColors(panel, 0, getStyle(getResource(3375207), 4), getStyle(getResource(3375207), 4));
                        break;
                    case 19:
                        {
                            Widget [] children = new Widget[5];
                            for (int i = 0; i < children.length; i++) {
                                children[i] = null;
                            }
                            for (int i = 0; i < 5; i++) {
                                children[i] = getChild(i, panel);
                            }
                            if (panel.active) {
                                for (int i = 0; i < 5; i++) {
                                    setVisible(panel.selected, children[i]);
                                }
                            }
                            setColors(panel, (Container) getChild(6, panel), getStyle(getResource(3375207), 8), getStyle(getResource(3375207), 0));
                            setColors(panel, (Container) getChild(7, panel), getStyle(getResource(3375207), 8), getStyle(getResource(3375207), 0));
                            Sprite offSprite = getSprite(getResource(2916441), 5);
                            Sprite onSprite = getSprite(getResource(2916441), 6);
                            ImageWidget image = (ImageWidget) getChild(5, panel);
                            if (panel.active) {
                                if (panel.selected) {
                                    image.sprite = onSprite;
                                    setVisible(image.visible, image);
                                } else {
                                    image.sprite = offSprite;
                                    setVisible(image.visible, image);
                                }
                            }
                            break;
                        }
                    case 20:
                        setColors(panel, (Container) getChild(1, panel), getStyle(getResource(3375207), 6), getStyle(getResource(3375207), 6));
                        break;
                    case 25:
                        {
                            ToggleButton button = (ToggleButton) getChild(0, panel);
                            if (panel.active) {
                                setVisible(panel.selected, button);
                            }
                            setColors(panel, (Container) getChild(2, panel), getStyle(getResource(3375207), 6), getStyle(getResource(3375207), 5));
                            break;
                        }
                    default:
                        break;
                }
            }
            if ((type == -6 || type == -5 || type == -7 || type == -8) && (event == -125 || event == -126 || event == -122 && param == 1)) {
                ToggleButton button = (ToggleButton) getChild(0, panel);
                setVisible(panel.active, button);
            }
        }
    }

    /** Writes the record with the given id to the first store of the set. */
    public static void saveRecord(int recordId, StoreSet storeSet) {
        SaveStore store = storeSet.stores[0];
        switch (recordId) {
            case 0:
                {
                    Options options = ((Game) gameData.instance).model.options;
                    SaveWriter writer = openRecord(0, store);
                    Settings settings = ((Game) gameData.instance).model.settings;
                    boolean soundEnabled = settings.soundEnabled;
                    SoundChannel music = settings.audio.music;
                    syncSettings();
                    short volume = music.volume;
                    refreshState();
                    short languageCode = getLanguageCode();
                    short version = getConfig().version;
                    boolean vibration = options.vibration;
                    if (soundEnabled) {
                        write((byte) 1, writer);
                    } else {
                        write((byte) 0, writer);
                    }
                    write(volume, writer);
                    write((byte) 0, writer);
                    write((byte) 0, writer);
                    write((short) 0, writer);
                    write((short) 0, writer);
                    write((byte) 0, writer);
                    if (vibration) {
                        write((byte) 1, writer);
                    } else {
                        write((byte) 0, writer);
                    }
                    write((int) languageCode, writer);
                    write((int) version, writer);
                    write(0, writer);
                    if (options.hints) {
                        write((byte) 1, writer);
                    } else {
                        write((byte) 0, writer);
                    }
                    write(options.controls, writer);
                    write(options.sensitivity, writer);
                    write(options.difficulty, writer);
                    finish(true, writer);
                    return;
                }
            case 1:
                {
                    Stats stats = ((Game) gameData.instance).model.stats;
                    SaveWriter writer = openRecord(1, store);
                    for (int i = 0; i < 25; i++) {
                        for (int j = 0; j < 4; j++) {
                            write(stats.records[i][j], writer);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        write(stats.completion[i], writer);
                        write(stats.bestScores[i], writer);
                    }
                    for (int i = 0; i < 3; i++) {
                        write(stats.totals[i], writer);
                    }
                    write(stats.playTime, writer);
                    /* The name is padded with "0" up to 300 characters before it is written */
                    Text name = stats.playerName;
                    int nameLength = getLength(name.bytes);
                    int padding = 300 - nameLength;
                    Text padded = new Text(name);
                    for (int i = 0; i < padding; i++) {
                        append(toText("0").bytes, padded);
                    }
                    write(nameLength, writer);
                    int paddedLength = getLength(padded.bytes);
                    write(paddedLength, writer);
                    for (int i = 0; i < paddedLength; i++) {
                        write(padded.bytes[i], writer);
                    }
                    finish(true, writer);
                    return;
                }
            case 2:
                {
                    Unlocks unlocks = ((Game) gameData.instance).model.unlocks;
                    SaveWriter writer = openRecord(2, store);
                    for (int i = 0; i < 1; i++) {
                        if (unlocks.flags[i]) {
                            write((byte) 1, writer);
                        } else {
                            write((byte) 0, writer);
                        }
                    }
                    finish(true, writer);
                    return;
                }
            case 3:
                {
                    openRecord(3, store);
                    return;
                }
            case 5:
                {
                    Session session = getSession();
                    saveSession(openRecord(5, store), openRecord(4, store), true, session);
                    return;
                }
            case 7:
                {
                    Session session = getSession();
                    saveSession(openRecord(7, store), openRecord(6, store), false, session);
                    return;
                }
            case 8:
                {
                    Achievements achievements = ((Game) gameData.instance).model.achievements;
                    SaveWriter writer = openRecord(8, store);
                    for (int i = 0; i < 14; i++) {
                        write((byte) achievements.earned[i], writer);
                    }
                    for (int i = 0; i < 6; i++) {
                        if (achievements.seen[i]) {
                            write((byte) 1, writer);
                        } else {
                            write((byte) 0, writer);
                        }
                    }
                    finish(true, writer);
                    break;
                }
            default:
                break;
        }
    }

    /** Creates the scene for the given id; ids not handled here go to the default factory. */
    public static Scene createScene(int id, Controller controller) {
        Scene scene = null;
        switch (id) {
            case -20:
                scene = new CreditsScene(18, 688149);
                break;
            case -19:
                scene = new HelpScene(19, 720918);
                break;
            case -18:
                scene = new AboutScene(39, 851994);
                break;
            case -14:
                scene = new OptionsScene(17, 655380);
                break;
            case -13:
                scene = new LoadingScene(6, 425997, 5000);
                break;
            case -8:
                {
                    ItemList items = getItemList(getResource(589842), 3);
                    int [] ids = new int[5];
                    int [] values = new int[5];
                    for (int i = 0; i < 5; i++) {
                        values[i] = getItem(i, items).value;
                        ids[i] = 7 + i;
                    }
                    Text title = getText(getResource(-2143190939), 5);
                    Menu menu = ((Game) gameData.instance).model.menu;
                    addPage(new MenuPage(title, 5, ids, values, (byte) 0), menu.pages);
                    layout((View) menu);
                    menu.select(0, 0);
                    break;
                }
            case -7:
                scene = new MainMenuScene(13, 589842);
                break;
            case -4:
                scene = new SplashScene(4, 491535, 3000);
                break;
            case -3:
                scene = new LogoScene(3, 524304, 3000);
                break;
            case -2:
                scene = new IntroScene(2, 458766, 0);
                break;
            case 127:
                scene = new ShopScene(73, 2392137);
                break;
            case 128:
                scene = new InventoryScene(72, 2195523);
                break;
            case 129:
                scene = new MapScene(20, 2883672);
                break;
            case 130:
                scene = new TrackScene(21, 2949210);
                break;
            case 131:
                scene = new GarageScene(22, 2916441);
                break;
            case 132:
                scene = new UpgradeScene(23, 2981979);
                break;
            case 133:
                scene = new SelectScene(24, 786456, getProfile().selection);
                break;
            case 134:
                {
                    TrackSelectState state = (TrackSelectState) getState(getSession());
                    Session session = getSession();
                    int trackIndex = state.trackIndex;
                    Track track = (Track) session.world.tracks.list.elementAt(trackIndex);
                    TrackInfo info = (TrackInfo) getEntry(state.entryIndex, track).data;
                    getLength(info.name);
                    scene = new MessageScene(29, 1277991, info.name);
                    break;
                }
            case 135:
                scene = new ConfirmScene(25, 819225, 1);
                break;
            case 136:
                setMode(1, controller);
                scene = new ConfirmScene(25, 819225, 0);
                break;
            case 137:
                {
                    Session session = getSession();
                    int mode = getMode(id);
                    session.config.mode = mode;
                    scene = new RaceScene(30, 1310760);
                    break;
                }
            case 145:
                scene = new PurchaseScene(74, 2392137);
                break;
            case 158:
                resetSession(getSession());
                scene = new ResultsScene(40, 1245222);
                break;
            case 160:
                scene = new StatsScene(42, 3014748);
                break;
            case 162:
                resetSession(getSession());
                scene = new RewardScene(43, 1146915);
                break;
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
                scene = new ChapterScene(id - 205 + 60, 1212453);
                break;
            case 220:
                if (getSceneId(controller) == 17) {
                    scene = new QuitScene();
                    break;
                }
                ((Game) gameData.instance).model.panels[23].reset();
                break;
            case 221:
                setMode(1, controller);
                scene = new PromptScene(59, 1081377, -63);
                break;
            default:
                break;
        }
        if (scene == null) {
            scene = createDefaultScene(id, controller);
        }
        return scene;
    }

    /** Updates score, stars, combo, multiplier and energy for a hit of the given type. */
    public static void registerHit(int type, ScoreKeeper keeper) {
        keeper.hitCounts[type]++;
        if (isScoringHit(type) || type == 3) {
            int points;
            if (type == 2) {
                points = 25;
            } else if (type == 0) {
                points = 25;
            } else if (type == 8) {
                points = 25;
            } else if (type == 10) {
                points = 25;
            } else if (type == 1) {
                points = 25;
            } else {
                points = 3;
            }
            keeper.score += points * (keeper.multiplier * keeper.basePoints);
            keeper.owner.listener.onEvent(null, 16, keeper.score);
        }
        if (keeper.stars < 5) {
            int stars = keeper.stars;
            int nextStars = 5;
            if (stars + 1 <= 5) {
                nextStars = stars + 1;
            }
            int threshold = keeper.getStarThreshold(nextStars);
            if (keeper.score * 100 / keeper.maxScore >= threshold) {
                keeper.stars = nextStars;
                keeper.owner.listener.onEvent(null, 24, keeper.stars);
            }
        }
        if (isScoringHit(type)) {
            if (type != 8 && type != 10) {
                keeper.combo++;
                int combo = keeper.combo;
                int best;
                if (combo > (best = keeper.bestCombo)) {
                    best = combo;
                }
                keeper.bestCombo = best;
                int digit = keeper.combo % 10;
                int index;
                if (digit == 0) {
                    index = 9;
                } else {
                    index = digit - 1;
                }
                keeper.owner.listener.onEvent(null, 20, index);
            } else {
                /* These hit types only count towards the combo every second time */
                keeper.halfHits++;
                if (keeper.halfHits == 2) {
                    keeper.combo++;
                    keeper.halfHits = 0;
                    int combo = keeper.combo;
                    int best;
                    if (combo > (best = keeper.bestCombo)) {
                        best = combo;
                    }
                    keeper.bestCombo = best;
                    int digit = keeper.combo % 10;
                    int index;
                    if (digit == 0) {
                        index = 9;
                    } else {
                        index = digit - 1;
                    }
                    keeper.owner.listener.onEvent(null, 20, index);
                }
            }
        } else if (type == 6 || type == 7 || type == 9) {
            keeper.combo = 0;
            keeper.halfHits = 0;
        }
        /* 37 means that no multiplier event is sent */
        int multiplierEvent = 37;
        if (type != 6 && type != 7 && type != 9) {
            if (isScoringHit(type) && keeper.combo % 10 == 0 && keeper.halfHits == 0) {
                int oldMultiplier = keeper.multiplier;
                int raised = keeper.multiplier + 1;
                int limited;
                if (raised < (limited = keeper.getMaxMultiplier())) {
                    limited = raised;
                }
                keeper.multiplier = limited;
                if (keeper.multiplier != oldMultiplier) {
                    multiplierEvent = 17;
                    if (keeper.multiplier == keeper.getMaxMultiplier()) {
                        multiplierEvent = 19;
                    }
                }
            }
        } else {
            keeper.multiplier = 1;
            multiplierEvent = 18;
        }
        if (multiplierEvent != 37) {
            keeper.owner.listener.onEvent(null, multiplierEvent, keeper.multiplier * keeper.basePoints);
        }
        if (type != 3) {
            int gain = keeper.getEnergyGain();
            if (type == 8 || type == 9) {
                gain /= 2;
            }
            int energy = keeper.energy;
            int change;
            if (type != 6 && type != 7 && type != 9) {
                change = gain * keeper.energyScale;
            } else {
                change = -gain;
            }
            keeper.energy = energy + change;
            int clamped;
            if ((clamped = keeper.energy) > 10000) {
                clamped = 10000;
            }
            if (clamped < 0) {
                clamped = 0;
            }
            keeper.energy = clamped;
            keeper.owner.listener.onEvent(null, 13, keeper.energy);
        }
    }

    /**
     * Loads the strings of a chunk into its string table.
     * @param   chunkId     the index of the string chunk to load.
     * @return  the number of strings in the chunk.
     */
    public static int loadStringsChunk(int chunkId)
    {
        if ( debugEnabled )
        {
            if ( defaultLanguage == -1 )
            {
                log( logPrefix + "loadStringsChunk.language must be selected first!", 4 );
            }
            if ( chunkId < 1 || chunkId >= chunkGroups.length )
            {
                log( logPrefix + "loadStringsChunk.chunkID '" + chunkId + "' is out of bounds, valid range is [1," + chunkGroups.length + "] inclusive", 4 );
            }
        }
        if ( isChunkLoaded( chunkId ) && !changingLanguage )
        {
            if ( debugEnabled )
            {
                log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " already loaded, it won't be loaded again", 3 );
            }
            return chunkSizes[ chunkId ];
        }
        InputStream stream = null;
        try
        {
            /* Chunks flagged with 0x40 are shared by all languages and read from resource 0 */
            byte resIndex;
            if ( ( chunkFlags[ chunkId ] & 0x40 ) == 0 )
            {
                resIndex = defaultLanguage;
            }
            else
            {
                resIndex = 0;
            }
            if ( chunkConfig == 0 )
            {
                if ( debugEnabled )
                {
                    log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " is being loaded using CHUNK_CONFIG_CONCAT for resIndex: " + resIndex, 1 );
                }
                stream = System.out.getClass().getResourceAsStream( "/t_" + labels[ resIndex ] );
                /* Skip the offsets and data of the preceding chunks stored in the same file */
                for ( int i = 1; i < chunkId; i ++ )
                {
                    if ( ( chunkFlags[ i ] & 0x40 ) == 0 || resIndex == 0 )
                    {
                        skip( stream, ( chunkSizes[ i ] + 1 << 1 ) + ( chunkLengths[ resIndex ][ i ] & 0xffff ) );
                    }
                }
            }
            else
            if ( chunkConfig == 1 )
            {
                if ( debugEnabled )
                {
                    log( logPrefix + "loadStringsChunk.chunkID: " + chunkId + " is being loaded using CHUNK_CONFIG_SEPARATE for resIndex: " + resIndex, 1 );
                }
                stream = System.out.getClass().getResourceAsStream( "/t_" + labels[ resIndex ] + chunkId );
            }
            else
            if ( debugEnabled )
            {
                log( logPrefix + "loadStringsChunk.illegal value of chunk config: " + chunkConfig, 4 );
            }
            byte group = chunkGroups[ chunkId ];
            if ( shortTables[ group ] == null )
            {
                shortTables[ group ] = new short[ blockSizes[ group ] ];
                if ( debugEnabled )
                {
                    log( logPrefix + "loadStringsChunk.allocating _chunkStringOffsets[" + group + "] to be of size: " + blockSizes[ group ], 1 );
                }
            }
            for ( int i = 0; i < chunkSizes[ chunkId ] + 1; i ++ )
            {
                twoByteBuffer[ 0 ] = ( byte )stream.read();
                twoByteBuffer[ 1 ] = ( byte )stream.read();
                shortTables[ group ][ i ] = readShort( twoByteBuffer, 0 );
                if ( debugEnabled )
                {
                    log( logPrefix + "loadStringsChunk._chunkStringOffsets[" + group + "][" + i + "]: " + ( shortTables[ group ][ i ] & 0xffff ), 1 );
                }
            }
            if ( chunkData[ group ] == null )
            {
                chunkData[ group ] = new byte[ dataSizes[ group ] & 0xffff ];
                if ( debugEnabled )
                {
                    log( logPrefix + "loadStringsChunk.allocating _chunkStringData[" + group + "] to be of size: " + ( dataSizes[ group ] & 0xffff ), 1 );
                }
            }
            byte [] data = chunkData[ group ];
            int length = chunkLengths[ resIndex ][ chunkId ] & 0xffff;
            for ( int i = 0; i < length; i ++ )
            {
                int read = stream.read();
                if ( read == -1 )
                {
                    break;
                }
                data[ i ] = ( byte )read;
            }
            groupMap[ group ] = ( byte )chunkId;
            if ( debugEnabled )
            {
                log( logPrefix + "loadStringsChunk._groupMap[" + group + "]: " + chunkId, 1 );
            }
            stream.close();
        }
        catch ( IOException io )
        {
            if ( debugEnabled )
            {
                log( logPrefix + "loadStringsChunk.IOException, e.msg: " + io.getMessage(), 4 );
            }
        }
        return chunkSizes[ chunkId ];
    }

    /** Moves the content of a scroll view horizontally and keeps it inside the view. */
    public static void scrollBy(short offset, ScrollView view) {
        Widget child = getChild(0, view.content);
        setPosition(offset, getChild(0, view.content).y, child);
        Widget moved = getChild(0, view.content);
        short [] bounds = getBounds(moved.x, moved.y, moved.width, moved.height);
        short [] rect = new short[4];
        rect[0] = bounds[0];
        rect[1] = bounds[1];
        rect[2] = bounds[2];
        rect[3] = bounds[3];
        short viewWidth = view.content.width;
        short childWidth = rect[2];
        int span = viewWidth + childWidth;
        if (view.wrap) {
            /* Content leaving one side re-enters from the other */
            while ((short) (rect[0] + rect[2] - 1) <= 0) {
                translate(span, 0, rect);
            }
            while (rect[0] >= viewWidth) {
                translate(-span, 0, rect);
            }
        } else {
            boolean stopped = view.velocity == 0;
            boolean halt = stopped;
            if (rect[0] + childWidth < viewWidth && !view.alignRight) {
                rect[0] = (short) (viewWidth - childWidth);
                halt = stopped || view.velocity <= 0;
            }
            if (rect[0] > 0) {
                rect[0] = 0;
                halt = halt || view.velocity >= 0;
            }
            if ((short) (rect[0] + rect[2] - 1) < viewWidth && view.alignRight) {
                rect[0] = (short) (viewWidth - childWidth);
                halt = halt || view.velocity <= 0;
            }
            if (halt) {
                stopScroll(view);
                view.onScrollEnd();
            }
        }
        Widget target = getChild(0, view.content);
        setBounds(rect[0], rect[1], rect[2], rect[3], target);
    }

    /** Marks the achievements whose conditions are newly met. */
    public static void checkAchievements(boolean includeLast, AwardsView view) {
        Awards awards = ((CareerState) getState(getSession())).awards;
        int last = 11;
        if (includeLast) {
            last = 12;
        }
        for (int i = 0; i <= last; i++) {
            Achievements achievements = ((Game) gameData.instance).model.achievements;
            Stats stats = ((Game) gameData.instance).model.stats;
            Session session = getSession();
            GameState state = getState(session);
            Progress progress = state.getProgress();
            int cup = state.cup;
            int percent = progress.percent;
            int distance = getTotalDistance(session.world);
            boolean reached = false;
            switch (i) {
                case 0:
                    reached = stats.completion[0] >= 100;
                    break;
                case 1:
                    reached = stats.completion[1] >= 100;
                    break;
                case 2:
                    reached = stats.completion[2] >= 100;
                    break;
                case 3:
                    reached = stats.completion[3] >= 80;
                    break;
                case 4:
                    reached = cup == 0 && percent == 100;
                    break;
                case 5:
                    reached = cup == 1 && percent == 100;
                    break;
                case 6:
                    reached = cup == 2 && percent == 100;
                    break;
                case 7:
                    reached = cup == 3 && percent == 100;
                    break;
                case 8:
                    reached = state.stage == 2 && progress.rank == 5;
                    break;
                case 9:
                    reached = state.isComplete() && progress.perfect;
                    break;
                case 10:
                    reached = getWins(session) >= 15;
                    break;
                case 11:
                    reached = progress.points >= 20000;
                    break;
                case 12:
                    reached = distance >= 1000;
                    break;
                default:
                    break;
            }
            boolean newlyEarned = !isEarned(i, achievements) && reached;
            if (newlyEarned) {
                achievements.earned[i] = 1;
            }
            if (newlyEarned) {
                awards.unlocked[i] = true;
            }
        }
    }
}
