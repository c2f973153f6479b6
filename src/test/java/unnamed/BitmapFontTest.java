package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitmapFontTest {

	/**
	 * test.font: spacing 10; 'A' advance 60 with a 5 px bitmap, 'j' offset -10 advance 30 with a
	 * 3 px bitmap, ' ' advance 40 and no bitmap.
	 */
	@Test
	public void widthSumsAdvancesAndDropsTrailingBlank() {
		BitmapFont font = new BitmapFont("/test.font");
		assertEquals(10, font.getHeight());
		assertEquals(5, font.stringWidth("A"));
		assertEquals(11, font.stringWidth("AA"));
		assertEquals(9, font.stringWidth("jA")); // a negative first offset widens the text
		assertEquals(5, font.stringWidth("A?")); // characters without a glyph take no space
		assertEquals(6, font.stringWidth("A "));
		assertEquals(29, font.stringWidth("AAAAA"));
		assertEquals("AA»", TextUtil.truncateToWidth(font, "AAAAAAA", 16));
	}
}
