public final class UnitStats extends Scroller2 {

	public int level;
	public int[] counters;
	public boolean[] flags=new boolean[3];
	public int rank;
	public UnitStats() {
		this.counters=new int[3];
	}
}
