/*
 * Factory for a request object with status 204, the single header name x-chunk-session-id and kind
 * 11; its parse ignores the bytes it is given.
 */
package unnamed;

/**
 * Anfrage, die den Header <code>x-chunk-session-id</code> verwendet.
 */
public class ChunkSessionRequest extends RecordParser {

	public ChunkSessionRequest () {
		super();
	}

	public static ChunkSessionRequest createSessionRequest () {

		final ChunkSessionRequest s = new ChunkSessionRequest();

		final String[] ids = { "x-chunk-session-id" };

		s.setStatus(204);
		
		s.setNames(ids);
		
		s.setKind(11); 
						
		return s;
	}

	public synchronized int parse (byte[] stream) {
		return 23;
	}
}
