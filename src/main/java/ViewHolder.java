/**
 * Holds one ResourceSlot view reference, null until something assigns it.
 */
public final class ViewHolder {
  public ResourceSlot view;
}
