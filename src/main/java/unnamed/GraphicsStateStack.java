package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing context handed to every widget while painting. It wraps the lcdui Graphics of the
 * current paint call (see {@link #bind(Graphics)}) and keeps its own translation, clip, colour
 * and text style, which widgets save and restore around their own drawing.
 * <p>
 * Coordinates are relative to the current translation, except for {@link #drawRgb} and
 * {@link #getClipBounds()}, which work in device coordinates (those of the bound Graphics; the
 * device origin lies at {@link #getOriginX()}, {@link #getOriginY()} in current coordinates).
 * The translation is added here rather than set on the Graphics.
 */
public final class GraphicsStateStack {

	private Graphics g = null;

	/** Current translation: device x = x + translateX. */
	private int translateX = 0;

	private int translateY = 0;

	/** Current clip in device coordinates. */
	private Rect clip = null;

	private int color = 0;

	private LocationSource textStyle = null;

	/** Saved states, one {@link State} per saveState call that is not restored yet. */
	private final Vector saved = new Vector(8, 8);

	public GraphicsStateStack() {
	}

	/**
	 * Starts drawing into g. The state starts untranslated, with g's clip and colour.
	 */
	public void bind(Graphics g) {
		this.g = g;
		this.saved.removeAllElements();
		this.translateX = 0;
		this.translateY = 0;
		int x = g.getClipX();
		int y = g.getClipY();
		this.clip = new Rect(x, y, x + g.getClipWidth(), y + g.getClipHeight());
		this.color = g.getColor();
		this.textStyle = null;
	}

	/**
	 * Ends drawing into the bound Graphics; saved states are dropped.
	 */
	public void unbind() {
		this.g = null;
		this.saved.removeAllElements();
	}

	/**
	 * Saves translation, clip, colour and text style.
	 *
	 * @param owner the object that saves the state and restores it later
	 * @return the id to pass to {@link #restoreState(int)}
	 */
	public int saveState(Object owner) {
		State state = new State();
		state.translateX = this.translateX;
		state.translateY = this.translateY;
		state.clip = copy(this.clip);
		state.color = this.color;
		state.textStyle = this.textStyle;
		this.saved.addElement(state);
		return this.saved.size() - 1;
	}

	/**
	 * Goes back to the state saved under id; states saved after it are dropped as well.
	 */
	public void restoreState(int id) {
		State state = (State) this.saved.elementAt(id);
		this.saved.setSize(id);
		this.translateX = state.translateX;
		this.translateY = state.translateY;
		this.clip = state.clip;
		applyClip();
		setColor(state.color);
		this.textStyle = state.textStyle;
	}

	/**
	 * Moves the origin by dx, dy.
	 */
	public void translate(int dx, int dy) {
		this.translateX += dx;
		this.translateY += dy;
	}

	/**
	 * Narrows the clip to its intersection with r (in current coordinates).
	 *
	 * @return true if something is left to draw into
	 */
	public boolean intersects(Rect r) {
		Rect area = copy(r);
		area.translate(this.translateX, this.translateY);
		this.clip.intersect(area);
		applyClip();
		return this.clip.getWidth() > 0 && this.clip.getHeight() > 0;
	}

	/**
	 * @return a copy of the clip in device coordinates
	 */
	public Rect getClipBounds() {
		return copy(this.clip);
	}

	/**
	 * @return the device origin's x in current coordinates
	 */
	public int getOriginX() {
		return -this.translateX;
	}

	/**
	 * @return the device origin's y in current coordinates
	 */
	public int getOriginY() {
		return -this.translateY;
	}

	/**
	 * Sets the colour; the top byte (alpha) is kept for {@link #getColor()}.
	 */
	public void setColor(int argb) {
		this.color = argb;
		this.g.setColor(argb & 0xffffff);
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * Sets the font that {@link #drawString} uses.
	 */
	public void setTextStyle(LocationSource font) {
		this.textStyle = font;
	}

	public LocationSource getTextStyle() {
		return this.textStyle;
	}

	/**
	 * Draws text in the current text style and colour.
	 *
	 * @param anchor lcdui anchor bits; VCENTER is allowed
	 */
	public void drawString(String text, int x, int y, int anchor) {
		this.textStyle.drawString(this, text, x, y, anchor);
	}

	/**
	 * Draws text with an lcdui font in the current colour. A VCENTER anchor is turned into TOP
	 * moved up by half the font height, and missing anchor bits default to TOP and LEFT.
	 */
	public void drawTextWithFont(Font font, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
			anchor |= Graphics.LEFT;
		}
		if ((anchor & (Graphics.TOP | Graphics.BASELINE | Graphics.BOTTOM)) == 0) {
			anchor |= Graphics.TOP;
		}
		this.g.setFont(font);
		this.g.drawString(text, x + this.translateX, y + this.translateY, anchor);
	}

	/**
	 * Draws an image, placed by the lcdui anchor bits (HCENTER, RIGHT, VCENTER, BOTTOM; others
	 * mean left/top). Width is the image's getWidth(), height its getHeight().
	 */
	public void drawImage(LayoutInfo image, int x, int y, int anchor) {
		int width = image.getWidth();
		int height = image.getHeight();
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		if (width > 0 && height > 0) {
			drawRgb(image.getRgb(), 0, width, x + this.translateX, y + this.translateY, width,
					height, true);
		}
	}

	/**
	 * Draws ARGB pixels at device coordinates x, y. The part inside the clip is copied into an
	 * image and drawn as such, so alpha is blended and the clip holds on every Graphics
	 * implementation (not every drawRGB does either).
	 */
	public void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height,
			boolean processAlpha) {
		int left = Math.max(x, this.clip.getLeft());
		int top = Math.max(y, this.clip.getTop());
		int right = Math.min(x + width, this.clip.getRight());
		int bottom = Math.min(y + height, this.clip.getTop() + this.clip.getHeight());
		if (right > left && bottom > top) {
			int w = right - left;
			int h = bottom - top;
			int[] pixels = new int[w * h];
			for (int row = 0; row < h; row++) {
				System.arraycopy(rgb, offset + (top - y + row) * scanLength + (left - x), pixels,
						row * w, w);
			}
			this.g.drawImage(Image.createRGBImage(pixels, w, h, processAlpha), left, top,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fills the rectangle x, y, width, height with the current colour.
	 */
	public void fillRect(int x, int y, int width, int height) {
		this.g.fillRect(x + this.translateX, y + this.translateY, width, height);
	}

	/**
	 * Draws a one pixel line from x1, y1 to x2, y2.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		this.g.drawLine(x1 + this.translateX, y1 + this.translateY, x2 + this.translateX,
				y2 + this.translateY);
	}

	public void drawRect(int x, int y, int width, int height) {
		this.g.drawRect(x + this.translateX, y + this.translateY, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		this.g.drawArc(x + this.translateX, y + this.translateY, width, height, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		this.g.fillArc(x + this.translateX, y + this.translateY, width, height, startAngle, arcAngle);
	}

	/**
	 * Draws a line of the given width from x1, y1 to x2, y2, as a filled quadrilateral.
	 *
	 * @param roundStart whether a disc of the line's width covers the start point
	 * @param roundEnd whether a disc of the line's width covers the end point
	 */
	public void drawThickLine(int x1, int y1, int x2, int y2, int width, boolean roundStart,
			boolean roundEnd) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		double length = Math.sqrt((double) dx * dx + (double) dy * dy);
		if (length > 0) {
			// half the width along the normal of the line
			int nx = (int) Math.floor(-dy * width / (2 * length) + 0.5);
			int ny = (int) Math.floor(dx * width / (2 * length) + 0.5);
			fillTriangle(x1 + nx, y1 + ny, x2 + nx, y2 + ny, x2 - nx, y2 - ny);
			fillTriangle(x1 + nx, y1 + ny, x2 - nx, y2 - ny, x1 - nx, y1 - ny);
		}
		int r = width / 2;
		if (roundStart) {
			fillArc(x1 - r, y1 - r, width, width, 0, 360);
		}
		if (roundEnd) {
			fillArc(x2 - r, y2 - r, width, width, 0, 360);
		}
	}

	/**
	 * Draws connected thick lines through the x, y pairs in points; the joints are rounded.
	 */
	public void drawThickPolyline(int[] points, int width) {
		for (int i = 0; i + 3 < points.length; i += 2) {
			drawThickLine(points[i], points[i + 1], points[i + 2], points[i + 3], width, i > 0,
					false);
		}
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		this.g.fillTriangle(x1 + this.translateX, y1 + this.translateY, x2 + this.translateX,
				y2 + this.translateY, x3 + this.translateX, y3 + this.translateY);
	}

	private void applyClip() {
		this.g.setClip(this.clip.getLeft(), this.clip.getTop(), this.clip.getWidth(),
				this.clip.getHeight());
	}

	private static Rect copy(Rect r) {
		return new Rect(r.getLeft(), r.getTop(), r.getRight(), r.getTop() + r.getHeight());
	}

	/** One saved state. */
	private static final class State {
		int translateX;
		int translateY;
		Rect clip;
		int color;
		LocationSource textStyle;
	}
}
