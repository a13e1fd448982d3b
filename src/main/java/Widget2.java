public abstract class Widget2 extends EventAdapter {

	public abstract void paint(Particle g);

	public short width;
	public short height;
	public boolean visible = true;
	// next sibling in the container's child list (SpriteGroup.firstChild -> parent -> ...)
	public Widget2 parent;
	// the container (SpriteGroup) this widget is attached to, null when detached
	public SpriteGroup style;
	public short left;
	public short top;

	public void setActive(final boolean active) {
		if (!active) {
			GameSession owner = GameUtils.gameData.gameSession;
			if (owner.owner == this)
				GameUtils.insertAfter((Widget2) owner, GameUtils.gameData.gameSession);
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public boolean onDragOver(final Widget2 widget2, final int int2,
			final int int3) {
		return false;
	}

	public Widget2 getRoot() {
		return this;
	}

	@Override
	public void onItem(final int position, final boolean load, final ScriptNode set) {
		if (load) {
			short width = 0;
			short height = 0;
			if (position == 1 || position == 2 || position == 3) {
				// a non-zero kind adds the offset slots to the base values
				width = set.kind != 0 ? (short) (set.slots[0] + set.slots[4])
						: (short) set.slots[0];
				height = set.kind != 0 ? (short) (set.slots[1] + set.slots[5])
						: (short) set.slots[1];
			}
			switch (position) {
				case 1: {
					GameUtils.setOrigin(width, height, this);
					break;
				}
				case 2: {
					GameUtils.setPosition(width, height, this);
					break;
				}
				case 3: {
					final short short5 = (short) (this.left + (this.width >> 1) - (width >> 1));
					final short short6 = (short) (this.top + (this.height >> 1) - (height >> 1));
					GameUtils.setBounds(short5, short6, width, height, this);
					break;
				}
				case 4: {
					final short[] array = GameUtils.getBounds(set);
					GameUtils.setBounds(array[0], array[1], array[2], array[3], this);
					break;
				}
				case 5: {
					final boolean visible = ((set.kind != 0 ? (set.slots[0] + set.slots[4])
							: set.slots[0]) & 0x1) != 0x0;
					GameUtils.setVisible(visible, this);
					break;
				}
				default: {
					super.onItem(position, load, set);
					break;
				}
			}
		} else {
			switch (position) {
				case 1: {
					set.slots[4] = this.left;
					set.slots[5] = this.top;
					break;
				}
				case 3:
				case 2: {
					set.slots[4] = this.width;
					set.slots[5] = this.height;
					break;
				}
				case 4: {
					GameUtils.setRect(this.left, this.top, this.width, this.height,
							set);
					break;
				}
				case 5: {
					set.slots[4] = (this.visible ? 1 : 0);
					break;
				}
				default: {
					super.onItem(position, load, set);
					break;
				}
			}
		}
	}

	public boolean acceptDrop(final Widget2 widget2, final int int2, final int int3) {
		return false;
	}
}
