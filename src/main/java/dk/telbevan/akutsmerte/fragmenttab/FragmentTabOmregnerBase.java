package dk.telbevan.akutsmerte.fragmenttab;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragment.DatabaseFragment;
import dk.telbevan.akutsmerte.model.ChosenDrug;

import java.sql.SQLException;
import java.text.NumberFormat;

/**
 * Abstract base class for the converter fragmentTabs (akut/kronisk).
 * Holds methods and variables for common use in the acute and chronical
 * converter maskes.
 */
public abstract class FragmentTabOmregnerBase extends DatabaseFragment {
			
			
	protected TextView mTxtViewMorfinAekvivalentNavn;
	protected TextView mMorfinAekvivalentAmount;
	protected ImageView mBtnToggleEditMode;	
	protected Button mBtnAddOpioid;
	protected Button mBtnNulstilListe;
	protected boolean mIsInEditMode;
	
	
	/**
	 * Called from other GUI elements and user interaction.
	 * Shows/hides the edit oriented views on the converter mask
	 * like 'delete list' button and the delete button for single rows.
	 */
	public void toggleEditMode() {
		// The add button and the reset button are never visible at the same time; edit mode swaps
		// them.
		if (mIsInEditMode) {
			// List in edit mode -> toggle buttons & toggle false
			mBtnAddOpioid.setVisibility(View.VISIBLE);
			mBtnNulstilListe.setVisibility(View.GONE);
			mBtnToggleEditMode.setBackgroundColor(Color.TRANSPARENT);	
			mBtnToggleEditMode.setImageDrawable(getResources().getDrawable(R.drawable.ab_icon_edit));
			mIsInEditMode=false;
		} else {			
			mBtnAddOpioid.setVisibility(View.GONE);
			mBtnNulstilListe.setVisibility(View.VISIBLE);
			mBtnToggleEditMode.setBackgroundColor(getResources().getColor(R.color.grey_transparent));		
			mBtnToggleEditMode.setImageDrawable(getResources().getDrawable(R.drawable.icon_edit));
			mIsInEditMode=true;
		}		
	}

	/**
	 * Calculates the total morphine aequivalent for either
	 * acute or chronical opioids. 
	 * @param isAcute
	 * @return
	 */
	public float getMorfinAekvivalent(boolean isAcute) {
		RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
		QueryBuilder<ChosenDrug, Long> qb = chosenDrugDao.queryBuilder();				
		
		// SUM returns NULL when no rows match, which leaves the result at 0.
		qb.selectRaw("SUM(oralMorphinEquivalent)"); // sum of all matching rows
		float float_sum=0.0f;
		try {
			qb.where().eq("isAcute", isAcute).and().eq("isTemp", false);
			// Only the first result row is used; it holds the single aggregate column.
			String[] sumArr = qb.queryRawFirst();			
			for (String s : sumArr) { 
				Log.d(getClass().getName(), "s: " + s); 
			}
			
			if (sumArr != null && sumArr[0] != null) {
				float_sum = Float.parseFloat(sumArr[0]);
			}
		} catch (SQLException e) {
			Log.e("FragmentTabOmregnerAkut", "upDateListView SQLException: " + e);
		}
		
		return float_sum;		
	}


	/**
	 * Sets the label displaying the morphine aequivalent. 
	 * Accepts isAcute as parameter as it is used by both tabs.
	 * @param isAcute
	 */
	public void setMorfinAekvivalentInfo(boolean isAcute) {
		// Formatted with the default locale, like the list rows.
		mMorfinAekvivalentAmount.setText(NumberFormat.getInstance().format(getMorfinAekvivalent(isAcute)) + " mg");		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);		
	}
	
	
	/**
	 * Leaves list edit mode when the fragment is resumed.
	 */
	@Override
	public void onResume() {	
		// Leaves edit mode on every resume, so the tab never reopens with delete buttons showing.
		if (mIsInEditMode) {
			toggleEditMode();
		}
		
		super.onResume();	
	}

	
}
