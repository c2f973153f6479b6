/*
 * Draws a dial of eight spokes around a centre as a series of ColorTriangles objects added to the
 * inherited Sequence. setSize fills one static coordinate table shared by all instances: fixed
 * points 0 to 63, a full ring of 144 points from index 64 and a half ring of 74 points from index
 * 208. reset rebuilds the drawing piece by piece, collecting point indices into ops through addOp,
 * addSegment, addArc or addFullRing, then having flush copy them into a new ColorTriangles with
 * one colour. setOffset picks the current spoke, setLength the spokes drawn as pen down, and
 * setMirrored and setActive choose the layout; reset reads all of these, so it uses the values set
 * before it runs.
 */
package unnamed;

/**
 * Dial graphics object built from a sequence of drawing primitives.
 */
public final class DialRenderer extends Sequence {

    /**
     * Bitmask of "pen is down" for each line.
     */
    private int penMask = 0;

    /**
     * Current line component 0-7.
     */
    private volatile int step = 0;

    /**
     * If this is the mirrored view.
     */
    private boolean mirrored = false;

    /**
     * If the dial is activated.
     */
    private boolean active = false;

    /**
     * Static coordinate list.
     */
    private static final int[] coords = new int[564];

    /**
     * For redraw caching.
     */
    private static int lastWidth = -1, lastHeight = -1;

    /**
     * Currently loaded primitive sequence.
     */
    private int[] ops = new int[16];

    /**
     * Primitive operation count.
     */
    private int opCount = 0;

