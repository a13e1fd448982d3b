/**
 * What the last result newly unlocked, for the messages of the results screen; cleared by clearFlagsAll.
 */
public final class NewUnlocks {

    // per level (upgrade group)
    public boolean[] levelUnlocks = new boolean[5];

    // per level and entry (upgrade) of that level
    public boolean[][] entryUnlocks = new boolean[5][8];

    // per award (0..12), see ProgressFlags.earned
    public boolean[] unlocked = new boolean[14];

    // per band achievement (0..5), see ProgressFlags.unlocked
    public boolean[] achievements = new boolean[6];
}
