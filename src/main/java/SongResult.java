/**
 * Holds one song's result (score, stars, combo, accuracy, completion, phase), reset by
 * GameUtils.resetStatus when constructed.
 */
public final class SongResult
{
  public int score;
  
  public boolean active;
  
  public int stars;
  
  public boolean dirty;
  
  public int maxCombo;
  
  public int accuracy;
  
  public int completion;
  
  public int phase;
  
  public SongResult()
  {
    GameUtils.resetStatus(this);
  }
}
