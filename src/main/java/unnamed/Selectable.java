/*
 * Contract for a list with a selected index, a size and clear.
 */
package unnamed;

public interface Selectable {
    public int getSelectedIndex();

    public void setSelectedIndex(int index);

    public int getSize();

    public void clear();
}
