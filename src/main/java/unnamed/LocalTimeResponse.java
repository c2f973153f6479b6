package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Reads the traffic info reply: UTF-8 text lines ending in '\n' (a '\r' before it is dropped).
 * The first line is the time of the data, each further line one TrafficEvent, and an empty line
 * ends the list. The payload is a NamedItemSet named by the first line.
 */
public class LocalTimeResponse extends RecordParser {

    public static LocalTimeResponse create() {
        LocalTimeResponse parser = new LocalTimeResponse();
        parser.setStatus(200);
        parser.setKind(12);
        return parser;
    }

    public synchronized int parse(byte[] data) {
        String name = null;
        Vector events = new Vector(10, 10);
        int start = 0;
        try {
            while (true) {
                int end = start;
                while (end < data.length && data[end] != '\n') {
                    end++;
                }
                if (end == data.length) {
                    // The list must end with an empty line.
                    return 20;
                }
                int length = end - start;
                if (length > 0 && data[end - 1] == '\r') {
                    length--;
                }
                String line = new String(data, start, length, "UTF-8");
                start = end + 1;
                if (name == null) {
                    name = line;
                } else if (line.length() == 0) {
                    break;
                } else {
                    events.addElement(new TrafficEvent(line));
                }
            }
        } catch (UnsupportedEncodingException e) {
            return 20;
        } catch (IllegalArgumentException e) {
            return 20;
        }
        TrafficEvent[] items = new TrafficEvent[events.size()];
        events.copyInto(items);
        setPayload(new NamedItemSet(name, items));
        return 21;
    }
}
