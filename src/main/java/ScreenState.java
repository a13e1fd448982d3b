/**
 * Holds one screen's cards, lists, effects, overlays, meters, icon slots and a counter, with no
 * behaviour of its own.
 */
public final class ScreenState {
    public ResourceHolder[] cards = new ResourceHolder[3];
    public ResourceHolder activeCard;
    public ByteRecord effect;
    public SpriteSheet mainList;
    /**
     * Two rows of three entries, indexed by row and then column.
     */
    public EntityGroup[][] iconSlots = new EntityGroup[2][3];
    public SpriteSheet sideList;
    public EntityGroup[] meters = new EntityGroup[3];
    public SpriteGroup overlay;
    public SpriteSheet optionList;
    public SpriteSheet meterPanel;
    public ByteRecord secondaryEffect;
    public int counter = 0;
    public SpriteSheet itemList;
    public SpriteGroup secondaryOverlay;
    public EntityGroup activeMeter;
    public SpriteSheet detailList;

    /**
     * Every slot of cards, iconSlots and meters starts null: 3, 2 by 3, and 3 entries.
     */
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
