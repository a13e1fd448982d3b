public class GameLayer extends TimerScene {
	public SelectList holder;
	public short flags;
	public short lives;
	public int savedStage;

	public GameLayer(int id, int mode) {
		super(id, mode);
	}

	public boolean handleDrop(Widget2 widget, int event, int value) {
		if (widget != null && (widget instanceof SelectList)) {
			SelectList list = (SelectList) widget;
			switch (event) {
			case -111:
				GameUtils.scrollToFocus(list, this);
				break;
			}
		}
		return super.handleDrop(widget, event, value);
	}

	public void resetDialog() {
		super.resetDialog();
		if (holder.itemCount > 0) {
			GameUtils.insertAfter((Widget2) GameUtils.nodeAt(savedStage, holder),
					GameUtils.gameData.controller);
			GameUtils.selectItem(savedStage, true, false, true, holder);
			GameUtils.scrollToFocus(holder, this);
		}
	}

	public void bindUnit() {
		super.bindUnit();
		holder = (SelectList) GameUtils.resolveRef(-1, root);
	}

	public void reset(int i) {
		savedStage = holder.selected;
		super.reset(i);
	}

	public void clearSlots() {
		if (holder != null) {
			savedStage = holder.selected;
			holder = null;
		}
		super.clearSlots();
	}
}
