package dk.telbevan.akutsmerte;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of its
 * TabWidget; these empty shadows let the real TabHost code run.
 */
@Implements(TabHost.class)
public class PlainTabHostShadow extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpecShadow {
	}
}
