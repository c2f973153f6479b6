package unnamed;

/**
 * Takes a test element and encodes it depending on selected criterions.
 */
public class LocationEncoder implements Tuning {

	// the next position
	private PositionCursor cursor;
	
	private int shortRangeMax;
	private int midRangeMin;
	private int midRangeMax;
	private int longRangeMax;
	
	private EncodedFrameHeader lastEntry;
	private int lastDistance;
	
	public LocationEncoder(PositionCursor cursor) {
		this.cursor = cursor;
	}
	
	public void reset() {
		cursor = null;
	}

	/**
	 * Sets the distance ranges.
	 */
	public void setRanges(int shortRangeMax, int midRangeMin, int midRangeMax, int longRangeMax) {
		// store values
		this.shortRangeMax = shortRangeMax;
		this.midRangeMin = midRangeMin;
		this.midRangeMax = midRangeMax;
		this.longRangeMax = longRangeMax;
	}
	
	/**
	 * Takes a chunk and encodes it.
	 * @param nextChunk optional chunk for the next position
	 */
	public void encode(boolean isFirst, EncodedFrameHeader chunk, int distance, EncodedFrameHeader nextChunk) {
		
		if (chunk == null) {
			return;
		}
		
		// check if we process a new chunk
		if (chunk != lastEntry) {
			// reset
			lastDistance = Integer.MAX_VALUE;
			// update
			lastEntry = chunk;
		}
		
		// check which layer will be encoded the first one
		if (chunk.isSolid()) {
			// check black layer which is already first
			encodeSecond(chunk, distance);
		}
		else {
			// we have colored layer
			encodeFirst(isFirst, chunk, distance, nextChunk);
		}
		// Stored after encoding, so the threshold checks compare against the previous call's
		// distance and fire only when a range limit is crossed from above.
		lastDistance = distance;
	}
	
	/**
	 * Encodes the coloured layer
	 */
	private void encodeFirst(boolean first, EncodedFrameHeader chunk, int distance, EncodedFrameHeader nextChunk) {
		// check if we are sitting on first layer
		if (((distance >= 1 && distance <= shortRangeMax) ||
				(first && chunk.isUnderlined())) &&
				!chunk.hasAnyBits(32768)) {
			
			// mark as encoded
			chunk.setBitmaskRange(32768);
			
			cursor.seek(19);
			
			// create wave for current frame
			encodeAttributes(chunk, false, 0);
			
			// create wave for next frame
			encodeAttributes(nextChunk, true, 1);
		}
		else if ((distance >= midRangeMin && distance <= midRangeMax) &&
				!chunk.hasAnyBits(16384) &&
				!chunk.isUnderlined()) {
			
			// mark as encoded
			chunk.setBitmaskRange(16384);

			// create distance
			encodeDistance(distance);

			// create wave for current frame
			encodeAttributes(chunk, false, 1);
			
			// create wave for next frame
			encodeAttributes(nextChunk, true, 1);
		}
		else if (distance <= longRangeMax &&
				lastDistance > longRangeMax &&
				lastDistance != Integer.MAX_VALUE &&
				!chunk.hasAnyBits(8192) &&
				!chunk.isUnderlined()) {

			encodeSpecial(chunk, distance);
		}
	}

	/**
	 * Encodes the black layer.
	 */
	private void encodeSecond(EncodedFrameHeader chunk, int distance) {
		// check if we are sitting on first layer
		if (distance >= 1 && distance <= shortRangeMax &&
				!chunk.hasAnyBits(32768)) {
			
			// mark as encoded
			chunk.setBitmaskRange(32768);
			
			cursor.seek(19);
			
			// create / handle second layer
			encodeDirection(chunk, 0);
		}
		else if (distance <= midRangeMax &&
				lastDistance > midRangeMax &&
				!chunk.hasAnyBits(16384) &&
				!chunk.isShadowed() &&
				!chunk.isUnderlined()) {

			// mark as encoded
			chunk.setBitmaskRange(16384);

			// create distance
			encodeDistance(distance);

			// create / handle second layer
			encodeDirection(chunk, 1);
		}
		else if (distance <= longRangeMax &&
				lastDistance > longRangeMax &&
				lastDistance != Integer.MAX_VALUE &&
				!chunk.hasAnyBits(8192) &&
				!chunk.isUnderlined()) {
			

			encodeSpecial(chunk, distance);
		}
	}
	
