public final class SecondaryActionHandler extends Widget {

    // Its package: archive entry 93 (id 93 << 15 | 93), the other entry no constant names (see PrimaryActionHandler).
    public SecondaryActionHandler() {
        this.speed = 3047517;
    }
}
