/*
 * Keeps a local SQLite copy of the drug service container current. update() reads the first stored
 * container and stops if its valid-to date is today or later. Otherwise it fetches a fresh
 * container as JSON with Ion, then in the callback writes the container, its drugs and their info
 * rows in one transaction, marking each info row for acute or chronic display by route of
 * administration. The helper taken at the start of update() is released on the early return or at
 * the end of the callback.
 */
package dk.telbevan.akutsmerte.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dk.telbevan.akutsmerte.model.ConversionOpioid;
import dk.telbevan.akutsmerte.model.Drug;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.model.ServiceContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Singleton class used to get latest structure information from the API and keep it updated. 
 */
public class API
{
	/**
	 * Created on the first getInstance() call and reused after that.
	 */
	private static API sInstance;

	private static String sLogTag = "API";
	// The system property akutsmerte.apiUrl points the app at another server, such as the one in stubs/.
	private static String sApiUrl = System.getProperty("akutsmerte.apiUrl", "https://webservices.medicin.dk/V1/CustomServices/AcutePainDrugsService.svc/json/GetList/YOUR_CLIENT_ID/YOUR_API_KEY");

	/**
	 * Private so that instances come only from getInstance().
	 */
	private API()
	{
	}

	/**
	 * Clears the time fields in the default time zone, so dates compare by calendar day only;
	 * 14:30 on a given day becomes 00:00 of that same day.
	 */
	private Date getZeroTimeDate(Date d)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Empties the three tables by table name. It is called only inside the callback's transaction,
	 * so the clearing commits together with the rewrite.
	 */
	private void deleteAll(SQLiteDatabase database)
	{
		database.delete("ServiceContainer", null, null);
		database.delete("Drug", null, null);
		database.delete("DrugInfoStructure", null, null);
	}

	/**
	 * Logs only the first stored container and its drugs. It logs an error when the table has no
	 * rows.
	 */
	public void printDebug(DatabaseHelper database)
	{
		RuntimeExceptionDao<ServiceContainer, String> serviceContainerDao = database.getServiceContainerDao();
		List<ServiceContainer> scs = serviceContainerDao.queryForAll();
		if(scs != null && scs.size() > 0)
		{
			Log.d("DB", "ServiceContainer count: " + scs.size());
			ServiceContainer sc = scs.get(0);

			Log.d("DB", "ServiceContainer: " + sc);
			if(sc != null)
			{
				Log.d("DB", "ActiveSubstanceStructure: " + sc.getActiveSubstanceStructure());
				if(sc.getActiveSubstanceStructure() != null)
				{
					Log.d("DB", "ActiveSubstanceStructure count: " + sc.getActiveSubstanceStructure().size());

					for(Drug drug : sc.getActiveSubstanceStructure())
					{
						Log.d("DB", "Drug: " + drug.getActiveSubstanceText());
						if(drug.getDrugInfoStructure() != null)
						{
							Log.d("DB", "\tDrugInfoStructure count:" + drug.getDrugInfoStructure().size());
						}
					}
				}
			}
		}
		else
		{
			Log.e("DB", "printDebug() ServiceContainer is null");
		}
	}

