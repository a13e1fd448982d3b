/**
 * An item definition (kind 0); SetlistGig (kind 2) and ModuloOp (kind 1) extend it.
 */
public class Item {
    public int requiredStars;
    public Object data;
    public int defaultLabel;

    /**
     * Subclasses override this; 0 means a plain item.
     */
    public int getKind() {
        return 0;
    }

    public int getDefaultLabel() {
        return this.defaultLabel;
    }
}
