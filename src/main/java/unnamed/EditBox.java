/*
 * Implements a single-line text field driven by a phone keypad. Repeated presses of one key cycle
 * through that key's characters, and a one-second timer or a different key commits the character.
 * Star cycles among four input modes, which are shown as icons above the text. Key handlers route
 * through typeKey, which edits editBuffer and copies it back to text, while cursor, replaceNext,
 * charIndex and lastKey hold the multi-tap state between calls. When a model is present, edits go
 * only to positions it reports as bracket indexes and are kept only if the whole string still
 * matches it. A popup grid offers extra symbols, and listeners get code 5 after edits and code 14
 * after setText.
 */
package unnamed;

import java.io.IOException;

public class EditBox extends TextInputField2 {
    private static ConfigProperties sharedState = null;
    /**
     * One row of candidate characters per key; LOWER_KEYS is in use only in mode 2, and UPPER_KEYS
     * in modes 0, 1 and 3.
     */
    private char[][] charSet = KeypadTables.UPPER_KEYS;
    /**
     * Scratch copy of text that each edit works on before it is copied back to text.
     */
    private StringBuffer editBuffer = new StringBuffer(25);
    /**
     * Next column to use in each of the 12 key rows (0 to 9, then star and hash), advanced by each
     * tap and wrapped back to 0.
     */
    private int[] charIndex = new int[12];
    private String text = "";
    /**
     * Key whose character is still pending; Integer.MIN_VALUE means none.
     */
    private int lastKey = Integer.MIN_VALUE;
    /**
     * Insertion point as a character index from 0 to text.length().
     */
    private volatile int cursor = 0;

    private LayoutInfo digitsBgDisabled = null;
    private LayoutInfo digitsBg = null;
    private LayoutInfo capsBgDisabled = null;
    private LayoutInfo capsBg = null;
    private LayoutInfo firstCapBgDisabled = null;
    private LayoutInfo firstCapBg = null;
    private LayoutInfo smallBgDisabled = null;
    private LayoutInfo smallBg = null;
    /**
     * True when the next tap inserts a new character; false while the last typed character may
     * still be replaced by another tap of the same key.
     */
    private volatile boolean replaceNext = true;
    /**
     * Input mode 0 to 3; mode 1 turns into mode 2 after the first committed character, and mode 3
     * types one fixed character per key with no cycling.
     */
    private volatile int mode = 1;
    /**
     * Set by handlesKey and cleared on the next key release; while set, further handlesKey calls
     * other than the cursor keys and hash are ignored.
     */
    private volatile boolean pressed = false;
    /**
     * Id of the pending commit timer, 0 when none has been scheduled.
     */
    private int timerId = 0;
    /**
     * Height of the icon row above the text, set by getPreferredHeight.
     */
    private int rowY = 0;
    /**
     * Horizontal shift of the text in pixels, kept at zero or below by ensureCursorVisible.
     */
    private volatile int scrollOffset = 0;
    /**
     * Pixels scrolled per step (a third of the width) and the width of "W" used as the left
     * margin; both are set by layoutContent.
     */
    private int scrollStep = 0;
    private int charWidth = 0;
    /**
     * Four mode icon areas at 0 to 3 and the text row at 4; built by layoutContent, so selection
     * handling needs layout to have run first.
     */
    private Rect[] buttons = null;
    private PopupBox popup = null;
    private LetterGrid screen = null;
    private ScreenCommand cancelButton = null;

