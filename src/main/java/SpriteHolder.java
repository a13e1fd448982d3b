/**
 * Holds one TextLabel sprite reference, null until something assigns it.
 */
public final class SpriteHolder {
  public TextLabel sprite;

  public SpriteHolder() {
  }
};
