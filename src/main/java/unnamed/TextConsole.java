/*
 * Console debug log that collects text in a buffer and on flush prints it as separate lines to
 * standard output. Byte arrays pass through ByteEncoder and throwables print their stack trace;
 * append and flush share one lock.
 */
package unnamed;

public final class TextConsole extends TonePlayer2 implements DebugLog {

    private final ByteEncoder encoder = new ByteEncoder();

    private final StringBuffer buffer = new StringBuffer();
    public StringBuffer output = new StringBuffer();

    private boolean empty = true;
    /**
     * When non-null, printed before every line that log writes.
     */
    private StringBuffer prefix = null;

    public final void log(Object msg) {
        if (null != prefix)
            System.out.print(prefix.toString());
        
        if (msg instanceof byte[]) {
            System.out.println(encoder.encode((byte[]) msg, "ByteArray"));
        } else if (msg instanceof Throwable) {
            ((Throwable) msg).printStackTrace();
        } else {
            System.out.println(msg);
        }
    }

    public synchronized final StringBuffer appendObject(Object msg) {
        empty = false;

        if (msg instanceof byte[])
            return buffer.append(encoder.encode((byte[]) msg, "ByteArray"));
        else
            return buffer.append(msg);
    }

    public synchronized final StringBuffer appendLong(long msg) {
        empty = false;

        return buffer.append(msg);
    }

    public synchronized final void flush()
    {
        if (empty) return;

        boolean isStart = true;
        boolean lastEOL = false;
        
        // delete clamps its end to the current length, so passing the capacity clears the whole
        // buffer.
        output.delete(0, output.capacity());
        int len = buffer.length();

        for (int i = 0; i < buffer.length(); i++) {
            char c = buffer.charAt(i);

            // Any run of CR and LF ends the current line, and the isStart check keeps empty lines
            // from being printed, so "a\r\n\nb" logs "a" then "b".
            if ('\r' != c && '\n' != c) {
                if (!( lastEOL && '\n' == c)) {
                    output.append(c);
                    lastEOL = false;
                    isStart = false;
                }
            } else {
                if (!isStart)
                {
                    log(output);

                    output.delete(0, output.capacity());
                    isStart = true;
                }

                if ('\r' == c)
                    lastEOL = true;
            }
        }

        // Text after the last line break is still printed.
        if (!isStart) {
            log(output);
        }

        // Resetting empty lets the next flush return at once until something is appended.
        buffer.delete(0, buffer.capacity());

        empty = true;
    }
}
