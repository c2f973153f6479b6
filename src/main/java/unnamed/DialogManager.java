package unnamed;

import java.io.IOException;

/**
 * Message dialog: a screen with a title bar (icon and caption), the message text and up to two
 * soft keys. The left key ends the interaction with 1, the right key with 2. A wait dialog also
 * shows a running dot row above the text.
 */
public class DialogManager extends TextHandler implements ResultListener {

	private final FramePanel form;
	private final ArrowNavBar titleBar;
	private final AlignedTextBox textBox;
	private LayoutInfo infoIcon = null;
	private LayoutInfo errorIcon = null;
	private Command leftCommand = null;
	private Command rightCommand = null;

	public DialogManager() {
		this(false);
	}

	/**
	 * @param waiting true for a wait dialog, which shows the dot row
	 */
	public DialogManager(boolean waiting) {
		super();
		try {
			this.infoIcon = ServiceRegistry.factory.loadImage("/M35-i_info.png");
			this.errorIcon = ServiceRegistry.factory.loadImage("/M35-i_fehler.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.form = new FramePanel();
		this.titleBar = new ArrowNavBar(null, this.infoIcon);
		this.titleBar.setTitle("t");
		this.form.setOverlay(this.titleBar);
		this.form.setFrozen(true);

		this.textBox = new AlignedTextBox(null, Fonts.large, 1);
		this.textBox.setTitle("def");
		this.textBox.setAlignment(4);
		this.textBox.getInsets().setAll(4);
		if (waiting) {
			AnimatedDotIndicator dots = new AnimatedDotIndicator();
			dots.setTitle("wg");
			dots.setInsets(new Insets(5));
			ContainerComponent box = new ItemListPanel();
			box.addChild(dots);
			box.addChild(this.textBox);
			this.form.setMainItem(box);
		} else {
			this.form.setMainItem(new PagedOverlayView(this.textBox));
		}
	}

	/**
	 * Sets the caption in the title bar.
	 */
	public void showMessage(String caption) {
		this.titleBar.setText(caption);
		DisplayManager.refreshFor(this.form);
	}

	public void showError(String text) {
		displayText(text, 3);
	}

	/**
	 * Shows the text; mode 3 marks an error and shows the error icon and error colours, any other
	 * mode the info icon.
	 */
	public void displayText(String text, int mode) {
		this.titleBar.setIcon(mode == 3 ? this.errorIcon : this.infoIcon);
		this.textBox.setTitle(mode == 3 ? "e" : "def");
		this.textBox.setText(text);
		DisplayManager.refreshFor(this.form);
	}

	/**
	 * Labels the left and right soft key; null leaves that key out.
	 */
	public void showDialog(String left, String right) {
		this.leftCommand = (left == null ? null : new ScreenCommand(this, left, 0));
		this.form.setBackCommand(this.leftCommand);
		if (this.rightCommand != null) {
			this.form.removeCommand(this.rightCommand);
		}
		this.rightCommand = (right == null ? null : new ScreenCommand(this, right, 1));
		if (this.rightCommand != null) {
			this.form.addCommand(this.rightCommand);
		}
	}

	public void deliver(Command command) {
		if (command == this.leftCommand) {
			interactionComplete2(1, null);
		} else if (command == this.rightCommand) {
			interactionComplete2(2, null);
		}
	}

	public void restart() {
		onActiveChanged(false);
	}

	public void onActiveChanged(boolean paused) {
		if (!paused) {
			DisplayManager.setScreen(this.form);
		}
	}

	public void onRelease() {
	}
}
