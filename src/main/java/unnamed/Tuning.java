package unnamed;

/**
 * Marks the classes that turn guidance distances into voice announcements.
 */
public interface Tuning {
}
