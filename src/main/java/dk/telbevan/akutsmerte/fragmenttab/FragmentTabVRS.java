/*
 * Shows the fragmenttab_vrs layout as this tab's whole view, inflated without attaching it to the
 * container; the fragment holds no state or listeners.
 */
package dk.telbevan.akutsmerte.fragmenttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;

/**
 * Tab showing the VRS pain scale.
 */
public class FragmentTabVRS extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmenttab_vrs, container, false);
	}
}
