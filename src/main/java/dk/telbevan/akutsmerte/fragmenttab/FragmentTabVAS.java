/*
 * Holds a tab whose only control is a button that opens VASVerticalSliderActivity, where the
 * pain-scale slider is shown. Each click starts a new instance of that activity from the hosting
 * activity.
 */
package dk.telbevan.akutsmerte.fragmenttab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.VASVerticalSliderActivity;

public class FragmentTabVAS extends SherlockFragment{
	
	Button mButtonStartVerticalSliderActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmenttab_vas, container, false);
		
		mButtonStartVerticalSliderActivity = (Button) rootView.findViewById(R.id.buttonStartVerticalSliderActivity);
		mButtonStartVerticalSliderActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent startVerticalSliderActivity = new Intent(getSherlockActivity(), VASVerticalSliderActivity.class);
				startActivity(startVerticalSliderActivity);
			}
		});
		
		return rootView;		
	}	
}
