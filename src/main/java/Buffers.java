/**
 * Holds a tour, a slot set, and star and point values for 25 songs, all zeroed on creation.
 */
public final class Buffers {
  public Tour tour;
  
  public byte[] songStars = new byte[25];
  
  public int[] songPoints = new int[25];
  
  public SlotSet slots = new SlotSet();
  
  public Buffers() {
    tour = new Tour();
    for (int i = 0; i < 25; i++) {
      songStars[i] = 0;
      songPoints[i] = 0;
    }
    
  }
}
