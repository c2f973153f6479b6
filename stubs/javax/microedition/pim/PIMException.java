/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String message) {
		super(message);
	}
}
