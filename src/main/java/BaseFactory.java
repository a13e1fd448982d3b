public class BaseFactory {

	public Item createItem(ChannelContext context,ItemSpec spec) {
		Item item=new Item();
		GameUtils.readItem(item,context);
		GameUtils.readNext(context);
		item.data=GameUtils.readNext(context);
		return (item);
	}
}
