package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetFocusTest {

	@BeforeClass
	public static void setUp() throws Exception {
		GraphicsStateStackTest.startEmulator();
		DisplayManager.setPlatform((ScreenHost) Proxy.newProxyInstance(ScreenHost.class.getClassLoader(),
				new Class[] { ScreenHost.class }, (proxy, method, args) -> null));
	}

	private static LabelItem2 button(String text) {
		return new LabelItem2(new Command(text, 0) {
			public void run() {
			}
		});
	}

	@Test
	public void arrowKeysMoveFocusThroughTheListAndWrap() {
		LabelItem2 a = button("a");
		LabelItem2 b = button("b");
		LabelItem2 c = button("c");
		ItemListPanel list = new ItemListPanel();
		list.addChild(a);
		list.addChild(b);
		list.addChild(new ResizableArea(1, 1));
		list.addChild(c);

		a.focusNext();
		a.handlesKeyPress(-2);
		assertTrue(b.isFocused() && !a.isFocused());
		// the spacer cannot take the focus
		b.handlesKeyPress(-2);
		assertSame(c, list.focusedChild);
		c.handlesKeyPress(-2);
		assertSame(a, list.focusedChild);
		a.handlesKeyPress(-1);
		assertSame(c, list.focusedChild);
		assertTrue(c.isFocused() && !a.isFocused());
	}

	@Test
	public void arrowKeysMoveFocusByRowAndColumnInTheGrid() {
		LabelItem2[] buttons = new LabelItem2[9];
		for (int i = 0; i < 9; i++) {
			buttons[i] = button("b" + i);
		}
		ButtonGrid grid = new ButtonGrid(buttons);
		grid.requestFocus(0);
		assertSame(buttons[0], grid.focusedChild);

		buttons[0].handlesKeyPress(-4);
		assertSame(buttons[1], grid.focusedChild);
		// up from the first row wraps to the last
		buttons[1].handlesKeyPress(-1);
		assertSame(buttons[7], grid.focusedChild);
		buttons[7].handlesKeyPress(-3);
		assertSame(buttons[6], grid.focusedChild);
		buttons[6].handlesKeyPress(-3);
		assertSame(buttons[8], grid.focusedChild);
		buttons[8].handlesKeyPress(-2);
		assertSame(buttons[2], grid.focusedChild);
		assertTrue(buttons[2].isFocused() && !buttons[8].isFocused());
	}
}
