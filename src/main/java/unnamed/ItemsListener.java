/*
 * Callback that receives an array of devices and a count when the items change.
 */
package unnamed;

public abstract interface ItemsListener
{
    public abstract void onItemsChanged(GpsDevice[] items, int count);
}
