/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	boolean isSupportedField(int field);

	Enumeration items() throws PIMException;

	void close() throws PIMException;
}
