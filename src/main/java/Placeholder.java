public final class Placeholder extends Scroller2 {
}