    public EditBox() {
        charSet = KeypadTables.UPPER_KEYS;

        // Any load failure leaves all eight icons null, so layout gives them zero size and
        // painting skips them.
        try {
            digitsBgDisabled = ServiceRegistry.factory.loadImage("/123-ro.png");
            digitsBg = ServiceRegistry.factory.loadImage("/123.png");
            capsBgDisabled = ServiceRegistry.factory.loadImage("/Cap-ro.png");
            capsBg = ServiceRegistry.factory.loadImage("/Cap.png");
            firstCapBgDisabled = ServiceRegistry.factory.loadImage("/1Cap-ro.png");
            firstCapBg = ServiceRegistry.factory.loadImage("/1Cap.png");
            smallBgDisabled = ServiceRegistry.factory.loadImage("/Small-ro.png");
            smallBg = ServiceRegistry.factory.loadImage("/Small.png");
        } catch (IOException e) {
            smallBg = null;
            smallBgDisabled = null;
            firstCapBg = null;
            firstCapBgDisabled = null;
            capsBg = null;
            capsBgDisabled = null;
            digitsBg = null;
            digitsBgDisabled = null;
        }

        // Symbol grid shown inside a popup; its events arrive in onEvent and the cancel command
        // comes back through deliver.
        this.screen = new LetterGrid(KeypadTables.SPECIAL_SYMBOLS);
        this.screen.setTitle("sc");
        this.screen.setListener(this);
        this.cancelButton = new ScreenCommand(this, "Abbruch", 0);
        this.popup = new PopupBox(this.screen, 4, 2);
        this.popup.setStyle("scp");
        this.popup.setBackCommand(this.cancelButton);
        this.popup.setUseSoftKeys(true);
        this.popup.setCloseMode(1);
    }

    private void moveCursorLeft() {
        // Commits any pending tap first so the character is fixed before the cursor leaves it.
        this.commitPendingKey();
        if (this.getModel() != null) {
            this.cursor = this.getModel().previousIndex(this.cursor);
            this.syncModeWithText();
        } else {
            --this.cursor;
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        }

    }

    private void moveCursorRight() {
        this.commitPendingKey();
        if (this.getModel() != null) {
            // lastIndex + 1 is the end position past the last character, so the cursor stops
            // there.
            if (this.cursor == this.model.getLastIndex() + 1) {
                return;
            }

            // Off an editable position the cursor jumps to the next allowed one; on an editable
            // one it steps to the next index.
            if (!this.getModel().isBracketIndex(this.cursor)) {
                this.cursor = this.getModel().nextAllowed(this.cursor);
            } else if (this.cursor <= this.model.getLastIndex() + 1) {
                this.cursor = this.getModel().nextIndex(this.cursor);
            }

            this.syncModeWithText();
        } else {
            ++this.cursor;
            if (this.cursor >= this.text.length()) {
                this.cursor = this.text.length();
            }
        }

    }

    @Override
    public boolean handlesKeyPress(int key) {
        // The model may change the mode for the current cursor position before the key is applied.
        this.syncModeWithText();
        if (key == -3) {
            this.moveCursorLeft();
            this.dismiss();
        } else if (key == -4) {
            this.moveCursorRight();
            this.dismiss();
        } else {
            if (this.timerId != 0) {
                TimerService.cancel(this.timerId);
            }

            // A different key commits the pending character: the next tap inserts, and mode 1
            // drops to lowercase mode 2 after that first character.
            if (this.lastKey != key) {
                this.resetKeyIndexes();
                if (this.lastKey != Integer.MIN_VALUE) {
                    this.replaceNext = true;
                    if (this.mode == 1 && this.charSet == KeypadTables.UPPER_KEYS) {
                        this.charSet = KeypadTables.LOWER_KEYS;
                        this.mode = 2;
                    }

                    this.notifyListener(5, this.text);
                }
            }

            // The key codes are the characters '#', '*' and '0' to '9', and they select rows 11,
            // 10 and 0 to 9 of charSet.
            switch (key) {
                case 35:
                    this.typeKey(11);
                    break;
                case 42:
                    this.typeKey(10);
                    break;
                case 48:
                    this.typeKey(0);
                    break;
                case 49:
                    this.typeKey(1);
                    break;
                case 50:
                    this.typeKey(2);
                    break;
                case 51:
                    this.typeKey(3);
                    break;
                case 52:
                    this.typeKey(4);
                    break;
                case 53:
                    this.typeKey(5);
                    break;
                case 54:
                    this.typeKey(6);
                    break;
                case 55:
                    this.typeKey(7);
                    break;
                case 56:
                    this.typeKey(8);
                    break;
                case 57:
                    this.typeKey(9);
            }

            // Code -8 deletes the character before the cursor through onFocus.
            if (-8 == key) {
                this.onFocus();
                this.dismiss();
                this.lastKey = Integer.MIN_VALUE;
            }
        }

        return true;
    }

