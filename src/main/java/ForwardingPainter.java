/**
 * Paints by passing straight through to RootContainer's paint.
 */
public final class ForwardingPainter extends RootContainer
{
  public final void paint(RenderTarget particle)
  {
    super.paint(particle);
  }
}
