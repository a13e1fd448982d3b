public final class ScriptConstant extends Slot {
    public ScriptConstant(int randomIndex, int value, int flags) {
        this.currentIndex = randomIndex;
        this.value = value;
        this.flags = flags;
    }
}
