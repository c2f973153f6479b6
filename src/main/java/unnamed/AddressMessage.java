package unnamed;

/**
 * Reads the inbox reply: an address message (ADP 7/6) with a count of entries, each an id, the
 * address, the sender's number and the sender's description. The entries go into the inbox of
 * RouteStore, and an AddressDeleteRequest for their ids becomes the follow-up request, so parse
 * returns 22 whenever the message could be read, even with no entries.
 */
public class AddressMessage extends RecordParser {
	private String msisdn;

	public static AddressMessage create(String msisdn) {
		AddressMessage parser = new AddressMessage();
		parser.msisdn = msisdn;
		parser.setStatus(200);
		parser.setKind(12);
		return parser;
	}

	public synchronized int parse(byte[] data) {
		Destination[] entries;
		try {
			BitReader reader = new BitReader(data, "AddressMessage");
			if (reader.readBits(7) != 7 || reader.readBits(1) != 0 || reader.readBits(8) != 6) {
				return 20;
			}
			entries = new Destination[(int) reader.readBits(16)];
			KeyValueParser references = new KeyValueParser();
			for (int i = 0; i < entries.length; i++) {
				int id = (int) reader.readBits(16);
				MapLocation location = new MapLocation();
				location.readFrom(reader);
				location.resolveReferences(references);
				String sender = FieldCodec.readOptionalText(reader);
				String description = FieldCodec.readOptionalText(reader);
				entries[i] = Destination.from(location);
				entries[i].setCode(id);
				entries[i].setName(description != null ? description : sender);
			}
		} catch (DataFormatException e) {
			return 20;
		}
		for (int i = 0; i < entries.length; i++) {
			RouteStore.getInstance().addPinnedRoute(entries[i]);
		}
		setPayload(entries);
		setCallback(AddressDeleteRequest.buildAddressDeleteRequest(msisdn, entries));
		return 22;
	}
}
