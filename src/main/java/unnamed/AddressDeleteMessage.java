package unnamed;

public class AddressDeleteMessage {

    /*
     * Encodes an address delete message and returns its bytes. The processing
     * mode must be in range 0..4; in mode 4 the given address IDs are written
     * as well.
     */

    public static byte[] encode(long senderId, long receiverId,
            int pocessingMode, int intIDs[]) {

        int i;

        // The ID array is only required in mode 4; in other modes it is ignored and a count of 0
        // is written.
        if (pocessingMode == 4) {
            if (intIDs == null) {
                throw new java.lang.NullPointerException(
                        "AddressDeleteMessage: Array of addressIds is null");
            }

        }

        // Valid modes are 0..4; others throw before anything is written.
        if (pocessingMode < 0 || pocessingMode > 4) {
            throw new java.lang.IndexOutOfBoundsException(
                    "AddressDeleteMessage: PocessingMode is out of range.");
        }

        BitWriter out = new BitWriter(null);

        int MAX = 0;

        if (pocessingMode == 4 && intIDs != null) {
            MAX = intIDs.length;
        }

        // Header of 7 + 1 + 8 bits, followed by the two 32-bit IDs, the 4-bit mode and the 16-bit
        // count.
        out.writeBits(7, 7);
        out.writeBits(1, 0);
        out.writeBits(8, 5);

        out.writeLong(32, senderId);
        out.writeLong(32, receiverId);
        out.writeBits(4, pocessingMode);
        out.writeBits(16, MAX);

        for (i = 0; i < MAX; i++) {
            out.writeBits(16, intIDs[i]);
        }

        byte[] data = out.toByteArray();

        out.close();

        out = null;

        return data;
    }

}
