package unnamed;

/**
 * helper class to decode/compare records that are packed
 * into int values.
 */
public class PartDecoder {
	/**
	 * reads a 4 bit record count followed by that many records. Each
	 * record is a 10 bit index plus optional flags and fields that
	 * are packed into the higher bits.
	 */
	public static int[] readPartIds(BitReader reader)
	throws DataFormatException {
		// The 4 bit count allows 0 to 15 records; a count of 0 returns an empty array.
		final int recordCount = (int) reader.readBits(4);
		final int[] extractedIds = new int[recordCount];
		for(int i = 0; i < recordCount; i++) {
			// Layout: bits 0-9 index, 10-12 flags, 13 and 17 mark the optional fields at 14-16 and
			// 18-27. Bit 31 is never set, so values stay non-negative. Example: index 5 with field
			// value 6 gives 5 | 0x2000 | 6 << 14 = 106501.
			extractedIds[i] = (int) reader.readBits(10);
			if(reader.readFlag())
				extractedIds[i] |= 0x400;
			if(reader.readFlag())
				extractedIds[i] |= 0x800;
			if(reader.readFlag())
				extractedIds[i] |= 0x1000;
			if(reader.readFlag())
				// 3 bit field stored from bit 14 on
				extractedIds[i] |= 0x2000 | (int) reader.readBits(3) << 14;
			if(reader.readFlag())
				// 10 bit field stored from bit 18 on
				extractedIds[i] |= 0x20000 | (int) reader.readBits(10) << 18;
		}

		return extractedIds;
	}

	/**
	 * performs an exact comparison of the contents.
	 * @return true if exactly one array is null, both arrays have
	 * different sizes or at least one different value, otherwise
	 * false.
	 */
	public static boolean differs(int[] a, int[] b) {
		if(a == null && b == null) {
			// both are NULL thus they are equal
			return false;
		}

		// Short-circuiting reads the lengths only when both arrays are non-null.
		if((a == null && b != null) ||
			(a != null && b == null) ||
			(a.length != b.length)) {
			// content for sure is different
			return true;
		}

		// compare with each other
		for(int j = 0; j < a.length; j++) {
			if(a[j] != b[j]) {
				return true;
			}
		}

		// equal
		return false;
	}

	/**
	 * utility function to extract the lower 10 bits of a record.
	 * @return index
	 */
	public static int getIndex(int bearing) {
		// Drops all flag and field bits; 0x2405 gives 5.
		return bearing & 0x3ff;
	}

	/**
	 * utility function to check bit 0x400 of a record.
	 */
	public static boolean hasLinkFlag(int bearing) {
		return (bearing & 0x400) != 0;
	}

	/**
	 * utility function to check bit 0x800 of a record.
	 */
	public static boolean hasTurnFlag(int bearing) {
		return (bearing & 0x800) != 0;
	}
}
