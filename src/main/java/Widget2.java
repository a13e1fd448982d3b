/**
 * Base drawable widget with bounds, visibility and a place in its parent's sibling list. onItem
 * writes these properties from a script node when set is true and reads them back into the node
 * otherwise. Property 1 is the origin, 2 the size, 3 a size change that keeps the centre, 4 the
 * full bounds and 5 visibility; other properties go to the base class.
 */
public abstract class Widget2 extends EventAdapter {

	public abstract void paint(RenderTarget g);

	public short width;
	public short height;
	public boolean visible = true;
	// next sibling in the container's child list (SpriteGroup.firstChild -> nextSibling -> ...)
	public Widget2 nextSibling;
	// the container (SpriteGroup) this widget is attached to, null when detached
	public SpriteGroup parentGroup;
	public short left;
	public short top;

	public void setActive(final boolean active) {
		if (!active) {
			// Deactivating the widget that the session holds as its owner calls insertAfter on the
			// session with itself; activating does nothing here.
			if (GameUtils.gameData.gameSession.owner == this)
				GameUtils.insertAfter((Widget2) GameUtils.gameData.gameSession, GameUtils.gameData.gameSession);
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public boolean onDragOver(final Widget2 source, final int event,
			final int value) {
		return false;
	}

	public Widget2 getRoot() {
		return this;
	}

	@Override
	public void onItem(final int property, final boolean set, final ScriptNode node) {
		if (set) {
			short width = 0;
			short height = 0;
			if (property == 1 || property == 2 || property == 3) {
				// a non-zero kind adds the offset slots to the base values
				width = node.kind != 0 ? (short) (node.slots[0] + node.slots[4])
						: (short) node.slots[0];
				height = node.kind != 0 ? (short) (node.slots[1] + node.slots[5])
						: (short) node.slots[1];
			}
			switch (property) {
				case 1: {
					GameUtils.setOrigin(width, height, this);
					break;
				}
				case 2: {
					GameUtils.setSize(width, height, this);
					break;
				}
				case 3: {
					// Example: left 10, width 40 and new width 20 give 10 + 20 - 10 = 20, so the
					// centre stays at 30.
					final short centeredLeft = (short) (this.left + (this.width >> 1) - (width >> 1));
					final short centeredTop = (short) (this.top + (this.height >> 1) - (height >> 1));
					GameUtils.setBounds(centeredLeft, centeredTop, width, height, this);
					break;
				}
				case 4: {
					final short[] bounds = GameUtils.getBounds(node);
					GameUtils.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], this);
					break;
				}
				case 5: {
					// Only the lowest bit decides visibility, so a value of 2 hides the widget and
					// 3 shows it.
					final boolean visible = ((node.kind != 0 ? (node.slots[0] + node.slots[4])
							: node.slots[0]) & 0x1) != 0x0;
					GameUtils.setVisible(visible, this);
					break;
				}
				default: {
					super.onItem(property, set, node);
					break;
				}
			}
		} else {
			switch (property) {
				case 1: {
					// Reads fill slots 4 and 5, the same offset slots that a write with non-zero
					// kind adds to slots 0 and 1.
					node.slots[4] = this.left;
					node.slots[5] = this.top;
					break;
				}
				case 3:
				case 2: {
					node.slots[4] = this.width;
					node.slots[5] = this.height;
					break;
				}
				case 4: {
					GameUtils.setRect(this.left, this.top, this.width, this.height,
							node);
					break;
				}
				case 5: {
					// Visibility reads back as 1 for visible and 0 for hidden, matching the
					// low-bit test used on write.
					node.slots[4] = (this.visible ? 1 : 0);
					break;
				}
				default: {
					super.onItem(property, set, node);
					break;
				}
			}
		}
	}

	public boolean acceptDrop(final Widget2 source, final int event, final int value) {
		return false;
	}
}
