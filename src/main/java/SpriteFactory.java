/**
 * Builds a ModuloOp sized by the spec grid's capacity and filled from the record; the -1 reference
 * is resolved but not stored.
 */
public final class SpriteFactory extends BaseFactory {
	public final Item createItem(Record context,Tour spec) {
		ModuloOp item=new ModuloOp(spec.grid.capacity);
		GameUtils.readItem(item,context);
		GameUtils.resolveRef(-1, context);
		return (item);
	}
}
