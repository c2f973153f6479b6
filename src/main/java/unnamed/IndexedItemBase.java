/*
 * Adds a public selected index, starting at 0, to ChunkedTransfer.
 */
package unnamed;

public abstract class IndexedItemBase extends ChunkedTransfer {
	public int selectedIndex = 0;

	public IndexedItemBase(short first,short appendix,boolean paged) {
		super(first,appendix,paged);
	}
}
