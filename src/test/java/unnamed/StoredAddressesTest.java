package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** "Meine Adressen": what RouteStore keeps is read back from the record store after a restart. */
public class StoredAddressesTest {

	@BeforeClass
	public static void device() {
		AppSettingsTest.recordStoreInMemory();
	}

	/** Closes the record store and forgets every cached value, as a new start of the MIDlet does. */
	private static RouteStore restart() throws Exception {
		new RecordStoreManager().refresh();
		for (Class<?> type : new Class<?>[] { RouteStore.class, ThemeRegistry.class }) {
			Field field = type.getDeclaredField(type == RouteStore.class ? "instance" : "instanceA");
			field.setAccessible(true);
			field.set(null, null);
		}
		return RouteStore.getInstance();
	}

	private static Destination position(String name, int code, int lon, int lat) {
		Destination d = new Destination();
		d.setName(name);
		d.setCode(code);
		d.setAreaCoords((short) 0, GeoMath.toFixedPoint(lon), GeoMath.toFixedPoint(lat));
		return d;
	}

	@Test
	public void everyListSurvivesARestart() throws Exception {
		MapLocation home = new MapLocation();
		home.setRoadName("Neckarhalde");
		home.setSubName("12");
		home.setAreaName("72070");
		home.setDescription("Tübingen");
		RouteStore store = restart();
		store.setStartPoint(home);
		store.setEndPoint(position("Büro", 0, 1186988, 6359613));
		store.setFavorites(new MapLocation[] { position("Markt", 0, 1186000, 6359000) });
		store.addStoredRoute(position("Parkplatz", 0, 1187000, 6360000));
		store.setRoutes(new MapLocation[] { home });
		store.setPinnedRoutes(new MapLocation[] { position("Von Anna", 4711, 1185000, 6358000) });

		store = restart();
		assertEquals(home, store.getStartPoint());
		assertEquals(GeoMath.toFixedPoint(6359613), store.getEndPoint().getEndCoord());
		assertEquals("Markt", store.getFavorites()[0].getName());
		assertEquals("Parkplatz", store.getStoredRoutes()[0].getName());
		assertEquals(GeoMath.toFixedPoint(1187000), store.getStoredRoutes()[0].getStartCoord());
		assertEquals("Neckarhalde", store.getRoutes()[0].getRoadName());
		assertEquals("Von Anna", store.getPinnedRoutes()[0].getName());
		assertEquals(4711, store.getPinnedRoutes()[0].getCode());

		// removing one entry and clearing a list are kept as well
		store.removeStoredRoute(store.getStoredRoutes()[0]);
		store.setRoutes(null);
		store.setStartPoint(null);
		store = restart();
		assertEquals(0, store.getStoredRoutes().length);
		assertEquals(0, store.getRoutes().length);
		assertNull(store.getStartPoint());
		assertEquals(1, store.getFavorites().length);
	}
}
