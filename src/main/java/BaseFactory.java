public class BaseFactory {

	public Item createItem(ChannelContext context,ItemSpec spec) {
		Item item=new Item();
		Engine.readItem(item,context);
		Engine.readNext(context);
		item.data=Engine.readNext(context);
		return (item);
	}
}
