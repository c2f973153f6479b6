/* Stand-in for a device API (JSR-75 PIM): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int ADDR = 100;
	int TEL = 115;
}
