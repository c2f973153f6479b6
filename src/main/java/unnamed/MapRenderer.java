package unnamed;

/**
 * composes a map-representation out of pre-defined parts whose
 * coordinates depend on the view size.
 */
public final class MapRenderer
	extends Sequence {
	/** mask of displayed layers. */
	private int mask = 0;
	/** selected layer. */
	private volatile int level = 0;
	/** coordinates of the individual part corners. */
	private final static int[] partCoords = new int[2 * 88];


	/** required to trigger re-layouts */
	private static int lastWidth = -1, lastHeight = lastWidth;

	/** buffer to store stencil IDs. */
	private int[] stencilIds = new int[16];
	/** current number of stencil-IDs kept in the buffer */
	private int stencilCount = 0;

	/**
	 * recomposes the map: the non-selected layers of the mask are drawn
	 * in light grey, the selected layer in black.
	 */
	public synchronized void reset() {
		clear();

		// Levels 0-3 use the high nibble of mask and levels 4-7 the low nibble. Bit 128 >> level
		// belongs to the selected level, so level 1 gives m = 64 and level 6 gives m = 2.
		final boolean hiResMode = (level >= 4);
		final int m = 128 >> level;

		clearStack();
		// These IDs keep the stack non-empty, which drawLayer(i, false) below needs.
		push(3); push(4); push(31); push(32); push(32);

		if(!hiResMode) {
			mask &= 0xf0;

			// For these combinations mask is reduced to layers 0 and 2 and stays that way in the
			// field. A selected layer 1 moves to 0 when bits 64 and 32 were both set, otherwise to
			// 2.
			if(mask == 64 + 32 || mask == 128 + 64 ||
				mask == 64 + 32 + 16 || mask == 128 + 64 + 16) {
				if((mask & m) != 0 && level == 1) {
					level = (((mask & (64 + 32)) >= (64 + 32)) ? 0 : 2);
				}
				mask = 128 + 32; // force


			}

			if(level != 3) {
				push(9);  push(9);
				push(10); push(84); push(85);

			}

			// Every masked layer except the selected one goes into the single grey command.
			for(int i = 0; i <= 2; i++)
				if(i != level && (mask & (128 >> i)) != 0) {
					drawLayer(i, false);
				}
		} else {
			mask &= 0x0f;

			// Same rule as above for the low nibble: mask becomes layers 5 and 7, and a selected
			// layer 6 moves to 5 or 7.
			if(mask == 2 + 1 || mask == 4 + 2 ||
				mask == 8 + 2 + 1 || mask == 8 + 4 + 2) {
				if((mask & m) != 0 && level == 6) {
					level = ((((mask & (2 + 1)) == 2 + 1)) ? 5 : 7);
				}
				mask = 4 + 1; // force

			}

			if(level != 4) {
				push(38); push(38); push(39);
				push(86); push(87);
			}

			for(int i = 5; i <= 7; i++)
				if(i != level && (mask & (128 >> i)) != 0) {
					drawLayer(i, false);
				}
		}

		// The grey command is added before the black one, so the selected layer follows the other
		// layers in the sequence.
		flush(0xffcccccc);
		clearStack();

		// A level outside 0 to 7 pushes nothing, so the black command gets an empty ID list.
		drawLayer(level, true);
		flush(0xff000000);
	}


	/**
	 * computes the coordinates of all parts for the given view size.
	 *
	 * @param width width of view
	 * @param height height of view
	 */
	public synchronized void setSize(final int width, final int height) {
		// lastWidth, lastHeight and partCoords are static, so they are shared by all instances. A
		// second instance with the same size therefore skips the work too.
		if(lastWidth == width && lastHeight == height) {
			return;
		}

		// The instance lock alone does not cover the static array, which other instances also
		// write.
		synchronized(partCoords) {
			// store last dimension
			lastWidth = width;
			lastHeight = height;

			// quarter of the width
			final int p = width / 4;
			// 16 rows a 1/16
			final int a = height / 16;

			final int s_2h = width / 15;
			final int s_2v = height / 15;

			final int dxShort = 2 * s_2h;
			final int dyShort = 2 * s_2v;

			// scaled offsets for the slanted corners
			final int dx = (int) (s_2h * Sequence.cornerScaleX + .5);
			final int dy = (int) (s_2v * Sequence.cornerScaleY + .5);

			// Example for 240 x 320: p = 60, a = 20, s_2h = 16, s_2v = 21, dxShort = 32, dyShort =
			// 42. Part 1 lands at (104, 320) and part 2 at (136, 320).
			setPartPosition(1, 2 * p - s_2h, 16 * a);
			setPartPosition(2, 2 * p + s_2h, 16 * a);
			setPartPosition(3, 2 * p - s_2h, 14 * a);
			setPartPosition(4, 2 * p + s_2h, 14 * a);

			setPartPosition(31, 2 * p - s_2h, 0);
			setPartPosition(32, 2 * p + s_2h, 0);

			// corners
			setPartPosition(5, 2 * p - dx, 14 * a - dy);
			setPartPosition(6, 2 * p + dx, 14 * a + dy);

			setPartPosition(7, 3 * p - dx, 10 * a - dy);
			setPartPosition(8, 3 * p + dx, 10 * a + dy);

			setPartPosition(9, 3 * p - s_2h, 10 * a);
			setPartPosition(10, 3 * p + s_2h, 10 * a);

			setPartPosition(11, 3 * p - s_2h, 7 * a);
			setPartPosition(12, 3 * p + s_2h, 7 * a);
			setPartPosition(13, 3 * p - dx, 7 * a - dy);

			setPartPosition(14, 3 * p - s_2h, 4 * a);
			setPartPosition(15, 3 * p + s_2h, 4 * a);
			setPartPosition(16, 3 * p - dx, 4 * a - dy);

			setPartPosition(17, 3 * p - s_2h, dyShort);
			setPartPosition(18, 3 * p + s_2h, dyShort);

			setPartPosition(19, 3 * p, 10 * a + s_2v);
			setPartPosition(20, 3 * p, 10 * a - s_2v);

			setPartPosition(21, 4 * p - dxShort, 10 * a + s_2v);
			setPartPosition(22, 4 * p - dxShort, 10 * a - s_2v);

			setPartPosition(23, 3 * p, 7 * a + s_2v);
			setPartPosition(24, 3 * p, 7 * a - s_2v);

			setPartPosition(25, 4 * p - dxShort, 7 * a + s_2v);
			setPartPosition(26, 4 * p - dxShort, 7 * a - s_2v);

			setPartPosition(27, 3 * p, 4 * a + s_2v);
			setPartPosition(28, 3 * p, 4 * a - s_2v);

			setPartPosition(29, 4 * p - dxShort, 4 * a + s_2v);
			setPartPosition(30, 4 * p - dxShort, 4 * a - s_2v);

			// LEFT part
			setPartPosition(34, 2 * p + dx, 14 * a - dy);
			setPartPosition(35, 2 * p - dx, 14 * a + dy);
			setPartPosition(36, p + dx, 10 * a - dy);
			setPartPosition(37, p - dx, 10 * a + dy);
			setPartPosition(38, p - s_2h, 10 * a);
			setPartPosition(39, p + s_2h, 10 * a);
			setPartPosition(40, p - s_2h, 7 * a);
			setPartPosition(41, p + s_2h, 7 * a);
			setPartPosition(42, p + dx, 7 * a - dy);
			setPartPosition(43, p - s_2h, 4 * a);
			setPartPosition(44, p + s_2h, 4 * a);
			setPartPosition(45, p + dx, 4 * a - dy);
			setPartPosition(46, p - s_2h, dyShort);
			setPartPosition(47, p + s_2h, dyShort);
			setPartPosition(48, p, 10 * a + s_2v);
			setPartPosition(49, p, 10 * a - s_2v);
			setPartPosition(50, 0 + dxShort, 10 * a + s_2v);
			setPartPosition(51, dxShort, 10 * a - s_2v);
			setPartPosition(52, p, 7 * a + s_2v);
			setPartPosition(53, p, 7 * a - s_2v);
			setPartPosition(54, dxShort, 7 * a + s_2v);
			setPartPosition(55, dxShort, 7 * a - s_2v);
			setPartPosition(56, p, 4 * a + s_2v);
			setPartPosition(57, p, 4 * a - s_2v);
			setPartPosition(58, dxShort, 4 * a + s_2v);
			setPartPosition(59, dxShort, 4 * a - s_2v);

			setPartPosition(60, 4 * p, 10 * a);
			setPartPosition(72, 0, 10 * a);
			setPartPosition(61, 4 * p - dxShort, 10 * a - dyShort);
			setPartPosition(73, dxShort, 10 * a - dyShort);
			setPartPosition(62, 4 * p - dxShort, 10 * a + dyShort);
			setPartPosition(74, dxShort, 10 * a + dyShort);
			setPartPosition(63, 4 * p, 7 * a);
			setPartPosition(75, 0, 7 * a);
			setPartPosition(64, 4 * p - dxShort, 7 * a - dyShort);
			setPartPosition(76, dxShort, 7 * a - dyShort);
			setPartPosition(65, 4 * p - dxShort, 7 * a + dyShort);
			setPartPosition(77, dxShort, 7 * a + dyShort);
			setPartPosition(66, 4 * p, 4 * a);
			setPartPosition(78, 0, 4 * a);
			setPartPosition(67, 4 * p - dxShort, 4 * a - dyShort);
			setPartPosition(79, dxShort, 4 * a - dyShort);
			setPartPosition(68, 4 * p - dxShort, 4 * a + dyShort);
			setPartPosition(80, dxShort, 4 * a + dyShort);

			setPartPosition(69, 3 * p, 0);
			setPartPosition(81, p, 0);
			setPartPosition(70, 3 * p - dxShort, dyShort);
			setPartPosition(82, p - dxShort, dyShort);
			setPartPosition(71, 3 * p + dxShort, dyShort);
			setPartPosition(83, p + dxShort, dyShort);

			setPartPosition(84, 3 * p - s_2h, 0);
			setPartPosition(85, 3 * p + s_2h, 0);
			setPartPosition(86, p - s_2h, 0);
			setPartPosition(87, p + s_2h, 0);
		}
	}

	/**
	 * pushes the part IDs needed for the requested map layer.
	 *
	 * @param layer zero-based layer
	 * @param relative {@code true} for the selected layer including its
	 *                 framing parts; {@code false} to repeat the last ID
	 *                 and append only the layer's own parts
	 */
	private void drawLayer(int layer, boolean relative) {
		if(!relative) {
			// Reads the last pushed ID, so stencilCount must be at least 1.
			push(stencilIds[stencilCount - 1]);
		}

		switch(layer) {
			case 0:
				if(relative) {
					addPrimaryParts();
				} else {
					push(20);
				}

				push(20); push(19);
				push(22); push(21);

				if(relative) {
					push(62); push(60); push(61);
				}

				break;

			case 1:
				if(relative) {
					addPrimaryParts();
					push(10); push(9);
					push(12); push(11); push(13);
				} else {
					push(23);
				}

				push(23); push(24);
				push(25); push(26);

				if(relative) {
					push(64); push(63); push(65);
				}

				break;

			case 2:
				if(relative) {
					addPrimaryParts();
					push(10); push(9);
					push(15); push(14); push(16);
				} else {
					push(27);
				}

				push(27); push(28);
				push(29); push(30);

				if(relative) {
					push(67); push(66); push(68);
				}

				break;

			case 3:
				if(relative) {
					addPrimaryParts();
					push(10); push(9);
					push(18); push(17);
					push(70); push(69); push(71);
				}

				break;

			case 4:
				if(relative) {
					addSecondaryParts();
					push(38); push(39);
					push(46); push(47);
					push(83); push(81); push(82);
				}

				break;

			case 5:
				if(relative) {
					addSecondaryParts();
					push(38); push(39);
					push(43); push(44); push(45);
				} else {
					push(56);
				}

				push(56); push(57);
				push(58); push(59);

				if(relative) {
					push(79); push(78); push(80);
				}

				break;

			case 6:
				if(relative) {
					addSecondaryParts();
					push(38); push(39);
					push(40); push(41); push(42);
				} else {
					push(52);
				}

				push(52); push(53);
				push(54); push(55);

				if(relative) {
					push(76); push(75); push(77);
				}

				break;

			case 7:
				if(relative) {
					addSecondaryParts();
				} else {
					push(49);
				}

				push(49); push(48);
				push(51); push(50);

				if(relative) {
					push(74); push(72); push(73);
				}

				break;

			// Nothing of the layer is added, but for relative == false the repeated ID has already
			// been pushed.
			default: // noop
				return;
		}
	}

	/**
	 * utility function to add the parts shared by layers 0 to 3.
	 */
	private void addPrimaryParts() {
		push(1); push(2);
		push(3); push(4);
		push(5); push(6);
		push(7); push(8);
	}

	/**
	 * utility function to add the parts shared by layers 4 to 7.
	 */
	private void addSecondaryParts() {
		push(2);	push(1);
		push(4); push(3);
		push(34); push(35); push(36); push(37);
	}

	/**
	 * overwrite of the {@link Sequence} method to memorize the layer too.
	 */
	public synchronized void setOffset(int layer) {
		// The layer is stored after the superclass call; reset() reads it from level.
		super.setOffset(layer);
		level = layer;
	}

	/**
	 * overwrite of the {@link Sequence} method to memorize layer mask.
	 */
	public synchronized void setLength(int bitmask) {
		// The mask is stored after the superclass call; reset() reads it from mask and may reduce
		// it.
		super.setLength(bitmask);
		mask = bitmask;

	}

	/**
	 * creates a new {@link ColorTriangles} from the current stack and adds
	 * it to the sequence. The repaint has to be performed by the
	 * calling method.
	 *
	 * @param color of the figure
	 */
	private void flush(int color) {
		// The IDs are copied up to stencilCount, so later pushes and clearStack do not change the
		// command. partCoords itself is passed without a copy.
		int[] ids = new int[stencilCount];
		System.arraycopy(stencilIds, 0, ids, 0, stencilCount);
		this.add(new ColorTriangles(partCoords, ids, color));
	}

	/**
	 * adds (pushes) a stencil-ID to the end of the stack.
	 *
	 * @param stencilID to add
	 */
	private void push(int stencilID) {
		// reallocate
		if(stencilCount == stencilIds.length) {
			// Grows by 32 entries, starting from the initial 16.
			int[] tmp = new int[stencilIds.length + 32];
			System.arraycopy(stencilIds, 0, tmp, 0, stencilIds.length);
			stencilIds = tmp;
		}

		stencilIds[stencilCount++] = stencilID;
	}

	/**
	 * clears stack by just resetting the stencil-counter. This
	 * will make the existing buffer available again.
	 */
	private void clearStack() {
		// Keeps the array, so the next reset reuses it without allocating.
		stencilCount = 0;
	}

	/**
	 * sets the position of one part to x,y.
	 *
	 * @param part Identifier of the part
	 * @param x coordinates to set
	 * @param y
	 */
	private void setPartPosition(int part, int x, int y) {
		// Part IDs must lie between 0 and 87, matching the 2 * 88 entries of partCoords.
		partCoords[2 * part] = x;
		partCoords[2 * part + 1] = y;
	}
}
