/*
 * Checks the PN dose lookup two ways: through the converter screen on tab 2, where typeAndEnter
 * fills the PN field and dispatches Enter before the result texts are read, and directly through
 * ConverterLogic.findPNDosis, whose input-range start shows which band a dose falls in.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import org.junit.Test;

public class PNTest extends AppTestBase {

	private static void typeAndEnter(MainActivity main, String input) {
		EditText editText = (EditText) main.findViewById(R.id.editTextPN);
		editText.setText(input);
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void enterShowsTheRangesForTheDailyDose() {
		MainActivity main = startMain();
		selectTab(main, 2);

		typeAndEnter(main, "100");
		// The morfin tablet range grows with the dose: 100 gives 10.0-15.0 and 300 gives
		// 30.0-45.0, a tenth to three twentieths of the input.
		assertEquals("tbl 10.0-15.0 mg", text(main, R.id.textViewPNMorfinTBL));
		assertEquals("IV 2.5 mg", text(main, R.id.textViewPNOxycodonIV));

		typeAndEnter(main, "300");
		assertEquals("tbl 30.0-45.0 mg", text(main, R.id.textViewPNMorfinTBL));
		assertEquals("IV 10.0-15.0 mg", text(main, R.id.textViewPNMorfinIV));
		assertEquals("tbl 15.0-20.0 mg", text(main, R.id.textViewPNKetobemidonTBL));

		// Text that is not a number leaves the last results standing.
		typeAndEnter(main, "abc");
		assertEquals("tbl 30.0-45.0 mg", text(main, R.id.textViewPNMorfinTBL));
	}

	@Test
	public void rangeEdges() {
		ConverterLogic logic = ConverterLogic.getInstance();
		// The delta 0f demands exact band starts: 59 and 59.5 stay in the band from 0, 60 opens
		// the band from 60, and 5000 falls into the last band, which starts at 480.
		assertEquals(0f, logic.findPNDosis(59).getInputRange().x, 0f);
		assertEquals(0f, logic.findPNDosis(59.5f).getInputRange().x, 0f);
		assertEquals(60f, logic.findPNDosis(60).getInputRange().x, 0f);
		assertEquals(480f, logic.findPNDosis(480).getInputRange().x, 0f);
		assertEquals(480f, logic.findPNDosis(5000).getInputRange().x, 0f);
	}
}
