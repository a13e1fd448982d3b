/**
 * Final ScreenHolder subclass that adds no members.
 */
public final class ViewNode extends ScreenHolder {
}
