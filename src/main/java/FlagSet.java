/**
 * One-time flags (save record 2). flags[0]: the first-visit jingle of the shop list (scene 30) has been played.
 */
public final class FlagSet {

    public boolean[] flags = new boolean[1];
}
