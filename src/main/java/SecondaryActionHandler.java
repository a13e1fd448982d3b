public final class SecondaryActionHandler extends Widget {
}
