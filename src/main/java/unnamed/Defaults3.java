package unnamed;

/**
 * The SMS pair used to check the own phone number, created once when the interface is
 * initialised: defaultFormat sends a text message to a number and port, defaultStyle receives
 * the messages that arrive at a port of this phone.
 */
public interface Defaults3 {

    public static final DownloadListener defaultFormat = new SmsSender();

    public static final ResponseListener defaultStyle = new SmsPortListener();
}