    @Override
    public boolean handlesKeyRelease(int key) {
        // A release after handlesKey resets the tap state so the next press starts a fresh
        // character.
        if (this.pressed) {
            this.pressed = false;
            this.resetKeyIndexes();
            this.lastKey = Integer.MIN_VALUE;
        } else if (this.mode != 3 && (key == 48 || key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57 || key == 42 || key == 35)) {
            this.timerId = TimerService.schedule(1000L, this, "EditBox (Cursor)");
            this.lastKey = key;
        } else {
            this.lastKey = Integer.MIN_VALUE;
        }

        return true;
    }

    @Override
    public boolean handlesKey(int key) {
        if (key == -3) {
            this.moveCursorLeft();
            this.dismiss();
            return true;
        } else if (key == -4) {
            this.commitPendingKey();
            this.moveCursorRight();
            this.dismiss();
            return true;
        } else if (key == 35) {
            // Hash removes the character before the cursor through onFocus and opens the symbol
            // popup, only once until the key is released.
            if (!this.pressed) {
                this.pressed = true;
                this.onFocus();
                this.showEditMenu();
            }

            return true;
        } else if (this.pressed) {
            return true;
        } else {
            if (this.timerId != 0) {
                TimerService.cancel(this.timerId);
            }

            this.pressed = true;
            if (key == 42) {
                // Star cycles the modes 1, 3, 0, 2 and back to 1; without a model it first removes
                // the character before the cursor.
                int mode = this.mode;
                if (this.getModel() == null) {
                    this.onFocus();
                }

                switch (mode) {
                    case 0:
                        this.mode = 2;
                        this.charSet = KeypadTables.LOWER_KEYS;
                        break;
                    case 1:
                        this.mode = 3;
                        this.charSet = KeypadTables.UPPER_KEYS;
                        break;
                    case 2:
                        this.mode = 1;
                        this.charSet = KeypadTables.UPPER_KEYS;
                        break;
                    case 3:
                        this.mode = 0;
                        this.charSet = KeypadTables.UPPER_KEYS;
                        break;
                    default:
                        throw new Error("EditBox: internal Error 2");
                }
            } else if (-8 == key) {
                // Here -8 clears the whole text, unlike handlesKeyPress, where it deletes one
                // character.
                this.clearText();
            } else {
                this.handlesKeyPress(key);
            }

            // With replaceNext set, the next tap inserts rather than replaces.
            this.lastKey = key;
            this.replaceNext = true;
            this.notifyListener(5, this.text);
            this.dismiss();
            return true;
        }
    }

    @Override
    public boolean handleSelect(int x, int y) {
        super.handleSelect(x, y);
        boolean handled = true;
        int i;
        // Icons 0 to 3 select modes 0, 2, 1 and 3, matching the order in which paintContent draws
        // them.
        if (this.buttons[0].contains(x, y)) {
            this.setSelectionStart(0);
            this.dismiss();
        } else if (this.buttons[1].contains(x, y)) {
            this.setSelectionStart(2);
            this.dismiss();
        } else if (this.buttons[2].contains(x, y)) {
            this.setSelectionStart(1);
            this.dismiss();
        } else if (this.buttons[3].contains(x, y)) {
            this.setSelectionStart(3);
            this.dismiss();
        } else if (this.buttons[4].contains(x, y)) {
            this.commitPendingKey();
            // Converts the tap into text coordinates by removing the scroll shift, which is zero
            // or below.
            x -= this.scrollOffset;

            // Finds the first prefix at least as wide as the tap and puts the cursor one character
            // before it: for "abc" with prefix widths 0, 6, 12 and 18 and x 10, i is 2 and the
            // cursor goes to 1.
            for(i = 0; i <= this.text.length(); ++i) {
                if (super.font.stringWidth(this.text.substring(0, i)) < x) {
                } else {
                    this.setScrollOffset(i - 1);
                    handled = false;
                    this.dismiss();
                    break;
                }
            }

            // No prefix reached the tap, so the cursor goes to the end.
            if (handled) {
                this.setScrollOffset(this.text.length());
            }

            return true;
        }

        return true;
    }

