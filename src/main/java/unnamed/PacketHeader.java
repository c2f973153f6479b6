package unnamed;

/**
 * The 276-bit block that opens a route segment: a 32-bit length followed by 244 reserved bits.
 */
public class PacketHeader {
    private int length;

    public PacketHeader(BitReader reader) throws DataFormatException {
        length = (int) reader.readBits(32);
        reader.skipBits(244);
    }

    public int getLength() {
        return length;
    }
}
