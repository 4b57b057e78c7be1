/*
 * Checks the drug data update against the service STUB answers on: starting MainActivity fills the
 * drug tables, derives each product's acute and chronic flags, and stores one service container
 * with its valid-to date. A later update downloads nothing while that date lies ahead, replaces
 * the cache once it has passed, and keeps the old rows when the download fails. Helpers read the
 * cached container and reach OpenHelperManager's instanceCount and API's sApiUrl by reflection.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.model.ServiceContainer;
import dk.telbevan.akutsmerte.util.API;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ApiTest extends AppTestBase {

	/**
	 * Today plus the given days as yyyy-MM-dd, the form compared with the stored valid-to date;
	 * inDays(-1) is yesterday.
	 */
	private static String inDays(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	private static DatabaseHelper helper() {
		return OpenHelperManager.getHelper(context(), DatabaseHelper.class);
	}

	private static String cachedValidTo() {
		return helper().getServiceContainerDao().queryForAll().get(0).getValidToDate();
	}

	/**
	 * Reads OpenHelperManager's count of current helper users.
	 */
	private static int helperUsers() throws Exception {
		Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
		count.setAccessible(true);
		return count.getInt(null);
	}

	private static void setApiUrl(String url) throws Exception {
		Field field = API.class.getDeclaredField("sApiUrl");
		field.setAccessible(true);
		field.set(null, url);
	}

	@Test
	public void startDownloadsAndStoresDrugsWithRouteFlags() {
		startMain();
		DatabaseHelper helper = helper();
		// Eleven drugs are stored, and id 722 has the active substance "Morfin".
		assertEquals(11, helper.getDrugDao().countOf());
		assertEquals("Morfin", helper.getDrugDao().queryForId(722L).getActiveSubstanceText());

		DrugInfoStructure oral = helper.getDrugInfoStructureDao().queryForId(100001L);
		assertEquals("Contalgin", oral.getDrugName());
		// An oral product shows under both the acute and the chronic converter.
		assertTrue(oral.isShowUnderAcute() && oral.isShowUnderChronic());
		assertEquals("Morfin", helper.getDrugInfoStructureDao().queryForId(100003L).getDrugName());
		assertEquals("Oxycodonhydrochlorid", helper.getDrugInfoStructureDao().queryForId(100012L).getDrugName());

		DrugInfoStructure patch = helper.getDrugInfoStructureDao().queryForId(100091L);
		assertEquals("Durogesic", patch.getDrugName());
		assertFalse(patch.isShowUnderAcute());
		assertTrue(patch.isShowUnderChronic());
		// Buprenorphin has no oral or IV factor: its patch shows under chronic only.
		assertFalse(helper.getDrugInfoStructureDao().queryForId(100101L).isShowUnderAcute());
		// resetAppState sets 30 valid days before each test, so the stored container runs to today
		// plus 30.
		assertEquals(inDays(30), cachedValidTo());
	}

	@Test
	public void validCacheDownloadsNothingAndExpiredCacheIsReplaced() throws Exception {
		MainActivity main = startMain();
		// 60 days only changes what a new download would carry; the cache still runs to day 30, so
		// the date staying at inDays(30) shows nothing was downloaded.
		STUB.setValidDays(60);
		API.getInstance().update(main);
		idleFor(500);
		assertEquals(inDays(30), cachedValidTo());

		// Yesterday's container has expired: it is deleted and downloaded again.
		ServiceContainer sc = helper().getServiceContainerDao().queryForAll().get(0);
		sc.setValidToDate(inDays(-1));
		helper().getServiceContainerDao().update(sc);
		API.getInstance().update(main);
		// Waits for all eleven drugs to be back, then idles so the container write finishes before
		// it is read.
		waitForDrugs(11);
		idleFor(300);
		assertEquals(inDays(60), cachedValidTo());
		// Exactly one container remains, so the expired one was replaced rather than kept beside
		// the new one.
		assertEquals(1, helper().getServiceContainerDao().countOf());

		// A failed download keeps the expired rows, and the update releases its helper.
		sc = helper().getServiceContainerDao().queryForAll().get(0);
		sc.setValidToDate(inDays(-1));
		helper().getServiceContainerDao().update(sc);
		// The user count is taken before the failed update; equality afterwards shows the update
		// released every helper it took.
		int helperUsers = helperUsers();
		try {
			// The changed path makes the request miss the list, so the download fails; sApiUrl is
			// static and is restored in finally so later tests reach the list again.
			setApiUrl(STUB_URL.replace("/json/GetList/", "/json/Other/"));
			API.getInstance().update(main);
			idleFor(1000);
			// The expired drug rows are still all there after the failed download.
			assertEquals(11, drugCount());
			assertEquals(helperUsers, helperUsers());
		} finally {
			setApiUrl(STUB_URL);
		}
	}
}