    @Override
    public boolean handleSelectAlt(int x, int y) {
        // A secondary select on the text row opens the symbol popup; anywhere else it is left
        // unhandled.
        if (this.buttons[4].contains(x, y)) {
            this.showEditMenu();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onEvent(Widget source, int code, Object data) {
        // Code 15 carries the chosen symbol string, and code 13 closes the popup without input.
        if (source == this.screen && code == 15) {
            this.editBuffer.delete(0, this.editBuffer.length());
            this.editBuffer.append(this.text);
            String value = (String)data;
            // A null symbol returns before the popup is closed.
            if (value == null) {
                return;
            }

            char ch = value.charAt(0);
            // With a model, the symbol replaces the character at the cursor only if the result
            // still matches; otherwise it is inserted at the cursor unless maxLength is reached,
            // where 0 means no limit.
            if (this.getModel() != null) {
                if (this.getModel().isBracketIndex(this.cursor)) {
                    StringBuffer candidate = new StringBuffer(this.editBuffer.toString());
                    candidate.setCharAt(this.cursor, ch);
                    if (this.getModel().matches(candidate.toString())) {
                        this.editBuffer = candidate;
                        this.cursor = this.getModel().nextAllowed(this.cursor);
                        this.replaceNext = true;
                        this.text = this.editBuffer.toString();
                        this.notifyListener(5, this.text);
                        this.dismiss();
                    }
                }
            } else {
                if (super.maxLength == 0 || this.text.length() < super.maxLength) {
                    ++this.cursor;
                    this.editBuffer.insert(this.cursor - 1, ch);
                }

                this.replaceNext = true;
                this.text = this.editBuffer.toString();
                this.notifyListener(5, this.text);
                this.dismiss();
            }

            DisplayManager.popScreen(this.popup);
        } else if (source == this.screen && code == 13) {
            DisplayManager.popScreen(this.popup);
        }

    }

    public void showEditMenu() {
        // Offers the popup two anchor points: the top of the text row and the bottom of the field.
        this.popup.findPlacement(new int[][]{{this.getAbsoluteX(), this.getAbsoluteY() + this.rowY, 16}, {this.getAbsoluteX(), this.getAbsoluteY() + this.getHeight(), 0}});
        DisplayManager.pushScreen(this.popup);
    }

    @Override
    public void deliver(Command command) {
        if (command == this.cancelButton) {
            DisplayManager.popScreen(this.popup);
        }

    }

    public void commitPendingKey() {
        // Acts only while a commit timer is pending; it does the timer's commit early, but without
        // the mode 1 to mode 2 switch that onTimer makes.
        if (this.timerId != 0) {
            TimerService.cancel(this.timerId);
            this.timerId = 0;
            this.replaceNext = true;
            this.notifyListener(5, this.text);
            this.resetKeyIndexes();
        }

    }

    public void resetKeyIndexes() {
        for(int k = 0; k < this.charIndex.length; ++k) {
            // While a key is held, each row restarts at column KEY_SYMBOL_COUNTS[k], the same
            // column that mode 3 types; otherwise it restarts at column 0.
            this.charIndex[k] = this.pressed ? KeypadTables.KEY_SYMBOL_COUNTS[k] : 0;
        }

    }

    public void typeKey(int index) {
        this.editBuffer.delete(0, this.editBuffer.length());
        this.editBuffer.append(this.text);
        char ch;
        // Mode 3 types the row's fixed column at once and leaves replaceNext true, so each tap
        // adds a character.
        if (this.mode == 3) {
            ch = this.charSet[index][KeypadTables.KEY_SYMBOL_COUNTS[index]];
            if (this.getModel() == null) {
                if (super.maxLength == 0 || this.text.length() < super.maxLength) {
                    ++this.cursor;
                    this.editBuffer.insert(this.cursor - 1, ch);
                }

                this.replaceNext = true;
                this.text = this.editBuffer.toString();
                this.notifyListener(5, this.text);
                this.dismiss();
            } else if (this.getModel().isBracketIndex(this.cursor)) {
                StringBuffer candidate = new StringBuffer(this.editBuffer.toString());
                candidate.setCharAt(this.cursor, ch);
                if (this.getModel().matches(candidate.toString())) {
                    this.editBuffer = candidate;
                    this.cursor = this.getModel().nextAllowed(this.cursor);
                    this.replaceNext = true;
                    this.text = this.editBuffer.toString();
                    this.notifyListener(5, this.text);
                    this.dismiss();
                }
            }
        } else {
            ch = this.charSet[index][this.charIndex[index]];
            // A backspace entry in a row is skipped and this tap types nothing, so the next tap of
            // the key reaches the following column.
            if (ch == '\b') {
                ++this.charIndex[index];
                if (this.charIndex[index] >= this.charSet[index].length) {
                    this.charIndex[index] = 0;
                }

                return;
            }

            if (this.getModel() == null) {
                // A first tap inserts before the cursor and moves it on; later taps of the same
                // key overwrite the character just left of the cursor. At maxLength (0 meaning no
                // limit) the insert is skipped and replaceNext stays true.
                if (this.replaceNext) {
                    if (super.maxLength == 0 || this.text.length() < super.maxLength) {
                        ++this.cursor;
                        this.editBuffer.insert(this.cursor - 1, ch);
                        this.replaceNext = false;
                    }
                } else {
                    this.editBuffer.setCharAt(this.cursor - 1, ch);
                }

                this.text = this.editBuffer.toString();
                this.dismiss();
            } else if (this.getModel().isBracketIndex(this.cursor)) {
                StringBuffer candidate;
                if (this.replaceNext) {
                    candidate = new StringBuffer(this.editBuffer.toString());
                    candidate.setCharAt(this.cursor, ch);
                    if (this.getModel().matches(candidate.toString())) {
                        this.editBuffer = candidate;
                        this.cursor = this.getModel().nextAllowed(this.cursor);
                        this.replaceNext = false;
                        this.text = this.editBuffer.toString();
                        this.dismiss();
                    }
                } else {
                    candidate = new StringBuffer(this.editBuffer.toString());
                    candidate.setCharAt(this.cursor, ch);
                    if (this.getModel().matches(candidate.toString())) {
                        this.editBuffer = candidate;
                        this.text = this.editBuffer.toString();
                        this.dismiss();
                    }
                }
            }

            // Advances to the next character of the row and wraps, so with 4 entries the columns
            // go 0, 1, 2, 3, 0; this happens even when nothing was typed.
            ++this.charIndex[index];
            if (this.charIndex[index] >= this.charSet[index].length) {
                this.charIndex[index] = 0;
            }
        }

    }

    @Override
    public void ensureCursorVisible(int x) {
        int shift = 0;
        // x is the cursor position in the field. Within one "W" of the left edge the text shifts
        // right in steps of scrollStep, capped at zero; past the right edge it shifts left until x
        // fits. Width 240 gives step 80, so x 260 fits as 180 after one step. Each pass moves by
        // scrollStep, so it must be positive, as layoutContent makes it for widths of 3 or more.
        if (x <= this.charWidth) {
            while(x + shift <= this.charWidth) {
                this.scrollOffset += this.scrollStep;
                shift += this.scrollStep;
            }

            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            }
        } else if (x > this.getWidth() - 1) {
            while(x + shift > this.getWidth() - 1) {
                this.scrollOffset -= this.scrollStep;
                shift -= this.scrollStep;
            }
        }

    }

    public final void clearText() {
        if (this.text.length() == 0) {
            return;
        }

        // With a model, the text returns to the model's normalized form and the cursor to its
        // first index.
        if (this.getModel() != null) {
            this.text = this.getModel().getNormalized();
            this.cursor = this.getModel().getFirstIndex();
        } else {
            this.text = "";
            this.cursor = 0;
        }

        this.replaceNext = true;
        // Mode 2 returns to mode 1 with UPPER_KEYS, as at construction, and any value outside 0 to
        // 3 throws.
        switch (this.mode) {
            case 0:
            case 1:
            case 3:
                this.charSet = KeypadTables.UPPER_KEYS;
                break;
            case 2:
                this.charSet = KeypadTables.UPPER_KEYS;
                this.mode = 1;
                break;
            default:
                throw new IllegalArgumentException("illegal mode value");
        }

        this.notifyListener(5, this.text);
        this.dismiss();
    }

    public final void onFocus() {
        // Deletes the character before the cursor; at position 0 there is nothing to delete.
        if (this.cursor == 0) {
            return;
        }

        // With a model, the cursor moves to the previous allowed position. If that position is
        // editable, its character becomes the model's escape character instead of being removed;
        // otherwise the cursor stays where it was.
        if (this.getModel() != null) {
            StringBuffer buffer = new StringBuffer(this.text);
            int previousCursor = this.cursor;
            this.cursor = this.getModel().previousAllowed(this.cursor);
            if (this.getModel().isBracketIndex(this.cursor)) {
                if (buffer.charAt(this.cursor) != this.getModel().getEscapeChar()) {
                    buffer.setCharAt(this.cursor, this.getModel().getEscapeChar());
                    this.replaceNext = true;
                }

                this.editBuffer = buffer;
            } else {
                this.cursor = previousCursor;
                this.editBuffer = buffer;
            }
        } else {
            this.editBuffer.delete(0, this.editBuffer.length());
            this.editBuffer.append(this.text);
            this.editBuffer.deleteCharAt(this.cursor - 1);
            --this.cursor;
            this.replaceNext = true;
        }

        this.resetKeyIndexes();
        this.text = this.editBuffer.toString();
        // Emptying the text in mode 2 goes back to mode 1, as clearText does.
        if (this.text.length() == 0 && this.mode == 2) {
            this.charSet = KeypadTables.UPPER_KEYS;
            this.mode = 1;
        }

        this.syncModeWithText();
        this.notifyListener(5, this.text);
        this.dismiss();
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public int getLength() {
        return this.mode;
    }

    @Override
    public final void setText(String value) {
        this.text = value == null ? "" : value;
        // Clamps the existing cursor into the new text, so cursor 5 with new text "ab" becomes 2;
        // listeners get code 14 rather than the code 5 sent after edits.
        this.setScrollOffset(this.cursor);
        this.editBuffer = new StringBuffer(this.text);
        this.notifyListener(14, this.text);
    }

    public final void setScrollOffset(int pos) {
        // Sets the cursor, clamped to the range 0 to text.length(); for example, -1 becomes 0.
        this.cursor = pos;
        if (this.cursor < 0) {
            this.cursor = 0;
        }

        if (this.cursor > this.text.length()) {
            this.cursor = this.text.length();
        }

    }

    public void setSelectionStart(int newMode) {
        // Sets the mode and its key table: LOWER_KEYS for 2 and UPPER_KEYS for 0, 1 and 3; any
        // other value throws IllegalArgumentException.
        switch (newMode) {
            case 0:
                this.charSet = KeypadTables.UPPER_KEYS;
                break;
            case 1:
                this.charSet = KeypadTables.UPPER_KEYS;
                break;
            case 2:
                this.charSet = KeypadTables.LOWER_KEYS;
                break;
            case 3:
                this.charSet = KeypadTables.UPPER_KEYS;
                break;
            default:
                throw new IllegalArgumentException();
        }

        this.mode = newMode;
    }

    @Override
    public void onTimer(int id) {
        // only the pending multi-tap timer commits the current character
        if (id == this.timerId) {
            // Commits the pending character; as with a different key, mode 1 then drops to
            // lowercase mode 2.
            this.timerId = 0;
            this.lastKey = Integer.MIN_VALUE;
            this.replaceNext = true;
            this.notifyListener(5, this.text);
            if (this.mode == 1 && this.charSet == KeypadTables.UPPER_KEYS) {
                this.charSet = KeypadTables.LOWER_KEYS;
                this.mode = 2;
            }

            DisplayManager.refreshFor((FramePanel)null);
        }
    }

    @Override
    public int getPreferredHeight() {
        int fontHeight = super.font.getHeight();
        // Also sets rowY, which layoutContent and paintContent use: the icon height plus 1, or 0
        // without icons. The total adds the font height and 5 pixels.
        this.rowY = this.digitsBgDisabled == null ? 0 : this.digitsBgDisabled.getHeight() + 1;
        return this.rowY + fontHeight + 5;
    }

    @Override
    public int getPreferredWidth() {
        return 1000000;
    }

    @Override
    public void layoutContent(int width, int height) {
        int minHeight = Math.min(this.getBoundedPreferredHeight(), height);
        this.buttons = new Rect[5];
        int iconW = this.digitsBgDisabled == null ? 0 : this.digitsBgDisabled.getWidth();
        int iconH = this.digitsBgDisabled == null ? 0 : this.digitsBgDisabled.getHeight();
        // Places the four icons from right to left with 5 pixels between them; width 240 with
        // 20-pixel icons gives x 220, 195, 170 and 145 for icons 3 to 0.
        int x3 = width - iconW;
        this.buttons[3] = new Rect(x3, this.rowY - 1, x3 + iconW, this.rowY - 1 - iconH);
        int x2 = x3 - (iconW + 5);
        this.buttons[2] = new Rect(x2, this.rowY - 1, x2 + iconW, this.rowY - 1 - iconH);
        int x1 = x2 - (iconW + 5);
        this.buttons[1] = new Rect(x1, this.rowY - 1, x1 + iconW, this.rowY - 1 - iconH);
        int x0 = x1 - (iconW + 5);
        this.buttons[0] = new Rect(x0, this.rowY - 1, x0 + iconW, this.rowY - 1 - iconH);
        // The text row spans the full width below the icons.
        this.buttons[4] = new Rect(0, this.rowY, width, minHeight);
        this.scrollStep = width / 3;
        this.charWidth = super.font.stringWidth("W");
        this.setSize(width, minHeight);
    }

    @Override
    public void paintContent(GraphicsStateStack graphics) {
        ColorScheme colors = this.getTitleView();
        graphics.setColor(colors.getPlainBg1());
        graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        LayoutInfo firstCap = this.firstCapBg;
        LayoutInfo small = this.smallBg;
        LayoutInfo caps = this.capsBg;
        LayoutInfo digits = this.digitsBg;
        // The icon of the current mode is swapped for the variant loaded from its -ro file.
        switch (this.mode) {
            case 0:
                caps = this.capsBgDisabled;
                break;
            case 1:
                firstCap = this.firstCapBgDisabled;
                break;
            case 2:
                small = this.smallBgDisabled;
                break;
            case 3:
                digits = this.digitsBgDisabled;
        }

        // caps is null only when icon loading failed, since the constructor nulls all eight icons
        // together.
        if (caps != null) {
            int right = this.getWidth();
            graphics.drawImage(digits, right, this.rowY - 1, 40);
            // Slots step left by each icon's width plus 5 pixels, matching the rectangles from
            // layoutContent.
            int slot1 = right - (digits.getWidth() + 5);
            graphics.drawImage(firstCap, slot1, this.rowY - 1, 40);
            int slot2 = slot1 - (firstCap.getWidth() + 5);
            graphics.drawImage(small, slot2, this.rowY - 1, 40);
            graphics.drawImage(caps, slot2 - (small.getWidth() + 5), this.rowY - 1, 40);
        }

        graphics.translate(0, this.rowY);
        graphics.setColor(colors.getAltBg1());
        graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - this.rowY - 1);
        // Cursor x is a 3-pixel margin plus the width of the text before the cursor, shifted by
        // scrollOffset; after ensureCursorVisible it moves by the same change in offset.
        int cursorX = 3 + super.font.stringWidth(this.text.substring(0, this.cursor)) + this.scrollOffset;
        int prevOffset = this.scrollOffset;
        this.ensureCursorVisible(cursorX);
        cursorX += this.scrollOffset - prevOffset;
        graphics.setColor(colors.getAltFg1());
        graphics.setTextStyle(super.font);
        graphics.drawString(this.text, 3 + this.scrollOffset, 2, 20);
        int bottom = this.getHeight() - this.rowY - 3;
        graphics.drawLine(cursorX, 2, cursorX, bottom);
        // Short bars at the top and bottom of the cursor mark a character that another tap of the
        // same key would still replace.
        if (!this.replaceNext) {
            graphics.drawLine(cursorX - 2, 2, cursorX + 2, 2);
            graphics.drawLine(cursorX - 2, bottom, cursorX + 2, bottom);
        }

        graphics.setColor(colors.getAltFg2());
        graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - this.rowY - 1);
    }

    private void syncModeWithText() {
        // The model's getCount at the cursor becomes the mode, so it must be 0 to 3, or
        // setSelectionStart throws.
        if (this.getModel() != null) {
            this.setSelectionStart(this.getModel().getCount(this.cursor));
        }

    }
}
