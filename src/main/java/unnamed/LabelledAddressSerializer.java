package unnamed;

/**
 * Encodes an array of MapLocation with the labels of its Destination entries (name and server
 * id) to bytes, and decodes it back to an array of Destination. The locations themselves are
 * written by AddressSerializer, as one block that the labels follow, one pair per entry.
 */
public final class LabelledAddressSerializer implements ObjectEncoder, Decoder {

    public byte[] encode(final Object object)
        throws NavigationException2 {
        if (object == null)
            throw new NullPointerException();

        if ((object instanceof MapLocation[]) == false)
            throw new NavigationException2(
                "unable to serialize objects other than 'Address[]'");

        MapLocation[] addresses = (MapLocation[])object;
        byte[] block = new AddressSerializer().encode(addresses);
        BitWriter writer = new BitWriter("LabelledAddressSerializer");

        writer.writeBits(32, block.length);
        writer.writeBytes(block);

        // Null entries are skipped, as AddressSerializer skips them; a plain location has no
        // name and id 0.
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i] instanceof Destination) {
                Destination entry = (Destination)addresses[i];

                FieldCodec.writeOptionalText(writer, entry.getName());
                writer.writeBits(32, entry.getCode());
            } else if (addresses[i] != null) {
                FieldCodec.writeOptionalText(writer, null);
                writer.writeBits(32, 0);
            }
        }

        return writer.toByteArray();
    }

    public Object decode(final byte[] data)
        throws NavigationException2 {
        if (data == null)
            throw new NullPointerException();

        try {
            BitReader reader = new BitReader(data, "LabelledAddressSerializer");
            byte[] block = reader.readBytes((int)reader.readBits(32));
            MapLocation[] addresses = (MapLocation[])new AddressSerializer().decode(block);
            Destination[] entries = new Destination[addresses.length];

            for (int i = 0; i < addresses.length; i++) {
                entries[i] = Destination.from(addresses[i]);
                entries[i].setName(FieldCodec.readOptionalText(reader));
                entries[i].setCode((int)reader.readBits(32));
            }

            return entries;
        } catch (NavigationException2 ex) {
            throw ex;
        } catch (Exception ex) {
            throw new NavigationException2("unable to parse labelled addresses from data:" +
                                            ex.toString());
        }
    }
}
