package unnamed;

/**
 * Forward-only iteration over a sequence of elements.
 */
public interface ForwardCursor {

	boolean hasNext();

	Object next();
}
