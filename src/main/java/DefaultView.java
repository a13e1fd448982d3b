/**
 * Declares no members of its own, so all behaviour comes from ResourceHolder2.
 */
public final class DefaultView extends ResourceHolder2 {
}
