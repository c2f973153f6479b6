/*
 * Acts as the MIDlet-side controller on top of ExecutionFramework. onInitialized applies time
 * offsets from settings, builds the canvas-backed screen host, shows the welcome screen, registers
 * the MIDlet and the service factory, and opens a 4000 ms window. handleError waits until that
 * window has closed before delegating to the superclass, while onError logs, resets the backlight
 * and destroys the MIDlet. Dialing and other text requests go through MIDlet.platformRequest. The
 * MIDlet reference and the volatile deadline are the shared state: the deadline is written in
 * onInitialized and read in handleError.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

final public class AppController extends ExecutionFramework
{

	private MIDlet midlet = null;
	private final static Object lock = new Object();
	/**
	 * Stays zero until onInitialized runs, so before that handleError does not wait at all.
	 */
	private volatile long shutdownDeadline = 0;

	public AppController(final MIDlet aMIDlet)
	{
		super();
		if (aMIDlet == null)
		{
			throw new NullPointerException("aMIDlet must not be null");
		}
		this.midlet = aMIDlet;
	}

	public void handleError(Throwable t)
	{
		// wait until the deadline set in onInitialized() has passed
		try
		{
			// Polls in 100 ms steps, swallowing interrupts. For example, an error 1500 ms after
			// initialization waits about 2500 ms more.
			while (System.currentTimeMillis() < this.shutdownDeadline)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException it)
				{ // ignore
				}
			}
		}
		catch (Throwable tt)
		{
			// A throwable raised while waiting is reported only when none was passed in.
			if (t == null)
			{
				t = tt;
			}
		}
		super.handleError(t);
	}

	public void onError(final Throwable t)
	{
		if (t != null)
		{
			LoggerHolder.logger.log("Throwable caught while shutting down: " + t);
			t.printStackTrace();
		}

		BacklightManager.getInstance().reset();

		this.midlet.notifyDestroyed();
	}

	public void onInitialized()
	{		
		// Scaled by 3600000, the milliseconds in an hour, so a fraction of 2 gives 7200000.
		GlobalState.setExtraOffset(AppSettings.getInstance().getFraction()*3600000);

		GlobalState.setTimeOffset(AppSettings.getInstance().getOffset());

		this.shutdownDeadline = System.currentTimeMillis() + 4000;
		final Display display = Display.getDisplay(this.midlet);
		ScreenHost screenHost = new ScreenCanvas(display);
		DisplayManager.setPlatform(screenHost);
		screenHost.addHandler(DefaultScreenListener.getInstance());

		DisplayManager.setScreen(new WelcomeScreen());
		ObjectCache.put("Midlet", this.midlet);
		// do not forget to initialize the service locator
		ServiceLocator.setInstance(new ComponentFactory());
				
		BacklightManager.getInstance().reset();
	}

	/**
	 * Shows the given reason in a dialog; falls back to an alert
	 * if the dialog cannot be shown.
	 */
	public void prepareRestart(final String aReason)
	{
		final DialogManager dialog = new DialogManager();
		dialog.showMessage("NaviGate muss beendet werden.");
		dialog.displayText(aReason, 3);
		dialog.showDialog(null, "Ok");

		final DialogResultWaiter waiter = new DialogResultWaiter();
		try
		{
			// If this fails with AppException2, the reason is shown in an error alert without a
			// timeout, and the thread sleeps 5000 ms before returning.
			waiter.runAndWait(dialog, false);
		}
		catch (AppException2 ex)
		{
			final Alert alert = new Alert("Fehler!", aReason, null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			final Displayable prev = Display.getDisplay(this.midlet).getCurrent();
			// The second argument is the displayable shown again once the alert is dismissed.
			Display.getDisplay(this.midlet).setCurrent(alert, prev);
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException it)
			{
				/* ignore */ }
		}
	}

	public void doStart()
	{  
	}

	public boolean setFlag(final String phoneNumber,
		final boolean withPassword)
		throws IllegalStateException
	{
		if ((phoneNumber == null) || (phoneNumber.equals("")))
		{
			throw new java.lang.IllegalArgumentException("phonenumber is empty");
		}
		// Normalization runs before the password check.
		final String number = this.normalizeNumber(phoneNumber);

		if (withPassword)
		{
			throw new java.lang.IllegalArgumentException(
				"platform cannot process '#' in phone numbers");
		}

		try
		{
			return (this.midlet.platformRequest("tel:" + number));
		}
		catch (ConnectionNotFoundException ex)
		{
			// The checked exception becomes an IllegalStateException that keeps only its message.
			throw new java.lang.IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * For example, "12*34#56*78" becomes "56*78" after the last '#', then "78" after the last '*'.
	 */
	private String normalizeNumber(final String aNumber)
	{
		// keep only the part after the last '#', then after the last '*'
		String number = aNumber;
		int pos = aNumber.lastIndexOf('#');
		if (pos >= 0)
		{
			number = aNumber.substring(pos + 1);
		}
		pos = number.lastIndexOf('*');
		if (pos >= 0)
		{
			number = number.substring(pos + 1);
		}

		return number;
	}

	@Override
	public boolean handleText(String s)
	{
		try
		{
			// startThread runs only when platformRequest returns true. Any throwable yields false;
			// otherwise the method returns true even if the request returned false.
			if (this.midlet.platformRequest(s))
			{
				this.startThread();
			}
		}
		catch (Throwable t)
		{
			return false;
		}
		return true;
	}
}
