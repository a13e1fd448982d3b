public final class ScreenState {
    public Card[] cards = new Card[3];
    public Card activeCard;
    public Effect effect;
    public ListBox mainList;
    public IconSlot[][] iconSlots = new IconSlot[2][3];
    public ListBox sideList;
    public Meter[] meters = new Meter[3];
    public SpriteGroup overlay;
    public ListBox optionList;
    public MeterPanel meterPanel;
    public Effect secondaryEffect;
    public int counter = 0;
    public ListBox itemList;
    public SpriteGroup secondaryOverlay;
    public Meter activeMeter;
    public ListBox detailList;

    public ScreenState() {
        for (int index = 0; index < cards.length; index++) {
            cards[index] = null;
        }
        for (int index = 0; index < iconSlots.length; index++) {
            for (int column = 0; column < iconSlots[index].length; column++) {
                iconSlots[index][column] = null;
            }
        }
        for (int index = 0; index < meters.length; index++) {
            meters[index] = null;
        }
    }
}
