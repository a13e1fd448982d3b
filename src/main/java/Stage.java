public abstract class Stage {
  public int group;
  
  public int maxCount;
  
  public int currentIndex;
  
  public int subIndex;
  
  public boolean done;
  
  public Stage() {
    this.maxCount = 15;
    this.group = -1;
    this.currentIndex = -1;
    this.subIndex = -1;
  }
  
  public int randomSlot() {
    return GameUtils.nextRandom(false) % 3;
  }
  
  public void reset() {
    this.group = -1;
    this.currentIndex = -1;
    this.subIndex = -1;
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
