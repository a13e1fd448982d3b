public final class PrimaryActionHandler extends ActionHandler {
}
