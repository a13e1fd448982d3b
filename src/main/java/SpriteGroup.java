/**
 * Widget group that keeps its children as a linked list, loads its layout and children from a
 * record, and paints them shifted by its position less a scroll offset, optionally clipped to its
 * own size. Property 14 reads or writes its bounds through a script node. setActive passes the
 * flag to every child before the group itself and then dispatches an event.
 */
public class SpriteGroup extends Widget2 {
    public short offsetX;
    public short offsetY;
    public boolean clipped;
    /**
     * -1 marks the layer as unset until load reads one.
     */
    public byte layer = -1;
    public Widget2 firstChild;
    public Widget2 lastChild;

    /**
     * Fields are read in a fixed order: rect, offsets, clip flag, layer, child count, then each
     * child, so the record layout must match this order.
     */
    public void load(Record record) {
        GameUtils.readRect(record, this);
        offsetX = GameUtils.readVarShort(record);
        offsetY = GameUtils.readVarShort(record);
        clipped = GameUtils.readByte(record.owner) != 0;
        layer = GameUtils.readByte(record.owner);
        short childCount = GameUtils.readVarShort(record);
        for(int i = 0; i < childCount; i++)
            GameUtils.attachNode(this, (Widget2)GameUtils.readObject((byte)67, true, false, record));

    }

    public final void onItem(int property, boolean fromNode, ScriptNode node)
    {
      // Taking bounds from a node moves this group and then translates its contents by the change
      // in position; a left going from 10 to 25 shifts them by 15.
      if (fromNode)
      {
        switch (property)
        {
          default:
            super.onItem(property, fromNode, node);
            return;
          case 14:
          }
        short[] values = GameUtils.getBounds(node);
        short newLeft = values[0];
        short newTop = values[1];
        short newWidth = values[2];
        short newHeight = values[3];
        short oldLeft = left;
        short oldTop = top;
        GameUtils.setBounds(newLeft, newTop, newWidth, newHeight, this);
        GameUtils.translateNode((short)(newLeft - oldLeft), (short)(newTop - oldTop), this);
        return;
      }
      switch (property)
      {
      default:
        super.onItem(property, fromNode, node);
        return;
      case 14:
      }
      // Otherwise property 14 writes this group's current rect into the node.
      GameUtils.setRect(left, top, width, height, node);
    }
    public void paint(RenderTarget particle) {
        // Children are drawn relative to left minus offsetX, so left 20 with offsetX 5 shifts them
        // by 15; the shift is undone after painting.
        short shiftX = (short)(left - offsetX);
        short shiftY = (short)(top - offsetY);
        particle.translateX += shiftX;
        particle.translateY += shiftY;
        if(clipped) {
            short clipX = GameUtils.relativeClipX(particle);
            short clipY = GameUtils.relativeClipY(particle);
            short clipWidth = particle.clipWidth;
            short clipHeight = particle.clipHeight;
            // In child coordinates the group's own area starts at the offsets and spans its width
            // and height.
            short visibleX = offsetX;
            short visibleY = offsetY;
            short groupWidth = width;
            short groupHeight = height;
            int clipRight = clipX + clipWidth;
            int visibleRight = visibleX + groupWidth;
            int clipBottom = clipY + clipHeight;
            int visibleBottom = visibleY + groupHeight;
            if(clipX > visibleX)
                visibleX = clipX;
            if(clipY > visibleY)
                visibleY = clipY;
            if(clipRight < visibleRight)
                visibleRight = clipRight;
            if(clipBottom < visibleBottom)
                visibleBottom = clipBottom;
            short visibleWidth = (short)(visibleRight - visibleX);
            short visibleHeight = (short)(visibleBottom - visibleY);
            // Children are skipped when the clipped area is empty, and the caller's clip is
            // restored afterward.
            if(visibleWidth > 0 && visibleHeight > 0) {
                GameUtils.placeCamera(visibleX, visibleY, visibleWidth, visibleHeight, particle);
                GameUtils.notifyChildren(particle, this);
                GameUtils.placeCamera(clipX, clipY, clipWidth, clipHeight, particle);
            }
        } else
            GameUtils.notifyChildren(particle, this);
        particle.translateX += (short)-shiftX;
        particle.translateY += (short)-shiftY;
    }
	public final void setActive(boolean flag)
	{
		// Children receive the flag before the group, and event -122 then carries it as 1 or 0.
		for (Widget2 child = firstChild; child != null; child = child.nextSibling)
			child.setActive(flag);

		super.setActive(flag);
		GameUtils.dispatchEvent(this, -122, flag ? 1 : 0, this);
	}
}
