/*
 * Packs values into bytes bit by bit, most significant bit first, across a growing chain of
 * 512-byte chunks held by a ChunkedByteReader. The reader's bitOffset is the current byte, bitMask
 * the index of its highest free bit (7 means the byte is untouched), and chunkRemaining the bytes
 * left in the chunk. writeBits updates all three, and the other writers reduce to calls of it.
 */
package unnamed;

public class BitWriter {
    private ChunkedByteReader bitStream;

    public BitWriter(String name) {
        byte[] bytes = new byte[512];
        ByteChunkChain firstChunk = new ByteChunkChain(bytes);
        bitStream = new ChunkedByteReader(firstChunk);
    }

    /**
     * Bits are ORed in, so this relies on fresh chunks being zeroed. Example: on an untouched
     * byte, writing the 3 bits 101 sets it to 10100000 and leaves bitMask 4. Writing 10 more bits
     * then puts their top 5 into the free low bits and moves on. The last 5 land at the top of the
     * next byte, leaving bitMask 2.
     */
    public void writeBits(int numBits, int bits) {
        byte[] bytes = bitStream.getCurrentChunk();

        while ((numBits > 0) && (bytes != null)) {
            int mask = (1 << (bitStream.bitMask + 1)) - 1;

            // more bits than fit into the current byte: fill it and move on
            if (numBits > (bitStream.bitMask + 1)) {
                byte retval = (byte) (((bits >> (numBits -
                        bitStream.bitMask - 1))) & mask);

                bytes[bitStream.bitOffset++] |= retval;

                bitStream.chunkRemaining -= 1;
                numBits -= (bitStream.bitMask + 1);
                bitStream.bitMask = 7;
            } else {
                int shift = (bitStream.bitMask + 1) - numBits;
                bytes[bitStream.bitOffset] |= (byte) (bits << shift) &
                        (mask ^ ((1 << shift) - 1));

                bitStream.bitMask = shift - 1;

                if (bitStream.bitMask < 0) {
                    bitStream.bitMask += 8;
                    bitStream.bitOffset++;
                    bitStream.chunkRemaining -= 1;
                }

                numBits = 0;
            }

            // current chunk is full: append a new one
            if ((bitStream.chunkRemaining <= 0)) {
                bitStream.write(new byte[512], 512);
                bitStream.nextChunk();
                bytes = bitStream.getCurrentChunk();
            }
        }
    }

    /**
     * The high part goes first so the value stays most-significant-first; 40 bits write the top 8
     * taken from result >> 32, then the low 32.
     */
    public void writeLong(int numBits, long result) {
        if (numBits > 32) {
            writeBits(numBits - 32, (int) (result >> 32));
            numBits = 32;
        }

        writeBits(numBits, (int) result);
    }

    public void writeBit(boolean flag) {
        writeBits(1, flag ? 1 : 0);
    }

    public void writeBytes(byte[] bytes) {
        for (int i = 0; ((bytes != null) && (i < bytes.length)); i++) {
            writeBits(8, bytes[i]);
        }
    }

    public byte[] toByteArray() {
        return bitStream.source.toBytes(bitStream);
    }

    public void close() {
        if (bitStream != null) {
            bitStream.close();
            bitStream = null;
        }
    }
}
