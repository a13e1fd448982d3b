public final class ListPanelLayout extends GameLayer {
    public final void dispose() {
        super.dispose();
    }

    public PaintedSprite subLayout;

    public final void loadContent() {
        super.loadContent();
        subLayout = GameUtils.getPaintedSprite(scene, 4);
    }

    public final void bindContent() {
        super.bindContent();
        Widget2 root = GameUtils.getWidget(scene, 6);
        Widget2 next = GameUtils.getWidget(scene, 7);
        GameUtils.setOrigin((short) (root.left + subLayout.lineWidths[0]), root.top, root);
        GameUtils.setOrigin((short) (next.left + subLayout.lineWidths[0]), next.top, next);
        GameUtils.setPosition((short) (next.width - subLayout.lineWidths[0]), next.height, next);
        GameUtils.layoutList(holder, 0, savedStage, 1);
    }

    public ListPanelLayout(int w, int h) {
        super(w, h);
    }
}
