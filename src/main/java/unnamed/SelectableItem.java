/*
 * List row that draws an icon and one truncated line of text over two colour bands, and runs its
 * Command when chosen. layoutContent fixes the geometry from the row height, and paintContent
 * picks colours and icon by active, focused or plain state. The centre key, a tap and the internal
 * select command each notify the listener and then run the command. The up and down keys hand
 * focus to the parent.
 */
package unnamed;

/**
 * Auswählbarer Listeneintrag mit Symbol und Text, der beim Auswählen
 * einen Befehl ausführt.
 */
public final class SelectableItem extends Widget implements ResultListener {

	private String text = null;
	private String wrappedText = null;
	private LayoutInfo focusIcon = null;
	private LayoutInfo normalIcon = null;

	private int rightInset = 0;
	private int topBandHeight = 0;
	
	private LocationSource font = null;
	private Command command = null;
	
	private boolean pressed = false;

	private Command selectCommand = null;

	public SelectableItem (Command command, LocationSource font) {
		super();
		
		selectCommand = new ScreenCommand(this, "Auswählen", 0, true);
		
		this.command = command;
		// command must be non-null; its text is read only once here, so later changes to what
		// toString returns are not shown.
		this.text = command.toString();
		this.font = font;
		this.focusIcon = command.getIconNormal();
		this.normalIcon = command.getIconFocused();  
	}

	public void layoutContent (int width, int height) {
		
		// Example: width 240 and height 30 give a 30 px icon area and a 15 px top band, and the
		// text is truncated to 210 px.
		this.rightInset = height;
		this.topBandHeight = height/2;
		if (this.text != null && this.font != null) {
			this.wrappedText = TextUtil.truncateToWidth(this.font, this.text,
					width - this.rightInset);
		}
		
		this.setSize(width, height);
	}

	public void paintContent (GraphicsStateStack state) {

		final ColorScheme config = this.getTitleView();
		final int textColor, lineColor, bgColor, titleBgColor;
		final LayoutInfo src;
		if (this.isActive() == true) {
			textColor = config.getBodyFg1();
			lineColor = config.getBodyFg2();
			
			bgColor = config.getBodyBg1();
			titleBgColor = config.getBodyBg2();
			
			src = this.normalIcon;
		} else if (this.isFocused() == true) {
			textColor = config.getAccentFg1();
			lineColor = config.getAccentFg2();
			
			bgColor = config.getAccentBg1();
			titleBgColor = config.getAccentBg2();
			
			src = this.focusIcon;
		} else {
			textColor = config.getAltFg1();
			lineColor = config.getAltFg2();
			
			bgColor = config.getAltBg1();
			titleBgColor = config.getAltBg2();
			
			src = this.normalIcon;
		}

		state.setColor(bgColor);
		state.fillRect(0, 0, this.getWidth(), this.topBandHeight);
		state.setColor(titleBgColor);
		state.fillRect(0, this.topBandHeight, this.getWidth(), this.getHeight()  - this.topBandHeight);

		// With the 30 px row above, the icon is placed at point (15, 15) and the text at x 30, y
		// 15.
		if (src != null) {
			state.drawImage(src, this.topBandHeight, this.topBandHeight, 3);
		}

		if (this.wrappedText != null) {
			state.setColor(textColor);
			state.setTextStyle(this.font);
			state.drawString(this.wrappedText, this.rightInset, this.topBandHeight, 6);
		}
		
		state.setColor(lineColor);
		this.drawBorder(state, 2, 0, 0, this.getWidth()-1,
				this.getHeight()-1);
	}

	public int getPreferredHeight () {
		// The multiplication comes first, so a 16 px font gives 240/10 = 24 px and the fraction is
		// not lost.
		return this.font.getHeight() * 15/10;
	}

	public int getPreferredWidth () {
		// This width is far larger than any display, so the row asks for all the width it is
		// offered.
		return 1000000;
	}

	public boolean handlesKeyPress (int action) {
		boolean accept = false;

		switch (action) {
			case -5: {				
				// The listener gets code 8 before the command runs; a tap uses code 3 instead.
				notifyListener(8, text); 
				
				if (this.command != null) {
					this.command.run();
				}
				
				accept = true;
				break;
			}
			case -2: {
				final ContainerComponent parent = this.getParent();
				if (parent != null) {
					parent.requestFocus(this, 2);
				}
				accept = true;
				break;
			}
			case -1: {
				final ContainerComponent parent = this.getParent();
				if (parent != null) {
					parent.requestFocus(this, 1);
				}
				accept = true;
				break;
			}
		}
		return accept;
	}

	public boolean handleSelect(int x, int y) {
		super.handleSelect(x, y);
		notifyListener(3, text); 

		if (this.command != null) {
			this.command.run();
		}

		return true;
	}

	public Command getCommand () {
		return this.command;
	}

	public void handleEvent (PrioritizedList list) {
		super.handleEvent(list);
	}
	
	public void deliver (Command action) {
		if (action == this.selectCommand) {
			// Primäraktion ausführen
			this.handlesKeyPress(-5);
		}
	}

	public void setPressed (boolean pressed) {
		this.pressed = pressed;
	}

	public String toString () {
		return this.text;
	}
}
