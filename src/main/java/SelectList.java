/**
 * Single-choice list whose mode bits shape navigation. Mode 0x1 limits focus and input matching to
 * linked items, 0x2 wraps movement around the ends, and 0x4 sets the second selectItem flag when a
 * dragged-over item is picked. load reads the initial index and mode from the record. moveFocus
 * walks to the next eligible item, and updateButtons shows the arrows that point toward linked
 * items. acceptsInput selects the item whose state matches the value.
 */
public final class SelectList extends ListView {
	public int selected;
	public int anchor;
	public byte mode;

	public SelectList() {
		// A value of -1 in selected and anchor means no item is chosen; getRoot then returns the
		// list itself.
		this.selected = -1;
		this.anchor = -1;
		this.mode = 1;
		this.vertical = false;
	}

	@Override
	public final void load(final Record rec) {
		super.load(rec);
		// The int and then the byte are read from the record's owner after the base data, so the
		// record must store them in this order.
		final int initial = GameUtils.readInt(rec.owner);
		this.mode = GameUtils.readByte(rec.owner);
		if (initial >= 0) {
			GameUtils.selectItem(initial, false, false, true,
					this);
		}
	}

	public final void updateButtons() {
		if (this.upButton != null) {
			if ((this.mode & 0x2) == 0x0) {
				int selected = this.selected;
				final int last = this.itemCount - 1;
				int lastLinked = -1;
				int firstLinked = -1;
				// find the first and the last linked item
				for (int i = 0; i < this.itemCount
						&& ((firstLinked | lastLinked) == -1); ++i) {
					// The scan works from both ends at once. (firstLinked | lastLinked) equals -1
					// while either index is still -1, because -1 has every bit set. So with linked
					// items at 2 and 7, the scan stops once both are found.
					if (firstLinked == -1
							&& ((CheckBoxItem) this.items[i]).linked) {
						firstLinked = i;
					}
					if (lastLinked == -1
							&& ((CheckBoxItem) this.items[last - i]).linked) {
						lastLinked = last - i;
					}
				}
				// Example: with linked items at 2 and 7, selection 5 shows both arrows, while
				// selection 7 hides the up arrow. With no linked items, up stays hidden and down
				// shows whenever something is selected.
				GameUtils.setVisible(selected < lastLinked,
						this.upButton);
				GameUtils.setVisible(selected > firstLinked,
						this.downButton);
			} else {
				GameUtils.setVisible(true, this.upButton);
				GameUtils.setVisible(true, this.downButton);
			}
		}
	}

	public final void moveFocus(final int step, final boolean select) {
		int next = this.selected;
		final boolean wrap = (this.mode & 0x2) != 0x0;
		final boolean linkedOnly = (this.mode & 0x1) != 0x0;
		// With wrapping, an index past either end jumps to the other end, and the walk stops if it
		// comes back to the selection. For example, 5 items, selection 4 and step 1 give 0.
		do {
			next += step;
			final int unwrapped = next;
			if (next < 0) {
				next = this.itemCount - 1;
			}
			if (next >= this.itemCount) {
				next = 0;
			}
			if (wrap) {
				if (next == this.selected) {
					break;
				}
			} else {
				// Here continue goes to the loop condition, so while in range the walk keeps
				// stepping past unlinked items when only linked ones count.
				if (next == unwrapped) {
					continue;
				}
				// without wrapping, stepping past either end stays on the last valid item
				next = unwrapped - step;
				// If that last in-range item was skipped as unlinked, focus falls back to the
				// current selection. For example, 5 items, selection 4 and step 1 leave focus at
				// 4.
				if (linkedOnly && !((CheckBoxItem) this.items[next]).linked) {
					next = this.selected;
				}
				break;
			}
		} while (linkedOnly && !((CheckBoxItem) this.items[next]).linked);
		// When selecting, selected is reset to anchor before selectItem is called with next;
		// otherwise only the stored index changes.
		if (select) {
			if (this.anchor != this.selected) {
				this.selected = this.anchor;
			}
			GameUtils.selectItem(next, true, true, false,
					this);
		} else {
			this.selected = next;
		}
	}

	public final void stepFocus(final int step) {
		this.moveFocus(step, true);
	}

	/**
	 * Selects the first item whose state equals value, counting only linked items under mode 0x1,
	 * and makes it active unless event is -121. Returns false when nothing matches.
	 */
	public final boolean acceptsInput(final int event, final int value) {
		final boolean linkedOnly = (this.mode & 0x1) != 0x0;
		for (int i = 0; i < this.itemCount; ++i) {
			final CheckBoxItem checkBoxItem = (CheckBoxItem) this.items[i];
			if ((checkBoxItem.linked || !linkedOnly) && value == checkBoxItem.state) {
				GameUtils.selectItem(i, true, true, true,
						this);
				GameUtils.setActive(event != -121,
						checkBoxItem);
				return true;
			}
		}
		return false;
	}

	@Override
	public final Widget2 getRoot() {
		if (this.selected == -1) {
			return this;
		}
		return GameUtils.getItem(this.selected, this).getRoot();
	}

	@Override
	public final boolean onDragOver(final Widget2 source, final int event, final int value) {
		// Only event -124 is handled: the first item whose node contains source is selected and
		// event -111 is dispatched. Setting i to itemCount ends the loop after that first match,
		// and the base result is returned in every case.
		if (-124 == event) {
			for (int i = 0; i < this.itemCount; ++i) {
				if (GameUtils.containsNode(source, GameUtils.getNodeAt(i, this))) {
					GameUtils.selectItem(i, (this.mode & 0x4) != 0x0,
							false, true,
							this);
					GameUtils.dispatchEvent(this, -111, value, this);
					i = this.itemCount;
				}
			}
		}
		return super.onDragOver(source, event, value);
	}
}
