/**
 * Adds one public Listener field, panel, to ScreenHolder; this class never assigns it.
 */
public final class PanelHolder extends ScreenHolder {

    public Listener panel;

}
