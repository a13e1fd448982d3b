public final class SpriteFactory extends BaseFactory {
	public final Item createItem(ChannelContext context,ItemSpec spec) {
		ModuloOp item=new ModuloOp(spec.capacity);
		Engine.readItem(item,context);
		Engine.readNext(context);
		return (item);
	}
}
