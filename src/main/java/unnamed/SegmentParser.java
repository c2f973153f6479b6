package unnamed;

/**
 * Channel for parsing information for ADP Broadcast Segments.
 */
public class SegmentParser extends IndexedItemBase {
    // Observable events for this component.
    private EventSource observers;
    // Bit stream being parsed.
    private BitReader reader;
    // Position of current field being parsed.
    private int mark;
    // Packet header for this segment, if present.
    private PacketHeader header;
    // The timestamp read from the segment header.
    private long timestamp;
    // The title of this segment.
    private String title;
    // Selects whether titles are joined into one title (0) or collected in the string table.
    private int variant;
    // Titles collected when the variant is not 0.
    private RouteBriefing stringTable;
    // The first table reference of the segment.
    private MapLocation primaryTable;
    // The second table reference of the segment.
    private MapLocation secondaryTable;
    // The segment data style.
    private int sizeMode;
    // The index of the last page of this segment.
    private int maxIndex;
    // The index of the currently parsed page.
    private int currentIndex;
    // All parsed pages associated with this segment.
    private TileIndex[] pages;
    // Width of the bounding box.
    private int frameWidth;
    // Height of the bounding box.
    private int frameHeight;
    // The index of the page most recently begun.
    private int activeIndex;
    // The index of the page begun before the active one.
    private int previousIndex;
    // Whether checkAndSetStarted() has been called.
    private boolean started;
    // Whether pages may be retrieved.
    private boolean ready;

    /**
     * Constructs a new segment information channel from the supplied bit stream.
     *
     * @param source the bit stream.
     * @param length the transfer length of the entire data
     */
    public SegmentParser(BitReader source, int length) {
        // Parsing starts in state 1 (header). mark -1 means no seek before the next step.
        // previousIndex -1 means no previous page.
        super((short) 5, (short) 36, true);
        reader = source;
        selectedIndex = 1;
        size = source.bitLength();
        observers = new EventSource();
        activeIndex = 0;
        previousIndex = -1;
        mark = -1;
        variant = 0;
    }

