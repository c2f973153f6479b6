package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the user interface: a small, a regular, a bold heading and a large font, under
 * the names the screens and widgets use for them.
 */
public final class Fonts {

	private Fonts() {
	}

	/** Regular text. */
	public static final LocationSource DEFAULT = new FontAdapter(
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

	/** Headings, titles and menu entries. */
	public static final LocationSource HEADING = new FontAdapter(
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

	/** Secondary and dense text. */
	public static final LocationSource small = new FontAdapter(
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

	/** Prominent messages. */
	public static final LocationSource large = new FontAdapter(
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));

	public static final LocationSource defaultFont = DEFAULT;

	public static final LocationSource normal = DEFAULT;

	public static final LocationSource standard = DEFAULT;

	public static final LocationSource plain = DEFAULT;

	public static final LocationSource body = DEFAULT;

	public static final LocationSource input = DEFAULT;

	public static final LocationSource item = DEFAULT;

	public static final LocationSource itemFont = DEFAULT;

	public static final LocationSource labelFont = DEFAULT;

	public static final LocationSource b = DEFAULT;

	public static final LocationSource headingFont = HEADING;

	public static final LocationSource base = HEADING;

	public static final LocationSource title = HEADING;

	public static final LocationSource titleFont = HEADING;

	public static final LocationSource EXPANDED = HEADING;

	public static final LocationSource MENU_ITEM = HEADING;

	public static final LocationSource d = HEADING;

	public static final LocationSource primaryFont = HEADING;

	public static final LocationSource smallFont = small;

	public static final LocationSource secondaryFont = small;

	public static final LocationSource a = small;
}
