/**
 * Adds nothing to KeypadCode; it is an empty subclass of it.
 */
public final class NullSelector extends KeypadCode {
}
