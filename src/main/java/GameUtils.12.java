import javax.microedition.midlet.MIDlet;

public final class GameUtils {
    public static short[][] shortTables;
    public static short[] shortBuffer;
    public static final int[] intConstants;
    public static int intState;
    public static final short[] shortConstants;
    public static String text;
    public static int counter;
    public static int[] blockSizes;
    public static final int[] intTable;
    public static byte[][] byteTables;
    public static boolean flagged;
    public static boolean toggled;
    public static rockband band;
    public static final int[] intList;
    public static short[] shortList;
    public static byte[] byteData;
    public static Particle camera;
    public static short slotCount;
    public static GameSession sceneRenderer;
    public static GameData gameData;

    public static boolean isStageComplete(int i, MenuPanel menuPanel) {
        int i2 = 0;
        EntityGroup entityGroup = menuPanel.lanes[i];
        switch (i) {
            case 0:
                i2 = 616;
                break;
            case 1:
                i2 = 616;
                break;
            case 2:
                i2 = 1000;
                break;
            case 3:
                i2 = 400;
                break;
        }
        return entityGroup.position >= i2;
    }

    public static void placeCamera(short x, short y, short width, short height, Particle particle) {
        setViewport((short) (x + particle.scaleZ), (short) (y + particle.colorIndex), width, height, particle);
    }

    private static ShortKey sliceArray(int startIndex, int count, ShortKey shortKey) {
        int lengthOfZeroTerminated = lengthOfZeroTerminated(shortKey.chars);
        if (startIndex >= lengthOfZeroTerminated) {
            return new ShortKey();
        }
        int i = lengthOfZeroTerminated - startIndex;
        if (count < 0 || count > i) {
            count = i;
        }
        return new ShortKey(shortKey, startIndex, count);
    }

    public static ShortKey stringToArray(String str) {
        char[] charArray = str.toCharArray();
        short[] sArr = new short[(charArray.length + 1)];
        for (int i = 0; i < charArray.length; i++) {
            sArr[i] = (short) charArray[i];
        }
        sArr[sArr.length - 1] = (short) 0;
        return new ShortKey(sArr);
    }

    public static void copyTableTo(int[] iArr, int j, ScriptNode scriptNode) {
        for (int i = 0; i < j; i++) {
            iArr[i] = scriptNode.slots[i];
            if (scriptNode.kind != 0) {
                int[] iArr2 = scriptNode.slots;
                iArr[i] = iArr[i] + iArr2[4 + i];
            }
        }
    }

    private static int snapshotSize(Snapshot snapshot) {
        int i = 8;
        for (int i2 = 0; i2 < snapshot.count; i2++) {
            i += snapshot.entries[i2].length + 4;
        }
        return i;
    }

    public static void refreshCheckBox(int index, CheckBoxItem checkBoxItem, SelectList selectList) {
        setNodeAt(index, (Widget2) checkBoxItem, (ListView) selectList);
        if (selectList.selected == index) {
            updateFlags(true, false, true, (CheckBoxItem) selectList.items[selectList.selected]);
        }
    }

    public static int getItemX(int index, ItemSlot itemSlot) {
        return ((Actor) itemSlot.owner.items.elementAt(index)).owner.x;
    }

    public static int getItemY(int i, ItemSlot itemSlot) {
        return ((Actor) itemSlot.owner.items.elementAt(i)).owner.y;
    }

    public static void resetPath(PathData path) {
        path.target.start = path.start;
        path.cursor.done = false;
        path.cursor.count = 0;
        path.cursor.onSelect(0, 0);
    }

    private static boolean needsFlush(ChannelContext channelContext) {
        if (channelContext.mixer == null) {
            return channelContext.active;
        }
        if (!channelContext.active || channelContext.mixer.active) {
            return false;
        }
        return true;
    }

    public static void assignToChain(SpriteGroup rootHolder, SegmentData segmentData, FrameSequence frameSequence) {
        for (int countNodes = countNodes(rootHolder); countNodes > 0; countNodes--) {
            ResourceHolder resourceHolder = (ResourceHolder) nodeAt(countNodes - 1, rootHolder);
            resourceHolder.source = segmentData;
            setFrame(resourceHolder.index, resourceHolder);
        }
    }

