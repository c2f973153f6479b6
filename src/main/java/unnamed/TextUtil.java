package unnamed;

public final class TextUtil {
    private TextUtil() {}

	/**
	 * source.stringWidth of a string is the measure compared with maxWidth. The text is cut to the
	 * longest prefix whose measure with "»" appended still fits.
	 */
	public static String truncateToWidth(LocationSource source, String text, int maxWidth) {
        final int lengthDelta = source.stringWidth("»");

        if(source != null && text != null && source.stringWidth(text) > maxWidth) {
            // Returns an empty string when maxWidth is zero or less, or when it is no larger than
            // the measure of "»" alone.
            if(maxWidth <= 0 || maxWidth <= lengthDelta)
                return "";

            int a = 0, b = text.length() - 1, pos = 0;

            boolean last = false;

            // binary search for the longest prefix that still fits together with the ellipsis
            while(b >= a) {
                pos = a + (b - a) / 2;

                if(source.stringWidth(new StringBuffer().append(text.substring(0, pos)).append("»").toString()) <= maxWidth) {
                    a = pos + 1;
                    last = true;
                }
                else {
                    b = pos - 1;
                    last = false;
                }
            }

            // If the last probe failed, pos is one past the longest fitting prefix. For example,
            // when a probe at 5 fails after one at 4 fit, the result keeps 4 characters.
            if(!last)
                pos--;

            return new StringBuffer().append(text.substring(0, pos)).append("»").toString();
        }
        else
            return text;
	}

    /**
     * Each line moves down by the text style's getCount value.
     */
    public static final void drawWrappedText(GraphicsStateStack target, String text, int x, int y, int anchor) {
        final int offs = target.getTextStyle().getHeight();

        int startX = x;
        int volatileY = y;
        LineReader reader = new LineReader(text);

        while(reader.hasMoreLines()) {
            String line = reader.nextLine();

            // Lines of 99 or more characters are cut to their first 99.
            if(line.length() >= 99) {
                line = line.substring(0, 99);
            }

            target.drawString(line, startX, volatileY, anchor);
            volatileY += offs;
        }
    }
}
