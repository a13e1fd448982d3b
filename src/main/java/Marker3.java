/**
 * Abstract class with no members of its own.
 */
public abstract class Marker3 {
}
