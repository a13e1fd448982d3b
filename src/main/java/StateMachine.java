public final class StateMachine extends Listener {
	public Component last;
	public SlotTable stats;
	public Component queued;
	public ForwardingView pack;
	public Component pending;
	public Component current;
	public boolean busy;

	public StateMachine() {
		this.pack = new ForwardingView();
		this.stats = new SlotTable();
		this.pack.delegate = this;
	}

	@Override
	public final void update(final int int1, final int int2) {
		final GameData r = GameUtils.gameData;
		final CursorState h = ((MainController) r.gameSession).menuModel.cursorState;
		final Component current = this.current;
		// phases 5 and 6 close the current component, phase 2 removes it
		if (current != null) {
			if (current.mode == 5) {
				current.closeStatusPopup();
				current.mode = 6;
			}
			if (current.mode == 6) {
				if (current.isInteractive()) {
					GameUtils.centerNode(true, h);
					final Component component2 = this.current;
					component2.mode = 2;
				}
			} else if (current.mode == 2
					&& current.canAdvance(1)) {
				final Component component2 = this.current;
				if (component2.root != null) {
					GameUtils.attachNode((SpriteGroup) null, (Widget2) component2.root);
				}
				component2.dispose();
				component2.mode = 0;
				component2.root = null;
				this.current = null;
			}
		}
		if (this.current == null && this.queued != null) {
			this.pending = this.queued;
			this.queued = null;
		}
		// the pending component advances at most one step per update
		if (this.pending != null && this.current == null) {
			final Component component3 = this.pending;
			if (component3.mode == 0) {
				((MainController) r.gameSession).menuModel.assetLoader.frameDelay = GameUtils
						.getLanguageCode();
				final AssetLoader loadState = ((MainController) r.gameSession).menuModel.assetLoader;
				final boolean wasLoaded = loadState.loaded;
				loadState.loaded = true;
				boolean changed = false;
				final short currentId = GameUtils.getLanguageCode();
				if (this.stats.count != currentId) {
					changed = true;
					this.stats.count = currentId;
				}
				if (changed) {
					GameUtils.initSlotTable(this.stats);
					final SlotTable table = this.stats;
					final Widget[] c = ((MainController) r.gameSession).menuModel.actionHandlers;
					for (int k = 0; k < 6; ++k) {
						if (c[k] != null) {
							final Widget widget = c[k];
							GameUtils.removeListener((EventAdapter) widget.model);
							if (widget.owner != null) {
								if (GameUtils.hasType6Record(widget.owner)) {
									GameUtils.attachNode((SpriteGroup) null,
											(Widget2) GameUtils.getRootList(widget));
								}
								GameUtils.releaseSlot(widget.owner);
								widget.owner = null;
							}
						}
					}
					GameUtils.releaseAll(table.secondary, 8, table);
				}
				if (this.stats.secondary[0] == null) {
					final SlotTable table = this.stats;
					table.secondary[0] = GameUtils.acquireState(-2143846303);
					table.secondary[1] = GameUtils.acquireState(3342438);
					final Widget[] c2 = ((MainController) r.gameSession).menuModel.actionHandlers;
					for (int l = 0; l < 6; ++l) {
						if (c2[l] != null) {
							final Widget widget2 = c2[l];
							if (widget2.owner == null) {
								widget2.owner = GameUtils.acquireState(widget2.speed);
							}
						}
					}
				}
				if ((component3.subState & 0x4) != 0x0) {
					GameUtils.initSlotTable(this.stats);
				} else {
					final SlotTable table = this.stats;
					if (table.primary[0] == null) {
						table.primary[0] = GameUtils.acquireState(32769);
						table.primary[1] = GameUtils.acquireState(-2143682462);
						table.primary[2] = GameUtils.acquireState(3375207);
						final GameState resource = GameUtils.acquireState(98307);
						GameUtils.setOwner(resource,
								((MainController) r.gameSession).menuModel.soundPlayer);
						table.primary[3] = resource;
					}
				}
				component3.onFrame(0);
				final SessionData sound = ((MainController) r.gameSession).menuModel.sessionData;
				if ((component3.subState & 0x4) != 0x0) {
					GameUtils.swapState(1, sound);
				} else if ((component3.subState & 0x1) != 0x0) {
					GameUtils.swapState(3, sound);
				} else {
					GameUtils.swapState(2, sound);
				}
				component3.loadResources();
				component3.mode = 1;
				loadState.loaded = wasLoaded;
			}
			if (component3.mode == 1) {
				if (component3.isResourceLoaded()) {
					component3.mode = 2;
				}
			}
			if (component3.mode == 2 && component3.canAdvance(0)) {
				component3.mode = 3;
			} else if (component3.mode == 3) {
				if (component3.root == null) {
					component3.createRoot();
					component3.root.delegate = component3;
					final MainController mainController = (MainController) r.gameSession;
					GameUtils.setBounds(mainController.left, mainController.top,
							mainController.width,
							mainController.height,
							component3.root);
					component3.loadContent();
				}
				final MainController mainController = (MainController) r.gameSession;
				if (component3.root != null) {
					GameUtils.attachNode((SpriteGroup) mainController,
							(Widget2) component3.root);
				}
				component3.bindContent();
				final Widget[] c3 = ((MainController) r.gameSession).menuModel.actionHandlers;
				for (int n = 0; n < 6; ++n) {
					if (c3[n] != null) {
						final Widget widget3 = c3[n];
						final SpriteGroup view = GameUtils
								.getRootList(widget3);
						final MainController mainController2 = (MainController) r.gameSession;
						GameUtils.attachNode((SpriteGroup) mainController2,
								(Widget2) view);
						GameUtils.setActive(widget3.dirty, widget3);
					}
				}
				GameUtils.centerNode(false, h);
				component3.mode = 4;
				component3.onResume();
			} else if (component3.mode == 4 && component3.acceptsInput()) {
				final MainController mainController = (MainController) r.gameSession;
				GameUtils.fillShorts(mainController.cellStates, 0, 31);
				mainController.index = 0;
				this.last = component3;
				this.pending = null;
				component3.mode = 5;
				if (this.queued != null) {
					GameUtils.linkTargets(this.queued, component3, this);
					this.queued = null;
				} else {
					component3.attachRoot();
				}
			}
		}
		if (!GameUtils.isEmpty(this)) {
			GameUtils.removeListener((EventAdapter) this.pack);
		}
	}
}
