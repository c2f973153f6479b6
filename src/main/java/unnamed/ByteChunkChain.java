package unnamed;

import java.util.Vector;

/**
 * Stores a series of non-null chunks of bytes for concatenation.
 */
public class ByteChunkChain {

    /**
     * chunks and lengths are parallel: entry i of lengths is the length of chunk i.
     */
    public Vector chunks = new Vector(2, 2);

    public Vector lengths = new Vector(2, 2);

    /**
     * Creates an empty chain.
     */
    public ByteChunkChain() {
    }

    /**
     * Creates a ChunkChain with a first chunk of bytes.
     *
     * @param b First chunk
     */
    public ByteChunkChain(final byte[] b) {
        addChunk(b, b.length);
    }

    /**
     * Creates a ChunkChain with a first chunk of bytes.
     *
     * @param b First chunk
     * @param i Length to extract
     */
    public ByteChunkChain(final byte[] b, final int i) {
        addChunk(b, i);
    }

    /**
     * Add a chunk of bytes.
     *
     * @param b Chunk of bytes to add.
     * @param i Length to extract
     */
    public void addChunk(final byte[] b, final int i) {
        // Only the first i bytes are copied in, so later changes to b do not reach the chain. A
        // negative i fails when the copy is allocated.
        if(i > b.length) {
            throw new ArrayIndexOutOfBoundsException("AdpChain: chunk too short");
        }

        byte[] bcopy = new byte[i];
        System.arraycopy(b, 0, bcopy, 0, i);

        chunks.addElement(bcopy);
        lengths.addElement(new Integer(i));
    }


    /**
     * Set an existing chunk to new bytes.
     *
     * @param idx Index
     * @param b New bytes
     * @param i Length to extract
     */
    public void setChunk(final int idx, final byte[] b, final int i) {
        if(i > b.length) {
            throw new ArrayIndexOutOfBoundsException("AdpChain: chunk too short");
        }


        // Writing past the end pads both vectors with nulls up to idx; toBytes returns null until
        // every gap is filled.
        chunks.ensureCapacity(idx + 1);
        lengths.ensureCapacity(idx + 1);
        if(chunks.size() < idx + 1) {
            chunks.setSize(idx + 1);
            lengths.setSize(idx + 1);
        }

        byte[] bcopy = new byte[i];
        System.arraycopy(b, 0, bcopy, 0, i);

        chunks.setElementAt(bcopy, idx);
        lengths.setElementAt(new Integer(i), idx);
    }


    /**
     * Get chunks in a monolithic byte array.
     * If a reader is given, the bytes it has not yet consumed are left
     * off the end.
     *
     *
     * @param r optional reader
     *
     * @return monolithic byte array
     */
    public byte[] toBytes(final ChunkedByteReader r) {
        byte[] mono = null;

        int l = 0;

        for(int i = 0; i < chunks.size(); i++) {
            byte[] b = (byte[])chunks.elementAt(i);

            // Missing chunks
            if(b == null) {
                return null;
            }

            l += b.length;

        }

        // Bytes the reader still has available are cut from the end, and one more byte is kept
        // when r.bitMask is not 7. Example: chunks of 10 and 6 with 5 available and bitMask 3 give
        // 12 bytes.
        if(r != null) {
            l -= r.available();

            if(r.bitMask != 7) {
                l += 1;
            }
        }

        // An empty or fully trimmed chain returns null, not an empty array.
        if(l > 0) {
            mono = new byte[l];

            int k = 0;

            for(int i = 0; i < chunks.size(); i++) {
                byte[] b = (byte[])chunks.elementAt(i);

                // Add only the first l bytes
                if(k + b.length > l) {
                    // The chunk that crosses l is cut short; later chunks copy nothing.
                    System.arraycopy(b, 0, mono, k, l - k);
                    k += l - k;
                }
                // Copy the whole chunk
                else {
                    System.arraycopy(b, 0, mono, k, b.length);
                    k += b.length;
                }
            }
        }

        return mono;
    }

    /**
     * Releases the stored chunks.
     */
    public void clear() {
        // After clear both vectors are null, so the chain cannot be used again.
        if(chunks != null) {
            chunks.removeAllElements();
            chunks = null;
        }
        if(lengths != null) {
            lengths.removeAllElements();
            lengths = null;
        }
    }

}
