package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * One glyph of a {@link BitmapFont}: its character, metrics and alpha bitmap. Horizontal
 * metrics (offset and advance) are in units of 1/spacing pixel of the font, the bitmap size and
 * the top are in pixels.
 * <p>
 * Record layout: char character, short offset, short top, short advance, short width,
 * short height, then width * height alpha bytes, row by row.
 */
public final class TileRecord {

	private final char character;

	private final short offset;

	private final short top;

	private final short advance;

	private final short width;

	private final short height;

	private final byte[] alpha;

	public TileRecord(DataInput in) throws IOException {
		this.character = in.readChar();
		this.offset = in.readShort();
		this.top = in.readShort();
		this.advance = in.readShort();
		this.width = in.readShort();
		this.height = in.readShort();
		this.alpha = new byte[this.width * this.height];
		in.readFully(this.alpha);
	}

	/**
	 * @return the character this glyph draws
	 */
	public char getKind() {
		return this.character;
	}

	/**
	 * @return the horizontal offset of the bitmap from the pen position (may be negative)
	 */
	public int getVersion() {
		return this.offset;
	}

	/**
	 * @return the distance from the bitmap's top row up to the baseline, in pixels
	 */
	public int getOriginX() {
		return this.top;
	}

	/**
	 * @return how far the pen moves after this glyph
	 */
	public int getOriginY() {
		return this.advance;
	}

	/**
	 * @return the bitmap width in pixels
	 */
	public short getSpanX() {
		return this.width;
	}

	/**
	 * @return the bitmap height in pixels
	 */
	public short getSpanY() {
		return this.height;
	}

	/**
	 * @return the alpha value of each bitmap pixel, row by row; empty for a blank glyph
	 */
	public byte[] getPayload() {
		return this.alpha;
	}
}
