package unnamed;

/**
 * Top-level controller that the MIDlet drives: started once, then switched to the background
 * (close) and back to the foreground (cancel) as the MIDlet is paused and resumed.
 */
public interface ScreenController {

	void start();

	void close();

	void cancel();
}
