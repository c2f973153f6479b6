package unnamed;

/**
 * The phone's built-in GPS (location API) as an entry of the GPS device list.
 */
public class InternalInterface implements GpsDevice {

	public String getDisplayName() {
		return "Interne Schnittstelle";
	}

	/**
	 * The prefix by which LocationProviderFactory picks the location API.
	 */
	public String getUrl() {
		return "jsr179:location";
	}

	public String toString() {
		return getDisplayName();
	}
}
