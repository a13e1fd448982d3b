public final class SecondaryActionHandler extends Widget {

    // Its package: archive entry 0, the overlay package both handlers share (see PrimaryActionHandler); entry 93, the
    // other entry no constant names, is the loading cursor's (CursorState.view, loaded by rockband.startApp).
    public SecondaryActionHandler() {
        // Same id as PrimaryActionHandler, so both acquire the one overlay package.
        this.resourceId = 0;
    }
}
