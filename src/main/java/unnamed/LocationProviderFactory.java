/*
 * Chooses a location provider by URL prefix: "btspp" gives a GPS receiver thread and
 * "jsr179:location" a GpsTracker2. A null URL or any other URL throws.
 */
package unnamed;

public final class LocationProviderFactory {	
	
	public static Startable2 createProvider(String url) {
		if (url == null) {
			throw new NullPointerException();
		} else if (url.startsWith("btspp")) {
			return new GpsReceiverThread(url);
		} else if (url.startsWith("jsr179:location")){
			return new GpsTracker2();
		} else {
			throw new IllegalArgumentException("unsupported url");
		}
	}

}
