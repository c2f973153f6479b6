package unnamed;

/**
 * Finds the position of a stored setting value in the value table of an option picker, so the
 * picker can show the matching label. A value that is not in the table gives 0, the first option.
 */
public final class Range {

	private Range() {
	}

	/**
	 * Strings are compared by equals; a null value matches a null entry.
	 */
	public static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (value == null ? values[i] == null : value.equals(values[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The value is compared as a number, so an int holding a byte value matches it.
	 */
	public static int indexOf(byte[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return 0;
	}

	public static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return 0;
	}
}
