public final class Buffers {
  public Tour state;
  
  public byte[] bytes = new byte[25];
  
  public int[] values = new int[25];
  
  public SlotSet slots = new SlotSet();
  
  public Buffers() {
    state = new Tour();
    for (int i = 0; i < 25; i++) {
      bytes[i] = 0;
      values[i] = 0;
    }
    
  }
}
