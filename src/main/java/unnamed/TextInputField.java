package unnamed;

import java.io.IOException;

/**
 * Implements a text entry field.
 */
public class TextInputField extends Widget implements ResultListener,
        EventListener{
	
	/**
	 * The icon shown while this field has the focus.
	 */
	private LayoutInfo readOnlyIcon = null;
	
	/**
	 * The previous screen, which to return to when this field's editing mode
	 * is dismissed.
	 */
	private FramePanel previousDisplay = null;
	
	/**
	 * The icon shown while this field is active.
	 */
	private LayoutInfo disabledIcon = null;
	
	/**
	 * True if this field is flagged as input-active.
	 */
	private boolean inputActive = false;
	
	/**
	 * The view used to display and edit this field's value.
	 */
	private TextInputField2 editor = null;
	
	/**
	 * The screen used to display and edit this field's value.
	 */
	private FramePanel commandMenu = null;
	
	/**
	 * The largest icon extent, used as the minimum line height.
	 */
	private int iconWidth = 0;
	
	/**
	 * The largest icon extent, kept free to the right of the text box.
	 */
	private int iconHeight = 0;
	
	/**
	 * This field's label.
	 */
	private String label = null;
	
	/**
	 * The font to use for this field's label.
	 */
	private LocationSource font = Fonts.normal;
	
	/**
	 * The horizontal text offset, in pixels.
	 */
	private int textOffsetX = 0;
	
	/**
	 * The y location of the top of the text, in pixels.
	 */
	private int textY = 0;
	
	/**
	 * The height of a line, in pixels.
	 */
	private int lineHeight = 0;

	/**
	 * The maximum width of the text, in pixels.
	 */
	private int maxTextWidth = 0;
	
	/**
	 * The x location of the text box, in pixels.
	 */
	private int contentX = 0;
	
	/**
	 * The y location of the text box, in pixels.
	 */
	private int contentY = 0;
	
	/**
	 * The vertical center of the text box, in pixels.
	 */
	private int textBaselineY = 0;
	
	/**
	 * The maximum length of entered text
	 */
	private int maxLength = 0;
	
	/**
	 * The icon shown while this field is neither active nor focused.
	 */
	private LayoutInfo enabledIcon = null;
	
	/**
	 * The padding around the text, in pixels.
	 */
	private int iconPadding = 5;
	
	/**
	 * The entered text.
	 */
	private String text = null;	
	
	/**
	 * The font to use for this field's editable text.
	 */
	private LocationSource inputFont = Fonts.input;
	
	/**
	 * The entered text, truncated (if necessary) to fit within the width
	 * of this text field.
	 */
	private String wrappedText = null;
	
	/**
	 * The command used to confirm the entered text.
	 */
	private Command nextCommand = new ScreenCommand(this, "Weiter",
			1);

	/**
	 * The command used to cancel the editing of this field.
	 */
	private Command cancelCommand = new ScreenCommand(this, "Abbruch",
			2);

	/**
	 * The command used to switch between letter mode and digit mode.
	 */
	private Command letterModeCommand = new ScreenCommand(this, "Buchstaben",
			3);
	
	/**
	 * A widget whose events refocus the editor.
	 */
	private MenuPanel repaintSource = null;
	
	/**
	 * The command that acts like the select key.
	 */
	private final Command selectCommand = new ScreenCommand(this, "Auswählen",
			0, true);
	
	/**
	 * Constrains the values this field accepts (null = any value).
	 */
	private CharPattern suggestions = null;

	
	/**
	 * Creates a new TextInputField having the specified label and initial value.
	 * @param title  the label of this field
	 * @param text   the text to display (null = no text)
	 */
	public TextInputField(String title, String text){
		super();
		// The label must not be null. The initial text may be null.
		if(title == null) throw new NullPointerException();
		
		this.label = title;
		this.text = text;

		// If any one image fails to load, all three icons become null and both extents become 0,
		// so layout reserves no icon space.
		try{
			readOnlyIcon = ServiceRegistry.factory.loadImage("/b_entry-ro.png");
			enabledIcon    = ServiceRegistry.factory.loadImage("/b_entry.png");
			disabledIcon   = ServiceRegistry.factory.loadImage("/b_entry-off.png");

			iconHeight = readOnlyIcon.getWidth();
			iconHeight = Math.max(enabledIcon.getWidth(), iconHeight);
			iconHeight = Math.max(disabledIcon.getWidth(), iconHeight);

			iconWidth = readOnlyIcon.getHeight();
			iconWidth = Math.max(enabledIcon.getHeight(), iconWidth);
			iconWidth = Math.max(disabledIcon.getHeight(), iconWidth);
		}
		catch(IOException e){
			disabledIcon = enabledIcon = readOnlyIcon = null;
			iconWidth = iconHeight = 0;
		}

	}

	/**
	 * Specifies the valid values that this text field may contain. 
	 * @param pattern  a character pattern of allowable entry values
	 */
	public void setSuggestions(CharPattern pattern){
		suggestions = pattern;
	}
	
	/**
	 * Returns the preferred field height, in pixels.
	 */
	public int getPreferredHeight(){
		
		// The preferred height is the label font extent, plus the larger of the input font extent
		// and the icon extents, plus 5. For example, 12 + max(14, 16) + 5 = 33.
		int max = Math.max(inputFont.getHeight(),
							(readOnlyIcon == null ? 0 : readOnlyIcon.getHeight()));
		max = Math.max((enabledIcon == null ? 0 : enabledIcon.getHeight()),
							max);
		max = Math.max((disabledIcon == null ? 0 : disabledIcon.getHeight()),
							max);

		return font.getHeight() + max + 5;			
	}

	/**
	 * Returns the preferred field width, in pixels.
	 */
	public int getPreferredWidth(){
		return 1000000;
	}
	
	/**
	 * Returns true if this text field is flagged as input-active.
	 */
	public boolean isInputActive(){
		return inputActive;
	}

	/**
	 * Returns true if this text field handles the given key code
	 */
	public boolean handlesKeyPress(int keyCode){
		
		boolean handled = false;
		
		// -5 opens the editor and is always consumed.
		if(keyCode == -5){
			showEditor();
			handled = true;
		}
		else
		switch(keyCode){
		// These keys report false so the parent can handle them.
		case -4:
		case -3:
			// ignore:
			break;
		case -2:
			ContainerComponent parent = getParent();
			if(parent != null){
				// The move goes through the parent with direction 2 here and 1 below. The key
				// counts as handled only while this field is not yet focused.
				parent.requestFocus(this, 2);
			}
			// still need to grab the focus:
			handled = !isFocused();
			break;
		case -1:
			parent = getParent();
			if(parent != null){
				parent.requestFocus(this, 1);
			}
			// still need to grab the focus:
			handled = !isFocused();
			break;
		default:	
			// open the editor and pass the key on to it:
			showEditor();
			// Any other key opens the editor, and the editor decides whether the key is consumed.
			return editor.handlesKeyPress(keyCode);
		}
		
		return handled;
	}

	/**
	 * Handles selection of this text field, initiated by the user.
	 */
	public boolean handleSelect(int x, int y){
		super.handleSelect(x, y);

		showEditor();
		return true;
	}

	/**
	 * Sets the active state of this field.
	 * @param active  true if the field should be flagged as active
	 */
	public void setActive2(boolean active){
		inputActive = active;
	}

	/**
	 * Lays out the components of this TextInputField.
	 */
	public void layoutContent(int parentWidth, int parentHeight){
		// compute metrics:
		lineHeight = inputFont.getHeight();
		// A line is at least as tall as the largest icon extent.
		lineHeight = Math.max(iconWidth, lineHeight);
		
		textOffsetX = 0;
		textY = 0;

		contentX = 0;
		contentY = font.getHeight();

		// For example, a label font extent of 12 and a line height of 20 give contentY 12 and
		// textBaselineY 22.
		textBaselineY = contentY + (lineHeight / 2);

		// calculate the max text width:
		maxTextWidth = parentWidth - iconHeight - 1 - iconPadding;

		// fit the text into the box:
		wrappedText = TextUtil.truncateToWidth(inputFont, text, maxTextWidth);
		// Keeps paint from drawing a null string when the text is null or cannot be truncated.
		if(wrappedText == null) wrappedText = "";

        setSize(parentWidth, parentHeight);
	}

	/**
	 * Paints the content of this text field.
	 */
	public void paintContent(GraphicsStateStack gc){
		ColorScheme theme = getTitleView();
		gc.setColor(theme.getPlainBg1());
		gc.fillRect(0, 0, getWidth(), getHeight());

		// draw title:
		gc.setColor(theme.getPlainFg1());
		gc.setTextStyle(font);
		gc.drawString(label, textOffsetX + iconPadding, textY,
				20);

		int boxFg2  = 0;
		int boxFg   = 0;
		int boxBg2  = 0;
		int boxBg   = 0;

		LayoutInfo icon = null;
		// The active state takes precedence over focus when choosing colours and icon.
		if(isActive()){
			boxFg  = theme.getBodyFg1();
			boxFg2 = theme.getBodyFg2();
			boxBg  = theme.getBodyBg1();
			boxBg2 = theme.getBodyBg2();
			icon = disabledIcon;
		}
		else
		if(isFocused()){
			boxFg  = theme.getAccentFg1();
			boxFg2 = theme.getAccentFg2();
			boxBg  = theme.getAccentBg1();
			boxBg2 = theme.getAccentBg2();
			icon = readOnlyIcon;
		}
		else{
			boxFg  = theme.getAltFg1();
			boxFg2 = theme.getAltFg2();
			boxBg  = theme.getAltBg1();
			boxBg2 = theme.getAltBg2();
			icon = enabledIcon;
		}

		// draw text box:
		gc.setColor(boxBg);
		// The box is filled in two halves. The lower half gets lineHeight - lineHeight/2, so an
		// odd height such as 21 is fully covered by 10 + 11.
		gc.fillRect(contentX, contentY, getWidth() - iconHeight,
				lineHeight / 2);
		gc.setColor(boxBg2);
		gc.fillRect(contentX, contentY + (lineHeight / 2), getWidth() - iconHeight,
				lineHeight - (lineHeight / 2));

		gc.setColor(boxFg2);
		gc.drawRect(contentX, contentY,
				getWidth() - iconHeight - 1, lineHeight);

		gc.setColor(boxFg);
		gc.setTextStyle(inputFont);
		gc.drawString(wrappedText, contentX + iconPadding, textBaselineY,
				6);

		// draw state icon:
		gc.drawImage(icon, getWidth(), textBaselineY,
				10);
	}

	/**
	 * Shows the text editor screen for this field.
	 */
	private void showEditor(){
		// remember where we came from, to return here on exit:
		previousDisplay = DisplayManager.getScreen();

		// The editor screen is built only once per field. reset() clears commandMenu so it is
		// rebuilt on the next use.
		if(commandMenu == null){
			// construct screen menu if this is the first use of this field:
			commandMenu = new FramePanel();
			Widget header = new HeadingItem(label, font);
			header.setTitle("s");
			commandMenu.setHeaderItem(header);
			commandMenu.addCommand(nextCommand);
			commandMenu.setBackCommand(cancelCommand);

			// construct editor as a instance of the default text handler:
			try{
				// Each field gets its own editor of the same class as the default handler.
				editor = (TextInputField2)
				DefaultsHolder.defaultHandler.getClass().newInstance();
			}
			catch(Exception e){
			}

			editor.setFont(inputFont);
			// maxLength reaches the editor only while the screen is being built. A later
			// setMaxLength takes effect only after reset().
			editor.setMaxLength(maxLength);
			editor.setTitle(getTitle());
			editor.setListener(this);
			commandMenu.setMainItem(editor);
			commandMenu.setFrozen(true);
			editor.setModel(suggestions);
			if(suggestions != null)
				editor.setScrollOffset(suggestions.getFirstIndex());
		}
		// The overlay is refreshed on every opening because the previous screen can differ.
		// previousDisplay must be non-null here.
		commandMenu.setOverlay(new ArrowNavBar(previousDisplay.getOverlay()));

		// show the appropriate character set in the editor:
		int mode = 3;
		// Mode 3 is used while input-active. Otherwise mode 1 is used for empty or null text and
		// mode 2 for existing text.
		if(!isInputActive()){
			if(text == null || text.length() == 0)
				mode = 1;
			else
				mode = 2;				
		}
		editor.setSelectionStart(mode);

		editor.setText(text);
		if(suggestions == null)
			editor.setScrollOffset(text != null ? text.length() : 0);
		
		DisplayManager.setScreen(commandMenu);
	}

	/**
	 * Handles input events from this text field's editor screen.
	 */
	public void deliver(Command cmd){
		// handle exit command without saving any changes:
		if(cmd == cancelCommand){
			DisplayManager.setScreen(previousDisplay);
		}
		else
			// handle exit command while saving changes made to the field's text:
			if(cmd == nextCommand){
				String s = editor.getText();
				// Event 5 and re-wrapping happen only when the text changed, and a previously null
				// text always counts as changed. Event 6 fires on every confirm.
				if(!s.equals(text)){
					text = s;
					
					// (re-)wrap text, if necessary:
					wrappedText = TextUtil.truncateToWidth(inputFont,
							text, maxTextWidth);
					if(wrappedText == null) wrappedText = "";
					
					notifyListener(5, text);
				}
				notifyListener(6, text);
				DisplayManager.setScreen(previousDisplay);
			}
			else
				// handle a command to switch between letter and digit modes:
				if(cmd == letterModeCommand){
					// Toggles between selection modes 3 and 1. The command label then names the
					// mode it will switch to next.
					if(editor.getLength() == 3){
						editor.setSelectionStart(1);
						commandMenu.addCommand(letterModeCommand);
						letterModeCommand.setLabel("Ziffern");
						commandMenu.addCommand(letterModeCommand);
					}
					else
						if(editor.getLength() == 1){
							editor.setSelectionStart(3);
							commandMenu.addCommand(letterModeCommand);
							letterModeCommand.setLabel("Buchstaben");
							commandMenu.addCommand(letterModeCommand);
						}
					DisplayManager.refreshFor(null);
				}
				else
					// act like the select key:
					if(cmd == selectCommand){
						// The select command takes the same path as the -5 key.
						handlesKeyPress(-5);
				}
	}

	/**
	 * Handles item actions from this text field's editor.
	 */
	public void onEvent(Widget sender, int eventType, Object eventData){

		if(sender == repaintSource){
			editor.onFocus();
		}
		else
			if(sender == editor){
				// confirm the entered text and return to this field:
				if(eventType == 8){
					deliver(nextCommand);
				}
			}
	}
	
	
	/**
	 * Returns the current value of this text field.
	 */
	public String getText(){
		// Never returns null.
		return text == null ? "" : text;
	}

	/**
	 * Sets the value of this text field to be the specified text.
	 * @param text  the new field text value (null = no text)
	 */
	public void setText(String text){
		// With suggestions, matching text is stored as is, and null or empty text is replaced by
		// the normalized value. Any other text is ignored. This path never re-wraps, notifies or
		// dismisses.
		if(suggestions != null){
			if(suggestions.matches(text))
				this.text = text;
			else
				if(text == null || text.equals(""))
					this.text = suggestions.getNormalized();
			return;
		}
		
		// Compares references only, so passing the same instance fires no event.
		if(this.text == text) return;
		this.text = text;

		// (re-)wrap text, if necessary:
		wrappedText = TextUtil.truncateToWidth(inputFont,
				this.text, maxTextWidth);
		if(wrappedText == null) wrappedText = "";

		notifyListener(14, this.text);

		dismiss();
	}

	
	/**
	 * Sets the maximum length of characters that may be input into this field.
	 * @param length  the maximum number of characters
	 */
	public void setMaxLength(int length){
		// Zero is allowed, and negative lengths are rejected.
		if(length < 0) throw new IllegalArgumentException();
		maxLength = length;
	}

	public void handleEvent(PrioritizedList eventQueue){
		super.handleEvent(eventQueue);
	}

	
	/**
	 * Specifies a new label for this field.
	 * @param label  the new label text to use
	 */
	public void setLabel(String label){
		// The editor header keeps the old label until reset() forces a rebuild.
		this.label = label;
	}

	/**
	 * Resets this widget; the editor screen is rebuilt on next use.
	 */
	public void reset() {
		// Clearing commandMenu also makes the next showEditor create a fresh editor.
		this.commandMenu = null;
		this.inputActive = false;
	}

}
