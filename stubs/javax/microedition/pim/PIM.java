/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	/** This host has no address book yet. */
	public static PIM getInstance() {
		throw new SecurityException("no PIM on this device");
	}

	public abstract String[] listPIMLists(int pimListType);

	public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;
}
