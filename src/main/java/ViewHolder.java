public final class ViewHolder {
  public GameState view;
}
