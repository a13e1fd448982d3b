/**
 * Game layer that, after the base setup, reads painted sprite 4 and indents widgets 6 and 7 by
 * that sprite's first line width before laying out the list.
 */
public final class ListPanelLayout extends GameLayer {
    public final void dispose() {
        super.dispose();
    }

    public TextLabel subLayout;

    public final void loadContent() {
        super.loadContent();
        subLayout = GameUtils.getPaintedSprite(scene, 4);
    }

    public final void bindContent() {
        super.bindContent();
        Widget2 first = GameUtils.getWidget(scene, 6);
        Widget2 second = GameUtils.getWidget(scene, 7);
        GameUtils.setOrigin((short) (first.left + subLayout.lineWidths[0]), first.top, first);
        GameUtils.setOrigin((short) (second.left + subLayout.lineWidths[0]), second.top, second);
        // Shrinking by the same amount keeps widget 7's right edge fixed: left 10, width 100 and
        // line width 30 give left 40, width 70.
        GameUtils.setSize((short) (second.width - subLayout.lineWidths[0]), second.height, second);
        GameUtils.layoutList(holder, 0, savedSelection, 1);
    }

    public ListPanelLayout(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
}
