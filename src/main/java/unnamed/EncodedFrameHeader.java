/*
 * Decodes one frame header from a BitReader in a fixed field order. Optional fields are recorded
 * as bits of presentFlags, and boolean properties are packed into the bits of codingType. The
 * constructor calls readGeometry and readPhaseTable and then parseIndexList, and finally
 * normalizeFlags reconciles the wave fields with codingType. Getters return -1 for optional fields
 * whose presence bit is clear and decode the negated offset fields on first access.
 * computeChecksum caches a great-circle path length measured against a TileIndex.
 */
package unnamed;

public class EncodedFrameHeader {

    private static String MASK_STRING = "*****************************************";

    private short channelMask;
    /**
     * presentFlags bits: 0x1 from the last flag of readGeometry, 0x2 start offset, 0x4 scaleX, 0x8
     * scaleY, 0x10 level, 0x20 alpha, 0x40 tint, 0x80 range, 0x100 a skipped 20-bit field, 0x200
     * x1, 0x400 y1, 0x800 extraSize, 0x1000 extraValue; bits 0xE000 are changed only by
     * setBitmaskRange.
     */
    private short presentFlags;
    private int anchorIndex;
    private int timeOffset;
    /**
     * The offset fields are stored as their raw value negated, so a negative value means not yet
     * decoded; the getters replace it with the decoded result.
     */
    private int startOffset;
    private int endOffset;
    private int mode;
    private short scaleX;
    private short scaleY;
    private short repeatCount;
    private int codingType;
    private int level;
    private int horizOffset;
    private int vertOffset;
    private short tint;
    private short range;
    private short alpha;
    private short layer;
    private int x0, y0;
    private short x1, y1;
    private short extraSize;
    private int extraValue;
    private int[] indexList;

    private byte waveType;
    private byte waveRange;
    private byte waveWidth;
    private byte waveDepth;
    private short[] angleTable;

    private int cacheTag;
    /**
     * Starts at -1 in the constructor so computeChecksum computes once; any non-negative value is
     * returned as it is.
     */
    private int cachedValue;

    private int[] extraIndices;


    /**
     * Each read advances the shared reader, so the fields must be read in exactly this order;
     * reordering or dropping any read, even a discarded one, shifts every later field.
     */
    public EncodedFrameHeader(int index, short channelMask, BitReader reader) throws DataFormatException {
        this.channelMask = channelMask;
        presentFlags = 0;
        cachedValue = -1;
        anchorIndex = (int) reader.readBits(20);
        // A 20-bit field of all ones (1048575, which is 2^20 - 1) is stored as -1.
        if (anchorIndex == 1048575) {
            anchorIndex = -1;
        }
        if (reader.readFlag()) {
            timeOffset = (int) reader.readBits(32);
        }
        readGeometry(reader);
        readPhaseTable(reader);
        if (reader.readFlag()) {
            presentFlags |= 2;
            startOffset = -(int) reader.readBits(10);
        }
        endOffset = -(int) reader.readBits(10);
        mode = reader.position();
        String s = FieldCodec.readText(reader);
        indexList = null;
        if (s != null) {
            // indexList stays null when the reader yields no text.
            indexList = parseIndexList(s);
        }
        if (reader.readFlag()) {
            presentFlags |= 4;
            scaleX = (short) (int) reader.readBits(10);
        }
        if (reader.readFlag()) {
            presentFlags |= 8;
            scaleY = (short) (int) reader.readBits(10);
        }
        // The 3-bit count is stored plus one, so a raw 0 gives 1 and a raw 7 gives 8.
        repeatCount = (short) (int) (reader.readBits(3) + 1L);
        // A 2-bit selector picks the width of codingType: 0 reads 8 bits, 1 reads 12, 2 reads 16
        // and 3 reads 32.
        switch ((int) reader.readBits(2)) {
            case 0:
                codingType = (int) reader.readBits(8);
                break;
            case 1:
                codingType = (int) reader.readBits(12);
                break;
            case 2:
                codingType = (int) reader.readBits(16);
                break;
            case 3:
                codingType = (int) reader.readBits(32);
                break;
        }
        if (reader.readFlag()) {
            presentFlags |= 16;
            level = (int) reader.readBits(8);
        }
        horizOffset = -(int) reader.readBits(10);
        vertOffset = -(int) reader.readBits(10);
        if (reader.readFlag()) {
            presentFlags |= 64;
            tint = (short) (int) reader.readBits(8);
        }
        if (reader.readFlag()) {
            presentFlags |= 128;
            range = (short) (int) reader.readBits(10);
        }
        if (reader.readFlag()) {
            presentFlags |= 32;
            alpha = (short) (int) reader.readValue(8);
        }
        if (reader.readFlag()) {
            presentFlags |= 256;
            // The value is discarded, but it must still be consumed so that later fields stay
            // aligned.
            reader.readBits(20);
        }
        layer = (short) (int) reader.readBits(3);
        // Part ids follow only when bit 0x80000 is set and bit 0x40000 is clear; otherwise
        // extraIndices stays null.
        if ((codingType & 0x40000) == 0 && (codingType & 0x80000) != 0) {
            extraIndices = PartDecoder.readPartIds(reader);
        }
        // Runs last because it needs both codingType and waveType, which are only both known at
        // this point.
        normalizeFlags(index);

    }


