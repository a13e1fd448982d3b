public class ScreenHolder extends SpriteGroup {

    // layer group of this holder
    public ResourceHolder screen;


    public ScreenHolder()
    {
        this.screen = new ResourceHolder();
    }


}
