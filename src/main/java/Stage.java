/**
 * Abstract base for a stage that builds SongResult items; subclasses supply createItem, count,
 * total and onEnter. songIndex, instrument and difficulty start at -1, and reset restores them,
 * clears done, then calls onEnter. maxCount defaults to 15, randomSlot takes the next random value
 * modulo 3, and createDefault builds item 0.
 */
public abstract class Stage {
  public int songIndex;
  
  public int maxCount;
  
  public int instrument;
  
  public int difficulty;
  
  public boolean done;
  
  public Stage() {
    this.maxCount = 15;
    this.songIndex = -1;
    this.instrument = -1;
    this.difficulty = -1;
  }
  
  public int randomSlot() {
    return GameUtils.nextRandom(false) % 3;
  }
  
  public void reset() {
    this.songIndex = -1;
    this.instrument = -1;
    this.difficulty = -1;
    this.done = false;
    onEnter();
  }
  
  public boolean isDone() {
    return this.done;
  }
  
  public abstract SongResult createItem(int index);
  
  public abstract int count();
  
  public abstract int total();
  
  public ShortKey getText() {
    return null;
  }
  
  public abstract void onEnter();
  
  public boolean isLocked() {
    return false;
  }
  
  public SongResult createDefault() {
    return createItem(0);
  }
}
