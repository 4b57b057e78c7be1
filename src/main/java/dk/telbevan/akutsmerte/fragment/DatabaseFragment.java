package dk.telbevan.akutsmerte.fragment;

import com.actionbarsherlock.app.SherlockFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import dk.telbevan.akutsmerte.util.DatabaseHelper;

/**
 * Fragment base that holds the OrmLite DatabaseHelper while the fragment lives, as
 * OrmLiteBaseActivity does for activities.
 */
public class DatabaseFragment extends SherlockFragment {

	private DatabaseHelper mHelper;

	public DatabaseHelper getHelper() {
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}
		return mHelper;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			OpenHelperManager.releaseHelper();
			mHelper = null;
		}
	}
}
