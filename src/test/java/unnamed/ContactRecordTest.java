package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

import org.junit.Test;

/** Reading a phone-book contact: names, phone numbers and postal addresses for the address form. */
public class ContactRecordTest {

	/** A contact with the name "Marie von Berg", one work and one mobile number and the given street lines. */
	private static Contact contact(final String... streets) {
		return new Contact() {
			public int countValues(int field) {
				return field == NAME ? 1 : field == TEL ? 2 : field == ADDR ? streets.length : 0;
			}

			public String getString(int field, int index) {
				return index == 0 ? "07071 555303" : "+49 (151) 555-0202";
			}

			public String[] getStringArray(int field, int index) {
				if (field == NAME) {
					return new String[] { " von Berg ", "Marie", null, null, null };
				}
				return new String[] { null, null, streets[index], "Tübingen", null, "72072", "Deutschland" };
			}

			public int getAttributes(int field, int index) {
				return index == 0 ? ATTR_WORK : ATTR_MOBILE | ATTR_WORK;
			}
		};
	}

	@Test
	public void streetLineSplitsIntoStreetAndHouseNumber() {
		ContactRecord record = new ContactRecord(
				contact("Neckarhalde 12", "Hechinger Straße 12 a", "Straße des 17. Juni"));

		assertEquals(3, record.getAddressCount());
		MapLocation first = record.getAddress(0);
		assertEquals("Neckarhalde", first.getRoadName());
		assertEquals("12", first.getSubName());
		assertEquals("72072", first.getAreaName());
		assertEquals("Tübingen", first.getDescription());
		assertEquals("Hechinger Straße", record.getAddresses()[1].getRoadName());
		assertEquals("12 a", record.getAddresses()[1].getSubName());
		assertEquals("Straße des 17. Juni", record.getAddress(2).getRoadName());
		assertNull(record.getAddress(2).getSubName());
	}

	@Test
	public void namesAndPhoneNumbers() {
		ContactRecord record = new ContactRecord(contact());

		assertEquals("Marie", record.getGivenName());
		assertEquals("von Berg", record.getFamilyName());
		assertEquals("Marie von Berg", record.toString());
		assertEquals(2, record.getPhoneCount());
		assertEquals("Büro", record.getPhone(0).getLabel());
		assertEquals("Mobil", record.getPhones()[1].getLabel());
		assertEquals("+49 (151) 555-0202", record.getPhone(1).getValue());
		assertEquals("+491515550202", record.getPhone(1).getNumber());
	}

	@Test
	public void addressBookContactsAreFoundByTheBeginningOfTheirNames() throws Exception {
		PIM pim = PIM.getInstance();
		PIMList list = pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, pim.listPIMLists(PIM.CONTACT_LIST)[0]);
		FilterableItems items = new FilterableItems();
		for (Enumeration e = list.items(); e.hasMoreElements();) {
			items.addItem(new ContactRecord((Contact) e.nextElement()));
		}

		assertEquals(5, items.applyQuery(""));
		assertEquals("Anna Brenner", items.getItems()[0].toString());
		assertEquals(2, items.applyQuery("S"));
		assertEquals(1, items.applyQuery("marie von"));
		assertEquals("Marie von Berg", items.getItems()[0].toString());
		assertEquals("Hechinger Straße", items.getItems()[0].getAddress(0).getRoadName());
	}
}
