/**
 * Wraps one IntBuffer board sized by width and height, or null when built empty.
 */
public final class BoardHolder {
  public IntBuffer board;

  public BoardHolder(int width, int height) {
    this.board = new IntBuffer(width, height);
  }

  public BoardHolder() {
  }
};
