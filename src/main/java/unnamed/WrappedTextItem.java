package unnamed;

/**
 * Short message text, wrapped to the width and centred, in the default font.
 */
public class WrappedTextItem extends AlignedTextBox {

    public WrappedTextItem(String text) {
        super(text, Fonts.defaultFont, 0);
    }
}
