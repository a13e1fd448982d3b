public final class Tier {

	public ObjectList gigs;
	public int starsRequired;
	public ViewState2 tour;

	public Tier(ViewState2 owner) {
		this.tour=owner;
		this.gigs=new ObjectList();
	}
}
