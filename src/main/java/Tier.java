/**
 * Tour tier: its gig list, star requirement and owning tour.
 */
public final class Tier {

	public ObjectList gigs;
	public int starsRequired;
	public Tour tour;

	public Tier(Tour owner) {
		this.tour=owner;
		this.gigs=new ObjectList();
	}
}
