public final class ForwardingPainter extends RootContainer
{
  public final void paint(Particle particle)
  {
    super.paint(particle);
  }
}