    /**
     * Only the first section from RouteFormatter.splitEscaped (split at '/', with '\\' passed as
     * the escape character) is used. Its comma-separated entries become ints, and an entry that
     * fails Integer.parseInt is stored as -1, so "3,x,7" gives [3, -1, 7]. Returns null when no
     * values are produced.
     */
    private int[] parseIndexList(String s) {
        int[] indices = null;
        String[] sections = RouteFormatter.splitEscaped(s, '/', '\\');
        if (sections.length >= 1) {
            String[] values = RouteFormatter.splitOn(sections[0], ',');
            if (values.length > 0) {
                indices = new int[values.length];
                for (int index = 0; index < values.length; index++) {
                    try {
                        indices[index] = Integer.parseInt(values[index]);
                    } catch (NumberFormatException e) {
                        indices[index] = -1;
                    }
                }
            }
        }
        return indices;
    }


    /**
     * Reads the two 16-bit endpoint indices that computeChecksum uses, then four optional fields
     * each guarded by a flag. It ends with a bare flag that only sets presence bit 0x1, which
     * isPresent reads.
     */
    private void readGeometry(BitReader reader) throws DataFormatException {
        x0 = (int) reader.readBits(16);
        y0 = (int) reader.readBits(16);
        if (reader.readFlag()) {
            presentFlags |= 0x200;
            x1 = (short) (int) reader.readBits(10);
        }
        if (reader.readFlag()) {
            presentFlags |= 0x400;
            y1 = (short) (int) reader.readBits(10);
        }
        if (reader.readFlag()) {
            presentFlags |= 0x800;
            extraSize = (short) (int) reader.readBits(8);
        }
        if (reader.readFlag()) {
            presentFlags |= 0x1000;
            extraValue = (int) reader.readBits(20);
        }
        if (reader.readFlag()) {
            presentFlags |= 1;
        }
    }


    /**
     * A waveType of 0 means no table follows, and angleTable stays null. Otherwise slot 0 holds a
     * base angle and slots 1 to 7 follow bits 64 down to 1 of waveRange. A running angle starts
     * 180 past the base and gains 45 per slot, and only slots whose bit is set read a 5-bit
     * adjustment in steps of 5, which is not carried forward. Example: waveWidth 4 with adjustment
     * 0 gives base 360, so slot 0 is 0; the running angle then goes 540 and 585, so slot 1 with
     * bit 64 set is 225.
     */
    private void readPhaseTable(BitReader reader) throws DataFormatException {
        waveType = (byte) (int) reader.readBits(4);
        if (waveType != 0) {
            waveRange = (byte) (int) reader.readBits(8);
            waveWidth = (byte) (int) reader.readBits(3);
            waveDepth = (byte) (int) reader.readBits(3);
            angleTable = new short[8];
            int angle = (4 - waveWidth) * 45 + 360 - (int) reader.readValue(5) * 5;
            angleTable[0] = (short) (angle % 360);
            angle += 180;
            int slot = 1;
            for (int mask = 64; mask != 0; mask >>= 1) {
                angle += 45;
                if ((mask & waveRange) != 0) {
                    angleTable[slot] = (short) (int) ((angle + reader.readValue(5) * 5L) % 360L);
                } else {
                    angleTable[slot] = 0;
                }
                slot++;
            }
        }
    }


    /**
     * Afterwards getAngle returns 0 for every index.
     */
    public void clearPhaseTable() {
        angleTable = null;
    }


