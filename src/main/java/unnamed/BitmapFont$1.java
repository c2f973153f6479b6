package unnamed;

/**
 * Caches glyph index rows for up to 50 strings, most recent first in slots 0 to 49. Slot 50 is
 * scratch.
 */
public class BitmapFont$1 {

	private final String[] cache;

	private final int[][] indexRows;

	private int cacheSize;

	private TileRecord[] glyphs;

	private final BitmapFont font;

	public BitmapFont$1(BitmapFont font, TileRecord[] glyphs) {
		this.font = font;
		this.cache = new String[51];
		this.indexRows = new int[51][];
		this.cacheSize = 0;
		this.glyphs = null;
		this.glyphs = glyphs;
		for (int i = 0; i <= 50; ++i) {
			this.indexRows[i] = new int[100];
		}
	}

	public int[] lookup(String s) {
		final int length = s.length();
		// Strings under 5 characters go into the scratch row, which the next lookup overwrites.
		if (length < 5) {
			// short strings are not cached - calculated into
			// scratch area
			fillIndices(indexRows[50], s, 0);
			return indexRows[50];
		} else {
			// track the index of the entry which matches the most starting
			// characters
			int longestMatchIndex = -1, longestMatch = 0;
			for (int i = 0; i < cacheSize; ++i) {
				// for each string cached, count leading matching chars
				int matchCount = 0;
				final int cacheLength = Math.min(cache[i].length(), length);
				while (matchCount < cacheLength
						&& cache[i].charAt(matchCount) == s.charAt(matchCount)) {
					++matchCount;
				}
				// A cached string that starts with s also serves s, so "Hello World" answers
				// "Hello".
				if (matchCount == length) {
					// entire string is in the cache
					promote(i);
					// result now in cache at index 0
					return indexRows[0];
				} else if (matchCount > longestMatch) {
					longestMatch = matchCount;
					longestMatchIndex = i;
				}
			}
			if (longestMatchIndex == -1) {
				// no common elements at all - just write to slot 50
				cache[50] = s;
				fillIndices(indexRows[50], s, 0);
				promote(50);
				if (cacheSize < 50) {
					++cacheSize;
				}
			} else if (longestMatch == cache[longestMatchIndex].length()) {
				// the match is the full length of the cached record, so
				// we reuse that cache slot (promoting to top)
				fillIndices(indexRows[longestMatchIndex], s, longestMatch);
				cache[longestMatchIndex] = s;
				promote(longestMatchIndex);
			} else {
				// partial match of a cached string:
				// copy existing values up to longestMatch
				System.arraycopy(indexRows[longestMatchIndex], 0, indexRows[50],
						0, longestMatch);
				// add new ones
				fillIndices(indexRows[50], s, longestMatch);
				cache[50] = s;
				promote(50);
				if (cacheSize < 50) {
					++cacheSize;
				}
			}
			// The returned row is overwritten by later lookups, so callers must use it first.
			return indexRows[0];
		}
	}

	/**
	 * Entries above index shift down one. From slot 50, entry 49 is dropped.
	 */
	private void promote(int index) {
		if (index < 50) {
			System.arraycopy(indexRows[index], 0, indexRows[50], 0, 100);
			cache[50] = cache[index];
			for (int i = index; i > 0; --i) {
				System.arraycopy(indexRows[i - 1], 0, indexRows[i], 0, 100);
				cache[i] = cache[i - 1];
			}
			System.arraycopy(indexRows[50], 0, indexRows[0], 0, 100);
			cache[0] = cache[50];
		} else {
			for (int i = 49; i > 0; --i) {
				System.arraycopy(indexRows[i - 1], 0, indexRows[i], 0, 100);
				cache[i] = cache[i - 1];
			}
			System.arraycopy(indexRows[50], 0, indexRows[0], 0, 100);
			cache[0] = cache[50];
		}
	}

	private void fillIndices(int[] array, String string, int startIndex) {
		final int length = Math.min(string.length(), 100);
		for (int i = startIndex; i < length; ++i) {
			array[i] = charIndex(string.charAt(i));
		}
	}

	// binary search over the glyphs, sorted by character
	private int charIndex(char value) {
		int min = 0;
		int max = this.glyphs.length - 1;
		while (max >= min) {
			int guess = min + (max - min) / 2;
			char cmp = this.glyphs[guess].getKind();
			if (cmp == value) {
				return guess;
			} else if (cmp < value) {
				min = guess + 1;
			} else {
				max = guess - 1;
			}
		}
		return -1;
	}
}
