/**
 * An empty abstract base class with no fields or methods of its own.
 */
public abstract class ActionHandler {
}
