package unnamed;

/**
 * Navigation bar copied from the screen shown before a help or error screen. Its type marks a
 * screen's overlay as already replaced.
 */
public class ItemWrapper extends ArrowNavBar {

    public ItemWrapper(ArrowNavBar other) {
        super(other);
    }
}
