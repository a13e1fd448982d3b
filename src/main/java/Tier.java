public final class Tier {

	public ObjectList body;
	public int slot;
	public ViewState2 owner;

	public Tier(ViewState2 owner) {
		this.owner=owner;
		this.body=new ObjectList();
	}
}
