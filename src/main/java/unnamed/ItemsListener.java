package unnamed;

public abstract interface ItemsListener
{
    /**
     * Called with an array of entries and a separate count.
     */
    public abstract void onItemsChanged(ListEntry[] items, int count);
}
