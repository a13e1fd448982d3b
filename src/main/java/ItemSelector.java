// An image widget that shows one of its frames; an animation track on property 7 picks the frame.
public final class ItemSelector extends ImageWidget {

    public ByteRecord[] frames;

    public final void onItem(int property, boolean set, ScriptNode node) {
        if (property != 7) {
            super.onItem(property, set, node);
            return;
        }
        if (set) {
            // When node.kind is not 0, slots[4] is an offset added to slots[0]. The modulo wraps
            // the sum onto the frames.
            int frame = node.kind != 0 ? node.slots[0] + node.slots[4] : node.slots[0];
            image = frames[frame % frames.length];
            GameUtils.invalidate(this);
        } else {
            // Writes the index of the current image, or frames.length when it is not one of the
            // frames.
            int frame = 0;
            while (frame < frames.length && frames[frame] != image)
                frame++;
            node.slots[4] = frame;
        }
    }
}
