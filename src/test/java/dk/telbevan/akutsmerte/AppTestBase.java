package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerAkut;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerKronisk;
import dk.telbevan.akutsmerte.stubs.DrugServiceStub;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Runs the app as its launcher does, against the drug-data stand-in of stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final DrugServiceStub STUB = new DrugServiceStub("stubs/drugs.tsv", 30);
	protected static final String STUB_URL;

	static {
		try {
			STUB_URL = STUB.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The app's setting, read when util.API is loaded.
		System.setProperty("akutsmerte.apiUrl", STUB_URL);
	}

	protected ActivityController<MainActivity> mainController;

	@Before
	public void resetAppState() {
		STUB.setValidDays(30);
		MainActivity.setsDisclaimerNotAccepted(false);
		FragmentTabOmregnerAkut.setsChosenConvertOpioidAkut(null);
		FragmentTabOmregnerKronisk.setsChosenConvertOpioidKronisk(null);
		FragmentTabOmregnerKronisk.setsKrydsT(50);
	}

	@After
	public void closeDatabase() throws Exception {
		// OpenHelperManager keeps its helper in static fields, which outlive this test's database.
		Field helper = OpenHelperManager.class.getDeclaredField("helper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DatabaseHelper) helper.get(null)).close();
		}
		helper.set(null, null);
		Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
		count.setAccessible(true);
		count.set(null, 0);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainActivity with the disclaimer already accepted and waits for the drug data. */
	protected MainActivity startMain() {
		context().getSharedPreferences("Disclaimer", 0).edit().putBoolean("ShouldShowDisclaimer", false).commit();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		waitForDrugs(1);
		return mainController.get();
	}

	protected static long drugCount() {
		DatabaseHelper helper = OpenHelperManager.getHelper(context(), DatabaseHelper.class);
		long count = helper.getDrugDao().countOf();
		OpenHelperManager.releaseHelper();
		return count;
	}

	/** Ion answers on the main looper: idle it until the cache holds drugs or time runs out. */
	protected static void waitForDrugs(long atLeast) {
		long deadline = System.currentTimeMillis() + 10000;
		while (drugCount() < atLeast && System.currentTimeMillis() < deadline) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles for a while so that an answer that should not come has had its chance. */
	protected static void idleFor(long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			idle();
			Thread.sleep(20);
		}
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void selectSection(MainActivity main, int index) {
		main.getSupportActionBar().setSelectedNavigationItem(index);
		idle();
	}

	/** Shows tab index of the FragmentTabHost that a section of MainActivity holds. */
	protected static void selectTab(Activity activity, int index) {
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		((TabHost) tabs.getParent().getParent()).setCurrentTab(index);
		idle();
	}

	/** Clicks the first row of the list that shows the given text. */
	protected static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (shows(row, text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	protected static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Types a dose on InputDosisActivity's keypad after choosing the form key. */
	protected static void typeDose(Activity input, int formKey, String digits) {
		input.findViewById(formKey).performClick();
		for (char c : digits.toCharArray()) {
			input.findViewById(R.id.keypad).findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/** Binds a list row through the list's own adapter, as the screen draws it. */
	protected static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.measure(0, 0);
		return row;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
