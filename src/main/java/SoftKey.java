/**
 * One soft key of a screen (Component.primaryMarker / secondaryMarker): the menu item shown in that corner.
 * Dialogs borrow the owner's markers while they are open.
 */
public final class SoftKey {

    // the soft-key item (its command is fired when the key is pressed)
    public CheckBoxItem item;
}
