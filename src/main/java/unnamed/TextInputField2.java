package unnamed;

/**
 * Base of the text editors: font, maximum length and an optional input pattern. With a pattern,
 * only its bracketed positions can be edited and every edit must still match it.
 */
public abstract class TextInputField2 extends Widget
        implements EventListener, ResultListener, TimerListener {

    /**
     * Font of the edited text.
     */
    protected LocationSource font = Fonts.input;

    /**
     * Largest number of characters, 0 for no limit.
     */
    protected int maxLength = 0;

    /**
     * Input pattern, or null for free text.
     */
    protected CharPattern model = null;

    public CharPattern getModel() {
        return this.model;
    }

    public void setModel(CharPattern model) {
        this.model = model;
    }

    public void setFont(LocationSource font) {
        this.font = font;
        clear();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public abstract String getText();

    public abstract void setText(String text);

    /**
     * Returns the input mode: 0 capitals, 1 first letter capital, 2 small letters, 3 digits.
     */
    public abstract int getLength();

    /**
     * Sets the input mode, as returned by getLength.
     */
    public abstract void setSelectionStart(int mode);

    /**
     * Moves the cursor to the given character position.
     */
    public abstract void setScrollOffset(int position);

    /**
     * Scrolls the text so the cursor at pixel position x is visible.
     */
    public abstract void ensureCursorVisible(int x);

    /**
     * Deletes the character before the cursor.
     */
    public abstract void onFocus();
}
