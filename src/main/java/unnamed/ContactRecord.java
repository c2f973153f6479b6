package unnamed;

import javax.microedition.pim.Contact;

/**
 * One contact of the phone's address book: given and family name, phone numbers and postal
 * addresses, read once from the PIM contact. Contacts sort by name, ignoring case.
 */
public final class ContactRecord implements Orderable {
    private String givenName = null;
    private String familyName = null;
    private final Phone[] phones;
    private final MapLocation[] addresses;

    public ContactRecord(Contact contact) {
        if (contact.countValues(Contact.NAME) > 0) {
            String[] name = contact.getStringArray(Contact.NAME, 0);
            givenName = element(name, Contact.NAME_GIVEN);
            familyName = element(name, Contact.NAME_FAMILY);
        }

        phones = new Phone[contact.countValues(Contact.TEL)];
        for (int i = 0; i < phones.length; i++) {
            phones[i] = new Phone(phoneLabel(contact.getAttributes(Contact.TEL, i)),
                    contact.getString(Contact.TEL, i));
        }

        addresses = new MapLocation[contact.countValues(Contact.ADDR)];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = toLocation(contact.getStringArray(Contact.ADDR, i));
        }
    }

    /**
     * The trimmed element, or null if it is missing or blank.
     */
    private static String element(String[] values, int index) {
        if (values == null || index >= values.length || values[index] == null) {
            return null;
        }
        String value = values[index].trim();
        return value.length() == 0 ? null : value;
    }

    private static String phoneLabel(int attributes) {
        if ((attributes & Contact.ATTR_MOBILE) != 0) {
            return "Mobil";
        } else if ((attributes & Contact.ATTR_FAX) != 0) {
            return "Fax";
        } else if ((attributes & Contact.ATTR_WORK) != 0) {
            return "Büro";
        } else if ((attributes & Contact.ATTR_HOME) != 0) {
            return "Privat";
        }
        return "Telefon";
    }

    /**
     * Turns a postal address into a location the address form takes: the street line is split
     * into street (road name) and house number (sub name), the postal code goes to the area name
     * and the town to the description, as in the phone book forms. The house number is the last
     * word if it starts with a digit, together with a one-letter suffix after it: "Neckarhalde 12"
     * gives "Neckarhalde" and "12", "Hechinger Straße 12 a" gives "Hechinger Straße" and "12 a",
     * and "Straße des 17. Juni" has no house number.
     */
    private static MapLocation toLocation(String[] address) {
        MapLocation location = new MapLocation();
        String street = element(address, Contact.ADDR_STREET);

        if (street != null) {
            int cut = street.lastIndexOf(' ');
            // a one-letter suffix after the number belongs to it
            if (cut > 0 && cut == street.length() - 2 && !Character.isDigit(street.charAt(cut + 1))) {
                cut = street.lastIndexOf(' ', cut - 1);
            }

            if (cut > 0 && Character.isDigit(street.charAt(cut + 1))) {
                location.setRoadName(street.substring(0, cut).trim());
                location.setSubName(street.substring(cut + 1));
            } else {
                location.setRoadName(street);
            }
        }

        location.setAreaName(element(address, Contact.ADDR_POSTALCODE));
        location.setDescription(element(address, Contact.ADDR_LOCALITY));
        return location;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getPhoneCount() {
        return phones.length;
    }

    public Phone getPhone(int index) {
        return phones[index];
    }

    public Phone[] getPhones() {
        return phones;
    }

    public int getAddressCount() {
        return addresses.length;
    }

    public MapLocation getAddress(int index) {
        return addresses[index];
    }

    public MapLocation[] getAddresses() {
        return addresses;
    }

    /**
     * Orders by the name as shown, ignoring case.
     */
    public int compareTo(Object other) {
        return toString().toLowerCase().compareTo(other.toString().toLowerCase());
    }

    /**
     * The name as shown: given and family name.
     */
    public String toString() {
        if (givenName == null) {
            return familyName == null ? "" : familyName;
        }
        return familyName == null ? givenName : givenName + " " + familyName;
    }
}