	/**
	 * Seeks the cursor to the step for the given distance.
	 */
	private void encodeDistance(int distance) {
		// Example: 300 gives step 4, 1000 gives 11, and 5000 gives 20. Any distance below 89,
		// including 0 or a negative value, gives 1.
		int delta = -1;
		// encode distance
		if (distance < 89) {
			// 1
			delta = 1;
		}
		else if (distance < 169) {
			// 2
			delta = 2;
		}
		else if (distance < 269) {
			// 3
			delta = 3;
		}
		else if (distance < 369) {
			// 4
			delta = 4;
		}
		else if (distance < 469) {
			// 5
			delta = 5;
		}
		else if (distance < 569) {
			// 6
			delta = 6;
		}
		else if (distance < 669) {
			// 7
			delta = 7;
		}
		else if (distance < 769) {
			// 8
			delta = 8;
		}
		else if (distance < 869) {
			// 9
			delta = 9;
		}
		else if (distance < 969) {
			// 10
			delta = 10;
		}
		else if (distance < 1649) {
			// 11
			delta = 11;
		}
		else if (distance < 2649) {
			// 12
			delta = 12;
		}
		else if (distance < 3649) {
			// 13
			delta = 13;
		}
		else {
			// 20
			delta = 20;
		}
		if (delta > 0) {
			cursor.seek(delta);
		}
	}

	/**
	 * Encodes the position instructions to produce the correct wave for the current
	 * layer.
	 */
	private void encodeAttributes(EncodedFrameHeader chunk, boolean preWave, int level) {
		// check if we address a null entry
		if (chunk == null || chunk.getWaveType() == 0) {
			return;
		}
		
		// get the wave width
		byte width = chunk.getWaveWidth();
		
		int delta = -1;
		// announce whether the linked chunk continues the link
		if (chunk.isStriped() && level != 0) {
			// Step 38 is emitted at most once. Clearing preWave after an early emit keeps the
			// final block from repeating it.
			if (preWave) {
				cursor.seek(38);
				preWave = false;
			}
			EncodedFrameHeader linked = cursor.transform(chunk);
			if (linked != null && linked.isStriped()) {
				cursor.seek(45);
			}
			else {
				cursor.seek(46);
			}
		}
		switch(chunk.getWaveType()) {
			// handle as dotted or solid layer
			case 1:
			case 4:
				if (chunk.isSolid()) {
					// create solid wave
					switch(width) {
						case 0:
							delta = 15;
							break;
						case 1:
						case 2:
						case 3:
							delta = 43;
							break;
						case 4:
							delta = 30;
							break;
						case 5:
						case 6:
						case 7:
							delta = 42;
							break;
					}
				}
				else {
					switch(width) {
						case 0:
							delta = 15;
							break;
						case 1:
							delta = 24;
							break;
						case 2:
							delta = 25;
							break;
						case 3:
							delta = 26;
							break;
						case 4:
							delta = 30;
							break;
						case 5:
							delta = 27;
							break;
						case 6:
							delta = 28;
							break;
						case 7:
							delta = 29;
							break;
					}
				}
				break;
			// handle as slant layer
			case 2:
				if (preWave) {
					cursor.seek(38);
					preWave = false;
				}
				cursor.seek(41);
				
				byte value = chunk.getWaveDepth();
				int state = 0;
				// count marked bits starting at the lowest bit
				int mask = 0x01;
				// Counts set bits in the lowest 8 - width bits. Example: width 5 with depth 0b101
				// checks bits 0 to 2, finds 2 set, and selects 32.
				for(int i = 8 - 1; i >= width; --i) {
					if ((value & mask) != 0) {
						++state;
					}
					mask <<= 1;
				}
				switch(state) {
					case 0:
					case 1:
						delta = 31;
						break;
					case 2:
						delta = 32;
						break;
					case 3:
						delta = 33;
						break;
					case 4:
						delta = 34;
						break;
					case 5:
						delta = 35;
						break;
					case 6:
						delta = 36;
						break;
					default:
						delta = 37;
						break;
				}
				break;
		
			// handle as double sided wave
			case 3: {
				// Results outside 1..4, including 0, leave delta unset.
				int vWdt = countBits(chunk.getWaveDepth(), width);
				switch(vWdt) {
					case 4:
						delta = 30;
						break;
						
					case 3:
						delta =  33;
						break;
						
					case 2:
						delta = 32;
						break;
						
					case 1:
						delta = 31;
						break;
				}
				break;
			}
			// handle as complex wave
			case 5:
				// set preWave bit if needed
				if (preWave) {
					cursor.seek(38);
					preWave = false;
				}
				
				cursor.seek(41);
				
				
				// get current depth header
				byte sValue = chunk.getWaveDepth();

				int iState = 0;
				// a width of 0 stands for the full width
				int cWidth = width == 0 ? 8 : width;
				// count marked bits starting at bit 6
				int sMask = 0x40;
				// With cWidth 8 the mask reaches 0 on the last pass, so only bits 6..0 are counted
				// before the extra one. Example: width 0 with depth 0x7F gives 8, which selects
				// 37.
				for(int i = 1; i <= cWidth; ++i) {
					if ((sValue & sMask) != 0) {
						++iState;	
					}
					sMask >>= 1;
				}
				// the full width counts one more
				if (cWidth == 8) {
					++iState;
				}
				switch(iState) {
					case 0:
					case 1:
						delta = 31;
						break;
					case 2:
						delta = 32;
						break;
					case 3:
						delta = 33;
						break;
					case 4:
						delta = 34;
						break;
					case 5:
						delta = 35;
						break;
					case 6:
						delta = 36;
						break;
					default:
						delta = 37;
						break;
				}
				break;
		}
		// A width or wave type not covered above leaves delta at -1. Then nothing is sought, not
		// even a pending 38.
		if (delta > 0) {
			// set preWave bit if needed
			if (preWave) {
				cursor.seek(38);
			}
			cursor.seek(delta);
		}
	}

