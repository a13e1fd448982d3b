/**
 * An item (kind 1) that hands out slots of its own index list.
 */
public final class ModuloOp extends Item {
    public Tour source;

    public ModuloOp(int capacity) {
        this.source = new Tour();
        this.source.grid = new IntBuffer(capacity, capacity);
    }

    /**
     * Fixed kind 1, the value this item type reports to callers.
     */
    public final int getKind() {
        return 1;
    }
}
