package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class EditBoxTest {

	@BeforeClass
	public static void setUp() throws Exception {
		GraphicsStateStackTest.startEmulator();
		DisplayManager.setPlatform((ScreenHost) Proxy.newProxyInstance(ScreenHost.class.getClassLoader(),
				new Class[] { ScreenHost.class }, (proxy, method, args) -> null));
	}

	private static void tap(EditBox box, char key) {
		box.handlesKeyPress(key);
		box.handlesKeyRelease(key);
	}

	@Test
	public void everyKeyTypesItsDigitInDigitMode() {
		for (int k = 0; k < 10; k++) {
			int at = KeypadTables.KEY_SYMBOL_COUNTS[k];
			assertEquals((char) ('0' + k), KeypadTables.UPPER_KEYS[k][at]);
			assertEquals((char) ('0' + k), KeypadTables.LOWER_KEYS[k][at]);
			assertEquals(KeypadTables.UPPER_KEYS[k].length, KeypadTables.LOWER_KEYS[k].length);
		}
	}

	@Test
	public void multiTapCyclesLettersAndSwitchesToSmallLetters() {
		EditBox box = new EditBox();
		tap(box, '2');
		tap(box, '2');
		assertEquals("B", box.getText());
		// another key ends the capital first letter
		tap(box, '3');
		assertEquals("Bd", box.getText());
		assertEquals(2, box.getLength());

		box.setSelectionStart(3);
		tap(box, '7');
		assertEquals("Bd7", box.getText());

		box.onFocus();
		assertEquals("Bd", box.getText());
	}
}
