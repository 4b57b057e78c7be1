package dk.telbevan.akutsmerte.fragmenttab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.AddOpioidActivity;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.List;

/**
 * Akutsmerter tab view.
 * Extends base class and uses some utility methods abstracted in it like 
 * morphin aequivalent info.
 */
public class FragmentTabOmregnerAkut extends FragmentTabOmregnerBase {
	
	private TextView mSelvvalgtAmount;
	private TextView mTxtViewSelvvalgtNavn;	
	private ImageView mEditSelvvalgt;
	private List<ChosenDrug> mChosenDrugListAkut;
	private ListView mListViewAkut;	
	protected OmregnerAkutAdapter mAdapter;
	
	// Static variables are retained across 
	// activity states in android.
	private static ChosenConversionOpioid sChosenConvertOpioidAkut;
	
	
	/**
	 * Deletes all entries in the list of acute opioids
	 * in persistent storage and sets the morphine
	 * aequivalent as well and gui-elements labels
	 */
	public void deleteAllListRows() {
		// Deletes the rows held in the cached list, i.e. what the last upDateListView loaded, not
		// a fresh query of storage.
		RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		chosenDrugDao.delete(mChosenDrugListAkut);
		upDateListView();
		// The reset button is only visible in edit mode, so this toggle always takes the tab out
		// of edit mode after clearing.
		toggleEditMode();
		setMorfinAekvivalentInfo(true);
		mAdapter.notifyDataSetChanged();
		// Must be cleared before setSelvvalgtInfo so the labels fall back to "Vælg opioid" and "0
		// mg".
		sChosenConvertOpioidAkut = null;
		setSelvvalgtInfo();
	}
	
	
	/**
	 * Deletes a single row in list of acute opioids,
	 * and restes GUI elements.
	 * @param cDrug
	 */
	public void deleteSingleListRow(ChosenDrug cDrug) {
		RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		chosenDrugDao.delete(cDrug);
		// Reload before notifying so the adapter binds against the list without the deleted row.
		upDateListView();
		mAdapter.notifyDataSetChanged();
		setMorfinAekvivalentInfo(true);
		setSelvvalgtInfo();		
	}
	
