package unnamed;

public class AddressMessageEncoder
{
    /**
     * Writes a new address message to a byte array and returns it.
     * @param pLocation The location for which the message is to be generated.
     * @param pLabel The label of the location.
     * @param series Additional text written after the label.
     * @return A byte array which contains the address message's data.
     */
    public static byte[] encode(MapLocation pLocation, String pLabel, String series)
    {
        // All three arguments are required; otherwise a NullPointerException with a message is
        // thrown.
        if (pLocation != null && pLabel != null && series != null)
        {
            MapLocation wLocation = pLocation;

            // A Destination is unwrapped so that the underlying location writes its own data.
            if (wLocation instanceof Destination)
                wLocation = Destination.unwrap(pLocation);

            BitWriter wData = new BitWriter(null);

            // message header
            wData.writeBits(7, 7);
            wData.writeBits(1, 0);
            wData.writeBits(8, 6);
            wData.writeBits(16, 1);
            wData.writeBits(16, 1);

            // write data
            wLocation.write(wData);

            // write label
            FieldCodec.writeOptionalText(wData, pLabel);

            // write series
            FieldCodec.writeOptionalText(wData, series);

            // The bytes are taken before close.
            byte[] wMessage = wData.toByteArray();
            wData.close();
            wData = null;

            return wMessage;
        }
        else
            throw new NullPointerException("AddressMessage: Parameter missing.");
    }
}
