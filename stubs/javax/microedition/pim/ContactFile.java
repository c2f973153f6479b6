/*
 * Stand-in for a device API (JSR-75 PIM): the address book of this host. Plain Java.
 *
 * The contacts come from a vCard file: the file named by the system property "pim.contacts", else
 * stubs/javax/microedition/pim/contacts.vcf below the working directory, else the class path
 * resource /javax/microedition/pim/contacts.vcf. Read are N (family;given;...), TEL and
 * ADR (pobox;extra;street;locality;region;postal code;country), with TYPE=CELL/HOME/WORK/FAX.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class ContactFile extends PIM implements PIMList {
	static final String LIST_NAME = "Kontakte";
	private static final String RESOURCE = "/javax/microedition/pim/contacts.vcf";

	private final Vector contacts = new Vector();

	/** The address book of this host, or null if there is no contact file. */
	static ContactFile open() {
		String path = System.getProperty("pim.contacts", "stubs/javax/microedition/pim/contacts.vcf");
		try {
			InputStream in = new File(path).isFile() ? new FileInputStream(path)
					: ContactFile.class.getResourceAsStream(RESOURCE);
			if (in == null) {
				return null;
			}
			try {
				return new ContactFile(new BufferedReader(new InputStreamReader(in, "UTF-8")));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	ContactFile(BufferedReader reader) throws IOException {
		FileContact contact = null;
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] head = line.substring(0, colon).split(";");
			String property = head[0].toUpperCase();
			String value = line.substring(colon + 1);
			if (property.equals("BEGIN")) {
				contact = new FileContact();
			} else if (property.equals("END")) {
				if (contact != null) {
					contacts.addElement(contact);
				}
				contact = null;
			} else if (contact != null) {
				int attributes = attributes(head);
				if (property.equals("N")) {
					contact.add(Contact.NAME, split(value, 5), attributes);
				} else if (property.equals("TEL")) {
					contact.add(Contact.TEL, value.trim(), attributes);
				} else if (property.equals("ADR")) {
					contact.add(Contact.ADDR, split(value, 7), attributes);
				}
			}
		}
	}

	private static String[] split(String value, int count) {
		String[] parts = value.split(";", -1);
		String[] result = new String[count];
		for (int i = 0; i < count && i < parts.length; i++) {
			result[i] = parts[i].trim().length() == 0 ? null : parts[i].trim();
		}
		return result;
	}

	private static int attributes(String[] head) {
		int attributes = 0;
		for (int i = 1; i < head.length; i++) {
			String[] types = head[i].substring(head[i].indexOf('=') + 1).toUpperCase().split(",");
			for (int t = 0; t < types.length; t++) {
				if (types[t].equals("CELL")) {
					attributes |= Contact.ATTR_MOBILE;
				} else if (types[t].equals("HOME")) {
					attributes |= Contact.ATTR_HOME;
				} else if (types[t].equals("WORK")) {
					attributes |= Contact.ATTR_WORK;
				} else if (types[t].equals("FAX")) {
					attributes |= Contact.ATTR_FAX;
				}
			}
		}
		return attributes;
	}

	public String[] listPIMLists(int pimListType) {
		return pimListType == CONTACT_LIST ? new String[] { LIST_NAME } : new String[0];
	}

	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
			throw new PIMException("no such list: " + name);
		}
		return this;
	}

	public boolean isSupportedField(int field) {
		return field == Contact.NAME || field == Contact.TEL || field == Contact.ADDR;
	}

	public Enumeration items() {
		return contacts.elements();
	}

	/** The contacts stay in memory for the next openPIMList; there is nothing to release. */
	public void close() {
	}
}
