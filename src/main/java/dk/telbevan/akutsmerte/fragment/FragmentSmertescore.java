/*
 * Hosts the pain-score screen as three tabs, VAS, NRS and VRS, in a FragmentTabHost built in code,
 * with each tab showing its own tab fragment class. The tab host nests those fragments through
 * this fragment's child fragment manager. onDetach clears that manager by reflection, and
 * onDestroyView drops the host reference.
 */
package dk.telbevan.akutsmerte.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabNRS;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabVAS;
import dk.telbevan.akutsmerte.fragmenttab.FragmentTabVRS;

import java.lang.reflect.Field;

public class FragmentSmertescore extends SherlockFragment {
	
	private FragmentTabHost mTabHost;
	/**
	 * Set in onCreateView before any tab is built, because buildTabLayout depends on it.
	 */
	private LayoutInflater mInflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		
		mTabHost = new FragmentTabHost(getSherlockActivity());
		// The tab fragments live in this fragment's child fragment manager rather than the
		// activity's.
		mTabHost.setup(getSherlockActivity(), getChildFragmentManager(), R.layout.fragment_smertescore);

		// The tags "tab3" to "tab5" only need to be unique within this host; null means no
		// arguments Bundle is passed.
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(buildTabLayout("VAS")), FragmentTabVAS.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(buildTabLayout("NRS")), FragmentTabNRS.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator(buildTabLayout("VRS")), FragmentTabVRS.class, null);

		mTabHost.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_stacked_solid_styled));
		
		return mTabHost;
	}
	
	private View buildTabLayout(String tag) {
		// Inflating with a null parent ignores the layout params on the tab layout's root view.
		View tab = mInflater.inflate(R.layout.tab_layout, null);
		TextView tabText = (TextView) tab.findViewById(R.id.tab_textview);
		tabText.setText(tag);
		
		return tab;
	}
	
	/*
	 * Clears the child fragment manager so a reattached fragment
	 * does not keep using the old one.
	 */
	@Override
	public void onDetach() {
	    super.onDetach();
	    try {
	        // This name must match the support library's private field; if it differs, the
	        // RuntimeException thrown below crashes the app on every detach.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	
	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Dropping the view reference means a later onCreateView builds a fresh host.
	    mTabHost = null;
	}
	
	
}
