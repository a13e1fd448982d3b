public final class SpriteFactory extends BaseFactory {
	public final Item createItem(ChannelContext context,ItemSpec spec) {
		ModuloOp item=new ModuloOp(spec.capacity);
		GameUtils.readItem(item,context);
		GameUtils.readNext(context);
		return (item);
	}
}
