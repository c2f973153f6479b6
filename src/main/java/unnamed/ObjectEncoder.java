package unnamed;

/**
 * Kodiert Objekte in ein Byte-Array.
 */
public interface ObjectEncoder {

	public byte[] encode (Object object) throws NavigationException2;

}
