public class ScreenHolder extends SpriteGroup {

    // Field: layer group of this holder
    public ResourceHolder screen;


    public ScreenHolder()
    {
        this.screen = new ResourceHolder();
    }


}
