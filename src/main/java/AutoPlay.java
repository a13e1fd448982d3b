/**
 * Keypad code holding a level, a rank, three counters and three flags.
 */
public final class AutoPlay extends KeypadCode {

	public int level;
	public int[] counters;
	public boolean[] flags=new boolean[3];
	public int rank;
	public AutoPlay() {
		this.counters=new int[3];
	}
}
