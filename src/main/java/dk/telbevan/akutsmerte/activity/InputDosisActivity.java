/*
 * Shows a popup where the user enters one opioid dose, picks a dosage form (IV, oral or patch) and
 * saves it as a ChosenDrug through the ORMLite DAO. The drug comes in through intent extras, and
 * the ConversionOpioid found from its active substance decides which form buttons are shown and
 * which patch strengths are listed. The KeypadInterface callbacks build the amount as text in
 * numOutput, and onTypeKeyPressed sets mDosageForm. The add button reads both (or the adapter's
 * selected strength), computes the oral morphine equivalent and stores the row. It then checks the
 * max dose for the target opioid selected in the acute or chronic converter tab, and deletes the
 * row again if the limit is exceeded.
 */
package dk.telbevan.akutsmerte.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerAkut;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerKronisk;
import dk.telbevan.akutsmerte.interfaces.KeypadInterface;
import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.model.ConversionOpioid;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.model.Drug;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.model.MaxDosis;
import dk.telbevan.akutsmerte.util.ConverterLogic;
import dk.telbevan.akutsmerte.util.DatabaseHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This Acitivity handles the popup for adding a ChosenDrug object into the local database.
 * @see Drug
 * @see ChosenDrug
 * @see DrugInfoStructure
 * @see PlasterArrayAdapter
 *
 */
public class InputDosisActivity extends OrmLiteBaseActivity<DatabaseHelper> implements KeypadInterface {
	/**
	 * Stays null until a type key is pressed, and the add button does nothing while it is null.
	 */
	private DosageForm mDosageForm;
	/**
	 * Defaults to false, so a missing "isAcute" extra gives chronic mode.
	 */
	private boolean mAcute;
	private Button btnClose;
	private Button btnAdd;
	
	private ListView listViewPlaster;
	private RelativeLayout plasterListLayout;
	
	private TextView textTypeOutput;
	private TextView txtViewTitle;
	private TextView txtTime;
	private TextView numOutput;
	private RelativeLayout keypadLayout;
	private TextView keypadButtonIV;
	private TextView keypadButtonOralt;
	private TextView keypadButtonPlaster;
	/**
	 * Only created when the conversion opioid has a patch table, otherwise it stays null.
	 */
	private PlasterArrayAdapter adapter;
	
	private DrugInfoStructure drugInfoStructure;
	private Drug drug;
	
	private View seperatorIV;
	private View seperatorOral;
	private View seperatorPlaster;
	
