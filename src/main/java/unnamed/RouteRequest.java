package unnamed;

/**
 * Record that decodes a "Polygon CB" payload into an
 * {@link AttributedContour} tagged with the id given on creation.
 */
public class RouteRequest extends RecordParser {
	/** tag applied to the decoded contour. */
	private volatile long sessionId = 0;
	/** reference passed to {@link TileIndex} when decoding. */
	private PacketHeader routeSource = null;

	/**
	 * factory: creates a {@link RouteRequest} with status, kind and
	 * header names already set.
	 * @param id tag for the decoded contour
	 * @param reference reference used for decoding
	 * @return new {@link RouteRequest}
	 */
	public static RouteRequest create(long id, PacketHeader reference) {
		RouteRequest request = new RouteRequest();
		request.sessionId = id;
		request.routeSource = reference;

		request.setStatus(200);
		request.setKind(12);
		request.setNames(new String[] {
			"GATS-Route-Part-URL",
			"SESSION-KEY",
			"GATS-ADPVersion", "GATS-MessageType"
		});

		return request;
	}

	/**
	 * Parses the payload into an {@link AttributedContour} and stores it.
	 *
	 * @param data raw payload bytes
	 * @return 21 on success or 20 when the data cannot be interpreted
	 */
	public int parse(byte[] data) {
		try {
			BitReader reader = new BitReader(data, "Polygon CB");
			// The first 32 bits of the payload are not used here; the tile index starts right
			// after them.
			reader.skipBits(32);

			TileIndex index = new TileIndex(routeSource, reader);

			// The contour is built from tile 0 of the index.
			AttributedContour contour = PathBuilder.buildPath(index.getTile(0), index);
			contour.setTag(sessionId);

			setPayload(contour);
		} catch(DataFormatException ex) {
			// Any format error from the reader, the index or the path building ends up here; the
			// stored payload is then left as it was.
			return 20;
		}

		return 21;
	}
}
