package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class AddressFormsTest {

	@BeforeClass
	public static void setUp() throws Exception {
		GraphicsStateStackTest.startEmulator();
		DisplayManager.setPlatform((ScreenHost) Proxy.newProxyInstance(ScreenHost.class.getClassLoader(),
				new Class[] { ScreenHost.class }, (proxy, method, args) -> null));
	}

	@Test
	public void storedValuesFindTheirPickerRowAndUnknownOnesTheFirst() {
		// "aus" is stored as 1 and listed second
		assertEquals(1, Range.indexOf(SettingOptions.trafficInfoValues, 1));
		// the info fields skip code 4
		assertEquals(4, Range.indexOf(SettingOptions.fieldValues, (byte) 5));
		assertEquals(3, Range.indexOf(OptionLabels.intervalSeconds, 60));
		assertEquals(0, Range.indexOf(OptionLabels.serviceUrls, (String) null));
		assertEquals(5, Range.indexOf(OptionLabels.tmapUrls, new String("http://scout.mapservice.example/TMapServer/t")));
		assertEquals(0, Range.indexOf(OptionLabels.speedLimitValues, 7));
		assertEquals(0, Range.indexOf(OptionLabels.tinfoUrls, "http://elsewhere.example/tinfo"));
	}

	@Test
	public void newAddressNeedsPostcodeOrCity() {
		AddressInputForm form = new AddressInputForm();
		MapLocation address = new MapLocation();
		address.setAreaName("  ");
		address.setRoadName("Am Musterhof");
		address.setSubName("10");
		form.loadEntry(address);
		assertFalse(form.isValid());

		address.setAreaName("12345");
		form.loadEntry(address);
		assertTrue(form.isValid());

		address.setAreaName(null);
		address.setDescription("Beispielstadt");
		form.loadEntry(address);
		assertTrue(form.isValid());
	}

	@Test
	public void poiSearchKeepsTheCategoryIdAndTheAreaSearchNeedsAnAddress() {
		AddressForm around = new AddressForm(true);
		AddressForm area = new AddressForm(false);
		assertTrue(around.isValid());
		assertFalse(area.isValid());

		// 32 is "Hotel"; the unnamed ids before it are not offered, so its row is not 32
		MapLocation hotel = new MapLocation();
		hotel.setDistanceInfo((short) 1, (short) 32, null);
		hotel.setDescription("Beispielstadt");
		area.loadRoute(hotel);
		around.loadRoute(hotel);
		assertTrue(area.isValid());

		MapLocation request = new MapLocation();
		request.setDistanceInfo((short) 1, (short) 0, null);
		around.saveRoute(request);
		assertEquals(32, request.getDistanceScale());
		assertEquals(1, request.getKind());
		assertEquals(null, request.getDescription());
	}
}
