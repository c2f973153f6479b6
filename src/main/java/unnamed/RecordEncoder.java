/*
 * Packs one record into a bit stream and returns the bytes, using a fresh BitWriter for each call.
 * The layout is fixed: constant header bits, the timestamp from recordId, the title, then either
 * one location or a list of segments, then priority, class, an optional attached location, type,
 * state, text fields, tag, context and an optional 32-bit expiry. recordType controls more than
 * its own 4-bit field: types 10 and 15 suppress the location, segment and attached-location
 * payloads, and type 15 forces the expiry to be written. Private helpers each write a small tag or
 * flag first and then the payload only when that tag says one follows, so a reader can tell
 * present fields from absent ones.
 */
package unnamed;

public class RecordEncoder
{
    public static byte[] encodeRecord(final long recordId, final String title, final short recordType, final MapLocation singleLocation, final MessageHeader[] multiEntries, final short priority, final short classCode, final short stateCode, final MapLocation attachedLocation, final String description, final short tag, final short contextId, final long expiryEpoch) {
        final BitWriter w = new BitWriter(null);
        w.writeBits(7, 5);
        w.writeBits(1, 0);
        w.writeBits(8, 33);
        FieldCodec.writeTimestamp(w, recordId);
        w.writeBits(1, 0);
        w.writeBits(1, 0);
        FieldCodec.writeUtf8Text(w, title);
        w.writeBits(2, 0);
        // A non-null singleLocation takes precedence, and multiEntries is then ignored entirely.
        if (singleLocation != null) {
            RecordEncoder.writeRoute(w, recordType, singleLocation);
        }
        else {
            RecordEncoder.writeSegments(w, recordType, multiEntries);
        }
        w.writeBits(4, priority);
        w.writeBits(8, classCode);
        RecordEncoder.writeOptionalRoute(w, recordType, attachedLocation);
        w.writeBits(4, recordType);
        w.writeBits(4, stateCode);
        w.writeBits(2, 2);
        w.writeBits(2, 0);
        w.writeBits(1, 0);
        w.writeBits(1, 0);
        w.writeBits(1, 0);
        // A null text is written in this slot before the description, which keeps the slot in the
        // layout; how null is coded is left to FieldCodec.
        FieldCodec.writeUtf8Text(w, null);
        FieldCodec.writeUtf8Text(w, description);
        w.writeBits(4, tag);
        w.writeBits(8, contextId);
        // The expiry goes last, and whether its 32 bits appear depends on recordType as well as on
        // the value.
        RecordEncoder.writeOptionalLong(w, recordType, expiryEpoch);
        final byte[] data = w.toByteArray();
        w.close();
        return data;
    }
    
    private static void writeSegments(final BitWriter w, final short recordType, final MessageHeader[] samples) {
        int tag;
        switch (recordType) {
            case 10:
            case 15: {
                tag = 0;
                break;
            }
            default: {
                tag = 1;
                break;
            }
        }
        // An empty or null array forces tag 0 even for types that allow segments, so samples is
        // never read when it has no entries.
        if (samples == null || samples.length == 0) {
            tag = 0;
        }
        w.writeBits(2, tag);
        if (tag == 1) {
            // At most 16 entries are written, and the 4-bit field holds count minus one: 1 entry
            // is coded as 0 and 16 or more entries are coded as 15.
            int count = samples.length;
            if (count > 16) {
                count = 16;
            }
            w.writeBits(4, count - 1);
            w.writeBits(10, 0);
            for (int i = 0; i < count; ++i) {
                final MessageHeader h = samples[i];
                FieldCodec.writeRange(w, h.timestamp, h.deadline);
                int size = h.length;
                // Values are clamped to the field width instead of being truncated: 12 bits hold
                // up to 4095 and 8 bits hold up to 255, so a length of 5000 is written as 4095.
                if (size > 4095) {
                    size = 4095;
                }
                w.writeBits(12, size);
                int size2 = h.sequence;
                if (size2 > 255) {
                    size2 = 255;
                }
                w.writeBits(8, size2);
                w.writeBits(9, h.code);
                w.writeBits(9, h.priority);
                w.writeBits(9, h.channel);
                w.writeBits(4, h.status);
                w.writeBits(4, h.retries);
                w.writeBits(4, h.flagsByte);
            }
            w.writeBits(1, 0);
        }
    }
    
    private static void writeRoute(final BitWriter w, final short recordType, final MapLocation loc) {
        int tag;
        switch (recordType) {
            case 10:
            case 15: {
                tag = 0;
                break;
            }
            default: {
                tag = 2;
                break;
            }
        }
        if (loc == null) {
            tag = 0;
        }
        // Tag 2 means a location follows and tag 0 means none; types 10 and 15 or a null loc give
        // 0.
        w.writeBits(2, tag);
        if (tag == 2) {
            loc.write(w);
        }
    }
    
    private static void writeOptionalRoute(final BitWriter w, final short recordType, final MapLocation loc) {
        boolean flag = true;
        switch (recordType) {
            case 10:
            case 15: {
                flag = false;
                break;
            }
        }
        if (loc == null) {
            flag = false;
        }
        // The presence flag takes 3 bits but only holds 1 or 0.
        w.writeBits(3, flag ? 1 : 0);
        if (flag) {
            loc.write(w);
        }
    }
    
    private static void writeOptionalLong(final BitWriter w, final short recordType, final long value) {
        // A zero value is normally omitted, but type 15 always writes it. For example, type 15
        // with value 0 writes bit 1 followed by 32 zero bits, while type 3 with value 0 writes a
        // single 0 bit.
        boolean flag = value != 0L;
        switch (recordType) {
            case 15: {
                flag = true;
                break;
            }
        }
        w.writeBit(flag);
        if (flag) {
            w.writeLong(32, value);
        }
    }
}
