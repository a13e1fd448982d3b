/**
 * Timer scene wrapping a SelectList found by loadContent, which keeps the list's selection across
 * commit and dispose and restores it when the root is attached again. loadContent must run before
 * attachRoot or commit, since both use the list without a null check.
 */
public class GameLayer extends TimerScene {
	public SelectList holder;
	public short lastFocusTop;
	public short lastScrollOffset;
	public int savedSelection;

	public GameLayer(int screenId, int resourceId) {
		super(screenId, resourceId);
	}

	public boolean handleEvent(Widget2 widget, int event, int value) {
		if (widget != null && (widget instanceof SelectList)) {
			SelectList list = (SelectList) widget;
			switch (event) {
			// Event -111 from a list scrolls it to its focused item; every event still goes on to
			// the parent handler.
			case -111:
				GameUtils.scrollToFocus(list, this);
				break;
			}
		}
		return super.handleEvent(widget, event, value);
	}

	public void attachRoot() {
		super.attachRoot();
		// Only a non-empty list restores its saved selection, moving that node after the session
		// node, selecting it and scrolling it into view.
		if (holder.itemCount > 0) {
			GameUtils.insertAfter(GameUtils.getNodeAt(savedSelection, holder),
					GameUtils.gameData.gameSession);
			GameUtils.selectItem(savedSelection, true, false, true, holder);
			GameUtils.scrollToFocus(holder, this);
		}
	}

	public void loadContent() {
		super.loadContent();
		holder = (SelectList) GameUtils.resolveRef(-1, scene);
	}

	public void commit(int command) {
		savedSelection = holder.selected;
		super.commit(command);
	}

	public void dispose() {
		// The selection is saved before the list reference is dropped, so a later attachRoot can
		// restore it.
		if (holder != null) {
			savedSelection = holder.selected;
			holder = null;
		}
		super.dispose();
	}
}
