/* Stand-in for a device API (Nokia UI DeviceControl): MicroEmulator has none. Only the member the project calls. */
package com.nokia.mid.ui;

public class DeviceControl {
	/** The light level last set (0 off): the emulated phone has no backlight, a test can read it here. */
	private static volatile int level = 0;

	public static void setLights(int num, int level) {
		DeviceControl.level = level;
	}
}
