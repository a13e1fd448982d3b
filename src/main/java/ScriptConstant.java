public final class ScriptConstant extends Slot {
    public ScriptConstant(int lane, int time, int end) {
        this.currentIndex = lane;
        this.time = time;
        this.end = end;
    }
}
