/*
 * Reads a record header from a BitReader: getTotalSize skips one word, takes an 8-bit length and a
 * text label, marks the transfer finished and returns 0. execute closes and drops the reader.
 */
package unnamed;

public class StreamResult extends ChunkedTransfer {

    private BitReader source;
    private int length;
    private String label;

    public StreamResult(BitReader src) {
        super((short) 2, (short) 3, false);
        this.source = src;
        // The total size is whatever the reader reports as available at construction time.
        totalSize = src.available();
    }

    public void execute() {
        if (source != null) {
            source.close();
            source = null;
        }
        label = null;
    }

    public int getTotalSize() throws DataFormatException {
        FieldCodec.skipWord(source);
        length = (int) source.readBits(8);
        label = FieldCodec.readText(source);

        finished = true;

        return 0;
    }

    public int getLength() {
        return length;
    }

}
