package unnamed;

public class Rect {

	private int cachedHash = 0;
	private int right;
	private int bottom;
	private int width;
	private int height;
	private int top;
	private int left;

	/**
	 * Creates new rect.
	 * left will never exceed right.
	 * top will never exceed bottom.
	 * width and height will never be negative.
	 * 
	 * @param x1 - left side of rect
	 * @param y1 - top of rect
	 * @param x2 - right side of rect
	 * @param y2 - bottom of rect
	 */
	public Rect(int x1, int y1, int x2, int y2) {
		// Corners are normalised, so any two opposite corners give the same rect.
		this.left = Math.min(x1, x2);
		this.right = Math.max(x1, x2);
		this.top = Math.min(y1, y2);
		this.bottom = Math.max(y1, y2);
		this.width = this.right - this.left;
		this.height = this.bottom - this.top;
	}

	/**
	 * Checks whether the Point belongs to this rect.
	 * 
	 * @param x
	 * @param y
	 * @return true if contains, false otherwise.
	 */
	public boolean contains(int x, int y) {
		// Left and top are inclusive, right and bottom exclusive. Rect(0,0,10,10) contains (0,0)
		// but not (10,10), and a zero-width rect contains nothing.
		return this.left <= x && this.right > x && this.top <= y && this.bottom > y;
	}

	/**
	 * Checks whether the location and shape of this rect is equal to another rect.
	 * 
	 * @return true if equal
	 */
	public boolean equals(Object another) {
		if (this == another) return true;
		if (another instanceof Rect) {
			Rect r = (Rect)another;
			// Width and height are not compared because they follow from the edges.
			if (r.right == this.right && r.bottom == this.bottom && r.top == this.top && r.left == this.left) return true;
			
		}
		return false;
	}

	/**
	 * Height will never be negative.
	 * 
	 * @return height
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Width will never be negative.
	 * 
	 * @return width
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Bounded by 'left' for given width.
	 * 
	 * @return right
	 */
	public int getRight() {
		return this.right;
	}

	/**
	 * Track horizontal translations.
	 * 
	 * @return left
	 */
	public int getLeft() {
		return this.left;
	}

	/**
	 * Top bounded by 'bottom' for given height.
	 * 
	 * @return top
	 */
	public int getTop() {
		return this.top;
	}

	/**
	 * Calculated from topleft end bottomright edges.
	 * 
	 * @return hashCode
	 */
	public int hashCode() {
		// Zero means not yet computed. A hash that really is 0 is recomputed on every call.
		if (this.cachedHash == 0) {
			this.cachedHash = getClass().hashCode();
			this.cachedHash ^= this.left;
			// XOR with 0xFFFFFFFF equals ~right.
			this.cachedHash ^= this.right ^ 0xFFFFFFFF;
			this.cachedHash ^= -this.top;
			this.cachedHash ^= ~-this.bottom;
		}
		return this.cachedHash;
	}

	/**
	 * Top-left end to bottom-right edges.
	 * 
	 * @return "Rect[left,top,right,bottom]"
	 */
	public String toString() {
		return new StringBuffer().append("Rect[").append(this.left).append(',').append(this.top).append(',').append(this.right).append(',').append(this.bottom).append(']').toString();
	}

	/**
	 * Translates this rect and updates its hashcode.
	 * Note that width and height values are not changed.
	 * 
	 * @param tx - value to add to x coordinate
	 * @param ty - value to add to y coordinate
	 */
	public void translate(int tx, int ty) {
		this.left += tx;
		this.right += tx;
		this.top += ty;
		this.bottom += ty;
		// Cached hash is reset because the edges changed. A rect held in a hashed collection must
		// not be moved.
		this.cachedHash = 0;
	}

	/**
	 * Updates this rect so that it becomes intersection with another rect.
	 * Note that the result may be empty: called with disjunct rects.
	 * 
	 * @param rect - another rect
	 * @throws NullPointerException if other is null
	 */
	public void intersect(Rect rect) {
		if (rect == null) throw new NullPointerException();
		this.left = Math.max(this.left, rect.left);
		this.top = Math.max(this.top, rect.top);
		this.width = Math.max(Math.min(this.right, rect.right) - this.left, 0);
		this.height = Math.max(Math.min(this.bottom, rect.bottom) - this.top, 0);
		this.right = this.left + this.width;
		this.bottom = this.top + this.height;
		// Cached hash is reset because the edges changed.
		this.cachedHash = 0;
	}
}
