package unnamed;

import java.util.Vector;

/**
 * A text broken into lines that fit a width in a given font. configure sets font and width and
 * wraps the text again.
 */
public class StringListModel {
    private final String text;
    private Vector lines = new Vector();

    /**
     * null is taken as an empty text.
     */
    public StringListModel(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * A width of 0 or less breaks the text only at its newlines.
     */
    public void configure(LocationSource font, int width) {
        TextWrapper wrapper = new TextWrapper(this.text, font, width > 0 ? width : Integer.MAX_VALUE);
        Vector wrapped = new Vector(wrapper.getLineCount());
        for (int i = 0; i < wrapper.getLineCount(); i++) {
            wrapped.addElement(wrapper.getLine(i));
        }
        this.lines = wrapped;
    }

    public int lineCount() {
        return this.lines.size();
    }

    public ForwardCursor getWrappedLines() {
        return new VectorIterator(this.lines);
    }
}
