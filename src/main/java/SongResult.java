public final class SongResult
{
  public int x;
  
  public boolean active;
  
  public int count;
  
  public boolean dirty;
  
  public int start;
  
  public int end;
  
  public int speed;
  
  public int phase;
  
  public SongResult()
  {
    GameUtils.resetStatus(this);
  }
}