    // Walks up to the topmost parent and checks whether it is the root widget.
    private static boolean isRootNode(Widget2 widget2) {
        Widget2 top;
        do {
            top = widget2;
        } while ((widget2 = widget2.style) != null);
        return top == gameData.rootWidget;
    }

    public static int writeUtf16(String str, byte[] iArr, int i) {
        int length = str.length();
        int i3 = 0;
        while (i3 < length) {
            char charAt = str.charAt(i3);
            iArr[i] = (byte) (charAt >>> 8);
            int i4 = i + 1;
            i = i4 + 1;
            iArr[i4] = (byte) (charAt & 255);
            i3++;
        }
        return i;
    }

    private static void copyUntilNull(short[] sArr, short[] sArr2, int i, int i2, int i3) {
        for (int i4 = 0; i4 < i3; i4++) {
            sArr[i + i4] = sArr2[i2 + i4];
            if (sArr2[i2 + i4] == (short) 0) {
                return;
            }
        }
    }

    public static int classifyDistance(Frame frame) {
        int count = frame.count;
        return count >= 300 ? 0 : count >= 150 ? 1 : count >= 75 ? 2 : count >= 30 ? 3 : count > 0 ? 4 : -1;
    }

    public static int swapState(int i, ModeState modeState) {
        int i2 = modeState.mode;
        modeState.mode = i;
        MainController mainController = (MainController) gameData.rootWidget;
        if (i == 3) {
            enterMenu(14, 0, mainController);
        } else {
            setMode(true, modeState);
        }
        return i2;
    }

    public static int readInt(ArchiveReader archiveReader) {
        byte[] buf = archiveReader.header;
        readStream(buf, 0, 4, archiveReader);
        return (buf[0] & 255) << 24 | (buf[1] & 255) << 16 | (buf[2] & 255) << 8 | buf[3] & 255;
    }

    public static void initIntBuffer(int mode, int[] srcBuf, int capacity, int i3, Scroller2 scroller) {
        scroller.scrollMode = mode;
        scroller.scrollHistory = new int[capacity];
        scroller.scrollMax = capacity;
        scroller.scrollMin = i3;
        for (int i4 = 0; i4 < capacity; i4++) {
            scroller.scrollHistory[i4] = srcBuf[i4];
        }
    }

    public static int findIndexByCode(SelectList selectList, int opCode) {
        int count = selectList.count;
        for (int i = 0; i < count; i++) {
            if (getCheckBoxAt(i, selectList).code == opCode) {
                return i;
            }
        }
        return -1;
    }

    public static SpriteGroup getRootList(Widget widget) {
        SpriteGroup rootList = null;
        if (widget.owner != null && hasElements(widget.owner)) {
            rootList = (SpriteGroup) elementAt(0, widget.owner.elements);
        }
        return rootList;
    }

    public static int readNextInt(MultiPartHolder multiPartHolder) {
        return ((Integer) nodeAt(multiPartHolder.position++, multiPartHolder.source.nodes)).intValue();
    }

    public static boolean scanUntilMatch(int opCode, Cache cache) {
        boolean isNear = false;
        cache.board.index = -1;
        while (hasNextEntry(cache.board)) {
            if (isNear(opCode, nextSceneFromRing(cache.board), cache)) {
                isNear = true;
                break;
            }
        }
        return isNear;
    }

    public static void exitApp(rockband midlet) {
        midlet.destroyed = true;
        sceneRenderer.onOpen();
        shutdownPool(getStore());
        System.gc();
        if (midlet.requestPlatform) {
            try {
                ((MIDlet) midlet).platformRequest(midlet.platformUrl);
            } catch (Exception exception) {
            }
        }
        ((MIDlet) midlet).notifyDestroyed();
    }

    public static void setField(int i, EntityGroup entityGroup) {
        entityGroup.scale = i >> 0;
    }

    public static void centerNode(short x, short y, Widget2 widget) {
        updateFocusRect(widget);
        widget.x = (short) (x - (widget.width / 2));
        widget.z = (short) (y - (widget.height / 2));
        widget.onHide();
        updateFocusRect(widget);
    }

