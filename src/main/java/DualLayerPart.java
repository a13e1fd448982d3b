public final class DualLayerPart extends Stage {
    public KeyState header;
    public StatusData[] layers = null;

    public DualLayerPart() {
        this.header = new KeyState();
        this.layers = new StatusData[2];

        for (int i = 0; i < 2; i++) {
            this.layers[i] = new StatusData();
        }

    }

    public final StatusData createItem(int index) {
        return this.layers[index];
    }

    public final int count() {
        return 2;
    }

    public final int total() {
        return 159;
    }

    public final void onEnter() {
        for (int i = 0; i < 2; i++) {
            GameUtils.resetStatus(this.layers[i]);
        }

    }
}
