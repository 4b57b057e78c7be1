/*
 * Tests the first start and the top-level navigation of the main activity. The first two tests
 * build MainActivity with Robolectric directly, so the disclaimer it starts can be captured and
 * its Accepter or Luk button pressed. Accepting with the switch off must store false under
 * ShouldShowDisclaimer in the Disclaimer preferences, after which a second MainActivity starts no
 * activity. The third test goes through the four sections in tab order and then opens the info
 * menu.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Switch;

import dk.telbevan.akutsmerte.activity.DisclaimerActivity;
import dk.telbevan.akutsmerte.activity.InfoActivity;
import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.fragment.FragmentAnamnese;
import dk.telbevan.akutsmerte.fragment.FragmentKompendium;
import dk.telbevan.akutsmerte.fragment.FragmentOmregner;
import dk.telbevan.akutsmerte.fragment.FragmentSmertescore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsDisclaimerAndAccepterWithSwitchOffStoresFalse() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DisclaimerActivity disclaimer = next(main);
		String html = shadowOf((WebView) disclaimer.findViewById(R.id.webViewDisclaimer)).getLastLoadData().data;
		assertTrue(html, html.contains("<body>\n<h1>Betingelser</h1>"));

		((Switch) disclaimer.findViewById(R.id.switch_disclaimer)).setChecked(false);
		disclaimer.findViewById(R.id.buttonAccepter).performClick();
		assertTrue(disclaimer.isFinishing());
		// Mode 0 is MODE_PRIVATE; the default true means the check fails unless false was actually
		// written.
		assertFalse(context().getSharedPreferences("Disclaimer", 0).getBoolean("ShouldShowDisclaimer", true));

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void lukClosesTheApp() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		DisclaimerActivity disclaimer = next(controller.get());
		disclaimer.findViewById(R.id.buttonLuk).performClick();
		// The activity is checked only after pausing and resuming, as when the disclaimer closes
		// and main comes back to the front.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void eachTabShowsItsSectionAndInfoOpensInfoActivity() {
		MainActivity main = startMain();
		assertEquals("Akut smerte", main.getSupportActionBar().getTitle());
		// Index i ties a section's fragment class to its tab text, so both arrays must keep the
		// same order.
		Class<?>[] sections = {FragmentOmregner.class, FragmentSmertescore.class, FragmentAnamnese.class, FragmentKompendium.class};
		String[] titles = {"Omregner", "Smertescore", "Anamnese", "Kompendium"};
		for (int i = 0; i < sections.length; i++) {
			selectSection(main, i);
			assertEquals(titles[i], main.getSupportActionBar().getTabAt(i).getText());
			Fragment shown = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertEquals(sections[i], shown.getClass());
			// isShown requires the fragment's view and all its parents to be visible, not just
			// attached.
			assertTrue(shown.getView().isShown());
		}

		shadowOf(main).clickMenuItem(R.id.action_info);
		assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