	/**
	 * Update cached information with current API data. 
	 * @param context The context
	 */
	public void update(Context context)
	{
		// Each path below must call releaseHelper() exactly once to match this getHelper() call.
		final DatabaseHelper database = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		//Check if the data is still up-to-date.
		final RuntimeExceptionDao<ServiceContainer, String> serviceContainerDao = database.getServiceContainerDao();
		List<ServiceContainer> scs = serviceContainerDao.queryForAll();
		// This stays false when no container is stored or the date cannot be parsed. New data is
		// then written over the old rows without clearing them first.
		boolean expired = false;
		if(scs != null && scs.size() > 0)
		{
			ServiceContainer sc = scs.get(0);

			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			try
			{
				final Date today = getZeroTimeDate(new Date());
				final Date validTo = getZeroTimeDate(df.parse(sc.getValidToDate()));

				// The check includes the valid-to day itself: a valid-to of today counts as valid,
				// and only yesterday or earlier triggers a fetch.
				if(validTo.after(today) || validTo.equals(today))
				{
					Log.i(sLogTag, "The data is still valid.");
					OpenHelperManager.releaseHelper();
					return;
				}
				else
				{
					Log.i(sLogTag, "The data is not valid anymore. Will delete old data and fetch new one from the server.");
					// All three tables are emptied once the new container has arrived. If the
					// request fails, the old rows stay.
					expired = true;
				}

			}
			catch(ParseException pe)
			{
				// The update still goes ahead with a fetch, but the old rows are not deleted
				// first.
				Log.e(sLogTag, "ParseException: " + pe);
			}
		}

		// The anonymous callback can only capture an effectively final variable, and expired is
		// reassigned above, so its value is copied here.
		final boolean deleteOld = expired;
		// The request runs asynchronously, so update() returns before any data is written.
		Ion.with(context, sApiUrl)
		.setLogging("ION", Log.DEBUG)
		.as(new TypeToken<ServiceContainer>(){})
		.setCallback(new FutureCallback<ServiceContainer>()
		{
			@Override
			public void onCompleted(Exception e, ServiceContainer serviceContainer)
			{
				// A null result writes nothing, and the exception is logged.
				if(serviceContainer != null)
				{
					Log.d(sLogTag, "JsonObject: " + serviceContainer);
					Log.d(sLogTag, "Exception: " + e);

					// This is committed by setTransactionSuccessful() and endTransaction() at the
					// end of this branch.
					database.getWritableDatabase().beginTransaction();
					if(deleteOld)
					{
						deleteAll(database.getWritableDatabase());
					}

					final RuntimeExceptionDao<Drug, Long> drugDao = database.getDrugDao();
					final RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao = database.getDrugInfoStructureDao();

					Log.d(sLogTag, "validFromDate: " + serviceContainer.getValidFromDate());
					Log.d(sLogTag, "validToDate: " + serviceContainer.getValidToDate());

					// The container is stored before its drugs, so the back-reference set on each
					// drug points to a row that exists.
					serviceContainerDao.createOrUpdate(serviceContainer);

					if(serviceContainer.getActiveSubstanceStructure() != null)
					{
						Log.d(sLogTag, "activeSubstanceStructure count: " + serviceContainer.getActiveSubstanceStructure().size());

						for(Drug i : serviceContainer.getActiveSubstanceStructure())
						{
							i.setServiceContainer(serviceContainer);
							
							// Clean up the active substance text before storing it
							i.setActiveSubstanceText(ConverterLogic.getInstance().fixActiveSubstanceText(i.getActiveSubstanceText()));
							
							drugDao.createOrUpdate(i);

							Log.d(sLogTag, i.getActiveSubstanceText() + "(" + i.getActiveSubstanceIdentifierDli() + "):");

							if(i.getDrugInfoStructure() != null)
							{
								for(DrugInfoStructure j : i.getDrugInfoStructure())
								{
									// Remove the company name(s) from the drug name if possible
									j.setDrugName(ConverterLogic.getInstance().fixDrugName(j.getDrugName(), j.getCompanyName()));
									
									// The parent drug is set before saving, so the info row is
									// linked to the drug that was just stored.
									j.setDrug(i);
									drugInfoStructureDao.createOrUpdate(j);
								}
								
								// Print conversion factors...
								ConversionOpioid co = ConverterLogic.getInstance().findConversionOpioid(i.getActiveSubstanceIdentifierDli());
								if(co != null)
								{
									Log.d(sLogTag, "\tOral factor: " + co.getOralFactor());
									Log.d(sLogTag, "\tIV factor: " + co.getIvFactor());
								}
								else
								{
									Log.d(sLogTag, "\tConversionOpioid not found with dli identifier: " + i.getActiveSubstanceIdentifierDli());
								}

								// This second pass runs only after the first loop has stored every
								// info row of the drug. It passes the DAO to the route checks and
								// saves each row again with its display flags.
								for(DrugInfoStructure j : i.getDrugInfoStructure())
								{
									boolean oral = ConverterLogic.getInstance().isOral(drugInfoStructureDao, j);
									boolean iv = ConverterLogic.getInstance().isIV(drugInfoStructureDao, j);
									boolean patch = ConverterLogic.getInstance().isPatch(drugInfoStructureDao, j);

									// Acute lists show only oral or IV forms, while chronic lists
									// also include patches. A patch-only row gets chronic true and
									// acute false.
									j.setShowUnderAcute(oral || iv);
									j.setShowUnderChronic(oral || iv || patch);
									drugInfoStructureDao.createOrUpdate(j);

									Log.d(sLogTag, "\t\t" + j.getDrugName() + ":");
									Log.d(sLogTag, "\t\t\tRoute code: " + j.getRouteOfAdministrationCode());
									Log.d(sLogTag, "\t\t\tOral: " + (oral ? "true" : "false"));
									Log.d(sLogTag, "\t\t\tIV: " + (iv ? "true" : "false"));
									Log.d(sLogTag, "\t\t\tPatches: " + (patch ? "true" : "false"));
								}
							}
						}
					}

					database.getWritableDatabase().setTransactionSuccessful();
					database.getWritableDatabase().endTransaction();
				}
				else
				{
					// No table is touched here, so the previously cached rows remain.
					Log.e(sLogTag, "Update failed: " + e);
				}
				OpenHelperManager.releaseHelper();
			}
		});
	}

	/**
	 * Get singleton instance of the API. 
	 * @return The instance to use
	 */
	public static API getInstance()
	{
		// Checks and creation are not synchronized.
		if(sInstance == null)
		{
			sInstance = new API();
		}

		return sInstance;
	}
}
