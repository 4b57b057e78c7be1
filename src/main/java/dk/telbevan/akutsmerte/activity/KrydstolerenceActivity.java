/*
 * Lets the user pick a cross-tolerance percentage from a fixed list and saves it into static state
 * on FragmentTabOmregnerKronisk. Tapping a row only moves the adapter's highlighted position, and
 * nothing is saved until Accept is pressed. When an opioid is chosen there, Accept first asks
 * ConverterLogic whether the reduced dose would pass a maximum. If it would, a warning is shown
 * and the screen stays open; otherwise the value is stored and the screen closes. On start, the
 * previously stored value is preselected when it matches a list entry.
 */
package dk.telbevan.akutsmerte.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabOmregnerKronisk;
import dk.telbevan.akutsmerte.model.MaxDosis;
import dk.telbevan.akutsmerte.util.ConverterLogic;

import java.text.NumberFormat;

public class KrydstolerenceActivity extends Activity {

	/**
	 * Holds the current selection; the Accept handler reads the chosen percentage from it.
	 */
	private KrydsTolerenceAdapter adapter;
	private int[] mKrydstolerenceValues;
	private Button mAccepter, mLuk;
	private ListView mListView;
	private LayoutInflater mInflater;
	private TextView mFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_krydstolerence);

		// Taps outside the window do not close it, so only the two buttons end the screen.
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		mInflater = getLayoutInflater();
		// The footer is inflated without a parent so it can be handed to the ListView as a footer
		// below.
		mFooter = (TextView) mInflater.inflate(R.layout.krydstolerence_footer, null)
				.findViewById(R.id.textViewFooter);

		// The list position equals the array index, which the preselect loop below and
		// getSelectedItem rely on.
		this.mKrydstolerenceValues = new int[] { 0, 25, 33, 50, 75 };

		this.mListView = (ListView) findViewById(R.id.listViewKrydstolerence);

		// Passing false makes the footer non-selectable, so item clicks arrive only for the value
		// rows.
		mListView.addFooterView(mFooter, null, false);
		
		this.adapter = new KrydsTolerenceAdapter(this, mKrydstolerenceValues);
		mListView.setAdapter(adapter);

		mListView.setSelector(R.drawable.list_selector_holo_light);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the highlight and redraws; the choice is not saved here.
				adapter.setSelectedPos(position);
			}
		});

		mLuk = (Button) findViewById(R.id.buttonKrydstolerenceLuk);
		mLuk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mAccepter = (Button) findViewById(R.id.buttonKrydstolerenceAccepter);
		final Activity act = this;
		mAccepter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Check Maximum Dosis and throw alertbox if neccesary

				if (FragmentTabOmregnerKronisk.getsChosenConvertOpioidKronisk() != null) {

					// Turns the chosen percent into the remaining dose fraction: 25 gives 1 - 0.25
					// = 0.75, and 33 gives 0.67.
					float krydsTolerence = 1 - ((float) adapter.getSelectedItem() / 100);
					MaxDosis maxDosisReached = ConverterLogic.getInstance().maxDosisReached(act,
							FragmentTabOmregnerKronisk.getsChosenConvertOpioidKronisk(), krydsTolerence, false);

					// A non-null result names the drug whose maximum would be exceeded and that
					// maximum.
					if (maxDosisReached != null) {

						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setTitle("Advarsel");
						builder.setMessage(maxDosisReached.getDrugName() + " har en max dosis på "
								+ NumberFormat.getInstance().format(maxDosisReached.getMax())
								+ " mg/døgn (oralt).\n\nVed at vælge en krydstolerance på " + adapter.getSelectedItem()
								+ "% vil du overskride denne grænse.");

						builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						// create alert dialog
						AlertDialog alertDialog = builder.create();

						alertDialog.show();
						// Returning here leaves the screen open and skips saving, so the user must
						// pick another value or close.
						return;
					}

				}
				// gemm valgt krydsT
				FragmentTabOmregnerKronisk.setsKrydsT(adapter.getSelectedItem());

				// Reached when no opioid is chosen or no maximum would be passed; the choice was
				// stored just above.
				finish();
			}
		});

		// If the stored value matches no entry, selectedPos stays at its initial 999 and no row is
		// highlighted.
		for (int i = 0; i < mKrydstolerenceValues.length; i++) {
			if (FragmentTabOmregnerKronisk.getsKrydsT() == mKrydstolerenceValues[i]) {
				adapter.setSelectedPos(i);
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.krydstolerence, menu);
		return true;
	}

	/**
	 * Renders each percentage as one row and highlights the row at selectedPos.
	 */
	public class KrydsTolerenceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private int[] mItemList;
		/**
		 * Index of the highlighted row; 999 means none, since it lies past the end of the list.
		 */
		private int selectedPos;

		public void setSelectedPos(int pos) {
			selectedPos = pos;
			notifyDataSetChanged();
		}

		public Integer getSelectedItem() {
			// Only the upper bound is checked, so the 999 default yields null, while an index set
			// by a row click yields that row's value.
			return selectedPos < mItemList.length ? mItemList[selectedPos] : null;
		}

		public KrydsTolerenceAdapter(Context context, int[] itemList) {
			this.mContext = context;
			this.mItemList = itemList;
			selectedPos = 999;
		}

		@Override
		public int getCount() {
			return mItemList.length;
		}

		@Override
		public Object getItem(int position) {
			return mItemList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call and both colour branches set background and
			// text, so a row's look depends only on selectedPos.
			View itemView = mInflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);

			TextView txtTitle = (TextView) itemView.findViewById(R.id.textViewTitle);

			if (selectedPos == position) {
				txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.blue_medium_semitransparent));
				txtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			}

			txtTitle.setText(mItemList[position] + "%");

			return itemView;
		}
	}

}
