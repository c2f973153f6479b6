/*
 * Holds one request queued by DownloadManager: a single source connection or a list of sources
 * sent one after another, together with the parser, listener and service URL token, a source
 * cursor, and a retry count that starts at 1.
 */
package unnamed;

import java.util.Vector;

public class RequestEntry {

    private ServerConnection source;
    /**
     * Set only by the list constructor; hasSourceList tells the two kinds apart.
     */
    private Vector sourceList;
    private RecordParser parser;
    private ResultHandler listener;
    /**
     * Index of the last list source handed out; -1 means none yet.
     */
    private int sourceIndex;
    private String token;
    private int retryCount;
    private final DownloadManager owner;

    public RequestEntry( DownloadManager dm, ServerConnection src,
            RecordParser parser, ResultHandler listener,
            String token) {
        owner = dm;
        source = null;
        sourceList = null;
        this.parser = null;
        this.listener = null;
        sourceIndex = -1;
        this.token = null;
        retryCount = 1;
        source = src;
        this.parser = parser;
        this.listener = listener;
        this.token = token;
    }

    public RequestEntry( DownloadManager dm, Vector sources,
            RecordParser parser, ResultHandler listener,
            String token) {
        owner = dm;
        source = null;
        sourceList = null;
        this.parser = null;
        this.listener = null;
        sourceIndex = -1;
        this.token = null;
        retryCount = 1;
        sourceList = sources;
        this.parser = parser;
        this.listener = listener;
        this.token = token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int c) {
        retryCount = c;
    }

    public ServerConnection getSource() {
        return source;
    }

    public RecordParser getParser() {
        return parser;
    }

    public ResultHandler getListener() {
        return listener;
    }

    public boolean hasSourceList() {
        return sourceList != null;
    }

    /**
     * Advances and returns the next list source, or null when there is no list or it is used up.
     * With three sources, calls return elements 0, 1 and 2, then null.
     */
    public ServerConnection nextSource() {
        ServerConnection result = null;
        if (sourceList != null && sourceList.size() > sourceIndex + 1) {
            result = (ServerConnection) sourceList.elementAt(++sourceIndex);
        }
        return result;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    /**
     * Lets a retried entry send its list again from the first source.
     */
    public void resetSourceIndex() {
        sourceIndex = -1;
    }
}
