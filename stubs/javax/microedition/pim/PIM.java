/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static PIM instance;

	/**
	 * The address book of this host is a vCard file (see ContactFile); without one the device
	 * refuses access, as a phone without PIM support does.
	 */
	public static synchronized PIM getInstance() {
		if (instance == null) {
			instance = ContactFile.open();
			if (instance == null) {
				throw new SecurityException("no PIM on this device");
			}
		}
		return instance;
	}

	public abstract String[] listPIMLists(int pimListType);

	public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;
}
