/**
 * A game screen that plays a song on three input lanes and keeps its own clock in step with the
 * sound player. Key handlers only queue work in pendingPresses, pendingReleases and pressCounts,
 * and the next update does that work. Each update first adjusts dt by how far screen time has
 * drifted from media time plus the shared avOffset, then calls the base update. It then targets
 * queued presses, feeds the elapsed span to processChannels, handles queued releases and counts
 * down the pairing timer. handleEvent reacts to numbered events that carry a lane in the low two
 * bits of value, and both it and the drift correction switch crowdState among 0, 1 and 2 together
 * with its scroller.
 */
public final class HighwayScreen extends GameScreen {

	/**
	 * Set by syncMusic and cleared by closeStatusPopup; while false, update skips drift correction
	 * and all channel processing.
	 */
	public boolean refresh;
	/**
	 * Presses per lane that update has not handled yet; update takes at most one per lane each
	 * call.
	 */
	public int[] pendingPresses;
	public Highway highway;
	public SpriteSet laneEffects;
	/**
	 * Lane of the first press of a possible two-lane pair, -1 when no pair is pending; it is set
	 * together with pendingTimer.
	 */
	public short targetSlot;
	public int[] pendingReleases;
	public boolean retreating;
	public CompositeView stateMachine;
	public boolean multiTarget;
	/**
	 * Keys currently held per lane, counted only while keypadCodes[20] is inactive; release clamps
	 * it at 0.
	 */
	public int[] pressCounts=new int[3];
	/**
	 * Milliseconds left to wait for a second press; -1 after a pair resolves, so the countdown at
	 * the end of update stays idle.
	 */
	public int pendingTimer;

