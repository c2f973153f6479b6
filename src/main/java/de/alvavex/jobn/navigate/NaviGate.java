package de.alvavex.jobn.navigate;

import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.ExecutionFramework;
import unnamed.ScreenController;

/**
 * MIDlet entry point.
 *
 * On the first start it registers an {@link AppController} with the
 * {@link ExecutionFramework} and obtains the {@link ScreenController} from it.
 * Subsequent starts forward to {@link ScreenController#cancel()}.
 */
public class NaviGate extends MIDlet {
	/** root ScreenController obtained on the first start. */
	private ScreenController navigator;
	/** indicates whether startApp() executed for the first time. */
	private boolean firstRun = true;

	/**
	 * Initializes the application exactly once by registering the
	 * AppController and opening the ScreenController. On subsequent starts
	 * the call is forwarded to {@link ScreenController#cancel()}.
	 */
	public void startApp() {
		if (firstRun) {
			// Cleared before initialization, so every later startApp call, which MIDP makes when
			// resuming after pauseApp, only reaches cancel().
			firstRun = false;
			// The instance must be set here because getInstance() on the next line returns it.
			ExecutionFramework.setInstance(new AppController(this));
			navigator = ExecutionFramework.getInstance().initialize();
			navigator.start();
		} else {
			navigator.cancel();
		}
	}

	/**
	 * Pauses by delegating to {@link ScreenController#close()}.
	 */
	public void pauseApp() {
		// MIDP calls pauseApp only after startApp has run, so navigator is set by then.
		navigator.close();
	}

	/**
	 * Shuts down the MIDlet through the execution framework.
	 */
	public void destroyApp(boolean unconditional) {
		ExecutionFramework.getInstance().startThread();
	}
}
