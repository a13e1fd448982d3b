public final class ScoreScreen2 extends GameLayer {

    public final boolean onKeyReleased(int i) {
        if (((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[32].isActive()) {
            if (i == 21) {
                if (footer.style == null) {
                    GameUtils.attachNode(root, footer);
                    GameUtils.setVisible(true, (Widget2) footer);
                }
                GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value), true, footer);
            }
        } else if (!(i != 21)) {
            if (!(footer.style == null)) {
                GameUtils.attachNode((SpriteGroup) null, (Widget2) footer);
                GameUtils.setVisible(false, (Widget2) footer);
            }
        }
        return super.onKeyReleased(i);
    }

    public SpriteGroup header;

    public PaintedSprite listView;

    public PaintedSprite footer;

    public final void loadContent() {
        super.loadContent();
        listView = GameUtils.getPaintedSprite(scene, 4);
        header = GameUtils.getSpriteGroup(scene, 5);
        this.footer = GameUtils.getPaintedSprite(scene, 6);
        if (((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[32].isActive()) {
            GameUtils.setVisible(true, (Widget2) this.footer);
            GameUtils.attachNode(root, this.footer);
            Widget2 footer = this.footer;
            GameUtils.moveToBack(footer, footer.style);
            GameUtils.updateFocusRect(footer);
        }
    }

    public final void bindContent() {
        super.bindContent();
        Stage screen = GameUtils.currentSlotSet(GameUtils.getMenu());
        if (GameUtils.hasMultiple()) {
            int removedStatusIndex = GameUtils.findIndexByCode(holder, -63);
            if (removedStatusIndex >= 0) {
                GameUtils.removeItem((ListView) holder, removedStatusIndex);
            }
            int removeScreenIndex = GameUtils.findIndexByCode(holder, 135);
            if (removeScreenIndex >= 0) {
                GameUtils.removeItem((ListView) holder, removeScreenIndex);
            }
        }
        ShortKey flavorMessage = screen.getText();
        PaintedSprite flavorMessageLabel = listView;
        if (flavorMessage != null) {
            GameUtils.setLabelText(flavorMessage, true, flavorMessageLabel);
        } else {
            GameUtils.removeItem((ListView) holder, GameUtils.findIndexByCode(holder, 171));
        }
        int numListBoxes = holder.itemCount;
        for (int i = 0; i < numListBoxes; i++) {
            PaintedSprite listBox = (PaintedSprite) GameUtils.nodeAt(0, GameUtils.getItem(i, holder));
            GameUtils.setPosition(listBox.lineWidths[0], listBox.height, listBox);
            GameUtils.setOrigin((short) (GameUtils.getItem(i, holder).width / 2 - listBox.width / 2), listBox.top, listBox);
            Widget2 horizontalArrow = GameUtils.nodeAt(1, GameUtils.getItem(i, holder));
            GameUtils.setVisible(false, horizontalArrow);
            GameUtils.setOrigin((short) (listBox.left - horizontalArrow.width - 2), (short) ((GameUtils.getItem(i, holder).height - horizontalArrow.height) / 2), horizontalArrow);
            Widget2 otherArrow = GameUtils.nodeAt(2, GameUtils.getItem(i, holder));
            GameUtils.setVisible(false, otherArrow);
            GameUtils.setOrigin((short) (listBox.left + listBox.width + 2), horizontalArrow.top, otherArrow);
        }
        GameUtils.layoutList(holder, 0, savedStage, 1);
        int listBoxPadding = numListBoxes * 20 + (numListBoxes - 1) * 0;
        Widget2 widget = (SpriteGroup) GameUtils.nodeAt(0, (SpriteGroup) holder);
        GameUtils.setPosition(widget.width, (short) listBoxPadding, widget);
        GameUtils.setPosition(holder.width, (short) listBoxPadding, (Widget2) holder);
        short listBoxHeight = (short) (GameUtils.nodeAt(0, header).height + 4 + listBoxPadding);
        GameUtils.setPosition(header.width, listBoxHeight, (Widget2) header);
        short padX = (short) ((240 - header.width) / 2);
        GameUtils.setOrigin(padX, (short) ((320 - header.height) / 2), header);
        Widget2 headerMessage = GameUtils.nodeAt(1, header);
        GameUtils.setOrigin(padX, (short) (GameUtils.nodeAt(0, header).height + 4), headerMessage);
        if (((MainController) GameUtils.gameData.gameSession).menuModel.scrollers[32].isActive()) {
            GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.value), true, footer);
        }
    }

    public ScoreScreen2(int w, int h) {
        super(w, h);
        subState |= 0x10;
    }
}
