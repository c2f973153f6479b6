package unnamed;

/**
 * ColorScheme.
 *
 */
public class ColorScheme {
    // ~ Instance fields
    // --------------------------------------------------------

    /**
     * the text color for enabled items.
     */
    private volatile int plainFg1 = 0xff000000;

    /**
     * the text color for disabled items.
     */
    private volatile int plainFg2 = 0xff000000;

    /**
     * the background color for enabled items.
     */
    private volatile int plainBg1 = 0xffffffff;

    /**
     * the background color for disabled items.
     */
    private volatile int plainBg2 = 0xffffffff;

    /**
     * the text color for enabled items.
     */
    private volatile int accentFg1 = 0xffffffff;

    /**
     * the text color for disabled items.
     */
    private volatile int accentFg2 = 0xffffffff;

    /**
     * the background color for enabled items.
     */
    private volatile int accentBg1 = 0xff000000;

    /**
     * the background color for disabled items.
     */
    private volatile int accentBg2 = 0xff000000;

    /**
     * the text color for enabled items.
     */
    private volatile int altFg1 = 0xff000000;

    /**
     * the text color for disabled items.
     */
    private volatile int altFg2 = 0xff000000;

    /**
     * the background color for enabled items.
     */
    private volatile int altBg1 = 0xffffffff;

    /**
     * the background color for disabled items.
     */
    private volatile int altBg2 = 0xffffffff;

    /**
     * the text color for enabled items.
     */
    private volatile int bodyFg1 = 0xff000000;

    /**
     * the text color for disabled items.
     */
    private volatile int bodyFg2 = 0xff000000;

    /**
     * the background color for enabled items.
     */
    private volatile int bodyBg1 = 0xffffffff;

    /**
     * the background color for disabled items.
     */
    private volatile int bodyBg2 = 0xffffffff;

    // ~ Constructors
    // -------------------------------------------------------------

    /**
     * ColorScheme constructor. The schem will be initialized using the given
     * ConfigProperties and keys build using the given prefix.
     *
     * @param prefix - the key prefix.
     * @param props - the properties used to initialize the color scheme.
     */
    public ColorScheme(final String prefix, final ConfigProperties props) {
        // A null prefix gives bare keys. Any other prefix gets one trailing dot unless it has one,
        // so "nav" and "nav." both read "nav.pl.fg1".
        String key = (prefix == null) ? "" : prefix;
        if (prefix != null && !prefix.endsWith(".")) //$NON-NLS-1$
        {
            key = key + "."; //$NON-NLS-1$
        }
        // read plain colors from properties and set sensible defaults
        if (props != null) {
            // The defaults equal the field initializers, so null properties and missing keys give
            // the same opaque ARGB colors.
            plainFg1 = props.getInt(key + "pl.fg1", 0xff000000); //$NON-NLS-1$
            plainFg2 = props.getInt(key + "pl.fg2", 0xff000000); //$NON-NLS-1$
            plainBg1 = props.getInt(key + "pl.bg1", 0xffffffff); //$NON-NLS-1$
            plainBg2 = props.getInt(key + "pl.bg2", 0xffffffff); //$NON-NLS-1$

            // Accent defaults are inverted, white on black. SelectionPanel uses the accent set
            // when focused.
            accentFg1 = props.getInt(key + "a.fg1", 0xffffffff); //$NON-NLS-1$
            accentFg2 = props.getInt(key + "a.fg2", 0xffffffff); //$NON-NLS-1$
            accentBg1 = props.getInt(key + "a.bg1", 0xff000000); //$NON-NLS-1$
            accentBg2 = props.getInt(key + "a.bg2", 0xff000000); //$NON-NLS-1$

            // Used by SelectionPanel when it is neither active nor focused.
            altFg1 = props.getInt(key + "pa.fg1", 0xff000000); //$NON-NLS-1$
            altFg2 = props.getInt(key + "pa.fg2", 0xff000000); //$NON-NLS-1$
            altBg1 = props.getInt(key + "pa.bg1", 0xffffffff); //$NON-NLS-1$
            altBg2 = props.getInt(key + "pa.bg2", 0xffffffff); //$NON-NLS-1$

            // Used by SelectionPanel while it is active.
            bodyFg1 = props.getInt(key + "b.fg1", 0xff000000); //$NON-NLS-1$
            bodyFg2 = props.getInt(key + "b.fg2", 0xff000000); //$NON-NLS-1$
            bodyBg1 = props.getInt(key + "b.bg1", 0xffffffff); //$NON-NLS-1$
            bodyBg2 = props.getInt(key + "b.bg2", 0xffffffff); //$NON-NLS-1$
        }
    }

    // ~ Methods

    /**
     * Returns the accentBg1.
     *
     * @return accentBg1.
     */
    public final int getAccentBg1() {
        return accentBg1;
    }

    /**
     * Returns the accentBg2.
     *
     * @return accentBg2.
     */
    public final int getAccentBg2() {
        return accentBg2;
    }

    /**
     * Returns the accentFg1.
     *
     * @return accentFg1.
     */
    public final int getAccentFg1() {
        return accentFg1;
    }

    /**
     * Returns the accentFg2.
     *
     * @return accentFg2.
     */
    public final int getAccentFg2() {
        return accentFg2;
    }

    /**
     * Returns the bodyBg1.
     *
     * @return bodyBg1.
     */
    public final int getBodyBg1() {
        return bodyBg1;
    }

    /**
     * Returns the bodyBg2.
     *
     * @return bodyBg2.
     */
    public final int getBodyBg2() {
        return bodyBg2;
    }

    /**
     * Returns the bodyFg1.
     *
     * @return bodyFg1.
     */
    public final int getBodyFg1() {
        return bodyFg1;
    }

    /**
     * Returns the bodyFg2.
     *
     * @return bodyFg2.
     */
    public final int getBodyFg2() {
        return bodyFg2;
    }

    /**
     * Returns the plainBg1.
     *
     * @return plainBg1.
     */
    public final int getPlainBg1() {
        return plainBg1;
    }

    /**
     * Returns the plainBg2.
     *
     * @return plainBg2.
     */
    public final int getPlainBg2() {
        return plainBg2;
    }

    /**
     * Returns the altFg1.
     *
     * @return altFg1.
     */
    public final int getAltFg1() {
        return altFg1;
    }

    /**
     * Returns the altFg2.
     *
     * @return altFg2.
     */
    public final int getAltFg2() {
        return altFg2;
    }

    /**
     * Returns the altBg1.
     *
     * @return altBg1.
     */
    public final int getAltBg1() {
        return altBg1;
    }

    /**
     * Returns the altBg2.
     *
     * @return altBg2.
     */
    public final int getAltBg2() {
        return altBg2;
    }

    /**
     * Returns the plainFg1.
     *
     * @return plainFg1.
     */
    public final int getPlainFg1() {
        return plainFg1;
    }

    /**
     * Returns the plainFg2.
     *
     * @return plainFg2.
     */
    public final int getPlainFg2() {
        return plainFg2;
    }
}
