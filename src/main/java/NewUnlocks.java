/**
 * What the last result newly unlocked, for the messages of the results screen; cleared by clearFlagsAll.
 */
public final class NewUnlocks {

    // Field: per level (upgrade group)
    public boolean[] levelUnlocks = new boolean[5];

    // Field: per level and entry (upgrade) of that level
    public boolean[][] entryUnlocks = new boolean[5][8];

    // Field: per award (0..12), see ProgressFlags.earned
    public boolean[] unlocked = new boolean[14];

    // Field: per band achievement (0..5), see ProgressFlags.unlocked
    public boolean[] achievements = new boolean[6];
}
