package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetLayoutTest {

	/** Every character is 10 pixels wide, a line 10 pixels high. */
	private static final LocationSource FONT = new LocationSource() {
		public int getHeight() {
			return 10;
		}

		public int stringWidth(String text) {
			return 10 * text.length();
		}

		public void drawString(GraphicsStateStack g, String text, int x, int y, int anchor) {
		}
	};

	@BeforeClass
	public static void noDisplay() {
		DisplayManager.setPlatform((ScreenHost) Proxy.newProxyInstance(ScreenHost.class.getClassLoader(),
				new Class[] { ScreenHost.class }, (proxy, method, args) -> null));
	}

	@Test
	public void insetsNarrowTheTextAndStackInTheList() {
		AlignedTextBox plain = new AlignedTextBox("aaaa bbbb", FONT, 1);
		AlignedTextBox indented = new AlignedTextBox("aaaa bbbb", FONT, 1);
		Insets shared = new Insets(1, 0, 3, 20);
		indented.setInsets(shared);
		// the panel keeps its own copy of the insets
		shared.setAll(50);

		ItemListPanel list = new ItemListPanel();
		list.addChild(plain);
		list.addChild(indented);
		list.layout(100, 200);

		// 100 - 2 * padding - 2 leaves 96 for the 90 pixels of text: one line plus 4
		assertEquals(14, plain.getHeight());
		// the left inset of 20 leaves 76: two lines plus 4, plus 1 above and 3 below
		assertEquals(28, indented.getHeight());
		assertEquals(15, indented.getOffsetY());
		assertEquals(43, list.getHeight());

		indented.getInsets().setBottom(0);
		list.layout(100, 200);
		assertEquals(25, indented.getHeight());
	}

	@Test
	public void keysScrollThePagedViewByPages() {
		PagedOverlayView view = new PagedOverlayView(new ResizableArea(1, 200));
		view.layout(100, 50);

		// a page is the view height less 5 pixels, and the offset stops at 200 - 50
		int[] expected = { 45, 90, 135, 150, 150 };
		for (int i = 0; i < expected.length; i++) {
			view.handlesKeyPress(-2);
			assertEquals(expected[i], view.getSelectedIndex());
		}
		view.handlesKeyPress(-1);
		assertEquals(105, view.getSelectedIndex());

		view.setSelectedIndex(0);
		view.handlesKeyPress(-1);
		assertEquals(0, view.getSelectedIndex());
		view.handlesKeyPress(-2);
		assertEquals(45, view.getSelectedIndex());
	}
}
