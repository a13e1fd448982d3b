public final class PrimaryActionHandler extends Widget {

    // Its package: archive entry 0 (id 0 << 15 | 0), one of the two entries no constant names; Widget's 105 means "none"
    // and has no slot in the 105-slot AssetLoader table (StateMachine acquires every handler's package by this id).
    public PrimaryActionHandler() {
        // Set in the constructor so the id is in place before StateMachine acquires the package.
        this.resourceId = 0;
    }
}