	/**
	 * onCreate dereferences this without a null check, so the intent must carry either "Drug" or
	 * "DrugInfoStruct".
	 */
	private ConversionOpioid conversionOpioid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_dosis);
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		textTypeOutput = (TextView) findViewById(R.id.textTypeOutput);
		txtViewTitle = (TextView) findViewById(R.id.textViewInputDosisTitle);
		txtTime = (TextView) findViewById(R.id.textTime);
		
		this.seperatorIV = findViewById(R.id.viewHorDivIV);
		this.seperatorOral = findViewById(R.id.viewHorDivOral);
		this.seperatorPlaster = findViewById(R.id.viewHorDivPlaster);
		
		conversionOpioid = null;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getSerializable("Drug") != null) {
				drug = (Drug) extras.getSerializable("Drug");
				txtViewTitle.setText(drug.getActiveSubstanceText().toUpperCase());
				conversionOpioid = ConverterLogic.getInstance().findConversionOpioid(drug.getActiveSubstanceIdentifierDli());				
			}
			if (extras.getSerializable("DrugInfoStruct") != null) {
				drugInfoStructure = (DrugInfoStructure) extras.getSerializable("DrugInfoStruct");
				txtViewTitle.setText(drugInfoStructure.getDrugName().toUpperCase());
				// This is read after "Drug", so if both extras are present, this title and
				// conversion opioid replace the ones taken from Drug.
				conversionOpioid = ConverterLogic.getInstance().findConversionOpioid(drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli());
			}
			if (extras.containsKey("isAcute")) {
				this.mAcute = extras.getBoolean("isAcute");
			}
		}
		
		// Acute mode blanks the type and time labels, and chronic mode labels the amount as a
		// daily dose.
		if (mAcute) {
			textTypeOutput.setText("");
			txtTime.setText("");
		} else {
			textTypeOutput.setText(getResources().getString(R.string.kronisk_doegndosis));
		}
		
		this.keypadButtonIV = (TextView) findViewById(R.id.textViewKeypadButtonIV);
		this.keypadButtonOralt = (TextView) findViewById(R.id.textViewKeypadButtonOralt);
		this.keypadButtonPlaster = (TextView) findViewById(R.id.textViewKeypadButtonPlaster);
		
		
		RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao = getHelper().getDrugInfoStructureDao();
		
		// The patch button is shown only in chronic mode. For a bare Drug the opioid must have a
		// patch table; for a DrugInfoStructure, isPatch must accept it. The second clause makes
		// the first one pass whenever a structure is present.
		if (mAcute == false && 
				( drugInfoStructure != null || conversionOpioid.getPatchConversionTable() != null ) 
				&& (drugInfoStructure == null || ConverterLogic.getInstance().isPatch(drugInfoStructureDao, drugInfoStructure))) {
			this.keypadButtonPlaster.setVisibility(View.VISIBLE);
		} else {
			this.keypadButtonPlaster.setVisibility(View.GONE);
		}
		
		// Oral is hidden for a bare Drug whose oral factor is zero or negative, or for a structure
		// that isOral rejects. The IV check below follows the same rule with the IV factor.
		if ((drugInfoStructure == null && conversionOpioid.getOralFactor() <= 0) || (drugInfoStructure != null && ConverterLogic.getInstance().isOral(drugInfoStructureDao, drugInfoStructure) == false)) { 
			this.keypadButtonOralt.setVisibility(View.GONE);
			this.seperatorOral.setVisibility(View.INVISIBLE);
		} 
		
		if ((drugInfoStructure == null && conversionOpioid.getIvFactor() <= 0) || (drugInfoStructure != null && ConverterLogic.getInstance().isIV(drugInfoStructureDao, drugInfoStructure) == false)) {
			this.keypadButtonIV.setVisibility(View.GONE);
			this.seperatorIV.setVisibility(View.INVISIBLE);
		}
		
		listViewPlaster = (ListView) findViewById(R.id.listViewPlasterListView);
		plasterListLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPlasterLayout);
		
		// When patch is the only dosage form available, show the patch list right away.
		if (this.keypadButtonOralt.getVisibility() == View.GONE && this.keypadButtonIV.getVisibility() == View.GONE && this.keypadButtonPlaster.getVisibility() == View.VISIBLE) {
			plasterListLayout.setVisibility(View.VISIBLE);
			this.keypadButtonPlaster.performClick();
			this.seperatorIV.setVisibility(View.INVISIBLE);
			this.seperatorOral.setVisibility(View.INVISIBLE);
			this.seperatorPlaster.setVisibility(View.VISIBLE);
		}
		
		// With oral hidden and both IV and patch visible, the patch separator is shown between
		// them.
		if (this.keypadButtonOralt.getVisibility() == View.GONE && this.keypadButtonIV.getVisibility() == View.VISIBLE && this.keypadButtonPlaster.getVisibility() == View.VISIBLE) {
			this.seperatorPlaster.setVisibility(View.VISIBLE);
		}
		
		// The patch strengths are the table's keys sorted ascending, so keys 50, 12 and 25 are
		// listed as 12, 25, 50.
		if (conversionOpioid.getPatchConversionTable() != null) {
			List<Float> plasterValuesList = new ArrayList<Float>(conversionOpioid.getPatchConversionTable().keySet());
			
			Collections.sort(plasterValuesList);
			
			adapter = new PlasterArrayAdapter(this, plasterValuesList);
			listViewPlaster.setAdapter(adapter);
			listViewPlaster.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap only records and highlights the position; the strength value is read
					// when the add button is pressed.
					adapter.setSelectedPos(position);
				}
			});
		} 

		numOutput = (TextView) findViewById(R.id.textNumOutput);
		// Starts at "0", which the first digit key replaces.
		numOutput.setText("0");
		
		keypadLayout = (RelativeLayout) findViewById(R.id.keypad);
		btnAdd = (Button) findViewById(R.id.buttonDosisNext);
		// Final reference so the listener can pass the activity as a Context to maxDosisReached
		// and the dialog builder.
		final InputDosisActivity activity = this;
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float amount = 0;
				
				ChosenDrug chosenDrug = new ChosenDrug();
				
				if (mDosageForm != null) {
					Log.d("Debug", "mDosageForm != null ");
					chosenDrug.setDosageForm(mDosageForm);
					chosenDrug.setAcute(mAcute);
					chosenDrug.setTemp(false);					
					
					
					// A Drug extra takes precedence for identity, and only the DrugInfoStructure
					// path also sets a generic name.
					if (drug != null) {						
						chosenDrug.setActiveSubstanceIdentifierDli(drug.getActiveSubstanceIdentifierDli());						
						chosenDrug.setDrugName(drug.getActiveSubstanceText());
					} else if (drugInfoStructure != null) {
						chosenDrug.setActiveSubstanceIdentifierDli(drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli());
						chosenDrug.setDrugName(drugInfoStructure.getDrugName());
						chosenDrug.setGenericName(drugInfoStructure.getDrug().getActiveSubstanceText());
					}
					
					
					if (mDosageForm == DosageForm.DosageFormPatch) {
						// No patch strength selected yet
						if (adapter.getSelectedItem() == null) {
							return;
						}
						amount = adapter.getSelectedItem();
					} else {
						String tmpAmount = numOutput.getText().toString();		
						// The keypad uses a comma as the decimal mark, so it is swapped for a dot
						// before parsing: "12,5" gives 12.5, and "12," becomes "12." and gives
						// 12.0.
						amount = Float.parseFloat(tmpAmount.replace(",", "."));
					}

					float oralMorphinEquivalent;
					if (mDosageForm != DosageForm.DosageFormPatch) {
						Log.d("Debug", "mDosageForm != DosageFormPatch ");
						chosenDrug.setAmount(amount);
						// For IV and oral doses, ConverterLogic derives the equivalent from the
						// form and amount stored on chosenDrug.
						oralMorphinEquivalent = ConverterLogic.getInstance().calculateOralMorphinEquivalent(chosenDrug);
					} else {
						Log.d("Debug", "mDosageForm == DosageFormPatch");
						if (adapter.getSelectedItem() != null) {
							chosenDrug.setAmount(amount);
						}
						// For patches the selected strength is itself a key of the same table, so
						// the equivalent is read directly from the table.
						oralMorphinEquivalent = conversionOpioid.getPatchConversionTable().get(chosenDrug.getAmount());
					}
					chosenDrug.setOralMorphinEquivalent(oralMorphinEquivalent);
					Log.d("InputDosisActivity", "chosenDrug - oralMorphinEquivalent: " + chosenDrug.getOralMorphinEquivalent());
					
					
					// Insert the object in the list
					RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = getHelper().getChosenDrugDao();
					// The row is saved before the limit check and removed again below if the check
					// fails.
					chosenDrugDao.createOrUpdate(chosenDrug);
					
					ChosenConversionOpioid chosenConversionOpioid;
					// The target opioid comes from static state held by the acute or chronic
					// converter tab.
					if (mAcute) {
						chosenConversionOpioid = FragmentTabOmregnerAkut.getsChosenConvertOpioidAkut();
					} else {
						chosenConversionOpioid = FragmentTabOmregnerKronisk.getsChosenConvertOpioidKronisk();
					}
					
					if (chosenConversionOpioid != null) {
						float krydstoleranceFactor = 0;
						if (mAcute == false) {
							// Chronic mode reduces by the cross-tolerance percentage, so 25 gives
							// a factor of 0.75; acute mode passes 0.
							krydstoleranceFactor = (1f - (FragmentTabOmregnerKronisk.getsKrydsT() / 100f));
						}
						MaxDosis maxDosisChosen = ConverterLogic.getInstance().maxDosisReached(activity, chosenConversionOpioid, krydstoleranceFactor, mAcute);
						// A non-null result means the converted dose exceeds that drug's limit.
						// The dialog shows the limit in oral mg per day, formatted for the device
						// locale.
						if ( maxDosisChosen != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("Advarsel");
							builder.setMessage(maxDosisChosen.getDrugName()+ " har en max dosis på " + NumberFormat.getInstance().format(maxDosisChosen.getMax()) + " mg/døgn (oralt).\n\nDen omregnede dosis vil overskride denne grænse. Vælg istedet et andet præparat.");
							builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
							
							// Delete the chosen drug that exceeded the max dose from the database
							chosenDrugDao.delete(chosenDrug);
							
							
							return; // Do not finish the Acitivity
						}
					}
					// Reached when no target opioid is selected or the limit holds, so the popup
					// closes with the row kept.
					finish(); // Finish this activity
				}
			}
		});
		
		btnClose = (Button) findViewById(R.id.buttonDosisLuk);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // finish the activity
			}
		});
	}
	
	@Override
	public void onNumberKeyPressed(View v) {
		// Limit the number of digits that can be entered
		if (numOutput.getText().length() <= 7) {
			// The key's tag carries its digit as a string.
			int numPressed = Integer.parseInt((String) v.getTag());
			switch (numPressed) {
			case 0:
				// A zero pressed on a lone "0" is ignored, so the display never shows "00".
				if (numOutput.getText().equals("0"))
					return;
				numOutput.setText(numOutput.getText() + "" + numPressed);
				break;
			default:
				// Any other digit replaces a lone "0": pressing 5 on "0" gives "5", not "05".
				if (numOutput.getText().equals("0")) {
					numOutput.setText("" + numPressed);
					return;
				}
				numOutput.setText(numOutput.getText() + "" + numPressed);
				break;
			}
		} 
	}

	@Override
	public void onFunctionKeyPressed(View v) {
		String textInTV = (String) numOutput.getText();
		if (v.getTag().equals(",")) {
			// Only one comma is allowed, so "1,5" cannot become "1,5,".
			if (textInTV.contains(",") == false) {
				numOutput.setText(numOutput.getText() + "" + v.getTag());
			}
		}
		if (v.getTag().equals("delete")) {
			// Delete clears the whole entry back to "0" rather than removing one digit.
			numOutput.setText("0");
		}		
	}

	/**
	 * This method handles the keys of the keypad
	 */
	@Override
	public void onTypeKeyPressed(View v) {
		// (Re)set colors
		keypadButtonPlaster.setBackgroundColor(getResources().getColor(R.color.transparent));
		// All three form buttons are reset first, so at most one is highlighted after the branch
		// below.
		keypadButtonIV.setBackgroundColor(getResources().getColor(R.color.transparent));
		keypadButtonOralt.setBackgroundColor(getResources().getColor(R.color.transparent));
		keypadButtonPlaster.setTextColor(getResources().getColor(R.color.black));
		keypadButtonIV.setTextColor(getResources().getColor(R.color.black));
		keypadButtonOralt.setTextColor(getResources().getColor(R.color.black));
				
		// A "plaster" tag without a patch table matches no branch, so the buttons are reset and
		// mDosageForm keeps its previous value.
		if (v.getTag().equals("plaster") && conversionOpioid.getPatchConversionTable() != null) {
			mDosageForm = DosageForm.DosageFormPatch;			
			plasterListLayout.setVisibility(View.VISIBLE);
			keypadButtonPlaster.setBackgroundColor(getResources().getColor(R.color.blue_grey_medium));
			keypadButtonPlaster.setTextColor(getResources().getColor(R.color.white));
		} else if (v.getTag().equals("oralt")) {
			mDosageForm = DosageForm.DosageFormOral;
			// Switching to oral or IV hides the patch list, but the typed amount in numOutput is
			// kept.
			plasterListLayout.setVisibility(View.GONE);
			keypadButtonOralt.setBackgroundColor(getResources().getColor(R.color.blue_grey_medium));
			keypadButtonOralt.setTextColor(getResources().getColor(R.color.white));
		} else if (v.getTag().equals("iv")) {
			mDosageForm = DosageForm.DosageFormIV;
			plasterListLayout.setVisibility(View.GONE);
			keypadButtonIV.setBackgroundColor(getResources().getColor(R.color.blue_grey_medium));
			keypadButtonIV.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Adapter for the custom made ListView on the InputDosisActivity
	 * @see InputDosisActivity
	 *
	 */
	private class PlasterArrayAdapter extends BaseAdapter {
		private Context mContext;
		private List<Float> objects;
		private LayoutInflater mInflater;
		/**
		 * 999 means nothing is selected, because getSelectedItem treats any position at or past
		 * the list size as no selection.
		 */
		private int selectedPos;
		
		
		/**
		 * Call this method to set the selected position in the list.
		 * @param pos The position of the element that should be colored/marked as "selected".
		 */
		public void setSelectedPos(int pos) {
			selectedPos = pos;
			// Redraws the rows so the highlight moves to the new position.
			notifyDataSetChanged();
		}
		
		/**
		 * Get the selected item.
		 * @return The selected item, or null if nothing is selected
		 */
		public Float getSelectedItem() {
			// With four strengths and selectedPos 999 this returns null, which the add button
			// treats as "no strength chosen".
			return (selectedPos < objects.size() ? objects.get(selectedPos) : null);
		}
		
		/**
		 * Constructor of the adapter
		 * @param context A view context
		 * @param items The list of items that should be displayed
		 */
		public PlasterArrayAdapter(Context context, List<Float> items) {
			this.mContext = context;
			this.objects = items;
			this.selectedPos = 999; // Not selected
		}

		@Override
		public int getCount() {
			return this.objects.size();
		}

		@Override
		public Object getItem(int position) {
			return this.objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call, and its colours depend only on whether the
			// position equals selectedPos.
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = mInflater.inflate(R.layout.plaster_list_row, parent, false);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            
            if (selectedPos == position) {
            	txtTitle.setBackgroundColor(this.mContext.getResources().getColor(R.color.blue_medium_semitransparent));
            	txtTitle.setTextColor(this.mContext.getResources().getColor(R.color.white));
            } else {
            	txtTitle.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));
            	txtTitle.setTextColor(this.mContext.getResources().getColor(R.color.black));
            }
            
            // The label is the strength as a float followed by the unit text, for example "25.0
            // ug/time".
            txtTitle.setText(String.valueOf(objects.get(position)) + " ug/time");
			return itemView;
		}
	}
}