    /**
     * {@inheritDoc}
     */
    public synchronized void reset() {

        // Each flush below adds one ColorTriangles after clear(), in the order they appear here.
        clear();

        // The idle layout is used only when the dial is inactive and on spoke 0. It draws the half
        // ring and a shape made from fixed points 50 to 63, both with 0xFF000000, and nothing
        // else.
        if(!active && step == 0) {
            reset2();

            // Covers 0 to 180 degrees on the half ring, which is centred height/8 above the dial
            // centre.
            addArc(208, 0, 180);

            flush(0xFF000000);
            reset2();

            addOp(55);
            addOp(52);
            addOp(56);
            addOp(53);

            // Unmirrored adds more of the left group (points 50 to 56, around xCenter minus b0x);
            // mirrored adds more of the right group (points 57 to 63, around xCenter plus b0x).
            if(!mirrored) {
                addOp(53);

                addOp(54);
                addOp(50);

                addOp(51);

                addOp(51);
            }
            else {
                addOp(53);
            }
            addOp(62);

            addOp(62);
            addOp(59);

            addOp(63);
            addOp(60);

            if(mirrored) {
                addOp(60);
                addOp(61);
                addOp(57);
                addOp(58);
            }

            flush(0xFF000000);
            return;
        }

        // Ring angles run from the +x direction toward -y, so 270 lies on the +y side where spoke
        // 0 points. Spoke k lies at 270 - 45k degrees, and 270 + angles[k] reaches the same
        // direction. When the dial is active, step must be 0 to 7 here.
        int[] angles = {360, 315, 270, 225, 180, 135, 90, 45};

        if(active) {
            // This arc and the one added later both run between 270 degrees and the spoke's
            // direction, one the short way and one the long way. For step 2 mirrored, addArc(64,
            // 270, 270) covers 270 to 180 the long way in 0xFFcccccc, and the later arc covers 180
            // to 270 in 0xFF000000; unmirrored swaps them. At step 0 the later arc is a full ring
            // in both cases.
            reset2();

            if(mirrored) {
                addArc(64, 270, angles[step]);
            }
            else {
                addArc(64, 270, angles[step] - 360);
            }

            flush(0xFFcccccc);
        }

        reset2();

        // The mask is read from bit 64 down to bit 1, pairing the bits with spokes 1 to 7; with
        // penMask 65, spokes 1 and 7 are drawn. Spoke 0 has no bit.
        int arg = 64;
        int line = 1;

        while(arg > 0) {

            if((penMask & arg) != 0) {
                addSegment(line, false);
            }

            arg /= 2;
            line++;
        }

        flush(0xFFcccccc);
        reset2();

        // Spoke 0 is drawn plain, then the current spoke with its wider handle points. At step 0,
        // only spoke 0 with its handle is drawn.
        if(step != 0) {
            addSegment(0, false);
        }

        addSegment(step, true);

        // An inactive dial adds the eight inner points 41 to 48, alternating between the two sides
        // from 41 to 45. The last op and 41 are repeated first, as addSegment does when joining
        // pieces. opCount is above 0 here, because at least one spoke was just added.
        if(!active) {
            addOp(ops[opCount - 1]);

            addOp(41);

            addOp(41);
            addOp(42);

            addOp(48);
            addOp(43);

            addOp(47);
            addOp(44);

            addOp(46);
            addOp(45);
        }
        flush(0xFF000000);

        if(active) {
            reset2();

            if(mirrored) {
                addArc(64, 270, ((step == 0) ? 360 : angles[step] - 360));
            }
            else {
                addArc(64, 270, angles[step]);
            }

            flush(0xFF000000);
        }

        // An active dial ends with a full ring of inner points in 0xFFffffff.
        if(active) {
            reset2();

            addFullRing();

            flush(0xFFffffff);
        }

    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setSize(final int width, final int height) {

        // The table and cache are static, so an unchanged size skips the work for every instance.
        // The first call always computes, because the cache starts at -1.
        if(lastWidth == width && lastHeight == height) {
            return;
        }

        // Locks the shared table, which every instance writes.
        synchronized(coords) {

            lastWidth = width;
            lastHeight = height;

            // Worked values for 240 by 320: centre (120, 160), r0xa 16, r0xb 21, r0x 88, r0y 118,
            // r1x 60, r1y 80, b0x 28, b0y 38, b0z 40, b0w 158.
            int  xCenter = width / 2;
            int  yCenter = height / 2;

            int r0xa = (width / 15);
            int r0xb = (height / 15);
            int r0xc = (2 * r0xa);
            int r0xd = (2 * r0xb);
            int r0xe = r0xc;
            int r0xf = r0xd;
            int r0x = xCenter - r0xc;
            int r0y = yCenter - r0xd;
            // Adding 0.5 before the int cast rounds a non-negative product to the nearest integer.
            int m45_1xa = (int)(r0x * Sequence.diagonalX + 0.5);
            int m45_1xb = (int)(r0y * Sequence.diagonalY + 0.5);
            int m45_1xc = (int)(r0xa * Sequence.diagonalX + 0.5);
            int m45_1xd = (int)(r0xb * Sequence.diagonalY + 0.5);
            int m45_1xe = (int)(r0xc * Sequence.diagonalX + 0.5);
            int m45_1xf = (int)(r0xd * Sequence.diagonalY + 0.5);
            int r1x = (width / 4);
            int r1y = (height / 4);
            int b0x = r1x - r0xc;
            int b0y = r1y - r0xd;
            int b0z = (height / 8);
            int b0w = r0y + b0z;
            int m45_3x = 0;

            // Point 0 is the centre. Spoke k uses points 5k+1 to 5k+5: for spoke 0 these are a tip
            // r0xf beyond yCenter + r0y, and four points across at that y, at offsets of r0xa and
            // r0xc either side.
            setCoord(0, (xCenter), (yCenter));

            setCoord(1, (xCenter), (yCenter + r0y + r0xf));

            setCoord(2, (xCenter - r0xc), (yCenter + r0y));
            setCoord(3, (xCenter - r0xa), (yCenter + r0y));
            setCoord(4, (xCenter + r0xa), (yCenter + r0y));
            setCoord(5, (xCenter + r0xc), (yCenter + r0y));

            setCoord(6, (xCenter - m45_1xa - m45_1xe), (yCenter + m45_1xb + m45_1xf));
            setCoord(7, (xCenter - m45_1xa - m45_1xe), (yCenter + m45_1xb - m45_1xf));
            setCoord(8, (xCenter - m45_1xa - m45_1xc), (yCenter + m45_1xb - m45_1xd));
            setCoord(9, (xCenter - m45_1xa + m45_1xc), (yCenter + m45_1xb + m45_1xd));

            setCoord(10, (xCenter - m45_1xa + m45_1xe), (yCenter + m45_1xb + m45_1xf));

            setCoord(11, (xCenter - r0x - r0xe), (yCenter));

            setCoord(12, (xCenter - r0x), (yCenter - r0xf));
            setCoord(13, (xCenter - r0x), (yCenter - r0xb));
            setCoord(14, (xCenter - r0x), (yCenter + r0xb));
            setCoord(15, (xCenter - r0x), (yCenter + r0xf));

            // Indices here, and at 25 to 22 and 40 to 37, are assigned out of order so that every
            // spoke k fits the same offsets from 5k+1 that addSegment uses.
            setCoord(16, (xCenter - m45_1xa - m45_1xe), (yCenter - m45_1xb - m45_1xf));
            setCoord(20, (xCenter - m45_1xa - m45_1xe), (yCenter - m45_1xb + m45_1xf));
            setCoord(19, (xCenter - m45_1xa - m45_1xc), (yCenter - m45_1xb + m45_1xd));
            setCoord(18, (xCenter - m45_1xa + m45_1xc), (yCenter - m45_1xb - m45_1xd));
            setCoord(17, (xCenter - m45_1xa + m45_1xe), (yCenter - m45_1xb - m45_1xf));

            setCoord(21, (xCenter), (yCenter - r0y - r0xf));

            setCoord(25, (xCenter - r0xc), (yCenter - r0y));
            setCoord(24, (xCenter - r0xa), (yCenter - r0y));
            setCoord(23, (xCenter + r0xa), (yCenter - r0y));
            setCoord(22, (xCenter + r0xc), (yCenter - r0y));

            setCoord(26, (xCenter + m45_1xa + m45_1xe), (yCenter - m45_1xb - m45_1xf));
            setCoord(27, (xCenter + m45_1xa + m45_1xe), (yCenter - m45_1xb + m45_1xf));
            setCoord(28, (xCenter + m45_1xa + m45_1xc), (yCenter - m45_1xb + m45_1xd));
            setCoord(29, (xCenter + m45_1xa - m45_1xc), (yCenter - m45_1xb - m45_1xd));
            setCoord(30, (xCenter + m45_1xa - m45_1xe), (yCenter - m45_1xb - m45_1xf));

            setCoord(31, (xCenter + r0x + r0xe), (yCenter));

            setCoord(32, (xCenter + r0x), (yCenter + r0xf));
            setCoord(33, (xCenter + r0x), (yCenter + r0xb));
            setCoord(34, (xCenter + r0x), (yCenter - r0xb));
            setCoord(35, (xCenter + r0x), (yCenter - r0xf));

            setCoord(36, (xCenter + m45_1xa + m45_1xe), (yCenter + m45_1xb + m45_1xf));
            setCoord(40, (xCenter + m45_1xa + m45_1xe), (yCenter + m45_1xb - m45_1xf));
            setCoord(39, (xCenter + m45_1xa + m45_1xc), (yCenter + m45_1xb - m45_1xd));
            setCoord(38, (xCenter + m45_1xa - m45_1xc), (yCenter + m45_1xb + m45_1xd));
            setCoord(37, (xCenter + m45_1xa - m45_1xe), (yCenter + m45_1xb + m45_1xf));

            // Points 41 to 48 form the small octagon, r0xa by r0xb, that the spokes start from; 49
            // repeats the centre.
            setCoord(41, (xCenter), (yCenter + r0xb));
            setCoord(42, (xCenter - m45_1xc), (yCenter + m45_1xd));
            setCoord(43, (xCenter - r0xa), (yCenter));
            setCoord(44, (xCenter - m45_1xc), (yCenter - m45_1xd));
            setCoord(45, (xCenter), (yCenter - r0xb));
            setCoord(46, (xCenter + m45_1xc), (yCenter - m45_1xd));
            setCoord(47, (xCenter + r0xa), (yCenter));
            setCoord(48, (xCenter + m45_1xc), (yCenter + m45_1xd));

            setCoord(49, (xCenter), (yCenter));

            // m45_3x is 0, so the idle shape and the half ring are centred horizontally on
            // xCenter.
            setCoord(50, (xCenter + m45_3x - b0x - r0xa), (yCenter - b0z + b0w + r0xf));
            setCoord(51, (xCenter + m45_3x - b0x - r0xa - r0xc), (yCenter - b0z + b0w));
            setCoord(52, (xCenter + m45_3x - b0x - r0xc), (yCenter - b0z + b0w));
            setCoord(53, (xCenter + m45_3x - b0x), (yCenter - b0z + b0w));
            setCoord(54, (xCenter + m45_3x - b0x - r0xa + r0xc), (yCenter - b0z + b0w));

            setCoord(55, (xCenter + m45_3x - b0x - r0xc), (yCenter - b0z));
            setCoord(56, (xCenter + m45_3x - b0x), (yCenter - b0z));

            setCoord(57, (xCenter + m45_3x + b0x + r0xa), (yCenter - b0z + b0w + r0xf));
            setCoord(58, (xCenter + m45_3x + b0x + r0xa - r0xc), (yCenter - b0z + b0w));
            setCoord(59, (xCenter + m45_3x + b0x), (yCenter - b0z + b0w));
            setCoord(60, (xCenter + m45_3x + b0x + r0xc), (yCenter - b0z + b0w));

            setCoord(61, (xCenter + m45_3x + b0x + r0xa + r0xc), (yCenter - b0z + b0w));

            setCoord(62, (xCenter + m45_3x + b0x), (yCenter - b0z));
            setCoord(63, (xCenter + m45_3x + b0x + r0xc), (yCenter - b0z));

            int i = 0;
            // Eighteen 5-degree steps fill one quadrant. Each step writes an inner point (b0x by
            // b0y) at an even index and an outer point (r1x by r1y) at the next odd index, in four
            // quadrants 36 indices apart. The pair for angle a therefore starts at (a/5)*2, so 90
            // degrees gives 36 and 37.
            for(double r = 0.0; r < 90.0; r += 5.0) {

                double sine = Math.sin(Math.toRadians(r));
                double cosine = Math.cos(Math.toRadians(r));

                int x64r0xa = (int)(r1x * cosine + 0.5);
                int y64r0xa = (int)(r1x * sine + 0.5);
                int x64r0xb = (int)(r1y * sine + 0.5);
                int y64r0xb = (int)(r1y * cosine + 0.5);
                int x64r0xc = (int)(b0x * cosine + 0.5);
                int y64r0xc = (int)(b0x * sine + 0.5);
                int x64r0xd = (int)(b0y * sine + 0.5);
                int y64r0xd = (int)(b0y * cosine + 0.5);

                setCoordAt(64, i, (xCenter + x64r0xc), (yCenter - x64r0xd));
                setCoordAt(64, i + 36, (xCenter - y64r0xc), (yCenter - y64r0xd));
                setCoordAt(64, i + 72, (xCenter - x64r0xc), (yCenter + x64r0xd));
                setCoordAt(64, i + 108, (xCenter + y64r0xc), (yCenter + y64r0xd));

                // The half ring at 208 gets only the first two quadrants, centred b0z above the
                // centre.
                setCoordAt(208, i, (xCenter + m45_3x + x64r0xc), (yCenter - b0z - x64r0xd));
                setCoordAt(208, i + 36, (xCenter + m45_3x - y64r0xc), (yCenter - b0z - y64r0xd));

                // No r = 90 step produces the 180-degree pair 72 and 73, so it is taken from the r
                // = 0 values, whose sine terms round to 0.
                if(i == 0) {
                    setCoordAt(208, 72, (xCenter + m45_3x - x64r0xc), (yCenter - b0z - x64r0xd));
                    setCoordAt(208, 73, (xCenter + m45_3x - x64r0xa), (yCenter - b0z - x64r0xb));
                }
                i += 1;

                setCoordAt(64, i, (xCenter + x64r0xa), (yCenter - x64r0xb));
                setCoordAt(64, i + 36, (xCenter - y64r0xa), (yCenter - y64r0xb));
                setCoordAt(64, i + 72, (xCenter - x64r0xa), (yCenter + x64r0xb));
                setCoordAt(64, i + 108, (xCenter + y64r0xa), (yCenter + y64r0xb));

                setCoordAt(208, i, (xCenter + m45_3x + x64r0xa), (yCenter - b0z - x64r0xb));
                setCoordAt(208, i + 36, (xCenter + m45_3x - y64r0xa), (yCenter - b0z - y64r0xb));

                i += 1;
            }

        }


    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setOffset(final int offset) {
        // step selects the current spoke. When the dial is active, reset indexes angles with it,
        // so a value outside 0 to 7 throws there.
        super.setOffset(offset);

        step = offset;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setLength(final int length) {
        super.setLength(length);

        // reset reads only bits 64 down to 1 of this value.
        penMask = length;
    }

    /**
     * Sets whether this viewer is mirrored.
     *
     *
     * @param mirrored if the viewer is mirrored
     */
    public synchronized void setMirrored(final boolean mirrored) {
        this.mirrored = mirrored;

    }

    /**
     * Sets whether a dial is active.
     *
     * @param active active or not
     */
    public synchronized void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Adds a new arc.
     *
     * @param base base
     * @param offset offset
     * @param angle angle
     */
    private void addArc(final int base, int offset, int angle) {

        // A negative angle is turned into the same span running forward: addArc(64, 270, -45)
        // becomes offset 225, angle 45.
        if(angle < 0) {
            offset += angle;
            angle *= -1;
        }

        // Anything beyond a full turn is drawn as one full ring.
        if(angle > 360) {
            angle = 360;
        }

        while(offset < 0) {
            offset += 360;
        }

        offset = offset % 360;

        // The ring pair for angle a is (a/5)*2 mod 144. odd is the start pair, even the end pair,
        // and plus5 and plus10 the two pairs after it.
        int odd = (offset / 5) * 2;
        int even = (((offset + angle) / 5) * 2) % 144;
        int plus5 = (((offset + angle + 5) / 5) * 2) % 144;
        int plus10 = (((offset + angle + 10) / 5) * 2) % 144;

        // At 360 degrees the start and end pairs coincide, so must forces the first pass. Without
        // it, only the end pair would be added.
        boolean must = (angle == 360);

        int i = odd;

        // i moves 6 indices (15 degrees) per pass, while the three stop values are consecutive
        // even indices. One of them always shares i's remainder mod 6, so the loop ends. Example:
        // addArc(64, 0, 20) visits 0 and 6, stops at 12 (plus10), then adds end pair 8, giving
        // points at 0, 15 and 20 degrees.
        while(must || (i != even && i != plus5 && i != plus10)) {
            must = false;
            addOpAt(base, i);
            addOpAt(base, i + 1);

            i = (i + 6) % 144;
        }

        // A zero angle adds nothing, since the loop also stops at once.
        if(angle > 0) {
            addOpAt(base, even);
            addOpAt(base, even + 1);
        }

    }

    /**
     * Adds the full circle.
     */
    private void addFullRing() {

        // Uses only inner points (even indices), alternating between the two sides of 0 degrees: i
        // = 2 adds 2 (5 degrees) and 142 (355 degrees). It ends at 72, the 180-degree point.
        addOpAt(64, 0);

        for(int i = 2; i < 72; i += 2) {

            addOpAt(64, i);
            addOpAt(64, 144 - i);
        }

        addOpAt(64, 72);
    }

    /**
     * Adds a segment of a dial to the current sequence.
     *
     * @param segment segment to add
     * @param handle if the segment should include the handle hole
     */
    private void addSegment(final int segment, final boolean handle) {

        // Every case follows one pattern shifted by 5k: two inner octagon points, then the cross
        // points 5k+3 and 5k+4, and with the handle also 5k+4, 5k+5, the tip 5k+1 and 5k+2.
        switch(segment) {

            case 0:
                // When ops already hold entries, the last one is repeated and the spoke's first
                // octagon point is written twice before its own points.
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(43);

                addOp(43);
                addOp(47);

                addOp(3);
                addOp(4);

                if(handle) {
                    addOp(4);
                    addOp(5);

                    addOp(1);
                    addOp(2);
                }
            break;

            case 1:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(44);

                addOp(44);
                addOp(48);

                addOp(8);
                addOp(9);

                if(handle) {
                    addOp(9);
                    addOp(10);

                    addOp(6);
                    addOp(7);
                }
            break;

            case 2:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(45);

                addOp(45);
                addOp(41);

                addOp(13);
                addOp(14);

                if(handle) {
                    addOp(14);
                    addOp(15);

                    addOp(11);
                    addOp(12);
                }
            break;

            case 3:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(46);

                addOp(46);
                addOp(42);

                addOp(18);
                addOp(19);

                if(handle) {
                    addOp(19);
                    addOp(20);

                    addOp(16);
                    addOp(17);
                }
            break;

            case 4:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(47);

                addOp(47);
                addOp(43);

                addOp(23);
                addOp(24);

                if(handle) {
                    addOp(24);
                    addOp(25);

                    addOp(21);
                    addOp(22);
                }
            break;

            case 5:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(48);

                addOp(48);
                addOp(44);

                addOp(28);
                addOp(29);

                if(handle) {
                    addOp(29);
                    addOp(30);

                    addOp(26);
                    addOp(27);
                }
            break;

            case 6:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(41);

                addOp(41);
                addOp(45);

                addOp(33);
                addOp(34);

                if(handle) {
                    addOp(34);
                    addOp(35);

                    addOp(31);
                    addOp(32);
                }
            break;

            case 7:
                if(opCount > 0) {
                    addOp(ops[opCount - 1]);
                }
                addOp(42);

                addOp(42);
                addOp(46);

                addOp(38);
                addOp(39);

                if(handle) {
                    addOp(39);
                    addOp(40);

                    addOp(36);
                    addOp(37);
                }
            break;

            // Any other value adds nothing.
            default:
                return;
        }

    }

    /**
     * Adds a draw command for the current ops.
     *
     * @param color color to draw
     */
    private void flush(final int color) {

        // Only the first opCount entries are copied, so ops can be reset and reused for the next
        // piece; the coords array itself is passed, not copied.
        int[] subOps = new int[opCount];

        System.arraycopy(ops, 0, subOps, 0, opCount);

        add(new ColorTriangles(coords, subOps, color));
    }


    /**
     * Adds an op.
     *
     * @param op operator
     */
    private void addOp(final int op) {
        addOpAt(0, op);
    }

    /**
     * Adds an operation.
     *
     * @param base base
     * @param op operation
     */
    private void addOpAt(final int base, final int op) {
        // Grows by 32 entries when full, keeping the existing ops.
        if(opCount == ops.length) {
            int[] ops2 = new int[ops.length + 32];

            System.arraycopy(ops, 0, ops2, 0, ops.length);

            ops = ops2;
        }
        // The stored value is base + op, so an index passed with base 64 or 208 lands in that
        // ring's range.
        ops[opCount++] = op + base;
    }


    /**
     * Resets op count.
     */
    private void reset2() {
        // Only the count is reset; old entries are overwritten by later adds.
        opCount = 0;
    }

    /**
     * Sets a coord.
     *
     * @param index index
     * @param x x
     * @param y y
     */
    private void setCoord(final int index, final int x, final int y) {
        setCoordAt(0, index, x, y);
    }

    /**
     * Sets a coord.
     *
     * @param base base
     * @param index index
     * @param x x
     * @param y y
     */
    private void setCoordAt(final int base,
            final int index, final int x, final int y) {

        // Point n occupies coords[2n] for x and coords[2n+1] for y. Indices reach 281, filling all
        // 564 entries.
        coords[2 * (index + base)] = x;
        coords[2 * (index + base) + 1] = y;
    }
}
