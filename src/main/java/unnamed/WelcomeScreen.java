package unnamed;

/**
 * Welcome screen shown while the application starts: the product name over a running dot row.
 * The logo jingle plays when the screen is shown.
 */
public final class WelcomeScreen extends FramePanel {

	private final LogoMusicPlayer jingle = new LogoMusicPlayer();

	public WelcomeScreen() {
		super();
		AlignedTextBox name = new AlignedTextBox("NaviGate\n\nVersion 2.5.1 (0.7.14)", Fonts.large, 0);
		name.setTitle("bw");
		name.setAlignment(10);
		AnimatedDotIndicator dots = new AnimatedDotIndicator();
		dots.setTitle("wg");
		dots.setInsets(new Insets(5));
		ContainerComponent box = new ItemListPanel();
		box.addChild(name);
		box.addChild(dots);
		setMainItem(box);
	}

	public void refresh() {
		super.refresh();
		jingle.play();
	}
}
