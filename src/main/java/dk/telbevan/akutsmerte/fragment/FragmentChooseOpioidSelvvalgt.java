/*
 * Lets the user pick a conversion opioid and dosage form for the acute or chronic converter, then
 * saves that pick back to the converter. onCreateView calls getDrugs, which turns each
 * ConversionOpioid from ConverterLogic into one list entry per supported form and sorts them by
 * name. As a side effect, getDrugs sets mSelectedItem to the entry that matches the choice already
 * stored for the current mode. The inner adapter shows these entries, tracks the selection by
 * reference and narrows the list through a name filter driven by the search field. The save button
 * runs a max-dose check and then either warns or stores the entry and closes the activity.
 */
package dk.telbevan.akutsmerte.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.AddOpioidActivity;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerAkut;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerKronisk;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ConversionOpioid;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.model.MaxDosis;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentChooseOpioidSelvvalgt extends Fragment {

	private ListView mListView;
	private Button mBtnClose;
	private Button mBtnNext;
	private EditText mSearchField;

	/**
	 * Built from drugList; it keeps that list as the full source for every search.
	 */
	private ChosenConversionOpioidAdapter adapter;

	private List<ChosenConversionOpioid> drugList;

	/**
	 * Entry that getDrugs found matching the stored choice, or null when there is none; it is
	 * applied to the adapter at the end of onCreateView.
	 */
	private ChosenConversionOpioid mSelectedItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmenttab_choose_opioid, container, false);

		mListView = (ListView) rootView.findViewById(R.id.listViewChooseOpioid);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// getDrugs must run before the mSelectedItem check at the end of this method, because this
		// call is what fills mSelectedItem.
		drugList = getDrugs();
		adapter = new ChosenConversionOpioidAdapter(getActivity(), drugList);

		mListView.setSelector(R.drawable.list_selector_holo_light);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem maps the clicked position into the currently filtered list, so the right
				// entry is picked even while a search narrows it.
				adapter.setSelectedItem(adapter.getItem(position));
			}

		});
		mListView.setAdapter(adapter);

		//*********************** GUI ***********************//	
		mBtnClose = (Button) rootView.findViewById(R.id.buttonLuk);
		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing here leaves the choice stored for the converter unchanged.
				getActivity().finish();
			}
		});

		mBtnNext = (Button) rootView.findViewById(R.id.buttonNext);
		// The label from the shared layout is replaced with "Gem", because this button saves
		// directly.
		mBtnNext.setText("Gem");
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, the button does nothing.
				if (adapter.getSelectedItem() != null) {
					ChosenConversionOpioid chosenConvertOpioid = adapter.getSelectedItem();

					boolean isAcute = ((AddOpioidActivity) getActivity()).ismAcute();
					// Acute mode passes a factor of 0 to the max-dose check.
					float krydstoleranceFactor = 0;
					if (!isAcute) {
						// Chronic mode turns the cross-tolerance percentage into a remaining
						// fraction; casting to float before dividing keeps the fraction, so 25
						// gives 1 - 0.25 = 0.75.
						krydstoleranceFactor = 1 - ((float) FragmentTabOmregnerKronisk.getsKrydsT() / 100);
					}
					// A non-null result means the converted dose would exceed this opioid's max
					// dose.
					MaxDosis maxDosis = ConverterLogic.getInstance().maxDosisReached(getActivity(),
							chosenConvertOpioid, krydstoleranceFactor, isAcute);
					if (maxDosis != null) {
						// The dialog only informs: the choice is not stored, and the screen stays
						// open so another entry can be picked.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("Advarsel");
						// The max value is formatted with the device's default number format.
						builder.setMessage(chosenConvertOpioid.getName()
								+ " har en max dosis p\u00E5 "
								+ NumberFormat.getInstance().format(maxDosis.getMax()) + " mg/d\u00F8gn (oralt).\n\n"
								+ "Den omregnede dosis vil overskride denne gr\u00E6nse." + " V\u00E6lg istedet et andet pr\u00E6parat.");
						builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
					else {
						// The choice goes into the static field of the converter tab for the
						// current mode before the activity is closed.
						if (isAcute) {
							FragmentTabOmregnerAkut.setsChosenConvertOpioidAkut(chosenConvertOpioid);

						} else {
							FragmentTabOmregnerKronisk.setsChosenConvertOpioidKronisk(chosenConvertOpioid);
						}
						getActivity().finish();
					}
				}
			}
		});

		//****************** SEARCH FIELD ******************//	
		//EditText and the TextChange listener	
		mSearchField = (EditText) rootView.findViewById(R.id.editTextSearch);
		mSearchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {								
				// Every edit reruns the filter over the full list; an empty field matches all
				// entries, because every name contains the empty string.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Re-applies the stored choice so it is highlighted when the list first appears.
		if (mSelectedItem != null) {
			adapter.setSelectedItem(mSelectedItem);
		}

		return rootView;
	}


	public List<ChosenConversionOpioid> getDrugs() {

		// The mode comes from the host activity, so this fragment must live in an
		// AddOpioidActivity or the cast throws.
		boolean isAcute = ((AddOpioidActivity) getActivity()).ismAcute();

		// These labels are appended to each opioid name in brackets to form the display name.
		String dosageFormOral = ConverterLogic.getInstance().dosageFormFromConstant(DosageForm.DosageFormOral);
		String dosageFormIV = ConverterLogic.getInstance().dosageFormFromConstant(DosageForm.DosageFormIV);
		String dosageFormPatch = ConverterLogic.getInstance().dosageFormFromConstant(DosageForm.DosageFormPatch);


		List<ChosenConversionOpioid> opioids = new ArrayList<ChosenConversionOpioid>();
		// Choice already stored for this mode, used only to find which new entry to preselect.
		ChosenConversionOpioid existingChosenConversionOpioid = null;
		if (isAcute) {
			existingChosenConversionOpioid = FragmentTabOmregnerAkut.getsChosenConvertOpioidAkut();
		} else {
			existingChosenConversionOpioid = FragmentTabOmregnerKronisk.getsChosenConvertOpioidKronisk();
		}
		for (ConversionOpioid co : ConverterLogic.getInstance().getConversionOpioids()) {
			//add Oral
			if (!(isAcute && !co.isAcute())) {
				// An oral entry exists only when the oral factor is positive, and the IV entry
				// below follows the same rule.
				if (co.getOralFactor() > 0) {
					ChosenConversionOpioid cco = new ChosenConversionOpioid();
					cco.setConversionOpioid(co);
					cco.setAcute(co.isAcute());
					cco.setDosageForm(DosageForm.DosageFormOral);
					cco.setName(co.getName() + " (" + dosageFormOral + ")");
					opioids.add(cco);
					if (existingChosenConversionOpioid != null) {
						// Matching uses == on the opioid, so preselection needs the stored choice
						// to hold the same ConversionOpioid instance that getConversionOpioids
						// returns, not an equal copy.
						if (existingChosenConversionOpioid.getConversionOpioid() == co
								&& existingChosenConversionOpioid.getDosageForm() == cco.getDosageForm()) {
							mSelectedItem = cco;
						}
					}
				}
				//add IV
				if (co.getIvFactor() > 0) {
					ChosenConversionOpioid cco = new ChosenConversionOpioid();
					cco.setConversionOpioid(co);
					cco.setAcute(co.isAcute());
					cco.setDosageForm(DosageForm.DosageFormIV);
					cco.setName(co.getName() + " (" + dosageFormIV + ")");
					opioids.add(cco);
					if (existingChosenConversionOpioid != null) {
						if (existingChosenConversionOpioid.getConversionOpioid() == co
								&& existingChosenConversionOpioid.getDosageForm() == cco.getDosageForm()) {
							mSelectedItem = cco;
						}
					}
				}
				//add patch
				if (!isAcute && co.getPatchConversionTable() != null && co.getPatchConversionTable().size() > 0) { //only chronic
					ChosenConversionOpioid cco = new ChosenConversionOpioid();
					cco.setConversionOpioid(co);
					cco.setAcute(co.isAcute());
					cco.setDosageForm(DosageForm.DosageFormPatch);
					cco.setName(co.getName() + " (" + dosageFormPatch + ")");
					opioids.add(cco);
					if (existingChosenConversionOpioid != null) {
						if (existingChosenConversionOpioid.getConversionOpioid() == co
								&& existingChosenConversionOpioid.getDosageForm() == cco.getDosageForm()) {
							mSelectedItem = cco;
						}
					}
				}
			}
		}

		// Sorting uses the full display name with case-sensitive String.compareTo, so uppercase
		// letters order before lowercase.
		Collections.sort(opioids, new Comparator<ChosenConversionOpioid>() {
			public int compare(ChosenConversionOpioid c1, ChosenConversionOpioid c2) {
				return c1.getName().compareTo(c2.getName());
			}
		});

		return opioids;
	}

	/***************** ChosenConversionOpioidAdapter *********************/
	class ChosenConversionOpioidAdapter extends BaseAdapter implements Filterable {

		/**
		 * List currently shown; each filter result replaces it.
		 */
		private List<ChosenConversionOpioid> mItemList;
		/**
		 * Full list that the filter always searches; the constructor sets it to the same list as
		 * mItemList, so it is never taken from a filtered list.
		 */
		private List<ChosenConversionOpioid> mOriginalItemList;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Held by reference, so the selection survives filtering and getView highlights it
		 * wherever it lands.
		 */
		private ChosenConversionOpioid selectedItem;
		// One filter for the adapter, so a new search replaces a pending older one.
		private Filter mFilter;

		public void setSelectedItem(ChosenConversionOpioid selectedItem) {
			this.selectedItem = selectedItem;
			// Redraws the rows so the highlight moves at once.
			notifyDataSetChanged();
		}

		public ChosenConversionOpioid getSelectedItem() {
			return selectedItem;
		}

		public ChosenConversionOpioidAdapter(Context context, List<ChosenConversionOpioid> itemList) {
			this.mContext = context;
			this.mItemList = itemList;
			this.mOriginalItemList = itemList;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public ChosenConversionOpioid getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the current, possibly filtered list, so they change whenever
			// the filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = mInflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);

			TextView txtTitle = (TextView) itemView.findViewById(R.id.textViewTitle);

			// Highlight the selected item
			if (selectedItem == getItem(position)) {
				// Reference comparison, matching how selectedItem is stored.
				txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.blue_medium_semitransparent));
				txtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			else {
				txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			}

			txtTitle.setText(mItemList.get(position).getName());			

			return itemView;
		}

		/*******
		 * For filtering
		 ****/
		@Override
		public Filter getFilter() {
			if (mFilter != null) {
				return mFilter;
			}
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Android calls this on the UI thread after performFiltering finishes; it
					// swaps in the filtered list and redraws.
					mItemList = (List<ChosenConversionOpioid>) results.values; // has the filtered values
					notifyDataSetChanged(); // notifies the data with new filtered values
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Android runs this on a background worker thread; it reads the original list
					// and builds a new result list.
					FilterResults oReturn = new FilterResults();
					List<ChosenConversionOpioid> results = new ArrayList<ChosenConversionOpioid>();
					if (mOriginalItemList == null) {
						mOriginalItemList = mItemList; // saves the original data in mOriginalItemList
					}

					if (constraint != null) {
						if (mOriginalItemList != null && mOriginalItemList.size() > 0 ) {
							for (ChosenConversionOpioid d : mOriginalItemList) {								
								// Case-insensitive substring match on the display name: "mor"
								// matches "Morfin (oral)".
								if (d.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
									results.add(d);
							}
						}
						// Results keep the order of the original list, which getDrugs already
						// sorted.
						oReturn.values = results;
					}
					return oReturn;
				}
			};
			mFilter = filter;
			return filter;
		}
	}

}
