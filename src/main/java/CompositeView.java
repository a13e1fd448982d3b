/**
 * The crowd/venue view of the gameplay screen (HighwayScreen): a Crowd (the crowd rows and their waves) driven by
 * an animation group whose speed follows the song tempo, shown inside a container of the gameplay layout.
 * The screen ticks it with the song time: onTick advances the group (at the tempo speed) and the Crowd.
 */
public class CompositeView extends SpriteGroup {

    // the crowd (start/stop/pause/resume/update/onFocus/onBlur by game events)
    public Crowd scroller;

    // the crowd's animation group; its scale is the tempo speed
    public EntityGroup overlay;

    // the layout container the view and the crowd are put in
    public SpriteGroup content;

    // the gameplay listener told about tempo changes
    public ScreenRef holder;

    // crowd state set by the screen's events: 0 idle, 1 started, 2 paused
    public int crowdState;

    public void onTick(int time, int dt) {
        // The animation group moves first, so the Crowd works from values already advanced to this
        // time.
        overlay.onTick(time, dt);
        scroller.onTick(time, dt);
    }
}
