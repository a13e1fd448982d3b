public final class ActorRef {

	public ObjectList body;
	public int slot;
	public ViewState2 owner;

	public ActorRef(ViewState2 owner) {
		this.owner=owner;
		this.body=new ObjectList();
	}
}
