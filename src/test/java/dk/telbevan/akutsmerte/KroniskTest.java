/*
 * Drives the chronic converter: on tab 1 of MainActivity's converter it adds a fentanyl patch and
 * oral morfin, changes krydstolerance and chooses a patch opioid whose amount is shown as a
 * strength range, then clears the list. Another test checks that a krydstolerance pushing the
 * chosen opioid over its maximum is refused and the old value kept. The last test calls
 * ConverterLogic.findPatchValues below, at, between and above its strength table. chooseIn picks a
 * row on a given chooser tab, add goes on to type a dose, and setKrydstolerance picks a percent
 * and accepts it.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import dk.telbevan.akutsmerte.activity.KrydstolerenceActivity;
import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerKronisk;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KroniskTest extends AppTestBase {

	/**
	 * Returns the chooser so the caller can build the dose screen it started, or just resume main
	 * when choosing the opioid to convert to.
	 */
	private Activity chooseIn(MainActivity main, int button, int tab, String name) {
		main.findViewById(button).performClick();
		Activity add = next(main);
		selectTab(add, tab);
		clickRow((ListView) add.findViewById(R.id.listViewChooseOpioid), name);
		add.findViewById(R.id.buttonNext).performClick();
		return add;
	}

	private void add(MainActivity main, int tab, String name, int formKey, String dose) {
		// The dose screen is built from the chooser, which is what started it.
		Activity input = next(chooseIn(main, R.id.buttonAddOpioid, tab, name));
		typeDose(input, formKey, dose);
		input.findViewById(R.id.buttonDosisNext).performClick();
		mainController.pause().resume();
	}

	/**
	 * Returns the krydstolerance screen so a caller can check whether it stayed open after a
	 * refusal.
	 */
	private KrydstolerenceActivity setKrydstolerance(MainActivity main, String value) {
		main.findViewById(R.id.imageViewKroniskEditKrydstolerence).performClick();
		KrydstolerenceActivity activity = next(main);
		clickRow((ListView) activity.findViewById(R.id.listViewKrydstolerence), value);
		activity.findViewById(R.id.buttonKrydstolerenceAccepter).performClick();
		mainController.pause().resume();
		return activity;
	}

	@Test
	public void patchAndOralWithKrydstoleranceGiveAPatchRange() {
		MainActivity main = startMain();
		// Tab 1 of the converter's tab host holds the chronic screen whose views are used below.
		selectTab(main, 1);

		// A patch product offers only the plaster key and its strengths.
		Activity input = next(chooseIn(main, R.id.buttonAddOpioid, 1, "Durogesic"));
		assertEquals(View.VISIBLE, input.findViewById(R.id.relativeLayoutPlasterLayout).getVisibility());
		assertEquals(View.GONE, input.findViewById(R.id.textViewKeypadButtonOralt).getVisibility());
		// A patch strength is picked from the plaster list instead of typed on the keypad.
		clickRow((ListView) input.findViewById(R.id.listViewPlasterListView), "25.0 ug/time");
		input.findViewById(R.id.buttonDosisNext).performClick();
		assertTrue(input.isFinishing());
		mainController.pause().resume();

		// Then 30 mg oral morfin is added from the generic name tab.
		add(main, 0, "Morfin", R.id.textViewKeypadButtonOralt, "30");

		ListView list = (ListView) main.findViewById(R.id.listViewKronisk);
		// A patch row shows its strength in ug/t rather than mg.
		assertEquals("Durogesic (plaster)", text(row(list, 0), R.id.textViewChosenDrug));
		assertEquals("25 ug/t", text(row(list, 0), R.id.textViewAmount));
		// The footer: 60 for the patch and 30 for the morfin.
		assertEquals("90 mg", text(row(list, 2), R.id.textViewAmount));

		main.findViewById(R.id.imageViewKroniskEditKrydstolerence).performClick();
		KrydstolerenceActivity krydstolerance = next(main);
		ListView values = (ListView) krydstolerance.findViewById(R.id.listViewKrydstolerence);
		// The preselected value is 50, the krydstolerance that resetAppState sets; the adapter is
		// wrapped for its header, so it is unwrapped to read the selection.
		assertEquals(Integer.valueOf(50), ((KrydstolerenceActivity.KrydsTolerenceAdapter)
				((HeaderViewListAdapter) values.getAdapter()).getWrappedAdapter()).getSelectedItem());
		clickRow(values, "25%");
		krydstolerance.findViewById(R.id.buttonKrydstolerenceAccepter).performClick();
		mainController.pause().resume();
		assertEquals("25%", text(main, R.id.textViewKroniskKrydstolerance));

		// Choosing the opioid to convert to opens no dose screen, so only main is resumed.
		chooseIn(main, R.id.imageViewKroniskEditSelvvalgt, 0, "Fentanyl (plaster)");
		mainController.pause().resume();
		// 90 less 25 % is 67.5, between the 25 (60) and 50 (120) patches.
		assertEquals("25 - 50 ug/t", text(main, R.id.textViewKroniskSelvvalgtMaengde));

		main.findViewById(R.id.imageViewKroniskEditList).performClick();
		// Clearing the list resets krydstolerance to 50% and the chosen opioid; with no drug rows
		// left, row 0 is the total footer at 0 mg.
		main.findViewById(R.id.buttonDeleteList).performClick();
		assertEquals("50%", text(main, R.id.textViewKroniskKrydstolerance));
		assertEquals("Vælg opioid", text(main, R.id.textViewKroniskSelvvalgtNavn));
		assertEquals("0 mg", text(row(list, 0), R.id.textViewAmount));
	}

	@Test
	public void krydstoleranceOverTheChosenOpioidsMaximumIsRefused() {
		MainActivity main = startMain();
		selectTab(main, 1);
		// 100 mg oral morfin is the only row.
		add(main, 0, "Morfin", R.id.textViewKeypadButtonOralt, "100");
		// 100 mg morfin is 500 mg tramadol; at 50 % that is 250, under its 400.
		chooseIn(main, R.id.imageViewKroniskEditSelvvalgt, 0, "Tramadol (oral)");
		mainController.pause().resume();
		assertEquals("250 mg", text(main, R.id.textViewKroniskSelvvalgtMaengde));

		// At 0% the tramadol amount would be the full 500 mg, over its 400, so "Advarsel" is
		// shown, the screen stays open and krydstolerance stays 50.
		KrydstolerenceActivity activity = setKrydstolerance(main, "0%");
		assertEquals("Advarsel", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.isFinishing());
		assertEquals(50, FragmentTabOmregnerKronisk.getsKrydsT());
	}

	@Test
	public void patchValuesBelowAtBetweenAndAboveTheTable() {
		ChosenConversionOpioid fentanylPatch = new ChosenConversionOpioid();
		fentanylPatch.setConversionOpioid(ConverterLogic.getInstance().findConversionOpioid(442));
		fentanylPatch.setDosageForm(DosageForm.DosageFormPatch);
		ConverterLogic logic = ConverterLogic.getInstance();
		// The result is a (lower, upper) strength pair: 10 below the table gives (0, 12), 60 hits
		// the 25 patch exactly, 90 lies between 25 and 50, and 500 above the top gives (200,
		// Float.MAX_VALUE).
		assertEquals(new PointF(0, 12), logic.findPatchValues(10, fentanylPatch));
		assertEquals(new PointF(25, 25), logic.findPatchValues(60, fentanylPatch));
		assertEquals(new PointF(25, 50), logic.findPatchValues(90, fentanylPatch));
		assertEquals(new PointF(200, Float.MAX_VALUE), logic.findPatchValues(500, fentanylPatch));
	}
}
