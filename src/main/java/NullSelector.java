public final class NullSelector extends Scroller2 {
}
