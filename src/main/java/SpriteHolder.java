public final class SpriteHolder {
  public PaintedSprite sprite;

  public SpriteHolder() {
  }
};
