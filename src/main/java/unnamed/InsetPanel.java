package unnamed;

/**
 * Widget that keeps free space (insets) around its content. Subclasses place their content inside
 * the insets: x positions start at getLeft(), y positions at getTop(); widths subtract
 * getLeft() and getRight(), heights subtract getTop() and getBottom().
 */
public abstract class InsetPanel extends Widget {
	private Insets insets = new Insets(0);

	/**
	 * Returns the insets themselves, so changes to them apply to this panel.
	 */
	public Insets getInsets() {
		return this.insets;
	}

	/**
	 * Takes a copy, so one Insets object can be shared by several panels.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets.copy();
		clear();
	}

	/**
	 * Space above the content.
	 */
	public int getTop() {
		return this.insets.getTop();
	}

	/**
	 * Space below the content.
	 */
	public int getBottom() {
		return this.insets.getBottom();
	}

	/**
	 * Space left of the content.
	 */
	public int getLeft() {
		return this.insets.getLeft();
	}

	/**
	 * Space right of the content.
	 */
	public int getRight() {
		return this.insets.getRight();
	}
}
