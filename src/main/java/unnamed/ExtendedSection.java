package unnamed;

/**
 * A section carrying flags, an optional address and lists of table references.
 */
public class ExtendedSection extends ChunkedTransfer {
    // The bitstream corresponding to the frame data.
    private BitReader reader;
    // The flags read from this section.
    private int flags;
    // The table references read second.
    private MapLocation[] primaryTables;
    // The table references read first.
    private MapLocation[] secondaryTables;

    /**
     * Creates a new instance from the supplied data.
     * No data is actually processed at the time of creation.
     *
     * @param source the source data
     */
    public ExtendedSection(BitReader source) {
        // Only the source and its bit length are kept; parsing waits for getTotalSize.
        super((short) 5, (short) 19, false);
        reader = source;
        primaryTables = null;
        secondaryTables = null;
        size = source.bitLength();
    }

    /**
     * Performs whatever cleanup might be needed, preparing the instance for termination.
     */
    public void execute() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
        MapLocation.clearAll(primaryTables);
        MapLocation.clearAll(secondaryTables);
    }

    // Parses the flags, the optional address and the table references.
    public int getTotalSize() throws DataFormatException {
        // Reads, in order: 32 flag bits, then a presence bit for an address that is read but not
        // kept, then the tables for flag bit 24, then those for flag bit 23.
        flags = (int) reader.readBits(32);
        // Go through fields in order, depending on flags.
        if (reader.readFlag()) {
            FieldCodec.readBcdAddress(reader);
        }
        int count;
        if ((flags & 1 << 24) != 0) {
            // The 5-bit count allows up to 31 references. A count of 0 leaves the array null.
            if ((count = (int) reader.readBits(5)) > 0) {
                // Retrieve table references.
                secondaryTables = new MapLocation[count];
                // Each list uses its own fresh KeyValueParser to resolve the references it reads.
                KeyValueParser parser = new KeyValueParser();
                for (int i = 0; i < count; i++) {
                    secondaryTables[i] = MapLocation.parse(reader);
                    secondaryTables[i].resolveReferences(parser);
                }
            }
        }
        if ((flags & 1 << 23) != 0) {
            if ((count = (int) reader.readBits(5)) > 0) {
                // Retrieve table references.
                primaryTables = new MapLocation[count];
                KeyValueParser parser = new KeyValueParser();
                for (int i = 0; i < count; i++) {
                    primaryTables[i] = MapLocation.parse(reader);
                    primaryTables[i].resolveReferences(parser);
                }
            }
        }
        // Always returns 0, since the whole section is read in this single call.
        finished = true;
        return 0;
    }

    /**
     * Returns the flags of this section.
     *
     * @return the flags of this section.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns the table references read when flag bit 23 is set, or null.
     */
    public MapLocation[] getPrimaryTables() {
        return primaryTables;
    }

    /**
     * Returns the table references read when flag bit 24 is set, or null.
     */
    public MapLocation[] getSecondaryTables() {
        return secondaryTables;
    }
}
