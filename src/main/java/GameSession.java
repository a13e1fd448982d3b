/**
 * Root sprite group for a game session. Its constructor registers it in the shared game data as
 * the session and as its own owner, sizes it to the surface bounds, and creates the progress store
 * only if none exists.
 */
public class GameSession extends SpriteGroup {
	public EntityGroup tweens;
	public short[] slotFlags;
	public short[] cellStates;
	public int index;
	public boolean dirty;
	public boolean active;
	public byte mode;
	public boolean locked;
	public Widget2 handler;
	public long[] timestamps;
	public Widget2 owner;
	public boolean ready;
	public int frame;

	public GameSession() {
		this.ready = true;
		this.slotFlags = new short[31];
		this.cellStates = new short[31];
		this.timestamps = null;
		this.index = 0;
		this.dirty = true;
		this.mode = (byte) 0;
		this.tweens = new EntityGroup();
		GameUtils.gameData.gameSession = this;
		this.owner = this;
		final short[] bounds = GameUtils.surface.bounds;
		GameUtils.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], this);
		final GameData gameData = GameUtils.gameData;
		if (gameData.progress == null) {
			gameData.progress = new SessionStore();
		}
		(this.timestamps = new long[2])[0] = System.currentTimeMillis();
		this.timestamps[1] = 0L;
	}

	public void onOpen() {
	}

	public void onClose() {
	}
}
