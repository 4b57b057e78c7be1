/*
 * Shows the chronic-pain conversion tab: a list of saved non-acute, non-temporary drugs read
 * through the ORMLite DAO, a footer with their summed morphine equivalent, a cross-tolerance
 * percentage and a self-chosen target opioid with its computed dose. The tolerance and target
 * opioid are static fields, so other code can change them through the static setters while this
 * fragment is hidden; onResume then re-reads them, reloads the list and recomputes every displayed
 * value. Deleting rows, singly or all at once, goes through the same reload-then-refresh path, and
 * a full reset also restores the tolerance to 50 and clears the target opioid.
 */
package dk.telbevan.akutsmerte.fragmenttab;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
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
import dk.telbevan.akutsmerte.activity.KrydstolerenceActivity;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.List;

public class FragmentTabOmregnerKronisk extends FragmentTabOmregnerBase {
	
	/**
	 * Whole percent that is subtracted from the morphine equivalent before converting to the
	 * target opioid; static so it is shared with code outside this fragment.
	 */
	private static int sKrydsT = 50; // default krydstolerance
	/**
	 * Target opioid for the conversion; null means none is chosen, which setSelvvalgtInfo shows as
	 * a prompt and "0 mg".
	 */
	private static ChosenConversionOpioid sChosenConvertOpioidKronisk;
	
	private OmregnerKroniskAdapter mAdapter;
	private ListView mListViewKronisk;
	private ImageView mEditKrydstolerence;
	private ImageView mEditSelvvalgt;

	private TextView mTextViewEditKrydstolerence;
	private TextView mTxtViewSelvvalgtNavn;
	private TextView mSelvvalgtAmount;
	/**
	 * Rows from the last upDateListView query; stays null until that query succeeds, which
	 * getCount tolerates.
	 */
	private List<ChosenDrug> mChosenDrugListKronisk;
	
	/**
	 * Deletes every row of the cached list, then reloads so the adapter sees the now-empty result
	 * before it is notified.
	 */
	public void deleteAllListRows() {
		final RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		
		chosenDrugDao.delete(mChosenDrugListKronisk);
		upDateListView();
		toggleEditMode();
		setMorfinAekvivalentInfo(false);
		mAdapter.notifyDataSetChanged();
		
		// nulstil også krydstolerance og selvvalgt
		sKrydsT = 50;
		setTextKrydstolerence(getsKrydsT()); 
		sChosenConvertOpioidKronisk = null;
		setSelvvalgtInfo();
	}	
	
	/**
	 * Removes one row and refreshes the list, the summed equivalent and the target dose, since the
	 * dose is derived from the sum.
	 */
	public void deleteSingleListRow(ChosenDrug cDrug) {
		final RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		chosenDrugDao.delete(cDrug);
		upDateListView();
		mAdapter.notifyDataSetChanged();
		setMorfinAekvivalentInfo(false);
		setSelvvalgtInfo();
	}

	/**
	 * Reloads only rows with isAcute and isTemp both false; on SQLException the old list is kept
	 * and the error is only logged.
	 */
	public void upDateListView() {
		final RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		QueryBuilder<ChosenDrug, Long> qb = chosenDrugDao.queryBuilder();
		
		try {
			qb.where().eq("isAcute", false).and().eq("isTemp", false);
			mChosenDrugListKronisk = qb.query();
		} 
		catch (SQLException e) {
			Log.e("FragmentTabOmregnerAkut", "upDateListView SQLException: " + e);
		}
	}
	
