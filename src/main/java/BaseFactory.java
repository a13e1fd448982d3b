/**
 * Builds an Item from a Record, then stores the second resolveRef(-1) result as its data.
 */
public class BaseFactory {

	public Item createItem(Record context,Tour spec) {
		Item item=new Item();
		GameUtils.readItem(item,context);
		GameUtils.resolveRef(-1, context);
		item.data=GameUtils.resolveRef(-1, context);
		return (item);
	}
}
