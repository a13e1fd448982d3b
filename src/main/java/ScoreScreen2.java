public final class ScoreScreen2 extends GameLayer {

    public final boolean isBlockedLeft(int i) {
        if (((MainController) GameUtils.gameData.request).menuModel.patterns[32].isActive()) {
            if (i == 21) {
                if (footer.style == null) {
                    GameUtils.setTexture(theme, footer);
                    GameUtils.setVisible(true, (Widget2) footer);
                }
                GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.request).menuModel.camera.score), true, footer);
            }
        } else if (!(i != 21)) {
            if (!(footer.style == null)) {
                GameUtils.attachNode((SpriteGroup) null, (Widget2) footer);
                GameUtils.setVisible(false, (Widget2) footer);
            }
        }
        return super.isBlockedLeft(i);
    }

    public SpriteGroup header;

    public PaintedSprite listView;

    public PaintedSprite footer;

    public final void bindUnit() {
        super.bindUnit();
        listView = GameUtils.getPaintedSprite(layout, 4);
        header = GameUtils.getSpriteGroup(layout, 5);
        this.footer = GameUtils.getPaintedSprite(layout, 6);
        if (((MainController) GameUtils.gameData.request).menuModel.patterns[32].isActive()) {
            GameUtils.setVisible(true, (Widget2) this.footer);
            GameUtils.setTexture(theme, this.footer);
            Widget2 footer = this.footer;
            GameUtils.moveToBack(footer, footer.style);
            GameUtils.updateFocusRect(footer);
        }
    }

    public final void restoreSlots() {
        super.restoreSlots();
        Stage screen = GameUtils.currentSlotSet(GameUtils.getMenu());
        if (GameUtils.hasMultiple()) {
            int removedStatusIndex = GameUtils.findIndexByCode(list, -63);
            int removeScreenIndex = GameUtils.findIndexByCode(list, 135);
            if (removedStatusIndex >= 0) {
                GameUtils.removeItem((ListView) list, removedStatusIndex);
            }
            if (removeScreenIndex >= 0) {
                GameUtils.removeItem((ListView) list, removeScreenIndex);
            }
        }
        ShortKey flavorMessage = screen.getText();
        PaintedSprite flavorMessageLabel = listView;
        if (flavorMessage != null) {
            GameUtils.setLabelText(flavorMessage, true, flavorMessageLabel);
        } else {
            GameUtils.removeItem((ListView) list, GameUtils.findIndexByCode(list, 171));
        }
        int numListBoxes = list.count;
        for (int i = 0; i < numListBoxes; i++) {
            PaintedSprite listBox = (PaintedSprite) GameUtils.nodeAt(0, GameUtils.getItem(i, list));
            GameUtils.setSize(listBox.metrics[0], listBox.height, listBox);
            GameUtils.setOrigin((short) (GameUtils.getItem(i, list).width / 2 - listBox.width / 2), listBox.top, listBox);
            Widget2 horizontalArrow = GameUtils.nodeAt(1, GameUtils.getItem(i, list));
            GameUtils.setVisible(false, horizontalArrow);
            GameUtils.setOrigin((short) (listBox.x - horizontalArrow.width - 2), (short) ((GameUtils.getItem(i, list).height - horizontalArrow.height) / 2), horizontalArrow);
            Widget2 otherArrow = GameUtils.nodeAt(2, GameUtils.getItem(i, list));
            GameUtils.setVisible(false, otherArrow);
            GameUtils.setOrigin((short) (listBox.x + listBox.width + 2), horizontalArrow.top, otherArrow);
        }
        GameUtils.layoutList(list, 0, content, 1);
        int listBoxPadding = numListBoxes * 20 + (numListBoxes - 1) * 0;
        Widget2 widget = (SpriteGroup) GameUtils.nodeAt(0, (SpriteGroup) list);
        GameUtils.setSize(widget.width, (short) listBoxPadding, widget);
        GameUtils.setSize(list.width, (short) listBoxPadding, (Widget2) list);
        short listBoxHeight = (short) (GameUtils.nodeAt(0, header).height + 4 + listBoxPadding);
        GameUtils.setSize(header.width, listBoxHeight, (Widget2) header);
        short padX = (short) ((240 - header.width) / 2);
        GameUtils.setOrigin(padX, (short) ((320 - header.height) / 2), header);
        Widget2 headerMessage = GameUtils.nodeAt(1, header);
        GameUtils.setOrigin(padX, (short) (GameUtils.nodeAt(0, header).height + 4), headerMessage);
        if (((MainController) GameUtils.gameData.request).menuModel.patterns[32].isActive()) {
            GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.request).menuModel.camera.score), true, footer);
        }
    }

    public ScoreScreen2(int w, int h) {
        super(w, h);
        flags |= 0x10;
    }
}
