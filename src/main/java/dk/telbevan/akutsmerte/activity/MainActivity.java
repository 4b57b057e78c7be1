/*
 * Builds four action bar tabs, each tagged with a fragment class name, and selecting a tab creates
 * that fragment by name and puts it in the content view. On create it starts DisclaimerActivity
 * unless the "ShouldShowDisclaimer" preference is false, then runs the API drug data update. The
 * static flag set through setsDisclaimerNotAccepted is checked on the next onResume, which clears
 * it and finishes the activity. The options menu's Info item opens InfoActivity.
 */
package dk.telbevan.akutsmerte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import dk.telbevan.akutsmerte.BuildConfig;
import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragment.FragmentAnamnese;
import dk.telbevan.akutsmerte.fragment.FragmentKompendium;
import dk.telbevan.akutsmerte.fragment.FragmentOmregner;
import dk.telbevan.akutsmerte.fragment.FragmentSmertescore;
import dk.telbevan.akutsmerte.util.API;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

/**
 * The app's start: the sections as action bar tabs, the Info menu item, the disclaimer and the
 * drug data update.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * Set by DisclaimerActivity's Luk; the app closes when it comes back here.
	 */
	private static boolean sDisclaimerNotAccepted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		// Tab navigation is set before the tabs are added so they show as the action bar's
		// navigation.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The order of these calls fixes each section's navigation index (Omregner 0 through
		// Kompendium 3), the index that setSelectedNavigationItem uses.
		addTab(actionBar, "Omregner", FragmentOmregner.class);
		addTab(actionBar, "Smertescore", FragmentSmertescore.class);
		addTab(actionBar, "Anamnese", FragmentAnamnese.class);
		addTab(actionBar, "Kompendium", FragmentKompendium.class);

		// Shown until the user accepts with the switch turned off.
		if (getSharedPreferences("Disclaimer", MODE_PRIVATE).getBoolean("ShouldShowDisclaimer", true)) {
			// The preference defaults to true, so a first run with no stored value shows the
			// disclaimer on top of this activity.
			startActivity(new Intent(this, DisclaimerActivity.class));
		}

		// The update runs on every create; in debug builds a helper is taken only for printing and
		// released at once, so OpenHelperManager's user count stays balanced.
		API.getInstance().update(this);
		if (BuildConfig.DEBUG) {
			API.getInstance().printDebug(OpenHelperManager.getHelper(this, DatabaseHelper.class));
			OpenHelperManager.releaseHelper();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and outlives this instance, so it is cleared before finishing;
		// otherwise a later launch would close at once.
		if (sDisclaimerNotAccepted) {
			sDisclaimerNotAccepted = false;
			finish();
		}
	}

	private void addTab(ActionBar actionBar, String title, Class<? extends Fragment> fragmentClass) {
		// The tag holds the fragment's class name as a String, which onTabSelected casts back and
		// instantiates.
		actionBar.addTab(actionBar.newTab().setText(title).setTag(fragmentClass.getName()).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Each selection builds a new fragment from the tag and replace drops the one shown, so a
		// tab's fragment fields are not kept across tab switches.
		ft.replace(android.R.id.content, Fragment.instantiate(this, (String) tab.getTag()));
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item falls through to the superclass.
		if (item.getItemId() == R.id.action_info) {
			startActivity(new Intent(this, InfoActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void setsDisclaimerNotAccepted(boolean disclaimerNotAccepted) {
		sDisclaimerNotAccepted = disclaimerNotAccepted;
	}
}