    public boolean isSolid() {
        return (codingType & 4) != 0;
    }


    public boolean isPresent() {
        return (presentFlags & 1) != 0;
    }


    public boolean isHighPriority() {
        return (codingType & 0x200) != 0;
    }


    public boolean isEnabled() {
        return (codingType & 1) != 0;
    }


    public boolean isLocked() {
        return (codingType & 0x4000) != 0;
    }


    public boolean isVisible() {
        return (codingType & 2) != 0;
    }


    public boolean isHidden() {
        return (codingType & 0x10) != 0;
    }


    public boolean isBordered() {
        return (codingType & 0x100) != 0;
    }


    public boolean isDoubleSided() {
        return (codingType & 0x800000) != 0;
    }


    public boolean isRotated() {
        return (codingType & 0x1000000) != 0;
    }


    public boolean isCentered() {
        return (codingType & 0x80) != 0;
    }


    /**
     * True when either bit 0x1 or bit 0x8 is set; for example, codingType 8 gives true.
     */
    public boolean isMasked() {
        return (codingType & 9) != 0;
    }


    public boolean isInverted() {
        return (codingType & 0x1000) != 0;
    }


    public boolean isShadowed() {
        return (codingType & 0x800) != 0;
    }


    public boolean isStriped() {
        return (codingType & 0x20) != 0;
    }


    public boolean isDashed() {
        return (codingType & 0x400) != 0;
    }


    public boolean isUnderlined() {
        return (codingType & 0x40) != 0;
    }


    public boolean isPhased() {
        return waveType == 2 || waveType == 5;
    }


    /**
     * Only the three bits 0xE000 (57344) of the argument are tested, so a call such as
     * hasAnyBits(0x1000) always returns false.
     */
    public boolean hasAnyBits(int mask) {
        return (presentFlags & mask & 57344) != 0;
    }


    /**
     * The highest matching bit of mask picks a cumulative range: 0x8000 sets all of 0xE000, 0x4000
     * sets 0x6000 and 0x2000 sets 0x2000 alone, while 0 clears all three. Non-zero masks only add
     * bits and never clear ones already set, and a mask without these bits changes nothing.
     */
    public void setBitmaskRange(int mask) {
        if (mask == 0) {
            presentFlags &= ~57344;
        } else if ((mask & 0x8000) != 0) {
            presentFlags |= 57344;
        } else if ((mask & 0x4000) != 0) {
            presentFlags |= 24576;
        } else if ((mask & 0x2000) != 0) {
            presentFlags |= 0x2000;
        }
    }


    public int getX0() {
        return x0;
    }


    public int getY0() {
        return y0;
    }


    public int getExtraValue() {
        return (presentFlags & 0x1000) != 0 ? extraValue : -1;
    }


    public short getRepeatCount() {
        return repeatCount;
    }


    public short getScaleXOrDefault() {
        return (presentFlags & 4) != 0 ? scaleX : (short) -1;
    }


    /**
     * Decodes the negated raw value once with FieldCodec.decodeLongitude and stores the result
     * back, so later calls skip decoding. A raw 0 is returned as 0 without decoding.
     */
    public int getEndOffset() {
        int end = endOffset;
        if (end < 0) {
            end = endOffset = FieldCodec.decodeLongitude(-end);
        }
        return end;
    }


    public int getVertOffset() {
        int vert = vertOffset;
        if (vert < 0) {
            vert = vertOffset = FieldCodec.decodeLongitude(-vert);
        }
        return vert;
    }


    /**
     * Same lazy scheme as getEndOffset, but the value is decoded as a latitude.
     */
    public int getHorizOffset() {
        int horiz = horizOffset;
        if (horiz < 0) {
            horiz = horizOffset = FieldCodec.decodeLatitude(-horiz);
        }
        return horiz;
    }


    public short getScaleYOrDefault() {
        return (presentFlags & 8) != 0 ? scaleY : (short) -1;
    }


    public byte getWaveWidth() {
        return waveDepth;
    }


    public byte getWaveDepth() {
        return waveRange;
    }


    public byte getWaveType() {
        return waveType;
    }


    /**
     * Returns 0 while no table exists; when a table exists, index must be 0 to 7 or the array
     * access throws.
     */
    public short getAngle(int index) {
        return angleTable == null ? (short) 0 : angleTable[index];
    }


