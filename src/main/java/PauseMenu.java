/**
 * Lays out and drives the pause menu. bindContent relies on the list view, header and footer that
 * loadContent fetches from the scene. It centres each row's label between two hidden arrows and
 * gives the list 20 pixels per row. It then sizes the header panel around the list and centres it
 * on a 240 by 320 screen. When keypad code 32 is on, the footer shows the menu model's avOffset
 * value and key 21 attaches and refreshes it; with the code off, key 21 detaches and hides it.
 * Rows coded -63 and 135 are dropped when hasMultiple holds, and row 171 when the stage has no
 * text.
 */
public final class PauseMenu extends GameLayer {

    public final boolean onKeyReleased(int key) {
        if (((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[32].isActive()) {
            if (key == 21) {
                if (footer.parentGroup == null) {
                    // The parentGroup check keeps the footer from being attached twice, while its
                    // text is refreshed on every key-21 release.
                    GameUtils.attachNode(root, footer);
                    GameUtils.setVisible(true, footer);
                }
                GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset), true, footer);
            }
        } else if (!(key != 21)) {
            if (!(footer.parentGroup == null)) {
                // Detaching passes null as the parent; the null check above makes repeated key-21
                // releases do nothing more.
                GameUtils.attachNode(null, footer);
                GameUtils.setVisible(false, footer);
            }
        }
        // The key is always passed on to the base layer, whether or not it was 21.
        return super.onKeyReleased(key);
    }

    public SpriteGroup header;

    public TextLabel listView;

    public TextLabel footer;

    public final void loadContent() {
        super.loadContent();
        listView = GameUtils.getPaintedSprite(scene, 4);
        header = GameUtils.getSpriteGroup(scene, 5);
        this.footer = GameUtils.getPaintedSprite(scene, 6);
        // The footer is attached at load only when the code is already on; later changes go
        // through onKeyReleased.
        if (((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[32].isActive()) {
            GameUtils.setVisible(true, this.footer);
            GameUtils.attachNode(root, this.footer);
            GameUtils.moveToBack(this.footer, this.footer.parentGroup);
            GameUtils.invalidate(this.footer);
        }
    }

    public final void bindContent() {
        super.bindContent();
        Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
        if (GameUtils.hasMultiple()) {
            int removedStatusIndex = GameUtils.findIndexByCode(holder, -63);
            if (removedStatusIndex >= 0) {
                GameUtils.removeItem(holder, removedStatusIndex);
            }
            int removeScreenIndex = GameUtils.findIndexByCode(holder, 135);
            if (removeScreenIndex >= 0) {
                GameUtils.removeItem(holder, removeScreenIndex);
            }
        }
        ShortKey stageName = stage.getText();
        if (stageName != null) {
            GameUtils.setLabelText(stageName, true, listView);
        } else {
            GameUtils.removeItem(holder, GameUtils.findIndexByCode(holder, 171));
        }
        int numListBoxes = holder.itemCount;
        for (int i = 0; i < numListBoxes; i++) {
            // Each row group holds the label at node 0 and the arrows at nodes 1 and 2.
            TextLabel listBox = (TextLabel) GameUtils.nodeAt(0, GameUtils.getItem(i, holder));
            GameUtils.setSize(listBox.lineWidths[0], listBox.height, listBox);
            GameUtils.setOrigin((short) (GameUtils.getItem(i, holder).width / 2 - listBox.width / 2), listBox.top, listBox);
            Widget2 leftArrow = GameUtils.nodeAt(1, GameUtils.getItem(i, holder));
            GameUtils.setVisible(false, leftArrow);
            // Arrows sit 2 pixels outside the label and are centred vertically: a row 20 high with
            // an arrow 8 high gives top (20 - 8) / 2 = 6, and the right arrow reuses that top.
            GameUtils.setOrigin((short) (listBox.left - leftArrow.width - 2), (short) ((GameUtils.getItem(i, holder).height - leftArrow.height) / 2), leftArrow);
            Widget2 rightArrow = GameUtils.nodeAt(2, GameUtils.getItem(i, holder));
            GameUtils.setVisible(false, rightArrow);
            GameUtils.setOrigin((short) (listBox.left + listBox.width + 2), leftArrow.top, rightArrow);
        }
        GameUtils.layoutList(holder, 0, savedSelection, 1);
        // Example: 4 rows give 4 * 20 + 3 * 0 = 80 pixels; the second term adds no spacing.
        int listHeight = numListBoxes * 20 + (numListBoxes - 1) * 0;
        Widget2 widget = (SpriteGroup) GameUtils.nodeAt(0, holder);
        GameUtils.setSize(widget.width, (short) listHeight, widget);
        GameUtils.setSize(holder.width, (short) listHeight, holder);
        short headerHeight = (short) (GameUtils.nodeAt(0, header).height + 4 + listHeight);
        GameUtils.setSize(header.width, headerHeight, header);
        // The screen is taken as 240 wide and 320 high, so a 200-wide header gets x = 20.
        short headerX = (short) ((240 - header.width) / 2);
        GameUtils.setOrigin(headerX, (short) ((320 - header.height) / 2), header);
        Widget2 headerMessage = GameUtils.nodeAt(1, header);
        GameUtils.setOrigin(headerX, (short) (GameUtils.nodeAt(0, header).height + 4), headerMessage);
        if (((MainController) GameUtils.gameData.gameSession).menuModel.keypadCodes[32].isActive()) {
            GameUtils.setLabelText(new ShortKey(((MainController) GameUtils.gameData.gameSession).menuModel.numberParams.avOffset), true, footer);
        }
    }

    public PauseMenu(int w, int h) {
        super(w, h);
        subState |= 0x10;
    }
}
