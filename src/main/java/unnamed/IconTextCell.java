package unnamed;

import java.util.Vector;

/**
 * List cell showing the title, artist and album lines of a record, each cut to the width.
 */
public class IconTextCell extends InsetPanel {
    private final LocationSource font = Fonts.small;
    private final Vector lines = new Vector();
    private String[] shownLines = new String[0];

    /**
     * Missing (null) fields of the record are left out.
     */
    public void setData(RecordInfo data) {
        this.lines.removeAllElements();
        addLine(data.title);
        addLine(data.artist);
        addLine(data.album);
        clear();
    }

    private void addLine(String line) {
        if (line != null) {
            this.lines.addElement(line);
        }
    }

    public int getPreferredHeight() {
        return this.lines.size() * this.font.getHeight() + getTop() + getBottom();
    }

    public int getPreferredWidth() {
        return 1000000;
    }

    public void layoutContent(int width, int height) {
        String[] shown = new String[this.lines.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = TextUtil.truncateToWidth(this.font, (String) this.lines.elementAt(i),
                    width - getLeft() - getRight());
        }
        this.shownLines = shown;
        setSize(width, Math.min(height, getPreferredHeight()));
    }

    public void paintContent(GraphicsStateStack g) {
        ColorScheme colors = getTitleView();
        g.setColor(colors.getPlainBg1());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(colors.getPlainFg1());
        g.setTextStyle(this.font);
        for (int i = 0; i < this.shownLines.length; i++) {
            g.drawString(this.shownLines[i], getLeft(), getTop() + i * this.font.getHeight(), 20);
        }
    }

    public boolean isFocusable() {
        return false;
    }
}
