package unnamed;

/**
 * Imposes an order on objects: negative, zero or positive as a sorts before, with or after b.
 */
public interface ObjectComparator {

	int compare(Object a, Object b);
}
