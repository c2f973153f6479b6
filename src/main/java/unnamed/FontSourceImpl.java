package unnamed;

/**
 * The font source of the application; the fonts themselves are in {@link Fonts}.
 */
public final class FontSourceImpl implements FontSource {
}
