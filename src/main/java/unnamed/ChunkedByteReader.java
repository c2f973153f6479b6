package unnamed;

/**
 * Reads through the chunks of a ByteChunkChain, tracking the current chunk and the bytes left in
 * it and after it.
 */
public class ChunkedByteReader
{
    /**
     * Index of the current chunk.
     */
    public int chunkIndex;
    public int bitOffset;
    public int bitMask;
    /**
     * Length of the current chunk.
     */
    public int chunkRemaining;
    public boolean flushing;
    public int totalLength;
    private int remaining;
    private int currentChunkLength;
    private boolean closed;

    public ChunkedByteReader(ByteChunkChain source)
    {
        this.source = source;
        this.chunkIndex = 0;
        this.bitOffset = 0;
        this.bitMask = 7;
        this.flushing = false;
        this.chunkRemaining = 0;
        this.totalLength = 0;
        // chunkRemaining takes the first non-zero chunk length. Later chunks only add to
        // totalLength.
        for (int i = 0; i < source.chunks.size(); i++)
        {
            byte[] chunk = (byte[]) source.chunks.elementAt(i);
            if (chunkRemaining == 0)
                chunkRemaining = chunk.length;
            totalLength += chunk.length;
        }
        remaining = totalLength;
        currentChunkLength = chunkRemaining;
        closed = false;
    }
    public ByteChunkChain source;

    /**
     * Get the number of bytes that can be read right now.
     * @return The number of bytes that can be read right now.
     */
    public int available()
    {
        // Bytes left in the current chunk plus all later chunks. Example: remaining 100,
        // currentChunkLength 40, chunkRemaining 15 gives 75.
        return remaining - currentChunkLength + chunkRemaining;
    }

    /**
     * Get the current chunk.
     * @return The current chunk.
     */
    public byte[] getCurrentChunk()
    {
        if (chunkIndex >= source.chunks.size())
            return null;
        else
            return (byte[]) source.chunks.elementAt(chunkIndex);
    }

    public void nextChunk()
    {
        chunkIndex++;
        bitMask = 7;
        bitOffset = 0;
        chunkRemaining = 0;
        // Past the last chunk, chunkRemaining stays 0 and getCurrentChunk returns null.
        if (chunkIndex < source.chunks.size())
        {
            chunkRemaining = ((Integer) source.lengths.elementAt(chunkIndex)).intValue();
        }
        // The whole current chunk length is subtracted, however much of it was read.
        remaining -= currentChunkLength;
        currentChunkLength = chunkRemaining;
    }

    /**
     * Store a chunk of data in the reader.
     * @param chunk The chunk's data.
     * @param length The chunk's length.
     */
    public void write(byte[] chunk, int length)
    {
        source.addChunk(chunk, length);
        this.remaining += length;
        this.totalLength += length;
        // When flushing is set, the appended chunk becomes the current chunk with the read
        // position reset.
        if (this.flushing)
        {
            this.flushing = false;
            this.chunkIndex = this.source.chunks.size() - 1;
            this.bitMask = 7;
            this.bitOffset = 0;
            this.currentChunkLength = length;
            this.chunkRemaining = length;
        }
    }

    /**
     * Store a chunk of data in the reader.
     * @param index The chunk's position in the reader.
     * @param chunk The chunk's data.
     * @param length The chunk's length.
     */
    public void write(int index, byte[] chunk, int length)
    {
        // Does not move the current chunk or its read position.
        source.setChunk(index, chunk, length);
        this.remaining += length;
        this.totalLength += length;
    }

    /**
     * index is a bit position, and chunk k spans lengths[k] * 8 bits. With lengths 4 and 2, bits
     * 0–31 hit chunk 0 and bits 32–47 hit chunk 1. The chunk is nulled but its length kept, so
     * later offsets do not shift. An index past the end changes nothing.
     */
    public void removeSlot(int index)
    {
        int offset = 0;
        int k = 0;
        while (k < source.chunks.size())
        {
            int slotBits = ((Integer) source.lengths.elementAt(k)).intValue() * 8;
            if (index >= offset && index < offset + slotBits)
            {
                source.chunks.setElementAt(null, k);
                break;
            }
            offset += slotBits;
            k++;
        }
    }

    public boolean isReady(int requiredLength)
    {
        return true;
    }

    /**
     * Close this object, disposing the data associated with it.
     */
    public void close()
    {
        // Repeated calls do nothing. After the first call source is null, so methods that read
        // chunks can no longer be used.
        if (source != null)
        {
            if (! closed)
                source.clear();

            source = null;
        }
    }
}
