/**
 * Awards and achievements (save record 8): earned[i] != 0 once award i (0..12) is won (checkAchievements),
 * unlocked[i] once band achievement i (0..5) is reached (results screen).
 */
public final class ProgressFlags {

    public byte[] earned = new byte[14];

    public boolean[] unlocked = new boolean[6];
}
