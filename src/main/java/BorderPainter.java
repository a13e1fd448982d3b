/*
 * Draws rectangles in an RGB colour through a MIDP Graphics, shifted by the inherited translation
 * and filled via GameUtils.fillClip; the graphics field must be set before draw runs.
 */
import javax.microedition.lcdui.Graphics;

public final class BorderPainter extends RenderTarget {
  public Graphics graphics;

  public BorderPainter(int[] data) {
    super(data);
  }
  
  public final void draw(short x, short y, short width, short height, boolean filled, int red, int green, int blue, int reserved) {
    x = (short)(x + this.translateX);
    y = (short)(y + this.translateY);
    this.graphics.setColor(red, green, blue);
    // An outline is four one-pixel strips, each drawn only when that edge is not outside the clip;
    // with x 10 and width 5 the right strip is column 14.
    if (!filled) {
      if (this.clipY <= y)
        GameUtils.fillClip(x, y, width, (short)1, this); 
      if (this.clipX <= x)
        GameUtils.fillClip(x, y, (short)1, height, this); 
      if (this.clipY + this.clipHeight >= y + height)
        GameUtils.fillClip(x, (short)(y + height - 1), width, (short)1, this); 
      if (this.clipX + this.clipWidth >= x + width)
        GameUtils.fillClip((short)(x + width - 1), y, (short)1, height, this); 
    } else {
      GameUtils.fillClip(x, y, width, height, this);
    } 
  }
}