	/**
	 * ListAdapter class for listing the current morphine
	 * aequivalent opioids in a list in the acute tab.
	 */
	private class OmregnerAkutAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private String[] objects;
		
		
		public OmregnerAkutAdapter(Context context) {			
			this.mContext = context;
		}
		
		
		/**
		 * The list stays null until upDateListView succeeds, so an empty list is shown until then.
		 */
		@Override
		public int getCount() {
			// size of all elements
			return mChosenDrugListAkut != null ? mChosenDrugListAkut.size() : 0;
		}
	
		
		@Override
		public Object getItem(int position) {		
			return mChosenDrugListAkut.get(position);
		}
	
		
		@Override
		public long getItemId(int position) {
			return mChosenDrugListAkut.get(position).getId();
		}
	
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row always
			// reflects the current edit mode.
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View view = mInflater.inflate(R.layout.omregner_list_row, parent, false);
			TextView txtTitle = (TextView) view.findViewById(R.id.textViewChosenDrug);		
			TextView txtAmount = (TextView) view.findViewById(R.id.textViewAmount);
			ImageView btnDeleteRow = (ImageView) view.findViewById(R.id.imageViewBtnDeleteRow);
			// Edit mode is read when the row is bound, so callers must call notifyDataSetChanged
			// after toggleEditMode to show or hide the delete buttons.
			if (mIsInEditMode) {
				btnDeleteRow.setVisibility(View.VISIBLE);
				btnDeleteRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the row by the position captured at bind time; the delete
						// reloads and rebinds the list, so positions are refreshed after each
						// delete.
						deleteSingleListRow(mChosenDrugListAkut.get(position));		
					}
				});
			} else {
				btnDeleteRow.setVisibility(View.GONE);
			}					
			ChosenDrug chosenDrug = mChosenDrugListAkut.get(position);
			txtTitle.setText(chosenDrug.getDrugName() + " (" + ConverterLogic.getInstance().dosageFormFromConstant(chosenDrug.getDosageForm()) +")");
			// NumberFormat uses the default locale, e.g. 2.5 shows as "2,5 mg" with a Danish
			// locale and "2.5 mg" with US English.
			txtAmount.setText(NumberFormat.getInstance().format(chosenDrug.getAmount()) + " mg");
	
			return view;
		}
	}
	
	
	/**
	 * Updates list for the acute opioid list with the current
	 * entries in persistent storage.
	 */
	public void upDateListView() {
		RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		QueryBuilder<ChosenDrug, Long> qb = chosenDrugDao.queryBuilder();		
		try {
			// Same filter as getMorfinAekvivalent, so the listed rows and the displayed total
			// always cover the same entries.
			qb.where().eq("isAcute", true).and().eq("isTemp", false);
			// On SQLException the previous list is kept unchanged.
			mChosenDrugListAkut = qb.query();
		} catch (SQLException e) {
			Log.e("FragmentTabOmregnerAkut", "upDateListView SQLException: " + e);		
		}		
	}
	
	
	/**
	 * Sets the labels in the gui for the self chosen
	 * opioid.
	 */
	public void setSelvvalgtInfo() {		
		// The chosen opioid is static, so it survives fragment recreation; null means nothing has
		// been chosen.
		if (sChosenConvertOpioidAkut != null) {			
			mTxtViewSelvvalgtNavn.setText(this.getsChosenConvertOpioidAkut().getName());
			
			// The total acute morphine equivalent is converted into a dose of the chosen opioid.
			float morfinAekvivalent = getMorfinAekvivalent(true);
			
			// get conversion variables
			float chosenAmount = ConverterLogic.getInstance().calculateChosenEquivalent(morfinAekvivalent, this.getsChosenConvertOpioidAkut());	
			
			// format result to string
			String amountStr = NumberFormat.getInstance().format(chosenAmount);
			mSelvvalgtAmount.setText(amountStr + " mg");		
		} else {
			mTxtViewSelvvalgtNavn.setText("V\u00e6lg opioid");
			mSelvvalgtAmount.setText("0 mg");
		}
	}

	/**
	 * Updates list and labels after change in persistent storage.
	 */
	@Override
	public void onResume() {
		// The base onResume leaves edit mode first, so the rows below are bound without delete
		// buttons.
		super.onResume();		
		// Refreshes list and labels after returning from AddOpioidActivity, which may have changed
		// storage.
		upDateListView();		
		setMorfinAekvivalentInfo(true);		
		setSelvvalgtInfo();
		mAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Extends super onCreateView method of base class before setting custom layout.
	 * @param inflater
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base result is discarded; this tab inflates its own layout.
		super.onCreateView(inflater, container, savedInstanceState);		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragmenttab_omregner_akut, container, false);
		
		// Get elements from inflated layout
		mListViewAkut = (ListView) view.findViewById(R.id.listViewAkut);			  
		mAdapter = new OmregnerAkutAdapter(getActivity());
		mListViewAkut.setAdapter(mAdapter);
		// The list may still be null here; getCount then returns 0.
		mAdapter.notifyDataSetChanged();
		
		// Elements different from FragmentTabOmregnerBase
		mTxtViewSelvvalgtNavn = (TextView)view.findViewById(R.id.textViewAkutSelvvalgtNavn);
		mSelvvalgtAmount = (TextView)view.findViewById(R.id.textViewAkutSelvvlagtMaengde);		
		// These base fields must be set here, because onResume and toggleEditMode use them after
		// onCreateView.
		mTxtViewMorfinAekvivalentNavn = (TextView)view.findViewById(R.id.textViewAkutMorfinaekvivalentNavn);
		mMorfinAekvivalentAmount = (TextView)view.findViewById(R.id.textViewAkutMorfinaekvivalentAmount);
		mEditSelvvalgt = (ImageView)view.findViewById(R.id.imageViewAkutEditSelvvalgt);
		mBtnToggleEditMode = (ImageView)view.findViewById(R.id.imageViewAkutEditList);
		mBtnNulstilListe = (Button)view.findViewById(R.id.buttonDeleteList);
		mBtnNulstilListe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllListRows();
			}
		});
		mBtnAddOpioid = (Button)view.findViewById(R.id.buttonAddOpioid);
		
		mBtnToggleEditMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode();		
				mAdapter.notifyDataSetChanged();
			}			
		});
		
		mBtnAddOpioid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addOpioidIntent = new Intent(getActivity(), AddOpioidActivity.class);
				// Tells AddOpioidActivity to add the entry to the acute list.
				addOpioidIntent.putExtra("isAcute", true);
				startActivity(addOpioidIntent);
			}
		});
			
		mEditSelvvalgt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent editSelvvalgtIntent = new Intent(getActivity(), AddOpioidActivity.class);
				editSelvvalgtIntent.putExtra("isAcute", true);
				// Edits the self-chosen opioid instead of adding a list row.
				editSelvvalgtIntent.putExtra("isSelvvalgt", true);
				startActivity(editSelvvalgtIntent);
			}
		});
		
		return view;
	}

	public static ChosenConversionOpioid getsChosenConvertOpioidAkut() {
		return sChosenConvertOpioidAkut;
	}

	public static void setsChosenConvertOpioidAkut(
			ChosenConversionOpioid sChosenConvertOpioidAkut) {
		FragmentTabOmregnerAkut.sChosenConvertOpioidAkut = sChosenConvertOpioidAkut;
	}

	
}
