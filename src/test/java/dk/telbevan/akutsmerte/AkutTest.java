/*
 * Drives the acute converter through its screens under Robolectric: adding opioids by generic and
 * trade name, choosing an opioid to convert to, deleting a row and the whole list, and checking
 * the totals and the over-maximum warning. Helpers click a button on MainActivity, build the
 * activity it started, pick a list row and type a dose, then pause and resume MainActivity before
 * its views are read. The last test checks ConverterLogic's numbers and drug name clean-up
 * directly. Each test starts from the state AppTestBase resets before it.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerAkut;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.util.ConverterLogic;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AkutTest extends AppTestBase {

	/**
	 * Clicks the button on main and builds the activity that click started; it fails if nothing
	 * was started.
	 */
	private Activity openAdd(MainActivity main, int button) {
		main.findViewById(button).performClick();
		return next(main);
	}

	/**
	 * Uses the chooser as it opens, on its first tab, then types the dose after pressing the form
	 * key.
	 */
	private void addByGenericName(MainActivity main, String name, int formKey, String dose) {
		Activity add = openAdd(main, R.id.buttonAddOpioid);
		clickRow((ListView) add.findViewById(R.id.listViewChooseOpioid), name);
		add.findViewById(R.id.buttonNext).performClick();
		Activity input = next(add);
		typeDose(input, formKey, dose);
		input.findViewById(R.id.buttonDosisNext).performClick();
		// A refused dose would leave the input screen open, so the test fails here rather than at
		// a later count.
		assertTrue(input.isFinishing());
		mainController.pause().resume();
	}

	/**
	 * Only picks the opioid and presses Next; no dose screen follows, so no further activity is
	 * built.
	 */
	private void chooseOpioid(MainActivity main, int editButton, String name) {
		Activity add = openAdd(main, editButton);
		clickRow((ListView) add.findViewById(R.id.listViewChooseOpioid), name);
		add.findViewById(R.id.buttonNext).performClick();
		mainController.pause().resume();
	}

	@Test
	public void addListChooseAndDeleteThroughTheScreens() throws InterruptedException {
		MainActivity main = startMain();
		// One oral morfin row of 10 mg goes in first.
		addByGenericName(main, "Morfin", R.id.textViewKeypadButtonOralt, "10");

		// Trade name tab: the IV product, 5 mg.
		Activity add = openAdd(main, R.id.buttonAddOpioid);
		// Tab 1 of the chooser lists trade name products.
		selectTab(add, 1);
		ListView products = (ListView) add.findViewById(R.id.listViewChooseOpioid);
		assertFalse("a patch is not acute", shows(products, "Durogesic"));
		((android.widget.EditText) add.findViewById(R.id.editTextSearch)).setText("oxy");
		// The filter runs on a worker thread and answers on the main looper.
		idleFor(500);
		// After the "oxy" filter, exactly two products remain in the list.
		assertEquals(2, products.getAdapter().getCount());
		clickRow(products, "Oxycodonhydrochlorid");
		add.findViewById(R.id.buttonNext).performClick();
		Activity input = next(add);
		// The dose screen shows the chosen product's name in upper case.
		assertEquals("OXYCODONHYDROCHLORID", text(input, R.id.textViewInputDosisTitle));
		typeDose(input, R.id.textViewKeypadButtonIV, "5");
		input.findViewById(R.id.buttonDosisNext).performClick();
		mainController.pause().resume();

		ListView list = (ListView) main.findViewById(R.id.listViewAkut);
		assertEquals(2, list.getAdapter().getCount());
		// Rows appear in the order they were added.
		assertEquals("Morfin (oral)", text(row(list, 0), R.id.textViewChosenDrug));
		assertEquals("10 mg", text(row(list, 0), R.id.textViewAmount));
		assertEquals("Oxycodonhydrochlorid (IV)", text(row(list, 1), R.id.textViewChosenDrug));
		// 10 mg oral morfin + 5 mg IV oxycodon (5 * 10/7.5 * 3 = 20) = 30 mg.
		assertEquals("30 mg", text(main, R.id.textViewAkutMorfinaekvivalentAmount));

		// Converting the 30 mg total to oral oxycodon shows 20 mg; after the IV row is deleted
		// below, 10 mg gives 6.667 mg, the same 30:20 = 10:6.667 ratio.
		chooseOpioid(main, R.id.imageViewAkutEditSelvvalgt, "Oxycodon (oral)");
		assertEquals("Oxycodon (oral)", text(main, R.id.textViewAkutSelvvalgtNavn));
		assertEquals("20 mg", text(main, R.id.textViewAkutSelvvlagtMaengde));

		// Edit mode is entered before the row's delete button is clicked.
		main.findViewById(R.id.imageViewAkutEditList).performClick();
		row(list, 1).findViewById(R.id.imageViewBtnDeleteRow).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("10 mg", text(main, R.id.textViewAkutMorfinaekvivalentAmount));
		assertEquals("6.667 mg", text(main, R.id.textViewAkutSelvvlagtMaengde));

		// Clearing the list sets the total to 0 mg and resets the chosen opioid to "Vælg opioid".
		main.findViewById(R.id.buttonDeleteList).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0 mg", text(main, R.id.textViewAkutMorfinaekvivalentAmount));
		assertEquals("Vælg opioid", text(main, R.id.textViewAkutSelvvalgtNavn));
	}

	@Test
	public void doseOverTheChosenOpioidsMaximumWarnsAndIsNotKept() {
		MainActivity main = startMain();
		chooseOpioid(main, R.id.imageViewAkutEditSelvvalgt, "Tramadol (oral)");
		// The chosen opioid is held statically in FragmentTabOmregnerAkut; AppTestBase resets it
		// to null before each test.
		assertEquals("Tramadol (oral)", FragmentTabOmregnerAkut.getsChosenConvertOpioidAkut().getName());

		// 100 mg oral morfin is 500 mg tramadol, over its 400.
		Activity add = openAdd(main, R.id.buttonAddOpioid);
		clickRow((ListView) add.findViewById(R.id.listViewChooseOpioid), "Morfin");
		add.findViewById(R.id.buttonNext).performClick();
		Activity input = next(add);
		typeDose(input, R.id.textViewKeypadButtonOralt, "100");
		input.findViewById(R.id.buttonDosisNext).performClick();
		// The warning dialog is titled "Advarsel", the dose screen stays open and no ChosenDrug
		// row is stored.
		assertEquals("Advarsel", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(input.isFinishing());
		assertEquals(0, chosenDrugCount());
	}

	@Test
	public void addDoesNothingBeforeAFormIsChosen() {
		MainActivity main = startMain();
		Activity add = openAdd(main, R.id.buttonAddOpioid);
		clickRow((ListView) add.findViewById(R.id.listViewChooseOpioid), "Morfin");
		add.findViewById(R.id.buttonNext).performClick();
		Activity input = next(add);
		// Keypad keys are found by a tag equal to their digit; no form key is pressed first.
		input.findViewById(R.id.keypad).findViewWithTag("5").performClick();
		input.findViewById(R.id.buttonDosisNext).performClick();
		assertFalse(input.isFinishing());
		assertEquals(0, chosenDrugCount());
	}

	/**
	 * The helper is released right after counting, which keeps OpenHelperManager's user count
	 * balanced.
	 */
	private long chosenDrugCount() {
		DatabaseHelper helper = OpenHelperManager.getHelper(context(), DatabaseHelper.class);
		long count = helper.getChosenDrugDao().countOf();
		OpenHelperManager.releaseHelper();
		return count;
	}

	@Test
	public void conversionRules() {
		ConverterLogic logic = ConverterLogic.getInstance();
		// IV counts three times oral: 10 mg IV morfin is 30 mg oral.
		assertEquals(30f, logic.calculateOralMorphinEquivalent(logic.findConversionOpioid(722), 10, DosageForm.DosageFormIV), 0.001f);
		assertEquals(10f, logic.calculateOralMorphinEquivalent(logic.findConversionOpioid(722), 10, DosageForm.DosageFormOral), 0.001f);

		// The chosen equivalent inverts it.
		ChosenConversionOpioid oxycodonIV = new ChosenConversionOpioid();
		oxycodonIV.setConversionOpioid(logic.findConversionOpioid(2230));
		oxycodonIV.setDosageForm(DosageForm.DosageFormIV);
		// 30 mg oral morfin equivalent comes back as 7.5 mg for this opioid given IV.
		assertEquals(7.5f, logic.calculateChosenEquivalent(30, oxycodonIV), 0.001f);

		ChosenDrug unknown = new ChosenDrug();
		// A substance id with no conversion entry yields 0 rather than an error.
		unknown.setActiveSubstanceIdentifierDli(99999);
		unknown.setAmount(10);
		unknown.setDosageForm(DosageForm.DosageFormOral);
		assertEquals(0f, logic.calculateOralMorphinEquivalent(unknown), 0f);

		// fixDrugName drops the company name and any quotes, turns "hydrochl." into "hydrochlorid"
		// and returns null for a null name.
		assertEquals("Contalgin", logic.fixDrugName("Contalgin Takeda", "Takeda"));
		assertEquals("Morfin", logic.fixDrugName("Morfin \"Orifarm\"", "Orifarm"));
		assertEquals("Oxycodonhydrochlorid", logic.fixDrugName("Oxycodonhydrochl. Actavis", "Actavis"));
		assertNull(logic.fixDrugName(null, "Takeda"));
	}
}
