package unnamed;

/**
 * Base of the messages decoded from a route reply. Each is identified by its ADP application and
 * message type; a paged message arrives in several pages. getTotalSize() parses what has arrived
 * and returns the parser state (0 when done), execute() releases the message.
 */
public abstract class ChunkedTransfer {
    /** ADP application id of the message. */
    protected final short application;
    /** ADP message type within the application. */
    protected final short messageType;
    /** Whether the message arrives in pages. */
    protected final boolean paged;
    /** Length of the data in bits. */
    protected int size;
    /** Bytes of the data not yet read when the message was created. */
    protected int totalSize;
    /** Set when the whole message has been read. */
    protected boolean finished;
    /** Set after each field group that was read completely. */
    protected boolean complete;

    public ChunkedTransfer(short application, short messageType, boolean paged) {
        this.application = application;
        this.messageType = messageType;
        this.paged = paged;
    }

    public abstract void execute();

    public abstract int getTotalSize() throws DataFormatException;
}