    public int getLevel() {
        return (presentFlags & 0x10) != 0 ? level : -1;
    }


    public int getAnchorIndex() {
        return anchorIndex;
    }


    public short getVertSize() {
        return (presentFlags & 0x400) != 0 ? y1 : (short) -1;
    }


    public boolean hasFlag20() {
        return (presentFlags & 0x20) != 0;
    }


    public short getAlpha() {
        return alpha;
    }


    public short getLayerIndex() {
        // Returns x1, which was read only when presence bit 0x200 is set.
        return (presentFlags & 0x200) != 0 ? x1 : (short) -1;
    }


    public int getCacheTag() {
        return cacheTag;
    }


    public void setCacheTag(int tag) {
        cacheTag = tag;
    }


    public int getCodingType() {
        return codingType;
    }


    public short getChannelMask() {
        return channelMask;
    }


    public int[] getIndexList() {
        return indexList;
    }


    public int[] getExtraIndices() {
        return extraIndices;
    }


    /**
     * Returns null for a null parser; otherwise returns the page keyed by channelMask.
     */
    public TileIndex resolveEntry(SegmentParser parser) {
        if (parser == null) {
            return null;
        }
        return parser.getPage(channelMask);
    }


    /**
     * After the first call, the cached sum is returned whatever index is passed. Without an
     * overlay (bit 0x1000 clear, or getOverlay returns null) the result is the whole-unit
     * great-circle distance between the points at indices x0 and y0.
     */
    public int computeChecksum(TileIndex index) {
        if (cachedValue < 0) {
            CoefficientTable table = null;
            if ((presentFlags & 0x1000) != 0) {
                table = index.getOverlay(extraValue);
            }
            if (table == null) {
                int y0 = this.y0;
                int startX = index.getX(y0);
                int startY = index.getY(y0);
                int x0 = this.x0;
                cachedValue = FixedPoint.wholePart(GeoMath.greatCircleDistance(GeoMath.toFixedPoint(index.getX(x0)), GeoMath.toFixedPoint(index.getY(x0)), GeoMath.toFixedPoint(startX), GeoMath.toFixedPoint(startY)));
            } else {
                // With an overlay, the path runs from one endpoint through every table point to
                // the other; isPresent picks the direction, starting at y0 when set and at x0
                // otherwise.
                boolean present = isPresent();
                int first = present ? y0 : x0;
                int startX = index.getX(first);
                int startY = index.getY(first);
                int second = present ? x0 : y0;
                int endX = index.getX(second);
                int endY = index.getY(second);
                cachedValue = 0;
                int count = table.getCount();
                int curX = startX;
                int curY = startY;
                // Each leg is truncated to its whole part before it is added, so the total can
                // fall below the length of the untruncated path.
                for (int k = 0; k < count; k++) {
                    int nextX = table.getLowCoefAt(k, curX, false);
                    int nextY = table.getHighCoefAt(k, curY, false);
                    cachedValue += FixedPoint.wholePart(GeoMath.greatCircleDistance(GeoMath.toFixedPoint(curX), GeoMath.toFixedPoint(curY), GeoMath.toFixedPoint(nextX), GeoMath.toFixedPoint(nextY)));
                    curX = nextX;
                    curY = nextY;
                }
                // The final leg joins the last table point to the end point; when count is 0, it
                // runs straight from start to end.
                cachedValue += FixedPoint.wholePart(GeoMath.greatCircleDistance(GeoMath.toFixedPoint(curX), GeoMath.toFixedPoint(curY), GeoMath.toFixedPoint(endX), GeoMath.toFixedPoint(endY)));
            }
        }
        return cachedValue;
    }


    /**
     * First, visible bit 0x2 is cleared when no wave table was read. Then bit 0x10000 forces it
     * back on with a fixed default wave (type 1, range -120, depth 4) and an all-zero angle table.
     * Example: codingType 0x10002 with waveType 0 is cleared to 0x10000 and then restored to
     * 0x10002 with waveType 1.
     */
    private void normalizeFlags(int index) {
        if ((codingType & 2) != 0 && waveType == 0) {
            codingType &= ~2;
        }
        if ((codingType & 0x10000) != 0 && (codingType & 2) == 0) {
            codingType |= 2;
            waveType = 1;
            waveRange = -120;
            waveDepth = 4;
            angleTable = new short[8];
        }
    }
}
