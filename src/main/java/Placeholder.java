/**
 * Final KeypadCode subclass that adds no members.
 */
public final class Placeholder extends KeypadCode {
}
