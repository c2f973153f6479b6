package unnamed;

/**
 * Source of the fonts of the user interface; see {@link Fonts}.
 */
public interface FontSource {
}
