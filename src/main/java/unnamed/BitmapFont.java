/*
 * Renders text with a glyph font loaded from a class-path resource and measures its width. The
 * constructor reads the font header and glyph records through loadFont, then builds charLookup,
 * which maps a string's characters to glyph indices. stringWidth fills charIndexMap with that
 * mapping, and drawString relies on it, so each drawString measures first. Horizontal positions
 * are kept in sub-pixel units, spacing units to a pixel, and are rounded to pixels only when a
 * glyph is placed or the width is returned.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides an implementation of {@link LocationSource} using a runtime bitmap
 * font.
 */
public final class BitmapFont implements LocationSource {

	/**
	 * These header values keep their defaults only until loadFont overwrites them, and loadFont
	 * replaces spacing and padding as well.
	 */
	private short ascent = -1;

	private TileRecord[] glyphs = null;

	private short lineHeight = -1;

	private short glyphHeight = -1;

	private short spacing = 10;

	private int padding = 5;

	/**
	 * Points at a row held inside charLookup; entries are glyph indices, or -1 for characters the
	 * font lacks, for at most 100 characters.
	 */
	private int[] charIndexMap = null;

	private BitmapFont$1 charLookup = null;

	public BitmapFont(String resource) {
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) {
			// A missing resource and a failed read both surface as NullPointerException; the
			// finally block closes the stream in either case.
			throw new NullPointerException("not found: " + resource);
		}
		try {
			loadFont(new DataInputStream(in));
		} catch (IOException ioex) {
			throw new NullPointerException("cannot load: " + resource);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		charLookup = new BitmapFont$1(this, glyphs);
	}

	// overrides super ####################################
	public int getHeight() {
		return lineHeight;
	}

	public synchronized void drawString(GraphicsStateStack pen, String string, int x,
			int y, int alignment) {

		if (pen == null || string == null) {
			throw new NullPointerException();
		}

		// stringWidth also refills charIndexMap for the loop below. Both methods are synchronized, so
		// the map cannot change in between.
		int width = stringWidth(string);
		int dx = 0, dy = 0;
		int drawX = x - pen.getOriginX(), drawY = y - pen.getOriginY();
		// In the horizontal bits, 1 centers and 8 right-aligns. In the vertical bits, 2 centers,
		// 32 aligns the bottom and 64 the baseline. Any other mix throws. For 65, 65 & 0xd is 1,
		// so dx is -width/2, and 65 & 0x72 is 64, so dy is -ascent.
		if (alignment != 0) {
			// horizontal alignment bits
			switch (alignment & 0xd) {
			case 0:
			case 4:
				break;
			case 1:
				dx = -(width / 2);
				break;
			case 8:
				dx = -width;
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(alignment));
			}
			// vertical alignment bits
			switch (alignment & 0x72) {
			case 0:
			case 16:
				break;
			case 2:
				dy = -(glyphHeight / 2);
				break;
			case 32:
				dy = -(glyphHeight);
				break;
			case 64:
				dy = -ascent;
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(alignment));
			}
		}
		int color = pen.getColor() & 0x00ffffff;
		Rect bounds = new Rect(0, 0, width, glyphHeight);
		Rect rect = pen.getClipBounds();
		// Moves the clip into the string's own coordinates, so the intersection leaves only the
		// visible part of the string box.
		rect.translate(-drawX - dx, -drawY - dy);
		bounds.intersect(rect);
		width = bounds.getWidth();
		int height = bounds.getHeight();
		// Rows are width + 1 ints apart, which matches the scan length passed to drawRgb.
		int[] buffer = new int[(width + 1) * (height + 1)];
		// render ...
		int charX = 0;
		boolean firstChar = true;
		int length = Math.min(string.length(), 100);
		for (int i = 0; i < length; i++) {
			if (charIndexMap[i] == -1) {
				continue;
			}
			TileRecord glyph = glyphs[charIndexMap[i]];
			if (firstChar) {
				firstChar = false;
				// A negative offset on the first drawn glyph shifts every glyph right so the first
				// does not start left of x, the same shift stringWidth applies.
				int glyphOffset = glyph.getVersion();
				if (glyphOffset < 0) {
					charX = -glyphOffset;
				}
			}
			// watch for large negative values
			int glyphY = Math.max(ascent - glyph.getOriginX(), 0);
			final short glyphHeight = glyph.getSpanY();
			final short glyphWidth = glyph.getSpanX();
			final byte[] data = glyph.getPayload();
			// Adding padding, which is half of spacing, rounds to the nearest pixel: with spacing
			// 10, charX 26 and offset 0 give (26 + 5) / 10 = 3.
			int startX = (charX + glyph.getVersion() + padding) / spacing;
			if (startX + glyphWidth < bounds.getLeft()) {
				charX += glyph.getOriginY();
				continue;
			}
			if (startX >= bounds.getRight()) {
				break;
			}
			if (data.length > 0) { // if not a space
				// fill pixels
				int startCol = startX - bounds.getLeft();
				int startRow = glyphY - bounds.getTop();
				for (int row = 0, topY = startRow; row < glyphHeight; row++, topY++) {
					if (topY < 0) {
						continue; // < bounds.top
					} else if (topY > height) {
						break; // >= bounds.bottom
					}
					for (int col = 0, x1 = startCol, glyphIndex = row
							* glyphWidth; col < glyphWidth; col++, x1++, glyphIndex++) {
						if (x1 < 0) {
							continue; // < bounds.left
						} else if (x1 > width) {
							break; // >= bounds.right
						}
						final int indexFlat = x1 + topY * (width + 1);
						// The glyph byte becomes the alpha channel over the pen's RGB color.
						final int fillColor = color | (data[glyphIndex] << 24);
						buffer[indexFlat] = fillColor;
					}
				}
			}
			charX += glyph.getOriginY(); // width of character (including
											// spacing)
		}
		pen.drawRgb(buffer, 0, width + 1, drawX + dx + bounds.getLeft(), drawY
				+ dy + bounds.getTop(), width + 1, height, true);
	}

	public synchronized int stringWidth(String string) {
		charIndexMap = charLookup.lookup(string);
		int charX = 0;
		boolean firstChar = true;
		TileRecord glyph = null;
		int length = Math.min(string.length(), 100);
		for (int i = 0; i < length; i++) {
			if (charIndexMap[i] < 0)
				continue;
			glyph = glyphs[charIndexMap[i]];
			if (firstChar) {
				firstChar = false;
				int firstOffset2 = glyph.getVersion();
				if (firstOffset2 < 0) {
					charX -= firstOffset2;
				}
			}
			charX += glyph.getOriginY(); // total advance amount
		}
		if (glyph != null) {
			int trailingBlank = glyph.getOriginY() - glyph.getSpanX()
					* spacing - glyph.getVersion();
			if (trailingBlank > 0) {
				charX -= trailingBlank;
			}
		}
		int pixels = charX / spacing;
		// round up to whole pixels
		if (pixels * spacing < charX)
			pixels++;
		return (pixels < 0) ? 0 : pixels;
	}

	// private impl ########################################
	private void loadFont(DataInput in) throws IOException {

		glyphHeight = in.readShort();
		lineHeight = in.readShort();
		ascent = in.readShort();
		spacing = in.readShort();
		padding = spacing / 2;
		short length = in.readShort();
		glyphs = new TileRecord[length];
		for (int i = 0; i < length; ++i) {
			glyphs[i] = new TileRecord(in);
		}
	}
}
