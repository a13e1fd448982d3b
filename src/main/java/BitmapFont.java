/**
 * Plain holder of a kind, three sprites, an effect sheet, a target and three type bytes.
 */
public final class BitmapFont {
  public byte kind;
  
  public Widget2 topSprite;
  
  public Widget2 middleSprite;
  
  public Widget2 bottomSprite;
  
  public SpriteSheet effect;
  
  public Marker3 target;
  
  public byte typeA;
  
  public byte typeB;
  
  public byte typeC;
}
