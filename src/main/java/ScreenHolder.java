public class ScreenHolder extends GameLayer {

    // Field: layer group of this holder
    public LayerGroup screen;


    public ScreenHolder()
    {
        this.screen = new LayerGroup();
    }


}
