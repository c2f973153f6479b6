package unnamed;

/**
 * a ScreenHeading is a text at the top of the screen which indicates the current contents.
 */
public class HeadingItem extends InsetPanel {
	private String heading = null;
	private LocationSource icon = null;

	/**
	 * truncated text and drawing coordinates
	 */
	private String label = null;
	private int labelX = 0;
	private int labelY = 0;

	public HeadingItem(String heading, LocationSource font) {
		this.heading = heading;
		this.icon = font;
	}

	@Override
	public int getPreferredHeight() {
		int i = getTop() + getBottom(); // label needs some space around
		return icon.getHeight() + i;
	}

	@Override
	public int getPreferredWidth() {
		// A very large preferred width makes the heading take all the horizontal space it is
		// offered.
		return 1000 * 1000; // take all available space
	}

	@Override
	public void layoutContent(int width, int height) {
		// (re-)truncate text
		int w = width - getLeft() - getRight();
		labelY = getTop();
		labelX = getLeft();

		// The label is only recomputed here, so a new heading appears only after a relayout.
		// Before the first layout the label is null and paintContent draws nothing.
		label = TextUtil.truncateToWidth(icon, heading, w);

		setSize(width, height);

	}

	@Override
	public void paintContent(GraphicsStateStack g) {
		// background
		g.setColor(getTitleView().getPlainBg1());
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setColor(getTitleView().getPlainFg1());
		g.setTextStyle(icon);
		if (label != null) {
			g.drawString(label, labelX, labelY, 0);
		}
	}

	public void setHeading(String s) {
		this.heading = s;
		// clear is needed because label holds the truncated text of the previous heading.
		clear();
		dismiss(); // repaint heading
	}

	@Override
	public String toString() {
		return "ScreenHeading: " + heading;
	}

}
