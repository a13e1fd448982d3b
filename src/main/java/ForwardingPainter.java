public final class ForwardingPainter extends BasePainter
{
  public final void paint(Particle particle)
  {
    super.paint(particle);
  }
}
