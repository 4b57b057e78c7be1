/*
 * Converts a PN value typed by the user into dose ranges of morphine, oxycodone and ketobemidone,
 * each as tablet and IV. Pressing Enter in the input field parses the text as a float, asks
 * ConverterLogic.findPNDosis for the matching dosis and writes the six ranges into the text views
 * found by initBottomTextViews.
 */
package dk.telbevan.akutsmerte.fragmenttab;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.model.PNConversionDosis;
import dk.telbevan.akutsmerte.util.ConverterLogic;


public class FragmentTabOmregnerPN extends SherlockFragment implements TextView.OnEditorActionListener {
	
	private View mRootView;
	private EditText mEditTextPN;
	
	private TextView tVMorfinTBL;
	private TextView tVMorfinIV;
	private TextView tVOxycodonTBL;
	private TextView tVOxycodonIV;
	private TextView tVKetobemidonTBL;
	private TextView tVKetobemidonIV;	

	/**
	 * Formats a range as one number when both ends match, otherwise "x-y"; e.g. (5, 10) gives
	 * "5.0-10.0", since floats are joined as text.
	 */
	public String rangeToText(PointF range) {
		if (range.x == range.y) {
			return "" + range.x;
		}
		
		return range.x + "-" + range.y;
	}
	
	public void setPNResultViews(float input) {		
		ConverterLogic converLogic = ConverterLogic.getInstance();
		PNConversionDosis dosis = converLogic.findPNDosis(input);
		
		// When no dosis matches the input, the previous results are left on screen.
		if (dosis != null) {	
			tVMorfinTBL.setText("tbl " + rangeToText(dosis.getMorphinOralRange()) + " mg");
			tVMorfinIV.setText("IV " + rangeToText(dosis.getMorphinIVRange()) + " mg");
			
			tVOxycodonTBL.setText("tbl " + rangeToText(dosis.getOxynormOralRange()) + " mg");
			tVOxycodonIV.setText("IV " + rangeToText(dosis.getOxynormIVRange()) + " mg");
			
			tVKetobemidonTBL.setText("tbl " + rangeToText(dosis.getKetobemidonOralRange()) + " mg");
			tVKetobemidonIV.setText("IV " + rangeToText(dosis.getKetobemidonIVRange()) + " mg");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragmenttab_omregner_pn, container, false);
				
		// Must run after mRootView is inflated, since it looks the result views up in it.
		initBottomTextViews();

		mEditTextPN = (EditText) mRootView.findViewById(R.id.editTextPN);
						
		mEditTextPN.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter triggers a conversion; returning true consumes the
				// Enter so the field does not handle it further.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Empty input and text that is not a number are ignored and leave the results
					// unchanged.
					if (!mEditTextPN.getText().toString().equals("")) {
						try {
							float input = Float.parseFloat(mEditTextPN.getText().toString());
							setPNResultViews(input);
						}
						catch (NumberFormatException e) {
							
						}
					}
						
					return true;
				}
				return false;
			}
		});		
		return mRootView;
	}
	
	public void initBottomTextViews() {
		tVMorfinTBL = (TextView) mRootView.findViewById(R.id.textViewPNMorfinTBL);	
		tVMorfinIV = (TextView) mRootView.findViewById(R.id.textViewPNMorfinIV);
		
		tVOxycodonTBL = (TextView) mRootView.findViewById(R.id.textViewPNOxycodonTBL);
		tVOxycodonIV = (TextView) mRootView.findViewById(R.id.textViewPNOxycodonIV);
		
		tVKetobemidonTBL = (TextView) mRootView.findViewById(R.id.textViewPNKetobemidonTBL);
		tVKetobemidonIV = (TextView) mRootView.findViewById(R.id.textViewPNKetobemidonIV);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false so editor actions keep their default handling.
		return false;
	}


}
