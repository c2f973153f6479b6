/* Stand-in for a device API (JSR-75 PIM): one contact of the host's address book (see ContactFile). Plain Java. */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

final class FileContact implements Contact {
	/** field -> Vector of Object[] { value (String or String[]), attributes (Integer) } */
	private final Hashtable fields = new Hashtable();

	void add(int field, Object value, int attributes) {
		Vector values = (Vector) fields.get(new Integer(field));
		if (values == null) {
			values = new Vector();
			fields.put(new Integer(field), values);
		}
		values.addElement(new Object[] { value, new Integer(attributes) });
	}

	private Object[] entry(int field, int index) {
		Vector values = (Vector) fields.get(new Integer(field));
		if (values == null || index < 0 || index >= values.size()) {
			throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
		}
		return (Object[]) values.elementAt(index);
	}

	public int countValues(int field) {
		Vector values = (Vector) fields.get(new Integer(field));
		return values == null ? 0 : values.size();
	}

	public String getString(int field, int index) {
		return (String) entry(field, index)[0];
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) entry(field, index)[0];
	}

	public int getAttributes(int field, int index) {
		return ((Integer) entry(field, index)[1]).intValue();
	}
}