	/**
	 * Returns the number of marked bits for the given width; widths 3 and 4 always give 4.
	 */
	private int countBits(byte value, int maxWidth) {
		if (maxWidth == 4 || maxWidth == 3) {
			return 4;
		}
		int width = 0;		
		// count marked bits starting at the highest bit
		if (maxWidth < 3) {
			int mask = 0x80;
			// Counts the top maxWidth + 1 bits. Sign extension of the byte keeps bit 7 testable
			// against 0x80. Example: maxWidth 1 with value 0xC0 gives 2.
			for(int i = 0; i <= maxWidth; ++i) {
				if ((value & mask) != 0) {
					++width;
				}
				mask >>= 1;
			}				
		}
		// count marked bits starting at the lowest bit
		else if (maxWidth > 4) {
			int mask = 0x01;
			// A maxWidth of 8 or more counts nothing and returns 0.
			for(int i = 8 - 1; i >= maxWidth; --i) {
				if ((value & mask) != 0) {
					++width;
				}
				mask <<= 1;
			}				
		}
		return width;
	}
	
	/**
	 * Handles the encoding of the black layer.
	 */
	private void encodeDirection(EncodedFrameHeader chunk, int level) {
		// check if we address a null entry
		if (chunk == null || chunk.getWaveType() == 0) {
			return;
		}
		
		// Only wave type 3 gets the prefix step before its attributes.
		boolean preWave = (chunk.getWaveType() == 3);
		
		switch(level) {
			case 0:
				int position = cursor.getPosition();
				// At cursor positions 1 and 2 only a single step is emitted, and no attributes are
				// encoded.
				if (position == 1) {
					cursor.seek(43);
				}
				else if (position == 2) {
					cursor.seek(42);
				}
				// we operate on first layer
				else {
					if (preWave) {
						if (chunk.isDoubleSided()) {
							cursor.seek(16);
						}
						else if (chunk.isRotated()) {
							cursor.seek(21);
						}
						else {
							if (chunk.getWaveWidth() <= 4) {
								cursor.seek(27);
							}
							else {
								cursor.seek(26);																
							}
						}
						encodeAttributes(chunk, true, level);
					}
					else {
						encodeAttributes(chunk, false, level);
					}
				}
				break;
			// this layer will be encoded as second layer
			case 1:
				if (chunk.isDoubleSided()) {
					cursor.seek(16);
					if (preWave) {
						encodeAttributes(chunk, true, level);
					}
				}
				else if (chunk.isRotated()) {
					cursor.seek(21);
					if (preWave) {
						encodeAttributes(chunk, true, level);
					}
				}
				else {
					if (preWave) {
						if (chunk.getWaveWidth() <= 4) {
							cursor.seek(27);
						}
						else {
							cursor.seek(26);																
						}
						encodeAttributes(chunk, true, level);
					}
					else {
						encodeAttributes(chunk, false, level);
					}
				}
				break;
		}
	}
	
	/**
	 * The 8192 bit is set even when nothing is emitted. That happens for a solid chunk that is
	 * neither rotated nor double sided, and for wave types 1 and 4 with width 0 or 4.
	 */
	private void encodeSpecial(EncodedFrameHeader chunk, int distance) {
		// mark as encoded
		chunk.setBitmaskRange(8192);
		// check if we a solid black line which is rotated or double sided
		if (chunk.isSolid()) {
			if (chunk.isRotated()) {
				// create distance
				encodeDistance(distance);
	
				cursor.seek(21);
	
			}
			else if (chunk.isDoubleSided()) {
				// create distance
				encodeDistance(distance);

				cursor.seek(16);
			}
		}
		else {
			// which wave is set?
			switch(chunk.getWaveType()) {
				// handle as solid layer
				case 1:
				case 4:
					byte width = chunk.getWaveWidth();
					if (width != 0) {
						if (width < 4) {
							cursor.seek(20);
							cursor.seek(23);
						}
						else if (width > 4) {
							cursor.seek(20);
							cursor.seek(22);																
						}
					}
					break;
	
				// handle as dotted layer
				case 2:
					// ignore
					break;
	
				default: {
					break;
				}
			}
		}
	}
}
