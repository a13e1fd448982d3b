/**
 * An item (kind 1) that hands out slots of its own index list.
 */
public final class ModuloOp extends Item {
    public ViewState2 source;

    public ModuloOp(int capacity) {
        this.source = new ViewState2();
        this.source.grid = new IntBuffer(capacity, capacity);
    }

    public final int getKind() {
        return 1;
    }
}
