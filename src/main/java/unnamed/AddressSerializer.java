/*
 * Turns an array of MapLocation into bytes and back. encode first rewrites each location's
 * reference list into a compact ref key string, which changes the passed-in objects, then writes
 * every non-null location through one BitWriter. decode reads locations with MapLocation.parse
 * until it returns null, resolving references through one KeyValueParser shared by all of them.
 * Any failure while decoding is rethrown as NavigationException2.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class AddressSerializer implements ObjectEncoder, Decoder {

    /**
     * Creates a new AddressSerializer object.
     */
    public AddressSerializer() {
        super();
    }

    public byte[] encode(final Object object)
        throws NavigationException2 {
        if (object == null)
            throw new NullPointerException();

        // Only a MapLocation[] is accepted; a single MapLocation or any other array type is
        // rejected.
        if ((object instanceof MapLocation[]) == false)
            throw new NavigationException2(
                "unable to serialize objects other than 'Address[]'");

        MapLocation[] addresses = (MapLocation[])(MapLocation[])object;

        // Sets a ref key on every non-null element, so the caller's objects are modified before
        // anything is written.
        compressNames(addresses);

        BitWriter writer = new BitWriter("AddressSerializer");

        // Nothing is written for null slots, so decoding [a, null, b] can give back at most two
        // locations, with no gap.
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i] != null) {
                MapLocation.writeAndClear(addresses[i], writer);
            }
        }

        return writer.toByteArray();
    }

    public Object decode(final byte[] data)
        throws NavigationException2 {
        if (data == null)
            throw new NullPointerException();

        try {
            BitReader reader = new BitReader(data, "AddressSerializer");
            Vector addrVector = new Vector(11, 10);
            // One parser serves every location because compressNames defines each alias only on
            // its first use across the whole array; a later location may carry only the alias.
            KeyValueParser kvp = new KeyValueParser();

            MapLocation addr;

            // A null result from parse marks the end of the data.
            while ((addr = MapLocation.parse(reader)) != null) {
                addr.resolveReferences(kvp);
                addrVector.addElement(addr);
            }

            MapLocation[] addrArray = new MapLocation[addrVector.size()];
            addrVector.copyInto(addrArray);

            return addrArray;
        } catch (Exception ex) {
            throw new NavigationException2("unable to parse addresses from data:" +
                                            ex.toString());
        }
    }

    /**
     * Replaces each reference key by a one-letter alias, defining the alias
     * on its first use.
     */
    private void compressNames(final MapLocation[] addresses) {
        // The alias counter and the key map span all addresses, not just one, so aliases stay
        // consistent across the array.
        int keyIndex = 0;
        Hashtable keyMap = new Hashtable(13);
        int addrCount = addresses.length;

        for (int i = 0; i < addrCount; i++) {
            if (addresses[i] == null)
                continue;

            Vector refs = addresses[i].getReferences();

            if (refs != null) {
                StringBuffer buf = new StringBuffer(15);
                int refCount = refs.size();

                for (int index = 0; index < refCount; index++) {
                    EscapedPair kvp = (EscapedPair)refs.elementAt(index);
                    String key = kvp.getKey();

                    // A key seen before is written as alias plus escaped value with no '='. A new
                    // key is written as alias, escaped key, '=', escaped value. For example, refs
                    // (name,X),(city,Y) give "aname=X,bcity=Y", and a later (city,Z) gives "bZ".
                    if (keyMap.containsKey(key)) {
                        String newKey = (String)keyMap.get(key);

                        buf.append(newKey)
                           .append(EscapedPair.escape(kvp.getValue()));
                    } else {
                        // Once all 52 letters are used, the first new key in an address ends that
                        // address's list; its later refs are dropped. Known keys in later
                        // addresses still encode.
                        if (keyIndex >= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                                             .length()) {
                            // Drops the separator written after the previous entry.
                            if (index > 0) {
                                // A ',' was appended after the previous entry, so it is removed to
                                // keep the string ending on an entry.
                                buf.setLength(buf.length() - 1);
                            }
                            break;
                        } else {
                            // The post-increment makes the bounds old and new keyIndex: keyIndex 0
                            // gives substring(0,1) = "a" and leaves keyIndex at 1.
                            String newKey = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(keyIndex++,
                                    keyIndex);

                            keyMap.put(key, newKey);
                            buf.append(newKey)
                               .append(EscapedPair.escape(key));
                            buf.append('=')
                               .append(EscapedPair.escape(kvp.getValue()));
                        }
                    }

                    // Separators go between entries only, never after the last one.
                    if (index < (refCount - 1)) {
                        buf.append(',');
                    }
                }

                addresses[i].setRefKey(buf.toString());
            } else {
                addresses[i].setRefKey((String)null);
            }
        }
    }
}
