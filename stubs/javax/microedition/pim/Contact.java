/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int ADDR = 100;
	int NAME = 106;
	int TEL = 115;

	/** Elements of the ADDR string array. */
	int ADDR_STREET = 2;
	int ADDR_LOCALITY = 3;
	int ADDR_POSTALCODE = 5;

	/** Elements of the NAME string array. */
	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;

	/** Attributes of a TEL value. */
	int ATTR_FAX = 4;
	int ATTR_HOME = 8;
	int ATTR_MOBILE = 16;
	int ATTR_WORK = 512;
}
