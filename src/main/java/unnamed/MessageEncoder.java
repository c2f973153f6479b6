package unnamed;

import java.util.Vector;

/**
 * Writes the ADP message of a recorded track ("pearl chain"): header 7/7, the send time in
 * seconds, the label, the device type and the track points as TrackingPosition records.
 */
public class MessageEncoder {

    public static byte[] encode(long seconds, String label, int type, Vector points) {
        BitWriter out = new BitWriter(null);

        out.writeBits(7, 7);
        out.writeBits(1, 0);
        out.writeBits(8, 7);

        out.writeLong(32, seconds);
        FieldCodec.writeOptionalText(out, label);
        out.writeBits(8, type);

        // Each point after the first is written relative to the index of the one before.
        int count = points == null ? 0 : points.size();
        out.writeBits(16, count);
        int last = 0;
        for (int i = 0; i < count; i++) {
            last = TrackingPosition.encode(out, (TrackingPosition) points.elementAt(i), last);
        }

        byte[] data = out.toByteArray();
        out.close();
        return data;
    }
}
