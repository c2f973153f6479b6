package unnamed;

/**
 * Space kept free on the four sides of a widget or screen, in pixels.
 * The values are given in the order top, right, bottom, left.
 */
public class Insets {
	private int top;
	private int right;
	private int bottom;
	private int left;

	/**
	 * The same space on all four sides.
	 */
	public Insets(int all) {
		this(all, all, all, all);
	}

	/**
	 * vertical above and below, horizontal to the left and right.
	 */
	public Insets(int vertical, int horizontal) {
		this(vertical, horizontal, vertical, horizontal);
	}

	public Insets(int top, int right, int bottom, int left) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}

	public Insets copy() {
		return new Insets(this.top, this.right, this.bottom, this.left);
	}

	public int getTop() {
		return this.top;
	}

	public int getRight() {
		return this.right;
	}

	public int getBottom() {
		return this.bottom;
	}

	public int getLeft() {
		return this.left;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setAll(int all) {
		this.top = all;
		this.right = all;
		this.bottom = all;
		this.left = all;
	}
}
