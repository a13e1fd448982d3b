public final class PrimaryActionHandler extends Widget {
}
