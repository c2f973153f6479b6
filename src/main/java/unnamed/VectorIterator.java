/*
 * Forward cursor over a Vector that visits indexes 0 up to the size taken at construction.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Iterator auf der Basis eines Vektors.
 */
public final class VectorIterator implements ForwardCursor {
	
	private final Vector items;
	private int index = 0;
	private final int size;

	public VectorIterator (Vector source) {
		super();
		if (source == null) {
			throw new NullPointerException();
		}
		// The size is fixed here: elements appended later are not visited, and if the Vector
		// shrinks, elementAt throws for the missing indexes.
		this.size = source.size();
		this.items = source;
	}

	public boolean hasNext () {
		return this.index < this.size;
	}

	public Object next () throws NoSuchElementException {
		if (this.index >= this.size) {
			throw new NoSuchElementException();
		} else {
			return this.items.elementAt(this.index++);
		}
	}
}
