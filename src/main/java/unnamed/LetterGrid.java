/*
 * Shows strings as a grid of single-character square cells and lets the user choose one. The
 * constructor sizes the cells from the font, layoutContent centres the grid, and paintContent
 * draws every character and then the cursor cell with a two-tone highlight and a border. Arrow
 * keys move the cursor with wrap-around; the fire key or a tap inside the grid reports the chosen
 * character to the listener with event 15, and other keys send event 13.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LetterGrid extends Widget {

    /**
     * Each string is one row and each of its characters one cell; rows may differ in length.
     */
    private String[] rows = null;

    /**
     * Counted in cells, not pixels; preferred width and centring multiply it by cellSize.
     */
    private int cellWidth = 0;
    /**
     * Pixel offsets of the grid's top-left corner, set by layoutContent and used by painting and
     * hit testing.
     */
    private int originX = 0;

    private int rowCount = 0;
    private int originY = 0;

    /**
     * Cursor cell; the column must stay below the length of the current row.
     */
    private int cursorCol = 0;
    private int cursorRow = 0;

    private int cellSize = 0;

    private LocationSource font = Fonts.DEFAULT;

    /**
     * cellWidth ends up as the longest row's length. cellSize is 2 more than the largest of
     * font.getHeight() and the stringWidth values of all the characters.
     */
    public LetterGrid(String[] cells) {
        this.rows = cells;

        // Starting from the font height keeps cells at least one text line tall even if every
        // character is narrow.
        int maxCount = font.getHeight();

        this.rowCount = rows.length;

        for (int r = 0; r < rowCount; r++) {
            this.cellWidth = Math.max(this.cellWidth, rows[r].length());
            for (int c = 0, len = rows[r].length(); c < len; c++) {
                int fc = font.stringWidth(rows[r].substring(c, c + 1));
                maxCount = Math.max(maxCount, fc);
            }
        }

        this.cellSize = maxCount + 2;
    }
    public LetterGrid() {
        super();
    }

    /**
     * With 3 rows and cellSize 12 the preferred height is 36.
     */
    public int getPreferredHeight() {
        return rowCount * cellSize;
    }

    public int getPreferredWidth() {
        return cellWidth * cellSize;
    }

    public void layoutContent(int width, int height) {
        // Centres the grid: width 100, cellSize 12 and 5 columns give (100 - 60) / 2 = 20; when
        // the grid is wider than the widget the offset is negative.
        this.originX = (width - ( this.cellSize * this.cellWidth)) / 2;
        this.originY = (height - ( this.cellSize * this.rowCount)) / 2;

        setSize(width, height);
    }

    public void paintContent(GraphicsStateStack state) {
        ColorScheme colors = getTitleView();

        state.setColor(colors.getPlainBg1());
        state.fillRect(0, 0, getWidth(), getHeight());

        state.setTextStyle(font);
        state.setColor(colors.getPlainFg1());

        // Positions are cell centres, and VCENTER | HCENTER anchors each character on that centre.
        for (int r = 0, y = originY + (cellSize / 2); r < rowCount; r++, y +=cellSize) {
            for (int c = 0, x = originX + (cellSize / 2), len = rows[r].length(); c < len; c++, x += cellSize) {
                state.drawString(rows[r].substring(c, c + 1), x, y, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // The cursor's top half uses the first accent colour and its bottom half the second;
        // cellSize - cellSize / 2 covers odd sizes, so 13 splits into 6 and 7.
        state.setColor(colors.getAccentBg1());
        state.fillRect(originX + ( cursorCol * cellSize ), originY + (cursorRow * cellSize), cellSize, cellSize / 2);
        state.setColor(colors.getAccentBg2());
        state.fillRect(originX + ( cursorCol * cellSize ), originY + (cursorRow * cellSize) + cellSize / 2, cellSize, cellSize - cellSize / 2);

        state.setColor(colors.getAccentFg1());
        state.drawString(rows[cursorRow].substring(cursorCol, cursorCol + 1),
                originX + ( cursorCol * cellSize ) + cellSize / 2,
                originY + (cursorRow * cellSize) + cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);

        state.setColor(colors.getAccentFg2());
        drawBorder(state, 1, originX + ( cursorCol * cellSize ), originY + (cursorRow * cellSize), cellSize, cellSize);
    }

    public void onResized() {
        cursorRow = 0;
        cursorCol = 0;
        dismiss();
    }


    /**
     * Fire, arrow and '#' keys ignore the superclass result; only other keys return it, after
     * sending event 13.
     */
    public boolean handlesKeyPress(int keyCode) {
        boolean result = super.handlesKeyPress(keyCode);

        if (keyCode == -5) { // fire
            notifyListener(15,
                    rows[cursorRow].substring(cursorCol, cursorCol + 1));
            return true;
        } else if (keyCode == -2) { // down
            // After wrapping to row 0, the column is clamped to the new row's last character, so
            // column 4 moving into a 3-character row becomes column 2.
            cursorRow++;
            if (cursorRow >= rowCount) {
                cursorRow = 0;
            }
            if (cursorCol >= rows[cursorRow].length()) {
                cursorCol = rows[cursorRow].length() - 1;
            }
            dismiss();
            return true;
        } else if (keyCode == -1) { // up
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = rowCount - 1;
            }
            if (cursorCol >= rows[cursorRow].length()) {
                cursorCol = rows[cursorRow].length() - 1;
            }
            dismiss();
            return true;
        } else if (keyCode == -4) { // right
            // Left and right wrap within the current row only.
            cursorCol++;
            if (cursorCol >= rows[cursorRow].length()) {
                cursorCol = 0;
            }
            dismiss();
            return true;
        } else if (keyCode == -3) { // left
            cursorCol--;
            if (cursorCol < 0) {
                cursorCol = rows[cursorRow].length() - 1;
            }
            dismiss();
            return true;
        } else if (keyCode == 35) { // '#'
            return false;
        } else {
            notifyListener(13, null);
        }

        return result;
    }

    /**
     * A tap outside the grid still moves the cursor to the nearest edge cell but sends nothing and
     * returns false.
     */
    public boolean handleSelect(int posX, int posY) {
        if (!moveCursorTo(posX, posY)) return false;
        notifyListener(15, rows[cursorRow].substring(
                cursorCol, cursorCol + 1));

        return true;
    }

    private boolean moveCursorTo(int posX, int posY) {
        boolean moved = true;

        // Integer division truncates toward zero, so an offset of -5 with cellSize 12 gives 0
        // rather than -1.
        int targetCol = (posX - originX) / cellSize;
        int targetRow = (posY - originY) / cellSize;

        // The row is clamped first so the column is checked against the row actually chosen.
        if (targetRow < 0) {
            targetRow = 0;
            moved = false;
        } else if (targetRow >= rowCount) {
            targetRow = rowCount - 1;
            moved = false;
        }

        if (targetCol < 0) {
            targetCol = 0;
            moved = false;
        } else if (targetCol >= rows[targetRow].length()) {
            targetCol = rows[targetRow].length() - 1;
            moved = false;
        }

        cursorCol = targetCol;
        cursorRow = targetRow;
        dismiss();

        return moved;
    }

    /**
     * Moves the cursor without notifying and always reports the event handled.
     */
    public boolean handleSelectAlt(int posX, int posY) {
        moveCursorTo(posX, posY);
        return true;
    }
}
