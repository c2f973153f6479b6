/*
 * Preset RecordParser whose factory sets status 204 and kind 10; parse ignores its data and
 * returns 23.
 */
package unnamed;

public class DefaultMessage extends RecordParser {
    public static DefaultMessage createDefault() {
        DefaultMessage message = new DefaultMessage();
        message.setStatus(204);
        message.setKind(10);
        return message;
    }

    public synchronized int parse(byte[] data) {
        return 23;
    }
}
