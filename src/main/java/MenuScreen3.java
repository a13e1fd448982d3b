public final class MenuScreen3 extends TimedSprite {

    public int mode = 1;

    public final boolean isActive() {
        StatusPanel panel = ((MainController) GameUtils.gameData.request).menuModel.battle;
        return panel.panel == null;
    }

    public final boolean checkInput(int code) {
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
                ((MainController) GameUtils.gameData.request).menuModel.controller.dispatch(167);
                GameUtils.setSoundMode(true);
                checkInput(-71);
                handled = true;
                break;

            case 144:
                GameUtils.setSoundMode(false);
                ((MainController) GameUtils.gameData.request).menuModel.controller.dispatch(167);
                checkInput(-71);
                handled = true;
                break;

            default:
                break;
        }
        if (!handled && !super.checkInput(code)) {
            return false;
        }
        return true;
    }

    public final void clearSlots() {
        StatusPanel panel = ((MainController) GameUtils.gameData.request).menuModel.battle;
        while (GameUtils.hasCount(panel)) {
            GameUtils.releaseInfo(GameUtils.dequeueRing(panel.info));
            if (!GameUtils.hasCount(panel)) {
                GameUtils.removeListener((EventAdapter) panel);
            }
        }
        super.clearSlots();
    }

    public final void restoreSlots() {
        super.restoreSlots();
        if (mode == 1) {
            checkInput(141);
        }
    }

    public MenuScreen3(int w, int h, int layer) {
        super(w, h, layer);
    }
}