	public final void loadContent() {
		super.loadContent();
		stateMachine.overlay=GameUtils.getEntityGroup(scene,5);
		stateMachine.content=GameUtils.getSpriteGroup(scene,4);
		GameUtils.loadCellSet(scene,laneEffects);
	}
	public final void update(int time, int dt) {
		// Set to 1 once a pair resolves and never reset inside the lane loop, so later lanes in
		// the same update skip their own targeting.
		int pairResolved=0;
		if (GameUtils.isSoundEnabled()) {
			int mediaTime=GameUtils.getMediaSeconds(currentTrack,((MainController)GameUtils.gameData.gameSession).menuModel.soundPlayer);
			if (mediaTime!=-1&&mediaTime>=0&&this.refresh) {
				// Positive when screen time leads media time, e.g. progress 1000, dt 20, media
				// 990, avOffset -50: 1020 - 940 = 80.
				int diff=this.progress+dt-(mediaTime+((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.avOffset);
				// Screen is behind, so dt grows by the gap, e.g. dt 20 and diff -30 give dt 50.
				if (diff<-1) {
					int absDiff=diff;
					if (diff<0) {
						absDiff=-diff;
					}
					// Crowd state changes during drift correction happen only while
					// keypadCodes[29] is active.
					if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[29].isActive()) {
						if (stateMachine.crowdState!=1) {
							stateMachine.crowdState=1;
							stateMachine.scroller.start();
						}
					}
					dt+=absDiff;
				} else if (diff>1) {
					// Ahead by no more than one frame: dt shrinks so the frame ends on media time,
					// e.g. dt 20 and diff 15 give dt 5.
					if (diff<=dt) {
						dt-=diff;
						if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[29].isActive()) {
							if (stateMachine.crowdState==2) {
								stateMachine.crowdState=0;
								stateMachine.scroller.resume();
							}
							if (stateMachine.crowdState==1) {
								stateMachine.crowdState=0;
								stateMachine.scroller.stop();
							}
							GameUtils.syncFlags(stateMachine);
						}
					} else {
						// Ahead by more than a frame: time stands still and the scroller pauses
						// (state 2) until media time catches up.
						dt=0;
						if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[29].isActive()) {
							if (stateMachine.crowdState!=2) {
								stateMachine.crowdState=2;
								stateMachine.scroller.pause();
							}
						}
					}
				} else if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[29].isActive()) {
					// Drift within ±1 ms: undo a pause or start left by earlier frames and return
					// to state 0.
					if (stateMachine.crowdState==2) {
						stateMachine.crowdState=0;
						stateMachine.scroller.resume();
					}
					if (stateMachine.crowdState==1) {
						stateMachine.crowdState=0;
						stateMachine.scroller.stop();
					}
				}
			}
		}
		// The base update runs with the corrected dt, so everything after it sees the adjusted
		// frame length.
		super.update(time,dt);
		for (int i=0; i<3; i++) {
			if (pendingPresses[i]>0) {
				pendingPresses[i]--;
				GameUtils.resetPath(laneEffects.paths[i]);
				if (this.targetSlot!=-1) {
					// A second press on another lane: the two lanes pair only if their next events
					// are equal and both pass scanUntilMatch at progress. A pair gets chooseTarget
					// on both lanes; otherwise both get pushState(4096). Either way the pending
					// pair ends.
					if (i!=this.targetSlot) {
						int targetSegment=GameUtils.findNextEvent(this.highway.lanes[this.targetSlot]);
						int laneSegment=GameUtils.findNextEvent(this.highway.lanes[i]);
						boolean match=((targetSegment==laneSegment)&&GameUtils.scanUntilMatch(this.progress,this.highway.lanes[this.targetSlot])&&GameUtils.scanUntilMatch(this.progress,this.highway.lanes[i]));
						if (match&&this.highway.active) {
							GameUtils.scanQueue(targetSegment,this.highway.lanes[this.targetSlot]);
							GameUtils.scanQueue(laneSegment,this.highway.lanes[i]);
						}
						if (match) {
							GameUtils.chooseTarget(this.progress,this.targetSlot,songData,inputHandler,this.highway);
							GameUtils.chooseTarget(this.progress,i,songData,inputHandler,this.highway);
						} else {
							GameUtils.pushState(4096,this.highway.lanes[this.targetSlot]);
							GameUtils.pushState(4096,this.highway.lanes[i]);
						}
						pendingTimer=-1;
						this.targetSlot=-1;
						pairResolved=1;
					} else {
						// Same lane pressed again while waiting: releaseSlot is called instead of
						// forming a pair.
						GameUtils.releaseSlot(this);
					}
				}
				if (pairResolved==0&&i!=-1) {
					if (multiTarget) {
						// In multiTarget mode, find the smallest next event over all lanes, then
						// count lanes within 1 of it. E.g. next events 40, 41 and 60 give best 40
						// and close 2, so the press waits for a partner.
						int best=Integer.MAX_VALUE;
						for (int j=0; j<3; j++) {
							int segment=GameUtils.findNextEvent(this.highway.lanes[j]);
							if (segment<best) {
								best=segment;
							}
						}
						int close=0;
						for (int k=0; k<3; k++) {
							int gap=best-GameUtils.findNextEvent(this.highway.lanes[k]);
							int absGap=gap;
							if (gap<0) {
								absGap=-gap;
							}
							if (absGap<2) {
								close++;
							}
						}
						// Two or more lanes near the same event: remember this lane, wait 500 ms,
						// and skip chooseTarget for now.
						if (best!=Integer.MAX_VALUE&&close>1) {
							pendingTimer=500;
							this.targetSlot=(short)i;
							continue;
						}
					}
					GameUtils.chooseTarget(this.progress,i,songData,inputHandler,this.highway);
				}
			}
		}
		// Part of dt still to be fed to processChannels in the playing branch below.
		int remaining=dt;
		if (this.refresh) {
			int shownTempo=GameUtils.getGroupValue(stateMachine.overlay);
			int tempo=GameUtils.getMinutes(this.progress,songData);
			boolean aligned=(tempo==shownTempo);
			// The minute value differs from the one shown, so dt is split at the boundary. E.g.
			// progress 5000, dt 40 and lookupLevel 4990 give offset 10. The first 30 ms from 4960
			// are processed here, and the last 10 ms below.
			if (aligned==false) {
				int offset=this.progress-GameUtils.lookupLevel(this.progress,songData);
				int start=this.progress-dt;
				int length=dt-offset;
				GameUtils.processChannels(start,length,songData,this.highway);
				GameUtils.setRange(shownTempo,length,tempo,offset,stateMachine);
				remaining=offset;
			} else {
				// No boundary in this frame: the state machine takes the whole dt.
				stateMachine.onTick(this.progress,dt);
			}
		}
		if (state==STATE_PLAYING&&this.refresh) {
			GameUtils.updateAnimation(screenId,this.progress,songData,(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20]);
			if (remaining>0) {
				GameUtils.processChannels(this.progress,remaining,songData,this.highway);
			}
		}
		// Releases are drained like presses, at most one per lane each update.
		for (int lane=0; lane<3; lane++) {
			if (pendingReleases[lane]>0) {
				pendingReleases[lane]--;
				GameUtils.stopPath(laneEffects.paths[lane]);
				GameUtils.releaseHandle(this.highway.lanes[lane]);
			}
		}
		// When the pairing wait runs out with no second press, releaseSlot ends it.
		if (pendingTimer>0) {
			pendingTimer-=dt;
			if (pendingTimer<=0) {
				GameUtils.releaseSlot(this);
			}
		}
	}
	public final boolean onKeyPressed(int key) {
		boolean handled=false;
		// Only during play; lanes come from getDirectionIndex, and keys that map to no lane fall
		// through to super.
		if (state==STATE_PLAYING) {
			int slot=GameUtils.getDirectionIndex(key);
			if (slot!=-1) {
				handled=true;
				// With keypadCodes[20] active, every press queues. Otherwise only the first held
				// key of a lane queues, so several keys on one lane count as one press until all
				// are up.
				if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20].isActive()) {
					pendingPresses[slot]++;
				} else {
					if (pressCounts[slot]==0) {
						pendingPresses[slot]=1;
					}
					pressCounts[slot]++;
				}
			}
		}
		return (handled||super.onKeyPressed(key));
	}
	public final boolean onKeyReleased(int key) {
		boolean handled=false;
		if (state==STATE_PLAYING) {
			// Any key release during play calls releaseSlot before the key is even mapped, which
			// cancels a pending pair.
			GameUtils.releaseSlot(this);
			int slot=GameUtils.getDirectionIndex(key);
			if (slot!=-1) {
				handled=true;
				if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20].isActive()) {
					pendingReleases[slot]++;
				} else {
					pressCounts[slot]--;
					if (pressCounts[slot]<0) {
						pressCounts[slot]=0;
					}
					// A release is queued only when the last held key of the lane comes up.
					if (pressCounts[slot]==0) {
						pendingReleases[slot]=1;
					}
					// If the released lane has a handler, every lane with a handler is released
					// and gets event 3, with the lane number as value.
					if (GameUtils.hasHandler(slot,highway)) {
						for (int lane=0; lane<3; lane++) {
							if (GameUtils.hasHandler(lane,highway)) {
								GameUtils.releaseHandle(highway.lanes[lane]);
								handleEvent((Widget2)(null),3,lane<<0|(0<<0));
							}
						}
					}
				}
			}
		}
		return (handled||super.onKeyReleased(key));
	}
	public final void loadResources() {
		// countIn is assigned before the base loads its resources.
		countIn=new HighwayCountIn();
		super.loadResources();
	}
	public final void onStart() {
		GameUtils.setVisible(true,stateMachine.content);
	}
	public final void startSong() {
		super.startSong();
		// With keypadCodes[27] active, channels 0-15 except 6 get setChannelVolume(true).
		// setPerformerActive(false) then runs with started set to false, and started is true
		// afterwards.
		if (((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[27].isActive()) {
			SoundPlayer sound=((MainController)GameUtils.gameData.gameSession).menuModel.soundPlayer;
			for (int i=0; i<16; i++) {
				if (i!=6) {
					GameUtils.setChannelVolume(true,i,sound);
				}
			}
			started=false;
			retreating=true;
			GameUtils.setPerformerActive(false,this);
			started=true;
		}
	}
	public final void syncMusic() {
		super.syncMusic();
		for (int i=0; i<3; i++) {
			// levelSums is cleared and progress starts at avOffset, which KeypadCode keeps in
			// [-1000, 0], so play starts with a lead of up to one second.
			levelSums[i]=0;
		}
		progress=((MainController)GameUtils.gameData.gameSession).menuModel.numberParams.avOffset;
		refresh=true;
		GameUtils.clearSequences(highway);
		GameUtils.applyBounds(stateMachine);
		GameUtils.setMode(true,this);
	}
	public final SpriteGroup createLayerA() {
		return (GameUtils.getSpriteGroup(scene,73));
	}
	public final SpriteGroup createLayerB() {
		return (GameUtils.getSpriteGroup(scene,104));
	}
	public final SpriteGroup createLayerD() {
		return (GameUtils.getSpriteGroup(scene,105));
	}
	public final SpriteGroup createLayerC() {
		return (GameUtils.getSpriteGroup(scene,106));
	}
	public final SpriteGroup createHudRow() {
		return (GameUtils.getSpriteGroup(scene,107));
	}
	/**
	 * All three lanes start with no queued input and no pending pair.
	 */
	public HighwayScreen(int screenId,int resourceId) {
		super(screenId,resourceId);
		this.pendingPresses=new int[3];
		this.pendingReleases=new int[3];
		this.targetSlot=-1;
		this.stateMachine=new CompositeView();
		this.laneEffects=new SpriteSet();
		this.highway=new Highway();
		for (int lane=0; lane<3; lane++) {
			pressCounts[lane]=0;
		}
	}
	public final boolean handleEvent(Widget2 source, int event, int value) {
		switch (event) {
			case 1:
				// value holds the lane in bits 0-1 and a 14-bit segment index in bits 2-15, e.g.
				// 41 gives lane 1 and index 10. A hit sets levelSums[slot] to the note time plus a
				// quarter beat.
				int slot=value>>0&3;
				int noteTime=GameUtils.getSegment(slot,value>>2&16383,songData).time;
				GameUtils.scheduleNote(noteTime,0,inputHandler);
				GameUtils.registerHit((GameUtils.hasActiveEntry(noteTime,inputHandler)?1:0),scoreKeeper);
				levelSums[slot]=noteTime+GameUtils.getBeatLength(progress,songData)/4;
				GameUtils.hitPath(laneEffects.paths[slot]);
				GameUtils.incrementCount(slot,(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20]);
				GameUtils.resetPending(this);
				GameUtils.setPerformerActive(false,this);
				break;
			case 2:
				slot=value>>0&3;
				PathData path=laneEffects.paths[slot];
				if (GameUtils.isFinished(path.mainGroup)) {
					path.overlayGroup.position=0;
					path.overlayGroup.stopped=true;
					path.mainGroup.stopped=false;
					path.mainGroup.position=0;
					path.mainGroup.onTick(0,0);
				}
				// Once progress passes the mark, the mark moves a quarter beat and registerHit(3)
				// is called, at most one step per event.
				if (progress>levelSums[slot]) {
					levelSums[slot]+=GameUtils.getBeatLength(progress,songData)/4;
					GameUtils.registerHit(3,scoreKeeper);
				}
				break;
			case 3:
				slot=value>>0&3;
				path=laneEffects.paths[slot];
				// If the main group is still running, it stops and the overlay group starts from
				// path.duration.
				if (!GameUtils.isFinished(path.mainGroup)) {
					path.animation.source=path.frames;
					GameUtils.setFrame(path.animation.index,path.animation);
					path.mainGroup.position=0;
					path.mainGroup.stopped=true;
					path.overlayGroup.stopped=false;
					path.overlayGroup.position=path.duration;
					path.overlayGroup.onTick(0,0);
				}
				AutoPlay stats=(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20];
				if (stats.isActive()&&stats.flags[slot]) {
					MainController controller=(MainController)GameUtils.gameData.gameSession;
					// Lanes 0, 1 and 2 map to key states 18, 19 and 20.
					GameUtils.updateKeyState(((slot==0)?(18):((slot==1)?19:20)),true,controller);
					stats.flags[slot]=false;
				}
				break;
			case 4:
				GameUtils.resetPending(this);
				GameUtils.setPerformerActive(true,this);
				GameUtils.scheduleNote(progress,1,inputHandler);
				break;
			case 5:
				slot=value>>0&3;
				GameUtils.registerHit(7,scoreKeeper);
				GameUtils.scheduleNote(GameUtils.getSegment(slot,value>>2&16383,songData).time,2,inputHandler);
				stats=(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20];
				if (stats.isActive()) {
					stats.counters[slot]++;
					MainController controller=(MainController)GameUtils.gameData.gameSession;
					GameUtils.updateKeyState(((slot==0)?(18):((slot==1)?19:20)),true,controller);
				}
				GameUtils.resetPending(this);
				GameUtils.setPerformerActive(true,this);
				break;
			case 6:
				slot=value>>0&3;
				stats=(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20];
				if (stats.isActive()) {
					stats.flags[slot]=false;
				}
				GameUtils.setPerformerActive(true,this);
				break;
			case 10:
				GameUtils.refreshLayer3(value,this.highway);
				break;
			case 11:
				GameUtils.resetPending(this);
				GameUtils.setPerformerActive(true,this);
				if (started==false) {
					GameUtils.scheduleNote(progress,1,inputHandler);
					GameUtils.registerHit(9,scoreKeeper);
				}
				break;
			case 12:
				slot=value>>0&3;
				noteTime=GameUtils.getSegment(slot,value>>2&16383,songData).time;
				GameUtils.scheduleNote(noteTime,0,inputHandler);
				// Like event 1 but scoring 10 or 8 instead of 1 or 0.
				GameUtils.registerHit((GameUtils.hasActiveEntry(noteTime,inputHandler)?10:8),scoreKeeper);
				levelSums[slot]=noteTime+GameUtils.getBeatLength(progress,songData)/4;
				GameUtils.hitPath(laneEffects.paths[slot]);
				GameUtils.incrementCount(slot,(AutoPlay)((MainController)GameUtils.gameData.gameSession).menuModel.keypadCodes[20]);
				GameUtils.resetPending(this);
				GameUtils.setPerformerActive(false,this);
				break;
			case 14:
				if (stateMachine.crowdState!=1) {
					stateMachine.crowdState=1;
					stateMachine.scroller.start();
				}
				break;
			case 15:
				if (stateMachine.crowdState==1) {
					stateMachine.crowdState=0;
					stateMachine.scroller.stop();
				}
				break;
			case 17:
				// The pause state is entered only with five or more stars.
				if (scoreKeeper.stars>=5) {
					if (stateMachine.crowdState!=2) {
						stateMachine.crowdState=2;
						stateMachine.scroller.pause();
					}
				}
				break;
			case 18:
				if (stateMachine.crowdState==2) {
					stateMachine.crowdState=0;
					stateMachine.scroller.resume();
				}
				break;
			case 25:
			case 26:
				if (energyMeter.paused==false) {
					GameUtils.syncFlags(stateMachine);
				}
				break;
			case 27:
				stateMachine.scroller.setFocus((stateMachine.crowdState==2),(stateMachine.crowdState==1));
				break;
			case 28:
				stateMachine.scroller.refresh();
				break;
			case 30:
				// The threshold is stored, then each lane's board is rewound to -1 and walked
				// through. Every non-looping entry whose note time is at or before value gets slot
				// state 0.
				this.highway.threshold=value;
				for (int lane=0; lane<3; lane++) {
					LaneCursor cache=this.highway.lanes[lane];
					cache.board.index=-1;
					while (GameUtils.hasNextSlot(cache.board)) {
						NoteContext entry=GameUtils.nextSceneFromRing(cache.board);
						if (entry.looping==false) {
							if ((entry.note.time<=value)) {
								GameUtils.setSlotState(0,entry.gem);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		// Every event, handled here or not, is also passed to the base handler.
		return (super.handleEvent(source,event,value));
	}
	public final SpriteGroup createHudFrame() {
		return (GameUtils.getSpriteGroup(scene,108));
	}
	public final SpriteGroup createScoreRow() {
		return (GameUtils.getSpriteGroup(scene,109));
	}
	public final SpriteGroup createSideA() {
		return (GameUtils.getSpriteGroup(scene,114));
	}
	public final void bindContent() {
		// levelSums is allocated here, so handleEvent and syncMusic need bindContent to have run
		// first.
		this.levelSums=new int[3];
		GameUtils.setOverlay(screenRef,stateMachine);
		GameUtils.resetSpriteSet(laneEffects);
		GameUtils.resetBuffers(songData,125,highway);
		highway.palette=screenRef;
		((HighwayCountIn)countIn).menuItems=stateMachine;
		Buffers buffers=GameUtils.getMenu();
		if (buffers.slots.selected!=-1) {
			// multiTarget is true for difficulty 0 or 1; with no slot selected, the earlier value
			// of multiTarget and highway.active is kept.
			boolean simple=(GameUtils.currentSlotSet(buffers).difficulty==1||GameUtils.currentSlotSet(buffers).difficulty==0);
			multiTarget=simple;
			highway.active=multiTarget;
		}
		// The base binding runs after the highway, overlay and countIn are wired.
		super.bindContent();
		GameUtils.applyBounds(stateMachine);
		GameUtils.setMode(false,this);
		for (int i=0; i<3; i++) {
			pendingPresses[i]=0;
			pendingReleases[i]=0;
		}
		GameUtils.setVisible(false,createSideA());
		GameUtils.setVisible(false,createSideB());
		GameUtils.setVisible(false,createOverlay());
		if (GameUtils.hasMultiple()) {
			GameUtils.setVisible(false,(Widget2)(GameUtils.getCheckBoxItem(scene,2)));
		}
	}
	public final SpriteGroup createSideB() {
		return (GameUtils.getSpriteGroup(scene,112));
	}
	public final void closeStatusPopup() {
		// Cleared before the base closes the popup, so update stops drift correction and channel
		// processing.
		refresh=false;
		super.closeStatusPopup();
	}
	public final void dispose() {
		// Detaches and releases the parts that bindContent and loadContent attached, then clears
		// the palette link.
		GameUtils.detachNode(stateMachine);
		GameUtils.releaseSpriteSet(laneEffects);
		GameUtils.clearSequences(this.highway);
		this.highway.palette=(null);
		super.dispose();
	}
	public final ImageWidget createOverlay() {
		return (GameUtils.getCursor(scene,115));
	}
}
