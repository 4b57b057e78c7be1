/*
 * Lists trade-name drug records from the database for the acute or chronic mode of the host
 * AddOpioidActivity, then passes the chosen record on to dose entry. getDrugInfoStructures runs an
 * ORMLite query, and its rows feed AddOpioidDrugInfoStructListAdapter. That adapter holds the
 * selected position and filters on the search text. The next button starts InputDosisActivity with
 * the selected record and the mode flag, then finishes the host activity shortly after.
 */
package dk.telbevan.akutsmerte.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.AddOpioidActivity;
import dk.telbevan.akutsmerte.activity.InputDosisActivity;
import dk.telbevan.akutsmerte.adapter.AddOpioidDrugInfoStructListAdapter;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.util.ConverterLogic;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FragmentChooseOpioidTradeName extends Fragment {

	private Button mBtnNext;
	private Button mBtnClose;
	private EditText mSearchField;
	private ListView mListView;

	private AddOpioidDrugInfoStructListAdapter adapter;

	private ArrayList<DrugInfoStructure> drugInfoSctructList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmenttab_choose_opioid, container, false);	

		mListView = (ListView) rootView.findViewById(R.id.listViewChooseOpioid);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// This holds null if the query failed, because getDrugInfoStructures returns null on
		// SQLException.
		drugInfoSctructList = (ArrayList<DrugInfoStructure>) getDrugInfoStructures();

		adapter = new AddOpioidDrugInfoStructListAdapter(getActivity(), drugInfoSctructList);
		//Properties
		mListView.setSelector(R.drawable.list_selector_holo_light);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is kept as a position inside the adapter.
				adapter.setSelectedPos(position);
			}

		});
		mListView.setAdapter(adapter);

		//****************** SEARCH FIELD ******************//	
		//EditText and the TextChange listener	
		mSearchField = (EditText) rootView.findViewById(R.id.editTextSearch);
		mSearchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {								
				// Each edit passes the whole search text to the adapter's filter.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		adapter.notifyDataSetChanged();

		mBtnClose = (Button) rootView.findViewById(R.id.buttonLuk);
		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without choosing anything.
				getActivity().finish();
			}
		});

		mBtnNext = (Button) rootView.findViewById(R.id.buttonNext);
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, the button does nothing.
				if (adapter.getSelectedItem() != null) {
					DrugInfoStructure drugInfoStructToIntent = adapter.getSelectedItem();
					Intent inputDosisIntent = new Intent(getActivity(), InputDosisActivity.class);
					// The record travels as an extra under "DrugInfoStruct", which requires
					// DrugInfoStructure to be Serializable or Parcelable; "isAcute" carries the
					// mode.
					inputDosisIntent.putExtra("DrugInfoStruct", drugInfoStructToIntent);
					inputDosisIntent.putExtra("isAcute", ((AddOpioidActivity) getActivity()).ismAcute());
					startActivity(inputDosisIntent);
					Handler h = new Handler();
					// The host activity is finished 100 ms after the new activity starts, through
					// a Handler created on the main thread.
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							getActivity().finish();
						}
					}, 100);

				}
			}
		});



		return rootView;
	}


	public List<DrugInfoStructure> getDrugInfoStructures() {

		// The mode decides both the visibility column and the identifier list used in the query.
		boolean isAcute = ((AddOpioidActivity) getActivity()).ismAcute();

		// Each getHelper is paired with the releaseHelper in finally, which runs both on success
		// and on SQLException.
		DatabaseHelper database = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);

		RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao = database.getDrugInfoStructureDao();
		QueryBuilder<DrugInfoStructure, Long> builder = drugInfoStructureDao.queryBuilder();
		try {

			List<Integer> dliIdentifiers;
			if (isAcute) {
				dliIdentifiers = ConverterLogic.getInstance().getAcuteIdentifiers();
			} else {
				dliIdentifiers = ConverterLogic.getInstance().getChronicIdentifiers();
			}
			// In acute mode this reads as showUnderAcute = true AND drug_id IN the acute
			// identifiers; chronic mode uses showUnderChronic and the chronic identifiers.
			builder.where().eq((isAcute ? "showUnderAcute" : "showUnderChronic"), true).and().in("drug_id", dliIdentifiers);
			builder.orderBy("drugName", true);
			// Grouping by drugName collapses rows that share a name, so each name is listed once,
			// in ascending name order.
			builder.groupBy("drugName");
			Log.d(this.getClass().getName(), "getDrugInfoStructures(): " + builder.prepareStatementString());
			// The query executes here, so the rows are loaded before finally releases the helper.
			return builder.query();

		} catch (SQLException e) {
			Log.e(this.getClass().getName(), "getDrugInfoStructures() SQLException: " + e);
			// Callers get null rather than an empty list when the query fails.
			return null;
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}



}
