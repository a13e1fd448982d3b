public final class Buffers {
  public ViewState2 state;
  
  public byte[] bytes = new byte[25];
  
  public int[] values = new int[25];
  
  public SlotSet slots = new SlotSet();
  
  public Buffers() {
    state = new ViewState2();
    for (int i = 0; i < 25; i++) {
      bytes[i] = 0;
      values[i] = 0;
    }
    
  }
}
