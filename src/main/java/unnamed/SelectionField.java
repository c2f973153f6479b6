/*
 * A full-width widget for one ContactRecord that shows the owner's text on one line in mode 1. In
 * mode 2 it shows a fixed label above that text. layoutContent measures the font, truncates the
 * labels to fit and splits the background at mid-height. paintContent then fills the two halves
 * and draws the text and a border, picking its colors by whether the field is active, focused or
 * neither. Key presses, pointer selection and the attached select command either move focus
 * through the parent container or send a numbered notification carrying the owner.
 */
package unnamed;

public class SelectionField extends Widget implements ResultListener
{
	public SelectionField(ContactRecord owner, int mode) {
		if(owner == null) {
			throw new NullPointerException();
		}
		
		// mode starts at 1, so passing 1 changes nothing here. Passing 2 sets two label lines and
		// calls clear and dismiss before the owner is assigned.
		this.setMode(mode);
		this.owner = owner;
	}
	
	/**
	 * Height depends on labelLines. For example, font count 12 gives padding 3 and, with two lines,
	 * 12*2 + 5 + 6 = 35.
	 */
	public int getPreferredHeight() {
		// This sets textWidth and padding as a side effect, just as layoutContent does.
		this.textWidth = this.font.getHeight();
		this.padding = this.textWidth / 4;
		return this.font.getHeight() * this.labelLines	+ 5 + 2 * this.padding;
	}
	
	public int getPreferredWidth() {
		// A large constant, not a measured width.
		return 1000000;
	}
	
	public void layoutContent(int width, int height) {
		this.textWidth = this.font.getHeight();
		this.padding = this.textWidth / 4;
		
		switch(this.mode) {
		case 1:
			// Leaves a 2-pixel margin on each side plus one font height. With width 200 and font
			// height 12, the label is cut to 184 pixels.
			this.primaryLabel = TextUtil.truncateToWidth(this.font, this.owner.toString(), width - 4	- this.textWidth);
			this.secondaryLabel = null;
			this.labelLines = 1;
			break;
		case 2:
			this.primaryLabel = TextUtil.truncateToWidth(this.font, "Ein Label", width - 4 - this.textWidth);
			this.secondaryLabel = TextUtil.truncateToWidth(this.font, this.owner.toString(), width - 4 - this.textWidth);
			this.labelLines = 2;
			break;
		default:
		}

		this.primaryX = 2 + this.padding;
		this.primaryY = 2 + this.padding;
		this.secondaryY = this.primaryY + this.textWidth;
		// The row where the two background colours meet. With height 40, the top fill covers rows
		// 0 to 18 and the bottom fill covers 19 to 38.
		this.splitY = (height - 1) / 2;
		this.setSize(width, height);
	}
	
	public void paintContent(GraphicsStateStack graphicsStack) {
		int colorIndex = 0;
		int bgColor1 = 0;
		int bgColor2 = 0;
		int fgColor2 = 0;
		int shadeIndex = 0;
		ColorScheme colorScheme = this.getTitleView();
		int fgColor1;
		// Active takes precedence over focused, and every other state uses the alternate colours.
		if(this.isActive()) {
			fgColor1 = colorScheme.getBodyFg1();
			fgColor2 = colorScheme.getBodyFg2();
			bgColor1 = colorScheme.getBodyBg1();
			bgColor2 = colorScheme.getBodyBg2();
		} else if(this.isFocused()) {
			fgColor1 = colorScheme.getAccentFg1();
			fgColor2 = colorScheme.getAccentFg2();
			bgColor1 = colorScheme.getAccentBg1();
			bgColor2 = colorScheme.getAccentBg2();
		} else {
			fgColor1 = colorScheme.getAltFg1();
			fgColor2 = colorScheme.getAltFg2();
			bgColor1 = colorScheme.getAltBg1();
			bgColor2 = colorScheme.getAltBg2();
		}

		graphicsStack.setColor(bgColor1);
		graphicsStack.fillRect(0, 0, this.getWidth(), this.splitY);
		graphicsStack.setColor(bgColor2);
		graphicsStack.fillRect(0, this.splitY, this.getWidth(), this.getHeight() - 1 - this.splitY);
		graphicsStack.setColor(fgColor1);
		graphicsStack.setTextStyle(this.font);
		graphicsStack.drawString(this.primaryLabel, this.primaryX, this.primaryY, 0);
		// The second line is drawn only in mode 2. In mode 1, secondaryLabel is null after layout.
		if(this.mode == 2) {
			graphicsStack.drawString(this.secondaryLabel, this.primaryX, this.secondaryY, 0);
		}

		graphicsStack.setColor(fgColor2);
		this.drawBorder(graphicsStack, 1, 0, 0, this.getWidth(), this.getHeight());
	}
	
	/**
	 * Does nothing when the mode is unchanged. Any value other than 1 or 2 throws before the mode
	 * changes.
	 */
	public void setMode(int newMode) {
		if(newMode != this.mode) {
			switch(newMode) {
			case 1:
				this.labelLines = 1;
				break;
			case 2:
				this.labelLines = 2;
				break;
			default:
				throw new IllegalArgumentException();
			}

			this.mode = newMode;
			this.clear();
			this.dismiss();
		}
	}
	
	public boolean handlesKeyPress(int key) {
		boolean keyHandled = false;
		ContainerComponent container;
		switch(key) {
		// -5 notifies the listener with code 8 and the owner. -2 and -1 ask the parent to move
		// focus with direction 2 or 1. Any other key is reported as not handled.
		case -5:
			this.notifyListener(8, this.owner);
			keyHandled = true;
			break;
		case -2:
			container = this.getParent();
			if(container != null) {
				container.requestFocus(this, 2);
			}

			keyHandled = true;
			break;
		case -1:
			container = this.getParent();
			if(container != null) {
				container.requestFocus(this, 1);
			}

			keyHandled = true;
		}

		return keyHandled;
	}
	
	/**
	 * A primary selection focuses this field and notifies with code 3. The alternate selection
	 * below only focuses it.
	 */
	public boolean handleSelect(int x, int y) {
		ContainerComponent parent = this.getParent();
		if(parent != null) {
			parent.setFocusedChild(this);
		}

		this.notifyListener(3, this.owner);
		return true;
	}
	
	public boolean handleSelectAlt(int x, int y) {
		ContainerComponent parent = this.getParent();
		if(parent != null) {
			parent.setFocusedChild(this);
		}

		return true;
	}
	
	public void handleEvent(PrioritizedList options) {
		super.handleEvent(options);
	}
	
	public void deliver(Command command) {
		// The select command does the same thing as key -5.
		if(command == this.selectCommand) {
			this.handlesKeyPress(-5);
		}
	}

	private ContactRecord owner = null;
	private int primaryX = 0;
	private String primaryLabel = null;
	private int primaryY = 0;
	private String secondaryLabel = null;
	private int secondaryY = 0;
	private int labelLines = 0;
	private int splitY = 0;
	private LocationSource font = Fonts.body;
	private int textWidth = 0;
	private int padding = 0;
	private boolean labelFixed = false;
	private final Command selectCommand = new ScreenCommand(this, "Auswählen", 0, true);
	private int mode = 1;
}
