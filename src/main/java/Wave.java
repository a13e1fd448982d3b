/**
 * Animates one of eight wave sprites. onTick accumulates elapsed time, shifts it by a phase that
 * depends on waveIndex, and turns the position within a 4000-unit cycle into four values passed to
 * GameUtils.setBounds. paint then draws a sprite over the current bounds in the wave's three color
 * components before painting any children. Odd indices use a slope and base of 1 instead of 3.
 */
public final class Wave extends SpriteGroup {

    public int waveIndex;

    public short[] color;

    public int elapsed;

    public final void onTick(int step, int timeDelta) {
        int slope = 3;
        int base = 3;
        this.elapsed += timeDelta;
        if (step == 0) {
            // Step 0 discards the running total and restarts the count from this tick's delta.
            this.elapsed = timeDelta;
        }
        int phase = this.elapsed + 3233;
        // Indices 1 to 7 add 500 per index to the phase, while index 0 and unknown indices keep
        // the base phase.
        switch (this.waveIndex) {
            case 1:
                phase += 500;
                slope = 1;
                base = 1;
                break;
            case 2:
                phase += 1000;
                break;
            case 3:
                phase += 1500;
                slope = 1;
                base = 1;
                break;
            case 4:
                phase += 2000;
                break;
            case 5:
                phase += 2500;
                slope = 1;
                base = 1;
                break;
            case 6:
                phase += 3000;
                break;
            case 7:
                phase += 3500;
                slope = 1;
                base = 1;
                break;
            default:
                break;
        }
        int cycle = phase % 4000;
        // The offset grows quadratically within each cycle. Example for index 0 at elapsed 0:
        // cycle 3233 gives offset 10098275 and offset / 220 = 45901. The results shifted right by
        // 16 are then 22, 154 − 5 = 149, 194 and 5.
        int offset = 1507 * cycle + 1 * cycle * cycle / 2;
        short start = (short) (3801088 - offset / 220 * 50 >> 16);
        short span = (short) (offset / 220 * slope + (base << 16) >> 16);
        GameUtils.setBounds(start, (short) ((short) (offset >> 16) - span), (short) (8126464 + offset / 220 * 100 >> 16), span, this);
    }

    public final void paint(RenderTarget particle) {
        GameUtils.drawSprite(this.left, this.top, this.width, this.height, true, this.color[0], this.color[1], this.color[2], particle);
        super.paint(particle);
    }

    public Wave(int waveIndex) {
        this.waveIndex = waveIndex;
    }
}