	/**
	 * Converts the summed morphine equivalent, reduced by the cross-tolerance, into a dose of the
	 * target opioid.
	 */
	public void setSelvvalgtInfo() {
		if (sChosenConvertOpioidKronisk != null) {
			mTxtViewSelvvalgtNavn.setText(getsChosenConvertOpioidKronisk().getName());
			
			float equivalentSum = getMorfinAekvivalent(false);
			Log.d(getClass().getName(), "equivalentSum: " + equivalentSum);
			Log.d(getClass().getName(),"sKrydsT: " + sKrydsT);
			// The float cast avoids integer division, which would give 0 for any tolerance below
			// 100; e.g. sum 100 with sKrydsT 50 gives 100 × (1 − 0.5) = 50.
			float equivalentSumWithTolerance = equivalentSum*(1 - ((float)sKrydsT/100));
			Log.d(getClass().getName(),"equivalentSumWithTolerance: " + equivalentSumWithTolerance);

			// Patches get a range in ug/t from findPatchValues instead of a single mg amount.
			if (sChosenConvertOpioidKronisk.getDosageForm() == DosageForm.DosageFormPatch) {
				PointF patchValues = ConverterLogic.getInstance().findPatchValues(equivalentSumWithTolerance, sChosenConvertOpioidKronisk);

				// A range starting at 0 is shown as "below y", one ending at Float.MAX_VALUE as
				// "above x", equal ends as one value, otherwise "x - y".
				if (patchValues.x == 0 && patchValues.y > 0) {
					mSelvvalgtAmount.setText("< " + NumberFormat.getInstance().format(patchValues.y) + " ug/t");
				} else if (patchValues.x > 0 && patchValues.y == Float.MAX_VALUE) {
					mSelvvalgtAmount.setText("> " + NumberFormat.getInstance().format(patchValues.x) + " ug/t");
				} else if (patchValues.x == patchValues.y) {
					mSelvvalgtAmount.setText(NumberFormat.getInstance().format(patchValues.x) + " ug/t");
				} else {
					mSelvvalgtAmount.setText(NumberFormat.getInstance().format(patchValues.x) + " - " + NumberFormat.getInstance().format(patchValues.y) + " ug/t");
				}
			} 
			else {
				float equivalentChosen = ConverterLogic.getInstance().calculateChosenEquivalent(equivalentSumWithTolerance, sChosenConvertOpioidKronisk);
				mSelvvalgtAmount.setText(NumberFormat.getInstance().format(equivalentChosen) + " mg");				
			}
		}
		
		else {
			mTxtViewSelvvalgtNavn.setText("Vælg opioid");
			mSelvvalgtAmount.setText("0 mg");
		}
	}
	
