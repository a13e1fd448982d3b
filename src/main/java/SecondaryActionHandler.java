public final class SecondaryActionHandler extends ActionHandler {
}
