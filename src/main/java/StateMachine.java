/**
 * Moves components through numbered modes. The current component is closed through modes 5, 6 and
 * 2 and then disposed. A pending one, taken from queued once nothing is current, is prepared in
 * mode 0 and waits for resources in mode 1. It is built and attached in mode 3, and once it
 * accepts input in mode 4 it becomes last and is set to mode 5. Mode 0 also rebuilds the shared
 * slot table when the language code changes and rebinds up to six action handlers.
 */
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
		// pack forwards back to this machine through its delegate.
		this.pack.delegate = this;
	}

	@Override
	public final void update(final int time, final int dt) {
		final CursorState cursor = ((MainController) GameUtils.gameData.gameSession).menuModel.cursorState;
		final Component current = this.current;
		// phases 5 and 6 close the current component, phase 2 removes it
		if (current != null) {
			if (current.mode == 5) {
				current.closeStatusPopup();
				// The status popup is closed once, because the mode becomes 6 straight away, and
				// the mode-6 check below runs in the same update.
				current.mode = 6;
			}
			if (current.mode == 6) {
				if (current.isInteractive()) {
					GameUtils.centerNode(true, cursor);
					this.current.mode = 2;
				}
			} else if (current.mode == 2
					&& current.canAdvance(1)) {
				// Detaching the root, disposing, and resetting the mode to 0 with a null root lets
				// the same component be started again later from mode 0.
				final Component closing = this.current;
				if (closing.root != null) {
					GameUtils.attachNode((SpriteGroup) null, (Widget2) closing.root);
				}
				closing.dispose();
				closing.mode = 0;
				closing.root = null;
				this.current = null;
			}
		}
		// A queued component is promoted only after the current one has been fully removed.
		if (this.current == null && this.queued != null) {
			this.pending = this.queued;
			this.queued = null;
		}
		// the pending component advances at most one step per update
		if (this.pending != null && this.current == null) {
			final Component next = this.pending;
			// The mode 0, 1 and 2 checks run in sequence, so a component whose resources are ready
			// can go from 0 to 3 in one update. The mode 3 and mode 4 branches sit in one else-if
			// chain with the 2-to-3 step, so each of them needs a separate update.
			if (next.mode == 0) {
				((MainController) GameUtils.gameData.gameSession).menuModel.assetLoader.frameDelay = GameUtils
						.getLanguageCode();
				final AssetLoader loadState = ((MainController) GameUtils.gameData.gameSession).menuModel.assetLoader;
				final boolean wasLoaded = loadState.loaded;
				// loaded is forced true during preparation and restored to its earlier value at
				// the end of mode 0.
				loadState.loaded = true;
				boolean changed = false;
				final short language = GameUtils.getLanguageCode();
				// stats.count holds the language code the table was built for. A different code
				// clears the table, releases each action handler's slot after detaching its view
				// if loaded, and frees the eight secondary entries so they are acquired again
				// below.
				if (this.stats.count != language) {
					changed = true;
					this.stats.count = language;
				}
				if (changed) {
					GameUtils.initSlotTable(this.stats);
					final Widget[] handlers = ((MainController) GameUtils.gameData.gameSession).menuModel.actionHandlers;
					for (int k = 0; k < 6; ++k) {
						if (handlers[k] != null) {
							final Widget widget = handlers[k];
							GameUtils.removeListener((EventAdapter) widget.model);
							if (widget.owner != null) {
								if (GameUtils.isLoaded(widget.owner)) {
									GameUtils.attachNode((SpriteGroup) null,
											(Widget2) GameUtils.getRootList(widget));
								}
								GameUtils.releaseSlot(widget.owner);
								widget.owner = null;
							}
						}
					}
					GameUtils.releaseAll(this.stats.secondary, 8, this.stats);
				}
				// An empty first secondary entry means the secondary states and handler owners
				// must be acquired; handlers that still have an owner keep it.
				if (this.stats.secondary[0] == null) {
					this.stats.secondary[0] = GameUtils.acquireState(-2143846303);
					this.stats.secondary[1] = GameUtils.acquireState(3342438);
					final Widget[] handlers = ((MainController) GameUtils.gameData.gameSession).menuModel.actionHandlers;
					for (int l = 0; l < 6; ++l) {
						if (handlers[l] != null) {
							final Widget widget = handlers[l];
							if (widget.owner == null) {
								widget.owner = GameUtils.acquireState(widget.resourceId);
							}
						}
					}
				}
				// subState bit 0x4 skips the primary states and reinitialises the table. Otherwise
				// the four primary states are acquired once, with the fourth bound to the sound
				// player.
				if ((next.subState & 0x4) != 0x0) {
					GameUtils.initSlotTable(this.stats);
				} else {
					if (this.stats.primary[0] == null) {
						this.stats.primary[0] = GameUtils.acquireState(32769);
						this.stats.primary[1] = GameUtils.acquireState(-2143682462);
						this.stats.primary[2] = GameUtils.acquireState(3375207);
						final ResourceSlot resource = GameUtils.acquireState(98307);
						GameUtils.setOwner(resource,
								((MainController) GameUtils.gameData.gameSession).menuModel.soundPlayer);
						this.stats.primary[3] = resource;
					}
				}
				next.onFrame(0);
				final SessionData session = ((MainController) GameUtils.gameData.gameSession).menuModel.sessionData;
				// The session state follows subState: 0x4 gives 1 and takes precedence, otherwise
				// 0x1 gives 3, and anything else gives 2.
				if ((next.subState & 0x4) != 0x0) {
					GameUtils.swapState(1, session);
				} else if ((next.subState & 0x1) != 0x0) {
					GameUtils.swapState(3, session);
				} else {
					GameUtils.swapState(2, session);
				}
				next.loadResources();
				next.mode = 1;
				loadState.loaded = wasLoaded;
			}
			if (next.mode == 1) {
				if (next.isResourceLoaded()) {
					next.mode = 2;
				}
			}
			// Advancing from 2 to 3 uses canAdvance(0), while the closing path above uses
			// canAdvance(1).
			if (next.mode == 2 && next.canAdvance(0)) {
				next.mode = 3;
			} else if (next.mode == 3) {
				// The root is created and sized to the controller's bounds only once; a component
				// that already has a root goes straight to attaching it.
				if (next.root == null) {
					next.createRoot();
					next.root.delegate = next;
					final MainController mainController = (MainController) GameUtils.gameData.gameSession;
					GameUtils.setBounds(mainController.left, mainController.top,
							mainController.width,
							mainController.height,
							next.root);
					next.loadContent();
				}
				final MainController mainController = (MainController) GameUtils.gameData.gameSession;
				if (next.root != null) {
					GameUtils.attachNode((SpriteGroup) mainController,
							(Widget2) next.root);
				}
				next.bindContent();
				final Widget[] handlers = ((MainController) GameUtils.gameData.gameSession).menuModel.actionHandlers;
				// The view of each non-null action handler is attached after the root, and its
				// active state follows its dirty flag.
				for (int n = 0; n < 6; ++n) {
					if (handlers[n] != null) {
						final Widget widget = handlers[n];
						final SpriteGroup view = GameUtils
								.getRootList(widget);
						GameUtils.attachNode((SpriteGroup) mainController,
								(Widget2) view);
						GameUtils.setActive(widget.dirty, widget);
					}
				}
				GameUtils.centerNode(false, cursor);
				next.mode = 4;
				next.onResume();
			} else if (next.mode == 4 && next.acceptsInput()) {
				// Accepting input clears the controller's 31 cell states and its index, makes the
				// component last and no longer pending, and sets the mode 5 that the closing path
				// checks.
				final MainController mainController = (MainController) GameUtils.gameData.gameSession;
				GameUtils.fillShorts(mainController.cellStates, 0, 31);
				mainController.index = 0;
				this.last = next;
				this.pending = null;
				next.mode = 5;
				// A queued component is linked with this one and cleared; without one, the
				// component attaches its own root.
				if (this.queued != null) {
					GameUtils.linkTargets(this.queued, next, this);
					this.queued = null;
				} else {
					next.attachRoot();
				}
			}
		}
		// pack is unregistered whenever isEmpty reports false for this machine.
		if (!GameUtils.isEmpty(this)) {
			GameUtils.removeListener((EventAdapter) this.pack);
		}
	}
}
