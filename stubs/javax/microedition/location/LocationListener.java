/* Stand-in for a device API (JSR-179 Location): MicroEmulator has none. Only the members the project calls. */
package javax.microedition.location;

public interface LocationListener {
	void locationUpdated(LocationProvider provider, Location location);

	void providerStateChanged(LocationProvider provider, int newState);
}
