public final class MenuScreen3 extends TimedSprite {

    public int mode = 1;

    public final boolean isInteractive() {
        StatusPanel panel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
        return panel.panel == null;
    }

    public final boolean dispatchCommand(int code) {
        boolean handled = false;
        switch (code) {
            case 141: {
                TileState n = new TileState();
                ShortKey s = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 0);
                int[] path = new int[]{4, 3};
                int[] neighbors = new int[]{143, 144};
                n.tile = s;
                n.cost = 2;
                n.path = path;
                n.neighbors = neighbors;
                n.visited = true;
                GameUtils.createScreen(n);
                handled = true;
                break;
            }

            case 143:
                ((MainController) GameUtils.gameData.gameSession).menuModel.controller.dispatch(167);
                GameUtils.setSoundMode(true);
                dispatchCommand(-71);
                handled = true;
                break;

            case 144:
                GameUtils.setSoundMode(false);
                ((MainController) GameUtils.gameData.gameSession).menuModel.controller.dispatch(167);
                dispatchCommand(-71);
                handled = true;
                break;

            default:
                break;
        }
        if (!handled && !super.dispatchCommand(code)) {
            return false;
        }
        return true;
    }

    public final void dispose() {
        StatusPanel panel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
        while (GameUtils.hasCount(panel)) {
            GameUtils.releaseInfo(GameUtils.dequeueRing(panel.info));
            if (!GameUtils.hasCount(panel)) {
                GameUtils.removeListener((EventAdapter) panel);
            }
        }
        super.dispose();
    }

    public final void bindContent() {
        super.bindContent();
        if (mode == 1) {
            dispatchCommand(141);
        }
    }

    public MenuScreen3(int w, int h, int layer) {
        super(w, h, layer);
    }
}
