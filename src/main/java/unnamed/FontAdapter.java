/*
 * Wraps one LCDUI Font behind the LocationSource interface. Height and string width come straight
 * from the font. Drawing passes the font, text, position and anchor to
 * GraphicsStateStack.drawTextWithFont.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontAdapter implements LocationSource {
    private Font font = null;

    public FontAdapter(Font font) {
        this.font = font;
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    /**
     * Only GraphicsStateStack targets are supported. Any other target throws an Error.
     */
    public void drawString(GraphicsStateStack target, String text, int x, int y, int anchor) {
        if (target instanceof GraphicsStateStack) {
            ((GraphicsStateStack) target).drawTextWithFont(this.font, text, x, y, anchor);
        } else {
            throw new Error("not implemented");
        }
    }
}
