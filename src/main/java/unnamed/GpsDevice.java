package unnamed;

/**
 * An entry of the GPS device list: the name shown to the user and the URL the positions are read
 * from (a btspp:// URL for a Bluetooth receiver, jsr179:location for the built-in GPS).
 */
public interface GpsDevice {

	String getDisplayName();

	String getUrl();
}
