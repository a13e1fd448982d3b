/**
 * Starts with resource id 105, which Widget uses for none, and variant 11.
 */
public final class ResourceSlot {
    public int refCount;
    public short variant;
    public Record owner;
    public int resourceId;
    public boolean enabled;

    public ResourceSlot() {
        this.resourceId = 105;
        this.variant = 11;
    }
}
