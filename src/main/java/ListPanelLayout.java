public final class ListPanelLayout extends GameLayer {
    public final void clearSlots() {
        super.clearSlots();
    }

    public PaintedSprite subLayout;

    public final void bindUnit() {
        super.bindUnit();
        subLayout = GameUtils.getPaintedSprite(layout, 4);
    }

    public final void restoreSlots() {
        super.restoreSlots();
        Widget2 root = GameUtils.getWidget(layout, 6);
        Widget2 next = GameUtils.getWidget(layout, 7);
        GameUtils.setOrigin((short) (root.x + subLayout.metrics[0]), root.top, root);
        GameUtils.setOrigin((short) (next.x + subLayout.metrics[0]), next.top, next);
        GameUtils.setSize((short) (next.width - subLayout.metrics[0]), next.height, next);
        GameUtils.layoutList(list, 0, content, 1);
    }

    public ListPanelLayout(int w, int h) {
        super(w, h);
    }
}
