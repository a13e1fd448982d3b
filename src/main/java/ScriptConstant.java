public final class ScriptConstant extends Slot {
    public ScriptConstant(int randomIndex, int value, int flags) {
        this.currentIndex = randomIndex;
        this.time = value;
        this.end = flags;
    }
}
