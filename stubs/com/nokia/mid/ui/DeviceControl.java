/* Stand-in for a device API (Nokia UI DeviceControl): MicroEmulator has none. Only the member the project calls. */
package com.nokia.mid.ui;

public class DeviceControl {
	/** The emulated phone has no backlight to switch. */
	public static void setLights(int num, int level) {
	}
}
