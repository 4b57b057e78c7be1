/*
 * Lets the user pick a drug by active substance for the add-opioid flow and passes it on to dose
 * entry. getDrugs loads the drugs whose substance identifier is in the acute or chronic set,
 * chosen from the host AddOpioidActivity, into the adapter. Row taps record the selection in the
 * adapter, and typing in the search field filters its list. Next starts InputDosisActivity with
 * the acute flag and the selected drug and then closes the host activity; Close just closes it.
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
import dk.telbevan.akutsmerte.adapter.AddOpioidDrugListAdapter;
import dk.telbevan.akutsmerte.model.Drug;
import dk.telbevan.akutsmerte.util.ConverterLogic;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FragmentChooseOpiodGenericName extends Fragment {

	private EditText mSearchField;
	private Button mBtnClose;
	private Button mBtnNext;
	private ListView mListView;
	private AddOpioidDrugListAdapter adapter;
	private ArrayList<Drug> drugList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmenttab_choose_opioid, container, false);
		mListView = (ListView) rootView.findViewById(R.id.listViewChooseOpioid);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The query runs synchronously before the adapter is built, so the list is complete when
		// first shown.
		drugList = (ArrayList<Drug>) getDrugs();
		adapter = new AddOpioidDrugListAdapter(getActivity(), drugList);

		mListView.setSelector(R.drawable.list_selector_holo_light);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the adapter tracks the selection, both for highlighting and for
				// getSelectedItem; the ListView's own choice state is never read.
				adapter.setSelectedPos(position);
			}
		});
		mListView.setAdapter(adapter);
		
		mBtnClose = (Button)rootView.findViewById(R.id.buttonLuk);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mBtnNext = (Button)rootView.findViewById(R.id.buttonNext);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens while no row is selected, since getSelectedItem returns null
				// then.
				if(adapter.getSelectedItem() != null){
					Intent inputDosisIntent = new Intent(getActivity(), InputDosisActivity.class);
					Drug drugToIntent = adapter.getSelectedItem();
					inputDosisIntent.putExtra("isAcute", ((AddOpioidActivity)getActivity()).ismAcute());
					// putExtra takes the Drug object itself, so this call compiles only because
					// Drug is Serializable or Parcelable.
					inputDosisIntent.putExtra("Drug", drugToIntent);
					startActivity(inputDosisIntent);
					
					Handler h = new Handler();
					// The Handler is created on the UI thread, so the host activity is finished
					// there 100 ms after InputDosisActivity is started.
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getActivity().finish();
						}
					}, 100);
					
				}
			}
		});
		
		mSearchField = (EditText)rootView.findViewById(R.id.editTextSearch);
		mSearchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke passes the whole current text to the adapter's single filter.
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
		return rootView;
	}

	public List<Drug> getDrugs() {

		// The helper obtained here is released in the finally block, whether the query succeeds or
		// throws.
		DatabaseHelper database = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		RuntimeExceptionDao<Drug, Long> drugDao = database.getDrugDao();
		QueryBuilder<Drug, Long> qb = drugDao.queryBuilder();

		try {
			List<Integer> dliIdentifiers;
			// The host must be AddOpioidActivity for this cast; its acute flag chooses which
			// identifier set limits the query.
			if (((AddOpioidActivity) getActivity()).ismAcute()) {
				dliIdentifiers = ConverterLogic.getInstance().getAcuteIdentifiers();
			} else {
				dliIdentifiers = ConverterLogic.getInstance().getChronicIdentifiers();
			}
			// IN filter on activeSubstanceIdentifierDli, sorted ascending by activeSubstanceText,
			// so the list is alphabetical before any search.
			qb.where().in("activeSubstanceIdentifierDli", dliIdentifiers);
			qb.orderBy("activeSubstanceText", true);
			return qb.query();
		} catch (SQLException e) {
			Log.e(getClass().getName(), "getDrugs() SQLException: " + e);
			// On SQLException the error is logged and null goes back to onCreateView as the drug
			// list.
			return null;
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
}
