package unnamed;

import com.nokia.mid.ui.DeviceControl;

/**
 * Keeps the device backlight in line with the backlight settings.
 */
public final class BacklightController implements ActionListener,
		TimerListener {

	// ==========================================================
	// Variables.
	// ==========================================================

	private volatile int timerId = 0;

	private volatile boolean lightsOn = false;

	private volatile int brightness = 100;

	// ==========================================================
	// Constructors.
	// ==========================================================

	public BacklightController() {
		super();

		// Every 4900 ms the timer re-applies the current light state.
		timerId = TimerService.schedule(4900L, this, null);
	}

	/**
	 * Action handling.
	 * 
	 * @param service
	 *            Originating service.
	 * @param event
	 *            Action enumeration.
	 */
	public void onAction(final EventSource service, final Object event) {
		// Only events from BacklightManager are handled. The events are compared by identity with
		// the string literals, so the sender must pass those same constants.
		final BacklightManager	backlightManager	= BacklightManager.getInstance();
		if (service != backlightManager) {
			return;
		}
		// The value from getTimeout is used as the light level for DeviceControl.
		brightness = backlightManager.getTimeout();

		// Level 0 switches the lights off; otherwise the stored level is applied.
		if (event == "on/off") {
			if (backlightManager.isLightOn()) {
				lightsOn = true;
				DeviceControl.setLights(0, brightness);
			} else {
				lightsOn = false;
				DeviceControl.setLights(0, 0);
			}

		} else if (event == "brightness") {
			if (lightsOn) {
				DeviceControl.setLights(0, brightness);
			} else {
				DeviceControl.setLights(0, 0);
			}
		}
	}

	/**
	 * Timer handling.
	 * 
	 * @param timerId
	 *            TimerId back.
	 */
	public void onTimer(final int timerId) {
		// Stale timer ids are ignored; only the current one re-applies and reschedules.
		if (timerId == this.timerId) {

			if (lightsOn) {
				DeviceControl.setLights(0, brightness);
			} else {
				DeviceControl.setLights(0, 0);
			}

			this.timerId = TimerService
					.schedule(
							4900L,
							this, null);
		}
	}

	/**
	 * Whether the lights can be switched at all.
	 * 
	 * @return -2 if the device has no backlight control (no Nokia UI API), else 0.
	 */
	public int getMode() {
		try {
			Class.forName("com.nokia.mid.ui.DeviceControl");
			return 0;
		} catch (ClassNotFoundException e) {
			return -2;
		}
	}

}
