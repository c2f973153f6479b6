package unnamed;

/**
 * Reads bit fields most significant bit first, the counterpart of BitWriter. The data is kept as
 * the chunks of a ByteChunkChain; positions are bit offsets from the start of the first chunk. A
 * discarded chunk keeps its length, so the positions of the chunks after it do not shift.
 */
public class BitReader {
    private ChunkedByteReader bitStream;
    private String name;
    // Bit position of the next read.
    private int position;
    // Position set by the last seek, append or fill; recover() returns to it.
    private int mark;

    public BitReader(byte[] data, String name) {
        this.name = name;
        bitStream = new ChunkedByteReader(data == null ? new ByteChunkChain() : new ByteChunkChain(data));
    }

    /**
     * Reads numBits (at most 64) as an unsigned value. Nothing is consumed when the data ends
     * before the last bit.
     */
    public long readBits(int numBits) throws DataFormatException {
        if (!hasBits(numBits)) {
            throw new DataFormatException(name + ": end of data");
        }
        long value = 0;
        int pos = position;
        while (numBits > 0) {
            int bitInByte = pos & 7;
            int take = Math.min(8 - bitInByte, numBits);
            int bits = (byteAt(pos >> 3) >> (8 - bitInByte - take)) & ((1 << take) - 1);
            value = (value << take) | bits;
            numBits -= take;
            pos += take;
        }
        position = pos;
        return value;
    }

    /**
     * Reads numBits as a two's complement value, so the top bit read is the sign.
     */
    public long readValue(int numBits) throws DataFormatException {
        long value = readBits(numBits);
        if (numBits > 0 && numBits < 64 && ((value >> (numBits - 1)) & 1) != 0) {
            value -= 1L << numBits;
        }
        return value;
    }

    public boolean readFlag() throws DataFormatException {
        return readBits(1) != 0;
    }

    /**
     * Reads length whole bytes, which need not start on a byte boundary.
     */
    public byte[] readBytes(int length) throws DataFormatException {
        if (!hasBits(8 * length)) {
            throw new DataFormatException(name + ": end of data");
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) readBits(8);
        }
        return result;
    }

    /**
     * Moves numBits ahead without reading them; throws and stays put if that passes the end.
     */
    public void skipBits(int numBits) throws DataFormatException {
        if (!hasBits(numBits)) {
            throw new DataFormatException(name + ": end of data");
        }
        position += numBits;
    }

    /**
     * Moves to the next byte boundary, unless already on one.
     */
    public void alignToByte() {
        position = (position + 7) & ~7;
    }

    public int position() {
        return position;
    }

    public void seek(int pos) throws DataFormatException {
        if (pos < 0 || pos > bitLength()) {
            throw new DataFormatException(name + ": position out of range");
        }
        position = pos;
        mark = pos;
    }

    /**
     * Goes back to the position of the last seek, append or fill, after a read that ran short.
     */
    public void recover() {
        position = mark;
    }

    public boolean hasBits(int numBits) {
        return numBits >= 0 && position + numBits <= bitLength();
    }

    /**
     * Returns the length of all chunks in bits, discarded ones included.
     */
    public int bitLength() {
        int bits = 0;
        for (int k = 0; k < bitStream.source.lengths.size(); k++) {
            bits += lengthOf(k) * 8;
        }
        return bits;
    }

    /**
     * Returns the number of bytes not yet read; a byte read in part counts.
     */
    public int available() {
        return (bitLength() - position + 7) >> 3;
    }

    /**
     * Stores the bytes from offset to the end of buffer as chunk number index, replacing what was
     * there, and moves to its first bit.
     */
    public void append(byte[] buffer, int offset, int index) {
        byte[] chunk = copyFrom(buffer, offset);
        bitStream.write(index, chunk, chunk.length);
        int start = 0;
        for (int k = 0; k < index; k++) {
            start += lengthOf(k) * 8;
        }
        position = start;
        mark = start;
    }

    /**
     * Adds the bytes from offset to the end of buffer as a new last chunk and moves to its first
     * bit.
     */
    public void fill(byte[] buffer, int offset) {
        int start = bitLength();
        byte[] chunk = copyFrom(buffer, offset);
        bitStream.flushing = true;
        bitStream.write(chunk, chunk.length);
        position = start;
        mark = start;
    }

    /**
     * Drops the chunk that holds bit position pos. Reading from it afterwards fails.
     */
    public void discardFrom(int pos) {
        bitStream.removeSlot(pos);
    }

    public void close() {
        if (bitStream != null) {
            bitStream.close();
            bitStream = null;
        }
    }

    private static byte[] copyFrom(byte[] buffer, int offset) {
        byte[] chunk = new byte[buffer.length - offset];
        System.arraycopy(buffer, offset, chunk, 0, chunk.length);
        return chunk;
    }

    // Returns the length in bytes of chunk k; a slot never filled counts as empty.
    private int lengthOf(int k) {
        Integer length = (Integer) bitStream.source.lengths.elementAt(k);
        return length == null ? 0 : length.intValue();
    }

    // Returns the byte at byteIndex, counted across all chunks.
    private int byteAt(int byteIndex) throws DataFormatException {
        for (int k = 0; k < bitStream.source.chunks.size(); k++) {
            int length = lengthOf(k);
            if (byteIndex < length) {
                byte[] chunk = (byte[]) bitStream.source.chunks.elementAt(k);
                if (chunk == null) {
                    throw new DataFormatException(name + ": data discarded");
                }
                return chunk[byteIndex] & 0xff;
            }
            byteIndex -= length;
        }
        throw new DataFormatException(name + ": end of data");
    }
}
