public class BaseFactory {

	public Item createItem(Record context,ViewState2 spec) {
		Item item=new Item();
		GameUtils.readItem(item,context);
		GameUtils.resolveRef(-1, context);
		item.data=GameUtils.resolveRef(-1, context);
		return (item);
	}
}
