package unnamed;

/**
 * Object with a natural order: negative, zero or positive as it sorts before, with or after
 * the other object.
 */
public interface Orderable {

	int compareTo(Object other);
}