    public static void dispatchEvent(Widget2 source, int i, int i2, Widget2 handler) {
        Widget2 current = handler;
        do {
            if (current.acceptDrop(source, i, i2)) {
                return;
            }
            if (current.onDragOver(source, i, i2)) {
                return;
            }
            current = current.style;
        } while (current != null);
    }

    public static int indexOfShort(short s, int i, ShortKey shortKey) {
        int lengthOfZeroTerminated = lengthOfZeroTerminated(shortKey.chars);
        while (i < lengthOfZeroTerminated) {
            if (shortKey.chars[i] == s) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static ShortKey appendShorts(short[] sArr, ShortKey shortKey) {
        if (shortKey.chars == sArr) {
            return shortKey;
        }
        int lengthOfZeroTerminated = lengthOfZeroTerminated(shortKey.chars);
        int lengthOfZeroTerminated2 = lengthOfZeroTerminated(sArr);
        ensureLength(lengthOfZeroTerminated + lengthOfZeroTerminated2, shortKey);
        copyUntilNull(shortKey.chars, sArr, lengthOfZeroTerminated, 0, lengthOfZeroTerminated2 + 1);
        return shortKey;
    }

    // Reads four bytes going backwards from index i; the first byte read is the most significant.
    public static int readIntBigEndian4(byte[] bArr, int i) {
        int i3 = 4;
        int i2 = 0;
        while (i3-- > 0) {
            i2 |= (bArr[i--] & 255) << (8 * i3);
        }
        return i2;
    }

    private static void safeStopPlayer(ChannelState channelState) {
        acquireLock();
        try {
            if (!isPlaying(channelState)) {
                endCall();
                return;
            }
            channelState.playerHolder.player.stop();
            channelState.stopped = true;
        } catch (Throwable th) {
        }
        endCall();
    }

    private static int writeBytesTo(byte[] bArr, int i, RecordFile recordFile) {
        System.arraycopy(bArr, 0, recordFile.data, recordFile.offset, i);
        recordFile.offset += i;
        if (recordFile.offset > recordFile.length) {
            recordFile.length = recordFile.offset;
            recordFile.recordSize = recordFile.offset;
        }
        return i;
    }

    private static void bumpCounterOnBit(int i, Cache cache) {
        cache.score = i;
        if (cache.score == 1 || cache.score == 256 || cache.score == 65536 || cache.score == 1048576) {
            cache.count += 1;
        }
    }

    public static void resetLane3(MenuPanel menuPanel) {
        menuPanel.lanes[3].position = 0;
        menuPanel.lanes[3].hasFlag = true;
        menuPanel.lanes[3].onSelect(0, 0);
        menuPanel.lanes[3].position = 0;
    }

    public static void resetLane2(MenuPanel menuPanel) {
        menuPanel.lanes[2].position = 0;
        menuPanel.lanes[2].hasFlag = true;
        menuPanel.lanes[2].onSelect(0, 0);
        menuPanel.lanes[2].position = 0;
    }

    public static int readBigEndian(byte[] bArr, int offset, int count) {
        int value = 0;
        while (count-- > 0) {
            value |= (bArr[offset++] & 255) << (8 * count);
        }
        return value;
    }

    public static int getGroupValue(EntityGroup entityGroup) {
        return entityGroup.scale << 0;
    }

    public static ChannelState2 getStore() {
        if (gameData.channelStore == null) gameData.channelStore = new ChannelState2();
        return gameData.channelStore;
    }

    private static void removeSlot(SoundPlayerHolder soundPlayerHolder, Buffer buffer) {
        acquireLock();
        for (int i = 0; i < slotCount; i++) {
            if (buffer.entries[i] == soundPlayerHolder) {
                buffer.entries[i] = null;
                break;
            }
        }
        endCall();
    }

    public static ShortKey glyphKey(int i) {
        ShortKey shortKey = new ShortKey();
        if (i == 0) {
            insertChar(0, (short) 8312, shortKey);
        } else if (i == 1) {
            insertChar(0, (short) 8310, shortKey);
        } else if (i == 2) {
            insertChar(0, (short) 8311, shortKey);
        } else if (i == 3) {
            insertChar(0, (short) 8313, shortKey);
        }
        return shortKey;
    }

    private static void setTriple0(IntBuffer intBuffer, int index, int i2) {
        intBuffer.values[index * 3] = i2;
    }

    private static void setTriple1(IntBuffer intBuffer, int index, int i2) {
        intBuffer.values[(index * 3) + 1] = i2;
    }

    public static void setTexture(UnitState texture, PaintedSprite sprite) {
        if (sprite.texture != texture) {
            sprite.texture = texture;
            if (texture != null) {
                clearPaintedState(sprite);
                updateFocusRect((Widget2) sprite);
                if (sprite.textures != null) {
                    sprite.textures[0] = sprite.texture;
                }
            }
        }
    }

    private static void loadShortArray(Record record, InterpolatedLookup interpolatedLookup) {
        readHeader(record, (ScriptNode) interpolatedLookup);
        interpolatedLookup.params = (short[]) readObject((byte) 89, false, false, record);
    }

    public static void releaseSlot(UnitController unitController) {
        if (unitController.targetSlot != -1) {
            applyRecord(16, unitController.onDispose.records[unitController.targetSlot]);
            unitController.pendingTimer = -1;
            unitController.targetSlot = -1;
        }
    }

    public static SelectList getSceneAt(int i, ListScreen listScreen) {
        if (i < 0 || i >= listScreen.holder.count) {
            return null;
        }
        return listScreen.items[i];
    }

    public static Slot2 nextFromRing(Cursor2 cursor2) {
        cursor2.index++;
        return cursor2.owner.slots[(cursor2.owner.head + cursor2.index) % cursor2.owner.slots.length];
    }

    public static ChannelContext nextSceneFromRing(SlotCursor slotCursor) {
        slotCursor.index++;
        return slotCursor.owner.slots[(slotCursor.owner.head + slotCursor.index) % slotCursor.owner.slots.length];
    }

    private static short sumX(Widget2 widget2) {
        SpriteGroup w1 = widget2.style;
        if (w1 == null) {
            return widget2.x;
        }
        return (short) ((widget2.x + sumX(w1)) - w1.offsetX);
    }

    public static short sumY(Widget2 widget2) {
        SpriteGroup w1 = widget2.style;
        if (w1 == null) {
            return widget2.z;
        }
        return (short) ((widget2.z + sumY(w1)) - w1.offsetY);
    }

    public static short[] make4Shorts(short s, short s2, short s3, short s4) {
        short[] sArr = new short[4];
        sArr[0] = s;
        sArr[1] = s2;
        sArr[2] = s3;
        sArr[3] = s4;
        return sArr;
    }

    public static short[] make3Shorts(int i, int i2, int i3) {
        return new short[]{(short) i, (short) i2, (short) i3};
    }

    private static short[] copy3(short[] sArr, short[] sArr2) {
        sArr2[0] = sArr[0];
        sArr2[1] = sArr[1];
        sArr2[2] = sArr[2];
        return sArr2;
    }

    public static int withFlags(int i, boolean z, boolean z2) {
        return (i & -1572865) | ((z ? 524288 : 0) | (z2 ? 1048576 : 0));
    }

    public static int getMediaSeconds(Holder holder, SoundPlayer soundPlayer) {
        int i = 0;
        try {
            i = (int) holder.store.player.getMediaTime();
        } catch (Exception e) {
            i = -1;
        }
        return i / 1000;
    }

    public static void resetMediaState(SoundPlayer soundPlayer) {
        clearSlots(soundPlayer);
        soundPlayer.playing = false;
        stopPlayback(soundPlayer.output.playback);
        clearPlayback(null, soundPlayer.output.playback);
    }

    public static void stopMedia(Holder holder, SoundPlayer soundPlayer) {
        if (holder != null) {
            unbindPlayer(holder, soundPlayer.output.playback);
            acquireLock();
            cachePlayer(holder.store);
            endCall();
            soundPlayer.playing = false;
        }
    }

    public static AudioHolder getAudio() {
        return ((MainController) gameData.rootWidget).menuModel.audio;
    }

    public static CharState getScreen() {
        return ((MainController) gameData.rootWidget).menuModel.charState;
    }

    public static Buffers getMenu() {
        return ((MainController) gameData.rootWidget).menuModel.buffers;
    }

    public static void clearLabels(TileBoard tileBoard) {
        for (int i = 0; i < 25; i++) {
            ActorState actorState = tileBoard.actors[i];
            actorState.data = null;
            actorState.leftImage = null;
            actorState.rightImage = null;
            actorState.tileImage = null;
            actorState.cursorImage = null;
        }
    }

    public static TileBoard getLabelTable() {
        return ((MainController) gameData.rootWidget).menuModel.tileBoard;
    }

    public static void releaseCanvas(StatusPanel statusPanel) {
        if (statusPanel.panel != null) {
            statusPanel.panel.reset();
            releasePanel(statusPanel.panel);
            statusPanel.panel = null;
        }
    }

    private static void closeStream(SoundPlayerHolder soundPlayerHolder) {
        if (soundPlayerHolder.player == null) return;

        acquireLock();
        removeSlot(soundPlayerHolder, getStore().entries);
        try {
            soundPlayerHolder.player.close();
        } catch (Exception e) {
        }
        soundPlayerHolder.player = null;
        endCall();
    }

    private static UnitState selectTexture(short i, PaintedSprite paintedSprite) {
        UnitState unitState = paintedSprite.texture;
        if (paintedSprite.indices != null) {
            UnitState[] unitStateArr = paintedSprite.textures;
            int segment = findSegment(i, paintedSprite);
            unitState = unitStateArr[paintedSprite.indices[segment]];
        }
        return unitState;
    }

    private static int getTriple0(IntBuffer intBuffer, int index) {
        return intBuffer.values[index * 3];
    }

    private static void unlinkHead(NodeList nodeList) {
        Component component = nodeList.tail;
        if (component != null) {
            if (component == nodeList.head) {
                nodeList.tail = null;
                nodeList.head = null;
            } else {
                nodeList.tail = component.parent;
                component.parent = null;
            }
            nodeList.count--;
        }
    }

    public static int getMinutes(int i, Track track) {
        return findSegmentValue(i, track) / 60;
    }

    public static void setBeatStep(int value, NumberLabel label) {
        clearShorts(label.coords, 9);
        formatNumber(label.coords, value);
        PaintedSprite paintedSprite = label.button;
        setText(new ShortKey(label.coords), true, paintedSprite);
    }

    public static void shutdownPool(ChannelState2 pool) {
        acquireLock();
        for (int i = 0; i < 1; i++) {
            createPlayer(pool.channels[i].data);
        }
        endCall();
    }

    public static ExtraState getCache() {
        GameData data = gameData;
        if (data.extraState == null) {
            data.extraState = new ExtraState();
        }
        return data.extraState;
    }

    // Shifts the zero-terminated text left by num2 positions starting at num1.
    public static void shiftLeft(int num1, int num2, ShortKey shortKey) {
        do {
            shortKey.chars[num1] = shortKey.chars[num1 + num2];
        } while (shortKey.chars[num1++] != 0);
    }

    // Releases the lock count held by the calling thread.
    public static void endCall() {
        int[] iArr;
        int currentThread = Thread.currentThread() == band.mainThread ? 1 : 0;
        iArr = blockSizes;
        iArr[currentThread] = iArr[currentThread] - 1;
    }

    public static void copy4(int fromIndex, int toIndex, ScriptNode scrNode) {
        for (int i = 0; i < 4; i++) {
            scrNode.slots[fromIndex + i] = scrNode.slots[toIndex + i];
        }
    }

    public static void clearFlags(FlagSet flagSet) {
        for (int i = 0; i < 14; i++) {
            flagSet.counts[i] = 0;
        }
        for (int i2 = 0; i2 < 6; i2++) {
            flagSet.enabled[i2] = false;
        }
    }

    public static void linkNode2(Component component, CommandDispatcher commandDispatcher) {
        pushNode(component, commandDispatcher.context.nodes);
        attachLink(component, commandDispatcher.script);
    }

    private static boolean hasEnough(Slot3 quizState, ActorRef actorRef) {
        return getScore(actorRef) >= quizState.owner.score;
    }

    public static SoundSample loadSound(String str) {
        if (str == null) {
            return null;
        }
        SoundSample soundSample = new SoundSample(stringToArray(str));
        if (soundSample.image == null) {
            return null;
        }
        return soundSample;
    }

    public static int writeBytes(Record record, int i, byte[] bArr, int i2) {
        readBytes(bArr, i2, i, record.owner);
        return i2 + i;
    }

    public static void pushNode(Component component, NodeList nodeList) {
        if (nodeList.head == null) {
            nodeList.head = component;
            nodeList.tail = component;
        } else {
            component.parent = nodeList.tail;
            nodeList.tail = component;
        }
        nodeList.count++;
    }

    public static void syncFlags(CompositeView compositeView) {
        WaveManager waveManager = compositeView.scroller;
        boolean z = true;
        if (compositeView.offset != 2) {
            z = false;
        }
        waveManager.onBlur(z, compositeView.offset == 1);
    }

    public static void detachNode(CompositeView compositeView) {
        if (compositeView.scroller != null) {
            compositeView.scroller.release(compositeView.overlay);
            attachNode((SpriteGroup) null, (Widget2) compositeView.scroller);
            compositeView.scroller = null;
            compositeView.overlay = null;
            compositeView.content = null;
            compositeView.decorator = null;
            attachNode((SpriteGroup) null, (Widget2) compositeView);
        }
    }

    public static void refreshLayer3(int i, ViewState viewState) {
        for (int i2 = 0; i2 < 3; i2++) {
            remapIndex(i, viewState.points[i2].visible5);
        }
    }

    private static void switchPhase(ScreenHolder screenHolder) {
        int i = screenHolder.screen.index;
        if (i == 0) {
            setFrame(1, screenHolder.screen);
        } else if (i == 1) {
            setFrame(0, screenHolder.screen);
        }
    }

    public static void updateLinkedPair(ListScreen listScreen) {
        if (stateOf(listScreen.leftCursor) == 1 && stateOf(listScreen.rightTimer) == 1) {
            linkCursor(listScreen.leftCursor, listScreen.leftTimer);
            linkCursor(listScreen.rightTimer, listScreen.rightTimerSprite);
        }
    }

    public static Actor getCurrentItem(ItemSlot itemSlot) {
        if (itemSlot.index == -1) {
            return null;
        }
        return (Actor) itemSlot.owner.items.elementAt(itemSlot.index);
    }

    public static int keyToIndex(int i) {
        return (i == 60 || i == 61 || i == 62) ? 0 : (i == 72 || i == 73 || i == 74) ? 1 : (i == 84 || i == 85 || i == 86) ? 2 : -1;
    }

    private static ChannelContext peekHead(CsStack csStack) {
        if (csStack.capacity == 0) {
            return null;
        }
        return csStack.items[csStack.size];
    }

    public static void translateNode(short s, short s2, SpriteGroup spriteGroup) {
        spriteGroup.offsetX += s;
        spriteGroup.offsetY += s2;
        updateFocusRect((Widget2) spriteGroup);
    }

    public static void notifyChildren(Particle particle, SpriteGroup spriteGroup) {
        for (Widget2 widget2 = spriteGroup.firstChild; widget2 != null; widget2 = widget2.parent) {
            if (widget2.visible) {
                widget2.paint(particle);
            }
        }
    }

    public static void setBounds(short x, short y, short width, short height, Widget2 widget2) {
        updateFocusRect(widget2);
        widget2.x = x;
        widget2.z = y;
        widget2.width = width;
        widget2.height = height;
        widget2.onHide();
        updateFocusRect(widget2);
    }

    public static void stopAll(SoundPlayer soundPlayer) {
        stopPlayback(soundPlayer.output.playback);
        clearPlayback(null, soundPlayer.output.playback);
    }

    public static SlotSet currentSlotSet(Buffers buffers) {
        return buffers.stream.slots[buffers.stream.selected];
    }

    public static void flushAll(int kind, ModelHolder holder) {
        do {
            releaseNode(holder.model);
        } while (peekModel(holder) != null && peekModel(holder).kind != kind);
    }

    private static Bucket resetBucket(int i, Snapshot snapshot) {
        Bucket bucket = snapshot.entries[i];
        bucket.count = 0;
        return bucket;
    }

    public static int indexOfMax(int[] iArr, int i) {
        int i2 = 0;
        int i3 = iArr[0];
        for (int i4 = 1; i4 < i; i4++) {
            if (iArr[i4] > i3) {
                i2 = i4;
                i3 = iArr[i4];
            }
        }
        return i2;
    }

    public static boolean isCollidable(AbstractActor abstractActor) {
        return (abstractActor.primary == null || !hasValidX(abstractActor.primary) || abstractActor.secondary == null || !hasValidX(abstractActor.secondary)) ? false : true;
    }

    public static void updateTimerIfActive(boolean z, Marker marker) {
        if (marker.cursor != null && marker.cursor.enabled) {
            setActive(z, marker.cursor);
        }
    }

    private static short calcRightEdge(ListView listView) {
        Widget2 findLastVisible = findLastVisible(listView);
        return (short) ((sumX(findLastVisible) + findLastVisible.width) - sumX(findFocused(listView)));
    }

    private static short calcBottomEdge(ListView listView) {
        Widget2 findLastVisible = findLastVisible(listView);
        return (short) ((sumY(findLastVisible) + findLastVisible.height) - sumY(findFocused(listView)));
    }

    public static void releaseAll(Unit[] units, int i, SlotTable slotTable) {
        for (int i2 = 0; i2 < i; i2++) {
            if (units[i2] != null) {
                releaseUnit(units[i2]);
                units[i2] = null;
            }
        }
    }

    public static void bindRowLinks(int i, MenuScreen7 menuScreen7) {
        CheckBoxItem checkBoxItem = getCheckBoxAt(i, menuScreen7.list);
        EntryScroller entryScroller = menuScreen7.timerA;
        updateEntry((SpriteGroup) childAt(6, checkBoxItem), entryScroller);
        EntryScroller entryScroller2 = menuScreen7.timerB;
        updateEntry((SpriteGroup) childAt(7, checkBoxItem), entryScroller2);
    }

    public static boolean hasValidX(SpawnerTarget spawnerTarget) {
        return nodeAt(0, spawnerTarget.spawnTarget).x >= 0;
    }

    public static boolean matchesState(int newState, StateGauge gauge) {
        return newState == gauge.target.value;
    }

    public static int toLevelIndex(int num, StateGauge gauge) {
        return (num == 0) ? 0 : (num == 1) ? 1 : (num == 2) ? 2 : (num == 3) ? 3 : -1;
    }

    public static void resetSlot(int index, int value, GameSession session) {
        fillShorts(session.cellStates, 0, 31);
        session.index = 0;
        session.slotFlags[index] = (short) value;
    }

    public static short cameraWidth(Particle particle) {
        return (short) (particle.frame - particle.colorIndex);
    }

    public static short cameraHeight(Particle camera) {
        return (short) (camera.alpha - camera.scaleZ);
    }

    public static boolean containsItem(EventAdapter child, EntityGroup parent) {
        return parent.children.indexOf(child) >= 0;
    }

    public static int randomRange(int i, int i2) {
        if (i2 == i) {
            return i;
        }
        return i + nextRandom(false) % ((i2 - i) + 1);
    }

    public static void startScene(boolean z, ScreenHolder screenHolder) {
        SegmentData segmentData = allocateSegment(detachContext(720918), 4);
        ResourceHolder resourceHolder = screenHolder.screen;
        resourceHolder.source = segmentData;
        setFrame(resourceHolder.index, resourceHolder);
        setFdFlag(z, screenHolder);
        bindScreen(screenHolder, screenHolder.screen);
        setScreenPosition((short) 20, (short) 18, screenHolder);
    }
}
