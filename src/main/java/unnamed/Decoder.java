/*
 * Contract for turning raw bytes into an object; failures throw NavigationException2.
 */
package unnamed;

public interface Decoder {
    public Object decode(byte[] data) throws NavigationException2;
}
