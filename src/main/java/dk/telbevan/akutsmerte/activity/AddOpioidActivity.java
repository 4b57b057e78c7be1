package dk.telbevan.akutsmerte.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragment.FragmentChooseOpiodGenericName;
import dk.telbevan.akutsmerte.fragment.FragmentChooseOpioidSelvvalgt;
import dk.telbevan.akutsmerte.fragment.FragmentChooseOpioidTradeName;

public class AddOpioidActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private boolean mAcute;
	private boolean mSelvvalgt;

	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; calling it after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_opioid);
		
		// Read the flags passed in the intent extras
		if(getIntent().getExtras() != null)
		{
			// A missing extra leaves its flag at false, so with no extras the generic-name and
			// trade-name tabs are shown.
			if(getIntent().getExtras().containsKey("isAcute"))
			{
				mAcute = getIntent().getExtras().getBoolean("isAcute");
			}
			if(getIntent().getExtras().containsKey("isSelvvalgt"))
			{
				mSelvvalgt = getIntent().getExtras().getBoolean("isSelvvalgt");
			}
		}
		
		// The inflater has to be set before buildTabLayout runs in the addTab calls below.
		mInflater = getLayoutInflater();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
				
		// setup with the content container id must come before any addTab.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		// Add the tabs and the corresponding fragments to the fragmentTabHost
		if(mSelvvalgt == false)
		{
			// The two modes are exclusive: either generic plus trade tabs, or only the selvvalgt
			// tab. The fragments receive no arguments (null).
			mTabHost.addTab(mTabHost.newTabSpec("generic").setIndicator(buildTabLayout("GENERISK NAVN")), FragmentChooseOpiodGenericName.class, null);
			mTabHost.addTab(mTabHost.newTabSpec("trade").setIndicator(buildTabLayout("HANDELSNAVN")), FragmentChooseOpioidTradeName.class, null);
		}
		else
		{
			mTabHost.addTab(mTabHost.newTabSpec("selvvalgt").setIndicator(buildTabLayout("SELVVALGT")), FragmentChooseOpioidSelvvalgt.class, null);
		}
		
		// Do not be able to close the window when press outside...like a dialog
		setFinishOnTouchOutside(false);
		
		// Make background transparent. This does the trick (if, for instance, 
		// there are images with transparent background in the window).
		getWindow().setBackgroundDrawableResource(
		            android.R.color.transparent);
	}

	//  Build and return the View for the inner tabs
	private View buildTabLayout(String tag) {
		
		// Make an innerview, which will be set as tab text
		
		View view = mInflater.inflate(R.layout.tab_layout_add_opioid, null);
		TextView tabText = (TextView) view.findViewById(R.id.tab_textview);
		tabText.setText(tag);
		return view;
	}
	
	/**
	 * The flags keep their false default when the intent lacks the extra.
	 */
	public FragmentTabHost getFragmenTabHost() {
		return mTabHost;
	}

	public boolean ismAcute() {
		return mAcute;
	}
	
	public boolean ismSelvvalgt() {
		return mSelvvalgt;
	}
}
