/**
 * The "More Games" state (GameModel.charState): whether and what More Games offers, and the product the player
 * chose, whose links the browser is sent to on leaving (-33 buy link, -34 catalogue link).
 */
public final class CharState {

    // the chosen product's buy link
    public ShortKey value;

    // the chosen product's catalogue link
    public ShortKey slot;

    // the "ctx" parameter added to the links
    public ShortKey context;

    // non-zero when More Games is offered (loadMoreGames)
    public int moreGames;

    // non-zero once a product is chosen; pending: leaving for the browser is still to be confirmed (-31)
    public int amount;

    public boolean pending;

    // More Games set-up from MG_Impl (loadMgConfig): 0 off, 1 static, 2 wap (no confirmation before leaving),
    // 3 wapstatic
    public int mode;

    // the products and panels offered (parsed /moregames + JAD set-up), kept for the More Games screen
    public ItemDefinition config;

    /**
     * The three links start as new keys, not null, so they can be filled or read before any
     * product is chosen.
     */
    public CharState() {
        this.value = new ShortKey();
        this.slot = new ShortKey();
        this.context = new ShortKey();
    }
}
