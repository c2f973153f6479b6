package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;
import static unnamed.RouteJobsTest.*;

import org.junit.Test;

/**
 * Route planning with a typed start address: in a program of its own, so that no route of
 * another test is still running and asking for GPS.
 */
public class RoutePlanningJobTest {

	@Test
	public void routePlanningWithStartAddressNeedsNoGps() throws Exception {
		startCountingRoutes();
		AppSettings.getInstance().setSerial(null);
		// RIGHT on the tab bar: "Routenplanung".
		key(RIGHT);
		waitUntil("Routenplanung", () -> "Routenplanung".equals(overlayText()));
		keys(FIRE, FIRE);
		newAddress(new int[] { '7', '2', '0', '7', '0' });
		waitUntil("planner", () -> "Routenplanung".equals(overlayText())
				&& !(DisplayManager.getScreen() instanceof AddressInputForm));
		keys(DOWN, FIRE, FIRE);
		newAddress(new int[] { '7', '2', '0', '7', '6' });
		waitUntil("planner", () -> "Routenplanung".equals(overlayText())
				&& !(DisplayManager.getScreen() instanceof AddressInputForm));
		// Menü -> "Route berechnen", after "GPS Info"
		keys(SOFT_RIGHT, DOWN, FIRE);
		waitForPreview();
		// The route starts at the planned start address, not at the GPS position.
		assertEquals(1, routes);
		assertTrue(lastRoute, lastRoute.matches("[^>]*72070 Tübingen .*"));
		// The confirmation shows that start address above the destination.
		String text = CommunityJobsTest.screenText();
		assertTrue(text, text.indexOf("Startadresse|") >= 0 && text.indexOf("72070") < text.indexOf("72076"));
		key(SOFT_LEFT);
	}
}
