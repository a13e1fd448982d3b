public final class SelectList extends ListView {
	public int selected;
	public int anchor;
	public byte mode;

	public SelectList() {
		this.selected = -1;
		this.anchor = -1;
		this.mode = (byte) 1;
		this.forward = false;
	}

	@Override
	public final void load(final Record load) {
		super.load(load);
		final int tab = GameUtils.readInt(load.owner);
		this.mode = GameUtils.readByte(load.owner);
		if (tab >= 0) {
			GameUtils.selectItem(tab, false, false, true,
					this);
		}
	}

	public final void updateButtons() {
		if (this.upButton != null) {
			if ((this.mode & 0x2) == 0x0) {
				int selected = this.selected;
				final int n = this.itemCount - 1;
				int index = -1;
				int index2 = -1;
				// find the first and the last linked item
				for (int i = 0; i < this.itemCount
						&& ((index2 | index) == -1); ++i) {
					if (index2 == -1
							&& ((CheckBoxItem) this.items[i]).linked) {
						index2 = i;
					}
					if (index == -1
							&& ((CheckBoxItem) this.items[n - i]).linked) {
						index = n - i;
					}
				}
				GameUtils.setVisible(selected < index,
						this.upButton);
				GameUtils.setVisible(selected > index2,
						this.downButton);
			} else {
				GameUtils.setVisible(true, this.upButton);
				GameUtils.setVisible(true, this.downButton);
			}
		}
	}

	public final void moveFocus(final int int1, final boolean b) {
		int selected = this.selected;
		int n = selected;
		final int itemCount = this.itemCount;
		final boolean b2 = (this.mode & 0x2) != 0x0;
		final boolean b3 = (this.mode & 0x1) != 0x0;
		do {
			n += int1;
			final int unwrapped = n;
			if (n < 0) {
				n = itemCount - 1;
			}
			if (n >= itemCount) {
				n = 0;
			}
			if (b2) {
				if (n == selected) {
					break;
				}
			} else {
				if (n == unwrapped) {
					continue;
				}
				// without wrapping, stepping past either end stays on the last valid item
				n = unwrapped - int1;
				if (b3 && !((CheckBoxItem) this.items[n]).linked) {
					n = this.selected;
				}
				break;
			}
		} while (b3 && !((CheckBoxItem) this.items[n]).linked);
		if (b) {
			if (this.anchor != this.selected) {
				this.selected = this.anchor;
			}
			GameUtils.selectItem(n, true, true, false,
					this);
		} else {
			this.selected = n;
		}
	}

	public final void stepFocus(final int int1) {
		this.moveFocus(int1, true);
	}

	public final boolean acceptsInput(final int n, final int n2) {
		final boolean b = (this.mode & 0x1) != 0x0;
		for (int i = 0; i < this.itemCount; ++i) {
			final CheckBoxItem checkBoxItem = (CheckBoxItem) this.items[i];
			if ((checkBoxItem.linked || !b) && n2 == checkBoxItem.state) {
				GameUtils.selectItem(i, true, true, true,
						this);
				GameUtils.setActive(n != -121,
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
	public final boolean onDragOver(final Widget2 widget2, final int n, final int n2) {
		if (-124 == n) {
			for (int i = 0; i < this.itemCount; ++i) {
				if (GameUtils.containsNode(widget2, (Widget2) GameUtils.getNodeAt(i, this))) {
					GameUtils.selectItem(i, (this.mode & 0x4) != 0x0,
							false, true,
							this);
					GameUtils.dispatchEvent(this, -111, n2, this);
					i = this.itemCount;
				}
			}
		}
		return super.onDragOver(widget2, n, n2);
	}
}