    /**
     * Releases all references held by this segment.
     */
    public void execute() {
        // observers becomes null below. Of the methods here, only removeObserver checks for that.
        observers.removeAllObservers();
        observers = null;
        if (reader != null) {
            reader.close();
            reader = null;
        }
        header = null;
        title = null;
        if (primaryTable != null) {
            primaryTable.reset();
            primaryTable = null;
        }
        if (secondaryTable != null) {
            secondaryTable.reset();
            secondaryTable = null;
        }
        if (pages != null) {
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].release();
                    pages[i] = null;
                }
            }
            pages = null;
        }
        if (stringTable != null) {
            stringTable.reset();
            stringTable = null;
        }
        activeIndex = -1;
        previousIndex = -1;
    }

    /**
     * Assigns a variant flag.
     *
     * @param variant the variant flag
     */
    public void setVariant(int variant) {
        this.variant = variant;
    }

    /**
     * Sets the flag that the contents of this segment is complete.
     */
    public void setReady() {
        ready = true;
    }

    /**
     * Accepts the data of a transferred page. Page 0 carries the segment header; a page
     * that is already active or previous only becomes the active one again.
     *
     * @param buffer      the buffer containing the payload of the packet.
     * @param offset      the position in the buffer of the first byte containing data for this packet.
     * @param transferPos the index of the transferred page
     * @param lastPage    the index of the last page
     * @return always <code>true</code>
     */
    public boolean writeChunk(byte[] buffer, int offset, int transferPos, int lastPage) {
        // Page 0 goes straight into the stream. Repeating the active page changes nothing.
        // Repeating the previous page only swaps active and previous. Any other page is stored.
        if (transferPos == 0) {
            reader.append(buffer, offset, transferPos);
            activeIndex = 0;
        } else if (transferPos == activeIndex) {
            return true;
        } else if (transferPos == previousIndex) {
            int swapBuf = previousIndex;
            previousIndex = activeIndex;
            activeIndex = swapBuf;
            return true;
        } else {
            boolean isLast = transferPos == lastPage;
            storePage(buffer, offset, transferPos, isLast);
        }
        return true;
    }

    /**
     * Appends the data of the specified page to the bit stream and prepares it for parsing.
     *
     * @param buffer the buffer containing the transfer value
     * @param offset the position in the buffer of the first byte containing data for this packet.
     * @param pos    the position of the page to store
     * @param isLast whether the page is the last in the segment
     * @return always <code>true</code>
     */
    public boolean storePage(byte[] buffer, int offset, int pos, boolean isLast) {
        // Pages outside 0..maxIndex, or already stored, are ignored.
        if (pos < 0 || pos > maxIndex || pages[pos] != null) {
            return true;
        }
        // A non-last page evicts the previous page's bits from the stream and its entry, then
        // shifts active to previous. The last page never takes part in this rotation.
        if (!isLast) {
            if (previousIndex != -1) {
                TileIndex oldPage = pages[previousIndex];
                if (oldPage != null) {
                    reader.discardFrom(oldPage.getStartPos());
                    oldPage.release();
                    pages[previousIndex] = null;
                }
            }
            previousIndex = activeIndex;
            activeIndex = pos;
        }
        boolean isFinished = false;
        // Skips ahead 128 bits at a time until skipBits throws, which places the reader at the end
        // of the data before the new bytes are filled in.
        while (!isFinished) {
            try {
                reader.skipBits(128);
            } catch (DataFormatException ex) {
                isFinished = true;
            }
        }
        reader.fill(buffer, offset);
        // Moves the state machine to page parsing. currentIndex is one below pos because parsePage
        // stores at currentIndex + 1. For example, pos 3 gives currentIndex 2, then pages[3] and
        // currentIndex 3.
        selectedIndex = 5;
        currentIndex = pos - 1;
        mark = reader.position();
        return true;
    }

    /**
     * Indicates the index of the page which should be regarded as "current".
     *
     * @param p the page number of the page details are currently being presented from
     */
    public void setCurrentIndex(int p) {
        // Out-of-range and unchanged indexes are ignored. Observers are marked changed but not
        // notified here.
        if (p < 0 || p > maxIndex) {
            return;
        }
        if (p == currentIndex) {
            return;
        }
        currentIndex = p;
        observers.setChanged();
    }

    // Runs the parser until it finishes or waits for page data.
    public int getTotalSize() throws CodedException {
        mark = reader.position();
        int npos;
        // Steps until state 0 (done) or state 5, where the next page is awaited; the loop body is
        // empty.
        while ((npos = getStartOffset()) != 0 && npos != 5) {
        }
        return npos;
    }

    /**
     * Runs one step of the parser state machine.
     *
     * @return the new state, 0 when parsing is done
     * @throws CodedException if parsing fails fatally
     */
    public int getStartOffset() throws CodedException {
        int i = selectedIndex;
        // Each step re-reads from mark, the position saved after the last step, so a step that
        // runs short of data starts again from the same field.
        try {
            if (mark >= 0) {
                reader.seek(mark);
            }
        } catch (DataFormatException ex) {
            throw new CodedException(-2147483644);
        }
        switch (i) {
            case 1:
                i = parseHeader();
                break;
            case 2:
                i = parseTitle();
                break;
            case 3:
                i = parseTables();
                break;
            case 4:
                i = parsePageCount();
                break;
            case 5:
                i = parsePage();
                break;
            // An unknown state is kept unchanged.
            default:
                break;
        }
        selectedIndex = i;
        if (selectedIndex == 0) {
            mark = -1;
        } else {
            mark = reader.position();
        }
        return i;
    }

    /**
     * Returns the page details indicated by the current page.
     *
     * @return the page details
     */
    public TileIndex getCurrentPage() {
        // Pages are hidden until setReady has been called. currentIndex is -1 until the first page
        // is parsed.
        if (ready && pages != null && currentIndex != -1) {
            return pages[currentIndex];
        }
        return null;
    }

    /**
     * Returns the page details for an arbitrary page index.
     * Return null if the page has not been received yet.
     *
     * @param i the page index to retrieve
     * @return the page details or null
     */
    public TileIndex getPage(int i) {
        // The bound i < maxIndex + 1 is the same as i <= maxIndex.
        if (ready && pages != null && i >= 0 && i < maxIndex + 1) {
            return pages[i];
        }
        return null;
    }

    /**
     * Returns the page details most recently begun.
     * Return null if the page has not been started yet.
     *
     * @return the page details or null
     */
    public TileIndex getActivePage() {
        if (ready && pages != null && activeIndex >= 0 && activeIndex < maxIndex + 1) {
            return pages[activeIndex];
        }
        return null;
    }

    /**
     * Returns the previous page details prior to the most recently begun page.
     * Return null if there is no such page.
     *
     * @return the page details or null
     */
    public TileIndex getPreviousPage() {
        if (ready && pages != null && previousIndex >= 0 && previousIndex < maxIndex + 1) {
            return pages[previousIndex];
        }
        return null;
    }

    /**
     * Searches the current page, then all pages, for the entry with the specified reference.
     *
     * @param val reference value to match.
     * @return the entry found, or null
     */
    public EncodedFrameHeader findValue(int val) {
        EncodedFrameHeader abstracty = null;
        if (pages == null || currentIndex == -1) {
            return abstracty;
        }
        // The current page is searched first. The full scan then walks every page in index order,
        // including the current one again.
        TileIndex page = pages[currentIndex];
        if (page != null) {
            abstracty = page.getTile(val);
        }
        if (abstracty != null) {
            return abstracty;
        }
        for (int i = 0; i < pages.length; i++) {
            if ((page = pages[i]) != null) {
                if ((abstracty = page.getTile(val)) != null) {
                    return abstracty;
                }
            }
        }
        return abstracty;
    }

    /**
     * Returns the title of this segment.
     *
     * @return the title of this segment
     */
    public String getTitle() {
        // Titles and the string table are mutually exclusive by variant; the other getter returns
        // null.
        if (variant != 0) {
            return null;
        }
        return title;
    }

    /**
     * Returns the string table of this segment.
     *
     * @return the string table
     */
    public RouteBriefing getStringTable() {
        if (variant == 0) {
            return null;
        }
        return stringTable;
    }

    /**
     * Returns the second table reference of the segment.
     *
     * @return the second table reference
     */
    public MapLocation getPrimaryTable() {
        return secondaryTable;
    }

    /**
     * Returns the first table reference of the segment.
     *
     * @return the first table reference
     */
    public MapLocation getSecondaryTable() {
        return primaryTable;
    }

    /**
     * Returns the inclusion flag of the segment details.
     *
     * @return <code>true</code> if the segment data style is not 1
     */
    public boolean hasExtendedData() {
        // Only style 1 gives false; every other value, 0 included, gives true.
        return sizeMode != 1;
    }

    /**
     * Returns the height of the bounding box for this segment.
     *
     * @return the height of the bounding box for this segment
     */
    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * Returns the width of the bounding box for this segment.
     *
     * @return the width of the bounding box for this segment
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Returns the packet header, or null if none was present.
     *
     * @return the packet header
     */
    public PacketHeader getHeader() {
        return header;
    }

    /**
     * Returns the index of the last page in the segment.
     *
     * @return the index of the last page
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * Returns the timestamp read from the segment header.
     *
     * @return the timestamp of this segment
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the string value from the transmission at the specified offset.
     *
     * @param offset the position of the string value
     * @return the string value or <code>null</code> if the value could not be read
     */
    public String readTextAt(int offset) {
        String desc = null;
        // The reader is moved here. getStartOffset seeks back to mark before each step, so parsing
        // resumes where it was while mark >= 0. A read failure gives null.
        try {
            reader.seek(offset);
            desc = FieldCodec.readText(reader);
        } catch (DataFormatException ex) {
        }
        return desc;
    }

    /**
     * Returns the address value from the transmission at the specified offset.
     *
     * @param offset the position of the address value
     * @return the value or <code>null</code> if the value could not be read or the offset is not positive
     */
    public String readAddressAt(int offset) {
        String string = null;
        if (offset > 0) {
            try {
                reader.seek(offset);
                string = FieldCodec.readCombinedAddress(reader);
            } catch (DataFormatException ex) {
            }
        }
        return string;
    }

    /**
     * Sets the started flag.
     *
     * @return the old value of the started flag
     */
    public boolean checkAndSetStarted() {
        // Returns false only on the first call.
        boolean previous = started;
        started = true;
        return previous;
    }

    /**
     * Parses the segment header at the current reader position.
     * The parsed value is stored in the appropriate member variable for later retrieval.
     *
     * @return the state machine state
     * @throws CodedException if the header cannot be parsed
     */
    private int parseHeader() throws CodedException {
        int n = 1;
        try {
            reader.alignToByte();

            // Header mode.
            boolean hasHeader = reader.readFlag();
            // The length also counts the already read header-mode bit. With a packet header: 1 +
            // 276 + 32 + 10 + 10 = 329 bits. Without one: 53 bits.
            int len = 1 + (hasHeader == true ? 276 : 0);

            // Timestamp + Bounding Box
            len += 32 + 10 + 10;
            // Nothing is read until the whole header is available. Otherwise the state stays 1 and
            // the step is retried from mark.
            if (reader.hasBits(len)) {
                // Read all fields fully.
                if (hasHeader) {
                    header = new PacketHeader(reader);
                } else {
                    header = null;
                }
                timestamp = reader.readBits(32);
                frameWidth = FieldCodec.decodeLatitude((int) reader.readBits(10));
                frameHeight = FieldCodec.decodeLongitude((int) reader.readBits(10));
                complete = true;
                // On success, parsing carries straight on into the following states, and the state
                // they reach is returned.
                n = parseTitle();
            }
        } catch (DataFormatException ex) {
            // After a recoverable error the state stays 1, so the header is parsed again.
            header = null;
            handleError(ex);
        }
        return n;
    }

    /**
     * Parses the segment title at the current reader position.
     * The parsed value is stored in the appropriate member variable for later retrieval.
     *
     * @return the state machine state
     * @throws CodedException if the title cannot be parsed
     */
    private int parseTitle() throws CodedException {
        int p = 2;
        try {
            reader.alignToByte();

            // A single title or a list of titles.
            if ((int) reader.readBits(1) == 0) {
                title = FieldCodec.readText(reader);
            } else {
                // Read the list of titles.
                StringBuffer buffer = new StringBuffer(256);
                int noOfTitles = (int) reader.readBits(8);
                for (; noOfTitles > 0; noOfTitles--) {
                    if ((int) reader.readBits(1) == 0) {
                        throw new CodedException(-2147483640);
                    } else {
                        String text = FieldCodec.readText(reader);
                        if (variant == 0) {
                            // Join the titles into one.
                            if (text != null) {
                                if (text.length() > 0 && text.charAt(0) == '|') {
                                    // Titles starting with '|' get no special treatment.
                                }
                                // Joined titles are separated by ':' with none after the last. For
                                // example, "A" and "B" give "A:B".
                                buffer.append(text);
                                if (noOfTitles > 1) {
                                    buffer.append(':');
                                }
                            }
                        } else {
                            // Collect the titles in the string table.
                            if (stringTable == null) {
                                // Created on the first title, when noOfTitles still holds the full
                                // count.
                                stringTable = new RouteBriefing(noOfTitles);
                            }
                            stringTable.parseEntry(text);
                        }
                    }
                }
                // With a nonzero variant nothing is joined, so title is null.
                title = (buffer.length() > 0) ? buffer.toString() : null;
            }
            complete = true;
            p = parseTables();
        } catch (DataFormatException ex) {
            title = null;
            // Titles collected so far are dropped so a retry starts from none.
            stringTable = null;
            handleError(ex);
        }
        return p;
    }

    /**
     * Parses the table references at the current reader position.
     * The parsed value is stored in the appropriate member variable for later retrieval.
     *
     * @return the state machine state
     * @throws CodedException if the tables cannot be parsed
     */
    private int parseTables() throws CodedException {
        int tableState = 3;
        try {
            reader.alignToByte();
            reader.readBits(3);

            // First table reference
            primaryTable = null;
            if (reader.readFlag()) {
                primaryTable = MapLocation.parse(reader);
            }

            // Segment data style
            sizeMode = (int) reader.readBits(3);

            // Second table reference
            secondaryTable = null;
            if (reader.readFlag()) {
                secondaryTable = MapLocation.parse(reader);
            }

            // Extension flags are not supported
            if (reader.readFlag()) {
                throw new CodedException(-2147483632);
            }

            if (reader.readFlag()) {
                throw new CodedException(-2147483616);
            }
            complete = true;
            tableState = parsePageCount();
        } catch (DataFormatException e) {
            // Partly parsed table references are dropped so a retry starts from none.
            if (primaryTable != null) {
                primaryTable.reset();
                primaryTable = null;
            }
            if (secondaryTable != null) {
                secondaryTable.reset();
                secondaryTable = null;
            }
            handleError(e);
        }
        return tableState;
    }

    /**
     * Reads the page count and prepares the page array.
     *
     * @return the new state machine state
     * @throws CodedException if the page count cannot be parsed
     */
    private int parsePageCount() throws CodedException {
        try {
            // Extension
            if (reader.readFlag()) {
                throw new CodedException(-2147483136);
            }

            // Page count
            maxIndex = (int) reader.readBits(8);
            complete = true;

            // Prepare for page parsing.
            currentIndex = -1;
            pages = new TileIndex[maxIndex + 1];
            // With maxIndex 0 there are no pages after page 0, so parsing ends.
            return (maxIndex > 0 ? 5 : 0);
        } catch (DataFormatException ex) {
            // No pages can be accessed after a failure.
            pages = null;
            throw new CodedException(-2147483136);
        }
    }

    /**
     * Parses the next page at the current reader position and adds it to the page array.
     *
     * @return the new state machine state, 0 when the page was read
     * @throws CodedException if parsing fails fatally
     */
    private int parsePage() throws CodedException {
        int pageState = 5;
        try {
            reader.alignToByte();
            // A 32-bit page size of zero is rejected, and so is a page whose bits have not all
            // arrived.
            int size = (int) reader.readBits(32);
            if (size == 0) {
                throw new CodedException(-2147483584);
            } else if (!reader.hasBits(size)) {
                LoggerHolder.logger.log("PARSER: not enough bits available: " + size);
                throw new CodedException(128);
            }
            TileIndex page = new TileIndex(header, reader);
            // The entry is filled before currentIndex moves, so observers notified below see it as
            // the current page.
            pages[currentIndex + 1] = page;
            complete = true;

            // Increase number of already parsed pages, so the observers can see the new page.
            currentIndex++;
            observers.setChanged();
            observers.notifyObservers(this);

            // State 0 ends parsing after each page; storePage sets state 5 again for the next one.
            return 0;
        } catch (DataFormatException ex) {
            handleError(ex);
            return pageState;
        }
    }

    /**
     * Handles an exception detected during the parsing of a bit stream.
     * A fatal exception is rethrown, otherwise the bit stream recovers.
     *
     * @param ex the exception that was thrown
     * @throws CodedException if the exception is fatal
     */
    private void handleError(DataFormatException ex) throws CodedException {
        // A fatal coded error is rethrown with its code. Anything else resets the reader, and the
        // caller returns its own state, so the step is retried.
        if (ex instanceof CodedException) {
            CodedException e = (CodedException) ex;
            if (e.isFatal()) {
                throw new CodedException(e.getCode());
            }
        }
        reader.recover();
    }

    /**
     * Registers an observer to receive notifications from this channel whenever
     * a page has been parsed.
     *
     * @param l the action listener
     */
    public void addObserver(ActionListener l) {
        observers.addObserver(l);
    }

    /**
     * Unregisters an observer from receiving notifications from this channel.
     *
     * @param l the action listener
     */
    public void removeObserver(ActionListener l) {
        if (observers != null) {
            observers.removeObserver(l);
        }
    }
}