	/**
	 * Runs when the tab comes back into view, so values changed by the launched activities through
	 * the static setters are shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
	
		setTextKrydstolerence(getsKrydsT());
		// Reload before the recompute calls so that they work from the current rows.
		upDateListView();
		setMorfinAekvivalentInfo(false);
		setSelvvalgtInfo();
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragmenttab_omregner_kronisk, container, false);
		
		mListViewKronisk = (ListView) rootView.findViewById(R.id.listViewKronisk);
		
		
		//add footer
		View footerView = inflater.inflate(R.layout.omregner_list_footer, null);
		mMorfinAekvivalentAmount = (TextView) footerView.findViewById(R.id.textViewAmount);
		mListViewKronisk.addFooterView(footerView);
		
		mAdapter = new OmregnerKroniskAdapter(getActivity());
		mListViewKronisk.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		
		mTextViewEditKrydstolerence = (TextView) rootView.findViewById(R.id.textViewKroniskKrydstolerance);
		
		mTxtViewSelvvalgtNavn = (TextView) rootView.findViewById(R.id.textViewKroniskSelvvalgtNavn);
		mSelvvalgtAmount = (TextView) rootView.findViewById(R.id.textViewKroniskSelvvalgtMaengde);
		
		mBtnToggleEditMode = (ImageView) rootView.findViewById(R.id.imageViewKroniskEditList);
		mBtnToggleEditMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		mBtnNulstilListe = (Button) rootView.findViewById(R.id.buttonDeleteList);
		mBtnNulstilListe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteAllListRows();
			}
		});
		mBtnAddOpioid = (Button) rootView.findViewById(R.id.buttonAddOpioid);
		mBtnAddOpioid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addOpioidIntent = new Intent(getActivity(), AddOpioidActivity.class);
				startActivity(addOpioidIntent);
			}
		});
		// This listener replaces the one set above on the same view, so a click both toggles edit
		// mode and redraws the rows to show or hide their delete buttons.
		mBtnToggleEditMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleEditMode();
				
				mAdapter.notifyDataSetChanged();
			}

		});
		
		mEditKrydstolerence = (ImageView) rootView.findViewById(R.id.imageViewKroniskEditKrydstolerence);
		mEditKrydstolerence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent editKrydstolerenceIntent = new Intent(getActivity(), KrydstolerenceActivity.class);
				startActivity(editKrydstolerenceIntent);
			}
		});
		mEditSelvvalgt = (ImageView) rootView.findViewById(R.id.imageViewKroniskEditSelvvalgt);
		mEditSelvvalgt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent editSelvvalgtIntent = new Intent(getActivity(), AddOpioidActivity.class);
				// The "isSelvvalgt" extra tells AddOpioidActivity that the pick is the target
				// opioid rather than a new list row.
				editSelvvalgtIntent.putExtra("isSelvvalgt", true);
				startActivity(editSelvvalgtIntent);
			}
		});

		return rootView;
	}

	public void setTextKrydstolerence(int t) {
		mTextViewEditKrydstolerence.setText(t + "%");
	}
	
	public static int getsKrydsT() {
		return sKrydsT;
	}

	public static void setsKrydsT(int sKrydsT) {
		FragmentTabOmregnerKronisk.sKrydsT = sKrydsT;
	}

	public static ChosenConversionOpioid getsChosenConvertOpioidKronisk() {
		return sChosenConvertOpioidKronisk;
	}


	public static void setsChosenConvertOpioidKronisk(
			ChosenConversionOpioid sChosenConvertOpioidKronisk) {
		FragmentTabOmregnerKronisk.sChosenConvertOpioidKronisk = sChosenConvertOpioidKronisk;
	}

	private class OmregnerKroniskAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String objects[];
		private Context mContext;	
		private int selectedPos;
			
		public OmregnerKroniskAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			// Returns 0 while the list is null, so the ListView can be drawn before the first
			// successful query.
			return mChosenDrugListKronisk != null ? mChosenDrugListKronisk.size() : 0; 
		}

		@Override
		public Object getItem(int position) {
			return mChosenDrugListKronisk.get(position);
		}

		@Override
		public long getItemId(int position) {
			
		    // Uses the database id of the row as the stable item id.
		    return mChosenDrugListKronisk.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = mInflater.inflate(R.layout.omregner_list_row, parent, false);
			
			TextView txtTitle = (TextView) rowView.findViewById(R.id.textViewChosenDrug);
			TextView txtAmount = (TextView) rowView.findViewById(R.id.textViewAmount);
			ImageView btnDeleteRow = (ImageView) rowView.findViewById(R.id.imageViewBtnDeleteRow);
			
			// The delete button is only shown and wired in edit mode; position is final so the
			// click handler removes the row it was drawn for.
			if (mIsInEditMode) {
				btnDeleteRow.setVisibility(View.VISIBLE);
				btnDeleteRow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteSingleListRow(mChosenDrugListKronisk.get(position));				
					}
				});
			}
			else btnDeleteRow.setVisibility(View.GONE);
			
			ChosenDrug chosenDrug = mChosenDrugListKronisk.get(position);
			txtTitle.setText(chosenDrug.getDrugName() + " (" + ConverterLogic.getInstance().dosageFormFromConstant(chosenDrug.getDosageForm()) + ")");
			
			// Patch amounts are stored in ug/t, all other forms in mg.
			if (chosenDrug.getDosageForm() == DosageForm.DosageFormPatch) {
				txtAmount.setText(NumberFormat.getInstance().format(chosenDrug.getAmount()) + " ug/t");
			}
			else {
				txtAmount.setText(NumberFormat.getInstance().format(chosenDrug.getAmount()) + " mg");
			}
			
			return rowView;
		}		
	}
}
