/*
 * Encodes a Vector of TrackingPosition objects into a bit stream and decodes it back. A 4-bit
 * separator follows each position, and times are chained. encode passes the previous time into
 * each position's encoder, and decode passes the previous position into each decode.
 */
package unnamed;

import java.util.Vector;

public class TrackingPositionSerializer implements ObjectEncoder, Decoder {
    public byte[] encode(final Object anObject) throws NavigationException2 {
        if (anObject == null) {
            throw new NullPointerException();
        }
        if (anObject instanceof Vector == false) {
            throw new NavigationException2("unable to serialize objects other than a Vector of TrackingPositions");
        }
        // An empty Vector yields null rather than an empty array.
        if (((Vector) anObject).size() == 0) {
            return null;
        }
        final BitWriter bb = new BitWriter("TrackingPositions");

        int previousTime = 0;
        for (int i = 0, max = ((Vector) anObject).size(); i < max; i++) {
            final Object e = ((Vector) anObject).elementAt(i);
            if (e instanceof TrackingPosition == false) {
                throw new NavigationException2("unable to serialize objects other than a TrackingPosition");
            }
            // The returned time is the base for the next element, so element order matters.
            previousTime = TrackingPosition.encode(bb, (TrackingPosition) e, previousTime);
            // decode skips 4 bits after each position, so this write and that skip must stay in
            // step.
            bb.writeBits(4, 1); // separator
        }

        return bb.toByteArray();
    }

    public Object decode(final byte[] data) throws NavigationException2 {
        if (data == null) {
            throw new NullPointerException();
        }

        Vector ret = null;
        try {
            final BitReader br = new BitReader(data, "TrackingPositionSerializer");
            TrackingPosition previous = null;

            // the list of trackingpositions
            final Vector positionList = new Vector(0, 10);
            // Decoding stops when TrackingPosition.decode returns null.
            while ((previous = TrackingPosition.decode(br, previous)) != null) {
                positionList.addElement(previous);
                // skip to next
                br.skipBits(4);
            }
            // No decoded positions gives null, matching encode's null for an empty Vector.
            if (positionList.size() > 0)
                ret = positionList;
        } catch (final Exception me) {
            // Every failure, including bit reader errors, becomes NavigationException2 carrying
            // the cause's message.
            throw new NavigationException2(new StringBuffer()
                                              .append("unable to parse TrackingPosition from data:")
                                              .append(me.getMessage())
                                              .toString());
        }
        return ret;
    }
}
