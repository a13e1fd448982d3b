/**
 * Owns a resource slot and eight Wave sprites. init acquires the slot, creates waves 0 to 7,
 * attaches each under parentGroup, adds each to the entity group and sets palette 0. release
 * reverses those steps and frees the slot. The other lifecycle hooks do nothing here.
 */
public class WaveManager extends SpriteGroup {

    public ResourceSlot resource;

    public Wave[] waves = null;

    public void resume() {
    }

    public void setFocus(boolean enabled, boolean immediate) {
    }

    public void onTick(int step, int timeDelta) {
    }

    public void setActive(boolean enabled, boolean immediate) {
    }

    public void init(EntityGroup entityGroup) {
        this.resource = GameUtils.acquireState(2392137);
        this.waves = new Wave[8];
        for (int i = 0; i < this.waves.length; i++) {
            this.waves[i] = null;
        }
        for (int i = 0; i < 8; i++) {
            // Each wave receives its index, which selects its phase offset and slope.
            this.waves[i] = new Wave(i);
            GameUtils.attachNode(this.parentGroup, (Widget2) this.waves[i]);
            entityGroup.addChild(this.waves[i]);
        }
        GameUtils.setPalette(0, this);
    }

    public void release(EntityGroup entityGroup) {
        // The teardown loop runs only when the first slot holds a wave, but the resource slot is
        // released either way.
        if (this.waves[0] != null) {
            for (int i = 0; i < 8; i++) {
                entityGroup.removeChild(this.waves[i]);
                GameUtils.attachNode((SpriteGroup) null, (Widget2) this.waves[i]);
                this.waves[i] = null;
            }
            this.waves = null;
        }
        GameUtils.releaseSlot(this.resource);
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void refresh() {
    }
}
