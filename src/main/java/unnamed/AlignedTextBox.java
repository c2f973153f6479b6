package unnamed;

/**
 * A read-only text item with a font and alignment.
 * This item wraps the input text to fit the available width.
 */
public class AlignedTextBox extends InsetPanel
{
    private int alignment = 1;
    private LocationSource font = null;
    private int lineHeight = 0;
    private String[] lines = null;
    /**
     * The text of this item.
     */
    private String text = null;
    /**
     * Starts as the one-line height and is updated on each layout. It is returned as the preferred
     * width.
     */
    private volatile int height3 = 0;
    private int padding = 1;

    // constructor
    /**
     * Creates a new component using the specified alignment and font.
     * @param text The text to be displayed.
     * @param font The font which will be used to display the specified text.
     * @param alignment The desired alignment for this block of text.
     * @throws NullPointerException if the {@code font} parameter is null.
     */
    public AlignedTextBox(String text, LocationSource font, int alignment)
    {
        if (font == null)
            throw new NullPointerException();

        // 0 = center, 1 = left, 2 = right
        if (alignment != 1 && alignment != 0 && alignment != 2)
            throw new IllegalArgumentException("Illegal alignment value.");

        this.text = text;
        this.alignment = alignment;
        this.font = font;
        this.lineHeight = this.font.getHeight();
        this.height3 = lineHeight + getTop() + getBottom() + 2 * padding + 2;
    }

    public void layoutContent(int width, int height)
    {
        if (text == null)
            lines = new String[0];
        else
        {
            // Subtracts the bottom and right insets, padding on both sides and 2 px for the
            // border. Example: width 100, insets 3 and 3, padding 1 gives 90. A non-positive
            // result keeps the whole trimmed text as one line instead of wrapping.
            int wrapWidth = width - (getLeft() + getRight()) - 2 * padding - 2;
            if (wrapWidth <= 0)
                lines = new String[] { text.trim() };
            else
            {
                TextWrapper wrapper = new TextWrapper(text, font, wrapWidth);
                String[] parts = new String[wrapper.getLineCount()];
                for (int k = 0; k < parts.length; k++)
                {
                    parts[k] = wrapper.getLine(k).trim();
                }
                lines = parts;
            }
        }
        // Example: 3 lines of 12 px, left and top insets 2 each, padding 1 gives 36 + 4 + 2 + 2 =
        // 44.
        height3 = lines.length * lineHeight + getTop() + getBottom() + 2 * padding + 2;
        setSize(width, Math.min(height3, height));
    }


    public void paintContent(GraphicsStateStack graphics)
    {
        Selectable container = getContainer();

        // Inside a container, its selected index serves as the pixel scroll offset and its size as
        // the viewport height. Only that window is filled and bordered.
        int offset = container == null ? 0 : container.getSelectedIndex();
        int viewHeight = container == null ? getHeight() : Math.min(getHeight(), container.getSize());

        ColorScheme colors = getTitleView();
        graphics.setColor(colors.getPlainBg2());
        graphics.fillRect(0, offset, getWidth(), viewHeight);

        // compute drawing position
        int textX = 0;
        int textFlags = 0;
        // x is the horizontal centre, the inner left edge or the inner right edge, depending on
        // alignment.
        switch (alignment)
        {
            case 0:
                textX = getWidth() / 2;
                textFlags = 17;
                break;
            case 1:
                textX = padding + getLeft() + 1;
                textFlags = 20;
                break;
            case 2:
                textX = getWidth() - padding - getRight() - 1;
                textFlags = 24;
                break;
        }

        /*
         * Optimization: avoid drawing invisible lines
         */
        int firstLine = Math.max((offset / lineHeight) - 1, 0), lastLine = Math.min((offset + viewHeight - 4) / lineHeight + 2, lines.length);

        // draw text
        graphics.setColor(colors.getPlainFg1());
        graphics.setTextStyle(font);
        for (int k = firstLine; k < lastLine; k++)
        {
            graphics.drawString(lines[k], textX, (k * lineHeight) + padding + getTop() + 1, textFlags);
        }

        graphics.setColor(colors.getPlainFg2());
        drawBorder(graphics, padding, 0, offset, getWidth(), viewHeight);
    }

    public int getPreferredHeight()
    {
        return height3;
    }

    public int getPreferredWidth()
    {
        return 1000000;
    }

    /**
     * Sets the text to be displayed.
     * @param value
     * The text to be displayed, or null, in which case this component will have an empty string as value.
     */
    public void setText(String value)
    {
        // A null argument is stored as "". Text that is still null from the constructor lays out
        // as zero lines.
        this.text = value == null ? "" : value;
        clear();
        dismiss();
    }

    /**
     * Sets the font of the text. The text is wrapped again at the next layout.
     */
    public void setFont(LocationSource font)
    {
        this.font = font;
        this.lineHeight = font.getHeight();
        clear();
        dismiss();
    }

    /**
     * Returns a string containing the text that is displayed for this component. This method will always return
     * a non-null String.
     * @return The text that is currently being displayed in this component.
     */
    public String getText()
    {
        return text == null ? "" : text;
    }

    public boolean isFocusable()
    {
        // Focus is only useful inside a container, because scrolling works through it.
        return this.getContainer() != null;
    }

    public boolean handlesKeyPress(int key)
    {
        if (isFocused())
        {
            ContainerComponent parent = getParent();
            Selectable container = this.getContainer();
            // Scrolls down by at most one line, clamped to the bottom. Example: height 200, size
            // 80, selected 115 moves by 5 to 120. At the bottom, focus passes to the parent with
            // direction 2.
            if (key == -2 && parent != null)
            {
                if (container != null)
                {
                    int selected = container.getSelectedIndex();
                    int size = container.getSize();
                    if (size + selected < getHeight())
                    {
                        container.setSelectedIndex(selected + Math.min(lineHeight, getHeight() - (selected + size)));
                        dismiss();
                    }
                    else
                    {
                        parent.requestFocus(this, 2);
                    }
                }
                else
                {
                    parent.requestFocus(this, 2);
                }
                return true;
            }
            else if (key == -1 && parent != null)
            {
                // Scrolls up by at most one line, clamped at 0. At the top, focus passes to the
                // parent with direction 1.
                if (container != null)
                {
                    int selected = container.getSelectedIndex();
                    if (selected > 0)
                    {
                        container.setSelectedIndex(selected - Math.min(selected, lineHeight));
                        dismiss();
                    }
                    else
                    {
                        parent.requestFocus(this, 1);
                    }
                }
                else
                {
                    parent.requestFocus(this, 1);
                }

                return true;
            }
            else
                return false;
        }
        else
            return super.handlesKeyPress(key);
    }

    /**
     * Despite its name, this changes the padding; the alignment stays as constructed.
     */
    public void setAlignment(int padding)
    {
        this.padding = padding;
        clear();
        dismiss();
    }

}
