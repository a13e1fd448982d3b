/**
 * Asks whether to play sound: when mode is 1, binding the scene opens a yes/no dialog whose two
 * options come back as commands 143 and 144. Each one sets the sound mode on or off, dispatches
 * 167 to the menu controller and then passes -71 back through dispatchCommand.
 */
public final class SoundPromptScene extends TimedSprite {

    public int mode = 1;

    /**
     * Interactive only while the status panel shows no item.
     */
    public final boolean isInteractive() {
        return ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel.current == null;
    }

    public final boolean dispatchCommand(int code) {
        boolean handled = false;
        switch (code) {
            case 141: {
                DialogRequest dialog = new DialogRequest();
                ShortKey question = GameUtils.getShortKey(GameUtils.loadRecord(-2143190939), 0);
                // Option labels 4 and 3 pair in order with commands 143 and 144.
                int[] labels = new int[]{4, 3};
                int[] commands = new int[]{143, 144};
                dialog.text = question;
                dialog.optionCount = 2;
                dialog.optionLabels = labels;
                dialog.optionCommands = commands;
                dialog.visited = true;
                GameUtils.createScreen(dialog);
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
        // Codes not handled here go to the base class; the result is true if either one handled
        // the code.
        if (!handled && !super.dispatchCommand(code)) {
            return false;
        }
        return true;
    }

    public final void dispose() {
        StatusPanel panel = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel;
        // Drains the status panel's queue, releasing each entry, and removes the panel's listener
        // when the loop empties it.
        while (GameUtils.hasCount(panel)) {
            GameUtils.releaseInfo(GameUtils.dequeueRing(panel.queue));
            if (!GameUtils.hasCount(panel)) {
                GameUtils.removeListener((EventAdapter) panel);
            }
        }
        super.dispose();
    }

    public final void bindContent() {
        super.bindContent();
        // Only mode 1 opens the dialog on binding.
        if (mode == 1) {
            dispatchCommand(141);
        }
    }

    public SoundPromptScene(int id, int resourceId, int countdown) {
        super(id, resourceId, countdown);
    }
}
