import java.io.IOException;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameUtils {
    public static short[][] shortTables;
    public static short[] shortValues;
    public static final int[] intTable;
    public static int counter;
    public static final short[] shortTable;
    public static String textValue;
    // Which thread has to wait when both want the lock
    public static int lockTurn;
    // Lock depth per thread: index 1 for the game thread, 0 for any other
    public static int[] lockCounts;
    public static final int[] valueTable;
    public static byte[][] byteTables;
    public static boolean active;
    public static rockband midlet;
    public static byte[] byteData;
    public static final int[] offsetTable;
    public static final int[] sizeTable;
    public static byte[] recordData;
    public static byte[] workBuffer;
    public static short language;
    public static String[] languageTags;
    public static Game game;

    public static void pushState(int state, StateHistory history) {
        if (history.restart) {
            restartHistory(state, history);
        } else if (history.queue.size != 0) {
            IntQueue queue = history.queue;
            int found = 0;
            int index = queue.head;
            for (int n = 0; n < queue.size; n++) {
                if (queue.items[index] == state) {
                    found = n + 1;
                    break;
                }
                index = (index + 1) % queue.capacity;
            }
            // Not pushed again when its first occurrence is the last entry
            if (found != history.queue.size) {
                enqueue(state, history.queue);
            }
        } else {
            enqueue(state, history.queue);
        }
        history.restart = false;
        if (state != 1 && state != 0 && state != 65536) {
            enqueue(0, history.queue);
        }
    }

    public static void setPanelShown(boolean shown, MenuPanel panel) {
        Layout layout = panel.frame.layout;
        ListMenu menu = (ListMenu) getChild(4, layout);
        if (menu.shown != shown) {
            setMenuShown(shown, menu);
            setVisible(shown, panel.footer);
            setVisible(shown, (Widget) (TextLabel) getChild(8, layout));
        }
        setFocus((Widget) getItem(0, menu), game.screen);
        selectItem(0, true, false, true, menu);
    }

    private static void positionContent(Scroller scroller) {
        if (scroller.scrolling) {
            if (scroller.direction == 0) {
                moveTo((short) (scroller.originX + scroller.offset), scroller.top, scroller.content);
                return;
            }
            if (scroller.direction == 2 || scroller.direction == 3) {
                moveTo(scroller.originX, scroller.top, scroller.content);
                return;
            }
            if (scroller.direction == 1) {
                moveTo(scroller.originX, (short) (scroller.originY + scroller.offset), scroller.content);
                return;
            }
        } else {
            moveTo(scroller.restX, scroller.top, scroller.content);
        }
    }

    public static int getBeatLength(int time, Song song) {
        return (int) (((long) 3932160 << 16) / getTempoAt(time, song)) * 1000 >> 16;
    }

    public static short getLanguage() {
        if (language != 0) {
            return language;
        }
        Text forced = new Text(getAppProperty(toText("Force-Locale")));
        language = parseLanguage(forced);
        if (language == 2) {
            return language;
        }
        if (language == 1) {
            String locale = "NULL";
            try {
                locale = System.getProperty("microedition.locale");
            } catch (Exception e) {}
            if (locale == null) {
                locale = "NULL";
            }
            language = parseLanguage(toText(locale));
        }
        language = resolveLanguage(language);
        if (language == 1) {
            Text prefix = substring(0, 5, forced);
            if (textEquals(toText("auto-"), prefix)) {
                language = resolveLanguage(parseLanguage(substring(5, -1, forced)));
            }
        }
        if (language == 1) {
            language = 2;
        }
        return language;
    }

    public static Text readLine(byte[] data, int offset, LineReader reader) {
        byte current = data[offset];
        short[] chars = new short[2048];
        int length = 0;
        if (current != 10) {
            while (offset < 1428 && length < 2046) {
                offset++;
                byte next = data[offset];
                if (next == 10) {
                    if (current != 13) {
                        chars[length++] = (short) current;
                    }
                    chars[length] = 0;
                    return new Text(chars);
                }
                chars[length++] = (short) current;
                current = next;
            }
            if (offset < 1428) {
                chars[length++] = (short) current;
            }
        }
        chars[length] = 0;
        return new Text(chars);
    }

    public static void seek(int target, ChunkedStream stream) {
        int total = stream.totalSize;
        int chunkSize = stream.chunkSize;
        int chunk;
        int skip;
        if (target >= total) {
            chunk = (total - 1) / chunkSize;
            skip = total - chunk * chunkSize;
        } else {
            chunk = target / chunkSize;
            skip = target % chunkSize;
        }
        if (chunk == stream.chunkIndex && skip >= stream.position) {
            skip -= stream.position;
        } else {
            stream.chunkIndex = chunk;
            closeChunk(stream);
            openChunk(stream.chunkIndex, stream);
        }
        int skipped = 0;
        int step = -1;
        try {
            for (; skipped < skip && step != 0; step = (int) stream.input.skip(skip - skipped), skipped += step) {}
        } catch (Exception e) {
            e.printStackTrace();
        }
        stream.position += skipped;
    }

    public static Text getAppProperty(Text key) {
        TextHolder holder = new TextBuffer();
        String name = toJavaString(key, 0, textLength(key.chars));
        Text result = holder.text;
        String value = null;
        try {
            value = ((MIDlet) midlet).getAppProperty(name);
        } catch (Exception e) {}
        if (value == null) {
            value = "NULL";
        }
        copyText(toText(value), result);
        return holder.text;
    }

    public static void loadLanes(Layout layout, BandSetup setup) {
        short[] shapes = getShorts(layout, 90);
        short[] offsets = getShorts(layout, 91);
        for (int lane = 0; lane < 3; lane++) {
            selectEntry(layout, 74);
            Sprite sprite = getSprite(layout, 81 + lane);
            Sprite glow = getSprite(layout, 84 + lane);
            Sprite overlay = getSprite(layout, 92 + lane);
            TileSet tileSet = getTileSet(layout, 78 + lane);
            Animation animation = getAnimation(layout, 87 + lane);
            LaneSkin skin = setup.lanes[lane];
            skin.shapes = shapes;
            skin.offsets = offsets;
            skin.animation = animation;
            skin.sprite = sprite;
            skin.spacing = 122;
            skin.glowSprite = glow;
            skin.overlaySprite = overlay;
            skin.tileSet = tileSet;
            skin.tiles = tileSet.tiles;
        }
    }

    public static void trim(Text text) {
        int length = textLength(text.chars);
        int start = 0;
        int end = length - 1;
        for (; start < length; start++) {
            short ch = text.chars[start];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        for (; end > start; end--) {
            short ch = text.chars[end];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        if (start > 0 || end < length - 1) {
            copyText(substring(start, end - start + 1, text), text);
        }
    }

    public static void setBonus(boolean on, Multiplier multiplier) {
        int event;
        if (on) {
            multiplier.bonus += 1000;
            multiplier.state = 6;
            multiplier.factor = 2;
            event = 22;
            multiplier.owner.listener.onEvent(null, 13, multiplier.bonus);
        } else {
            multiplier.factor = 1;
            multiplier.state = 1;
            event = 23;
        }
        multiplier.owner.listener.onEvent(null, event, multiplier.points * multiplier.factor);
    }

    public static int countSongs(LibraryView view) {
        int count = 0;
        for (int n = 0; n < view.library.groups.items.size(); n++) {
            count += ((SongGroup) view.library.groups.items.elementAt(n)).songs.items.size();
        }
        return count;
    }

    private static int read(byte[] buffer, int offset, int length, ChunkedStream stream) {
        int remaining = length;
        int end = offset + length;
        do {
            int available = stream.chunkLength - stream.position;
            if (available <= 0) {
                closeChunk(stream);
                stream.chunkIndex++;
                openChunk(stream.chunkIndex, stream);
                available = stream.chunkLength;
            }
            int count = available;
            if (remaining < available) {
                count = remaining;
            }
            int toRead = count;
            readChunk: {
                try {
                    int done = 0;
                    do {
                        done += stream.input.read(buffer, end - remaining + done, toRead - done);
                        if (done == toRead) {
                            break readChunk;
                        }
                    } while (done >= 0);
                    throw new IOException();
                } catch (Exception e) {}
            }
            stream.position += toRead;
            remaining -= toRead;
        } while (remaining > 0);
        return length;
    }

    public static boolean isSongAvailable(SongEntry song, SongLibrary library) {
        SongGroup group = null;
        for (int n = 0; n < library.groups.items.size() && (group = (SongGroup) library.groups.items.elementAt(n)).songs.items.indexOf(song) == -1; n++) {}
        if (isGroupUnlocked(group, library) && isSongUnlocked(song, group)) {
            return true;
        }
        return false;
    }

    // Table header: [0] row count, [1] columns, [2] bytes per value, row data from index 8 + row count
    public static void readRow(int row, int[] out, int outOffset, short[] table) {
        short rows = table[0];
        short size = table[2];
        short columns = table[1];
        int dataStart = 8 + rows;
        int index = rowIndex(row, table) * size * columns;
        if (size > 1) {
            index = (index >> 1) + dataStart;
        }
        for (int column = 0; column < columns; column++) {
            int value;
            if (size == 4) {
                value = table[index++] << 16 | table[index] & 0xffff;
            } else if (size == 2) {
                value = table[index];
            } else {
                value = (byte) (table[dataStart + (index >> 1)] >> ((~index & 1) << 3));
            }
            index++;
            out[column + outOffset] = value;
        }
    }

    public static void reset(Channel channel) {
        channel.current = null;
        if (channel.pending != null) {
            channel.pending = null;
        }
        while (true) {
            int empty;
            if (channel.queue.size == 0) {
                empty = 1;
            } else {
                empty = 0;
            }
            if (empty != 0) {
                return;
            }
            ObjectQueue queue = channel.queue;
            if (queue.size == 0) {
                continue;
            }
            queue.size--;
            queue.items[queue.head] = null;
            queue.head = (queue.head + 1) % queue.items.length;
        }
    }

    public static void selectItem(int index, boolean focus, boolean animate, boolean redraw, ListMenu menu) {
        int old = menu.selected;
        menu.selected = index;
        if (old >= 0 && old != index && old < menu.count) {
            setItemState(false, false, true, (MenuItem) menu.items[old]);
        }
        MenuItem item = (MenuItem) menu.items[index];
        applyStyle(item, false, menu.style);
        setItemState(true, animate, redraw, item);
        menu.refresh();
        if (focus) {
            setFocus((Widget) item, game.screen);
        }
        menu.previous = menu.selected;
    }

    public static void restartScroll(Scroller scroller) {
        boolean running;
        if (!scroller.paused) {
            running = true;
        } else {
            running = false;
        }
        scroller.running = running;
        scroller.started = true;
        scroller.elapsed = 0;
        scroller.ticks = 0;
        int gap = scroller.spacing * scroller.scale / 1024;
        if (scroller.direction == 0) {
            scroller.startX = -(scroller.content.width + gap);
        } else if (scroller.direction == 1) {
            scroller.startY = -(scroller.content.height + gap);
        }
        invalidate((Widget) scroller);
    }

    public static void showMultiplier(int value, MultiplierLabel display) {
        if (!display.menu.shown) {
            setMenuShown(true, display.menu);
        }
        if (display.mode == 0) {
            Text text = new Text();
            append(new Text(value).chars, text);
            append(new Text("x").chars, text);
            TextLabel label = display.label;
            setLabelText(new Text(text.chars), true, label);
        }
    }

    public static void setTrackActive(int track, boolean on, MidiMixer mixer) {
        if (mixer.enabled && getTrack(track, mixer.tracks) != null) {
            if (mixer.player.voice.source != getTrack(track, mixer.tracks)) {
                MidiPlayer player = mixer.player;
                setSource(getTrack(track, mixer.tracks), player.voice);
            }
            setVoiceEnabled(on, mixer.player.voice);
            applyVoice(mixer.player.voice);
        }
    }

    public static void play(Sound sound) {
        SoundPlayer player = sound.player;
        if (getState(player) == 200) {
            prefetch(player);
        }
        lock();
        try {
            if (getState(player) == 300 && !sound.stopped) {
                getAudioSettings();
                if (!getAudioSettings().muted) {
                    applyVolume(sound);
                    if (sound.restart) {
                        sound.restart = false;
                    }
                    player.media.start();
                }
            }
        } catch (Throwable t) {
            if (sound.retries < 20) {
                sound.retries++;
                play(sound);
            }
        }
        unlock();
    }

    public static void setGemIndicator(boolean lit, Gem gem) {
        int index = 6;
        switch (gem.lane) {
            case 2:
                index = 0;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
            case 5:
                index = 5;
                break;
            default:
                break;
        }
        Indicator indicator = ((PlayScreen) game.screen).session.indicators[index];
        if (indicator != null) {
            setLit(lit, indicator);
        }
    }

    public static int findLanguageIndex(short languageId) {
        Text code;
        switch (languageId & 0xfff) {
            case 9:
                code = toText("de");
                break;
            case 11:
                code = toText("en");
                break;
            case 12:
                code = toText("es");
                break;
            case 14:
                code = toText("fr");
                break;
            case 19:
                code = toText("it");
                break;
            default:
                code = toText("en");
                break;
        }
        Text wanted = new Text(code);
        for (int n = 0; n < languageTags.length; n++) {
            if (textEquals(substring(0, 2, toText(languageTags[n])), wanted)) {
                return n;
            }
        }
        return -1;
    }

    private static int getTempoAt(int time, Song song) {
        int size = song.tempoMap.changes.size();
        TempoChange current = (TempoChange) song.tempoMap.changes.elementAt(0);
        for (int n = 1; n < size; n++) {
            TempoChange next = (TempoChange) song.tempoMap.changes.elementAt(n);
            if (next.time > time) {
                break;
            }
            current = next;
        }
        return current.tempo;
    }

    public static void setPerformerActive(boolean on, Performer performer) {
        int instrument = performer.part.instrument;
        MidiMixer mixer = ((PlayScreen) game.screen).session.mixer;
        if (performer.active != on && !performer.failed && performer.playing) {
            switch (instrument) {
                case 0:
                    setChannelEnabled(on, 9, mixer);
                    break;
                case 1:
                    setChannelEnabled(on, 7, mixer);
                    setChannelEnabled(on, 8, mixer);
                    break;
                case 2:
                    setChannelEnabled(on, 0, mixer);
                    setChannelEnabled(on, 1, mixer);
                    setChannelEnabled(on, 2, mixer);
                    break;
                default:
                    break;
            }
            performer.active = on;
        }
    }

    public static int framesFor(int value) {
        return (int) (((long) 15360 << 10) / (value << 10));
    }

    public static ChartEntry getChartEntry(int id) {
        return findEntry(id, ((PlayScreen) game.screen).session.chart.entries, 0, ((PlayScreen) game.screen).session.chart);
    }

    // Raises the table's shift so that the value fits in 16 bits, rescaling the stored entries
    public static void fitScale(int value, short[] table) {
        short shift = 0;
        for (; value < -32768 || value >= 32768; value >>= 1) {
            shift++;
        }
        if (shift > table[4]) {
            for (int n = 0; n < table[0]; n++) {
                table[8 + n] >>= shift - table[4];
            }
            table[6] >>= shift - table[4];
            table[4] = shift;
        }
    }

    // Re-entrant lock shared by the game thread and one other thread
    public static void lock() {
        Thread thread = Thread.currentThread();
        int self;
        if (thread == midlet.gameThread) {
            self = 1;
        } else {
            self = 0;
        }
        if (lockCounts[self] <= 0) {
            int other;
            if (thread == midlet.gameThread) {
                other = 0;
            } else {
                other = 1;
            }
            lockCounts[self] = 1;
            lockTurn = other;
            while (lockCounts[other] > 0 && lockTurn != self) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {}
            }
            return;
        }
        lockCounts[self]++;
    }

    public static void appendEntry(Text out, Text value) {
        append(toText("\n").chars, out);
        append(makeText(resolveString(-2143682462), 145).chars, out);
        sanitize(value);
        append(value.chars, out);
        append(toText("</>\n").chars, out);
    }

    public static void setLabelText(Text text, boolean fit, TextLabel label) {
        label.text = text;
        label.length = textLength(label.text.chars);
        wrapLines(label);
        if (fit) {
            fitToText(label);
        }
        updateLabel(label);
        short line;
        if (0 >= label.lineCount && label.lineCount > 0) {
            line = (short) (label.lineCount - 1);
        } else {
            line = 0;
        }
        label.scrollLine = line;
        invalidate((Widget) label);
    }

    public static void updateArrows(PagerPanel panel) {
        int selected = panel.menu.selected;
        boolean hasPrevious;
        if (selected > 0) {
            hasPrevious = true;
        } else {
            hasPrevious = false;
        }
        boolean hasNext;
        if (selected < panel.menu.count - 1) {
            hasNext = true;
        } else {
            hasNext = false;
        }
        MenuItem item = getItem(selected, panel.menu);
        ArrowButton previousArrow = (ArrowButton) getChild(0, panel.layout);
        ArrowButton nextArrow = (ArrowButton) getChild(1, panel.layout);
        setVisible(hasPrevious, previousArrow);
        setVisible(hasNext, nextArrow);
        moveTo((short) 15, (short) (itemTop(item) - 8), panel.layout);
    }

    // Writes the CRC of everything after the first 4 bytes into them, then stores the buffer
    private static void commit(SaveWriter writer) {
        if (writer.dirty != 0) {
            int checksum = (int) crc32(writer.buffer, 4, writer.length - 4);
            writer.position = 0;
            writeInt(checksum, writer);
            accessRecord(writer.name, writer.buffer, writer.length, true);
        }
        writer.buffer = null;
        writer.name = null;
    }

    public static void refreshCaption(LabeledWidget widget) {
        setLabelText(new Text(widget.caption), false, widget.label);
        short iconWidth = 0;
        if (widget.icon != null) {
            iconWidth = widget.icon.width;
        }
        if (!widget.label.resizable) {
            resetSize(false, widget.label);
            return;
        }
        resize((short) (widget.label.width + iconWidth), widget.label.height, (Widget) widget);
    }

    public static long crc32(byte[] data, int offset, int length) {
        long[] table = new long[256];
        for (int n = 0; n < 256; n++) {
            long value = n;
            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1L) != 0L) {
                    value = 0xedb88320L ^ value >> 1;
                } else {
                    value >>= 1;
                }
            }
            table[n] = value;
        }
        long crc = 4294967295L;
        for (int n = offset; n < length + offset; n++) {
            crc = table[(int) (crc ^ data[n]) & 0xff] ^ crc >> 8;
        }
        return crc ^ 0xffffffffL;
    }

    private static boolean supportsFormat(byte kind, SoundPlayer player) {
        if (kind == 1) {
            player.mimeType.equals("audio/x-wav");
            player.mimeType.equals("audio/midi");
            if (player.mimeType.equals("audio/amr")) {}
        } else if (kind == 0) {
            player.mimeType.equals("audio/x-wav");
            player.mimeType.equals("audio/midi");
            player.mimeType.equals("audio/amr");
        }
        return false;
    }

    private static void applyVolume(Sound sound) {
        lock();
        try {
            if (sound.player != null) {
                VolumeControl control = (VolumeControl) ((Controllable) sound.player.media).getControl("VolumeControl");
                if (control != null) {
                    getAudioSettings();
                    control.setLevel(100 * sound.volume * game.settings.volume >> 16);
                }
            }
        } catch (Exception e) {}
        unlock();
    }

    public static void insertRow(RowList list, Widget row, int index) {
        setVisible(true, row);
        int last = list.rowCount++;
        short rowHeight = row.height;
        for (int n = last; n > index; n--) {
            setRow(n, getRow(n - 1, list), list);
            moveTo((short) 0, (short) (n * rowHeight), getRow(n, list));
        }
        moveTo((short) 0, (short) (index * rowHeight), row);
        setRow(index, row, list);
        updateRows(list);
        list.refresh();
    }

    public static void stopNote(Note note) {
        MidiMixer mixer = ((PlayScreen) game.screen).session.mixer;
        if (isNoteOn(note) && mixer.enabled && note.pitch != 0) {
            mixer.midiControl.shortMidiEvent(0x80 | note.channel, note.pitch, 127);
        }
        releaseNote(note);
        note.startTime = 0;
        note.pitch = 0;
        note.channel = 0;
        note.duration = 0;
    }

    private static int getReward(Career career) {
        int base;
        switch (career.currentSong().difficulty) {
            case 1:
                base = 21;
                break;
            case 2:
                base = 31;
                break;
            case 3:
                base = 43;
                break;
            case 4:
                base = 57;
                break;
            case 5:
                base = 75;
                break;
            default:
                base = 0;
                break;
        }
        int reward = base;
        if (career.mode == 2) {
            reward = base * 2;
        } else if (career.mode == 1) {
            reward = base * 3 / 2;
        }
        return reward;
    }

    public static void updateSelection(SongMenu menu) {
        SongInfo selected = getSelected(menu);
        SongInfo previous;
        if (menu.previousIndex == -1) {
            previous = null;
        } else {
            previous = (SongInfo) menu.songs.items.elementAt(menu.previousIndex);
        }
        if (previous == null || selected != null && selected.isLocked() != previous.isLocked()) {
            SongScreen screen = menu.screen;
            int state;
            if (selected.isLocked()) {
                state = 0;
            } else {
                state = 1;
            }
            screen.listener.onEvent(null, 31, state);
        }
    }

    public static int checkFirst(Task task) {
        int result = 0;
        if (task.state != 0) {
            if (isFinished(task)) {
                boolean enabled = task.firstEnabled;
                if (task.firstMode == 2) {
                    enabled = false;
                }
                if (enabled) {
                    currentContext();
                    return -31;
                }
            }
            if (task.state == 2) {
                result = 0;
            } else {
                result = -26;
            }
        }
        return result;
    }

    public static int checkSecond(Task task) {
        int result = 0;
        if (task.state != 0) {
            if (isFinished(task)) {
                boolean enabled = task.secondEnabled;
                if (task.secondMode == 2) {
                    enabled = false;
                }
                if (enabled) {
                    currentContext();
                    return -32;
                }
            }
            if (task.state == 2) {
                result = 0;
            } else {
                result = -26;
            }
        }
        return result;
    }

    // Writes the data as the only record of the store, or reads its last record
    public static byte[] accessRecord(Text name, byte[] data, int length, boolean write) {
        String storeName = toJavaString(name, 0, textLength(name.chars));
        RecordStore store = null;
        if (write) {
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {}
        }
        try {
            store = RecordStore.openRecordStore(storeName, write);
            if (write) {
                if (length == -1) {
                    length = data.length;
                }
                store.addRecord(data, 0, length);
            } else {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception e) {
            if (write) {
                data = null;
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        return data;
    }

    public static void resetHighway(boolean withOffset, Highway highway) {
        int rate = scrollRate(highway.track.speed);
        int offset;
        if (withOffset) {
            offset = laneOffset(0, highway.lane);
        } else {
            offset = 0;
        }
        startScroll(rate, 0, offset, highway.scroller, highway.track);
    }

    public static void resetPerformer(boolean withOffset, Performer performer) {
        int rate = scrollRate(performer.track.speed);
        int offset;
        if (withOffset) {
            offset = laneOffset(0, performer.part);
        } else {
            offset = 0;
        }
        startScroll(rate, 0, offset, performer.scroller, performer.track);
    }

    public static void updateOptions(OptionsPanel panel) {
        boolean selected;
        if (panel.selection != 0) {
            selected = true;
        } else {
            selected = false;
        }
        boolean enabled = selected;
        HintBox hint = panel.hint;
        boolean showHint;
        if (!selected) {
            showHint = true;
        } else {
            showHint = false;
        }
        setVisible(showHint, hint);
        setMenuShown(enabled, panel.menu);
        for (int n = 0; n < itemCount(panel.menu); n++) {
            setVisible(enabled, getItem(n, panel.menu));
        }
        for (int n = 0; n < 3; n++) {
            attach(panel.theme, panel.panels[n]);
        }
        attach(panel.footerTheme, panel.footer);
    }
}
