package unnamed;

/**
 * Turns bytes into readable text for the debug log: the label, the length and the bytes in
 * hexadecimal, for example "ByteArray[3]: 0A FF 41".
 */
public final class ByteEncoder {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public String encode(byte[] data, String label) {
        StringBuffer b = new StringBuffer(label.length() + 8 + data.length * 3);
        b.append(label).append('[').append(data.length).append("]:");
        for (int i = 0; i < data.length; i++) {
            b.append(' ').append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return b.toString();
    }
}
