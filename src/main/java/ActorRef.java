public final class ActorRef {

	public ActorBody body;
	public int slot;
	public ItemSpec owner;

	public ActorRef(ItemSpec owner) {
		this.owner=owner;
		this.body=new ActorBody();
	}
}
