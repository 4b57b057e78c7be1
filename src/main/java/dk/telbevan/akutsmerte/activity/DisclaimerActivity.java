package dk.telbevan.akutsmerte.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Switch;

import com.actionbarsherlock.app.SherlockActivity;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.util.FileUtils;

public class DisclaimerActivity extends SherlockActivity {

	private WebView mWebView;
	private Switch mSwitchShouldShowDisclaimer;

	private Button mButtonLuk;
	private Button mButtonAccepter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as in the other dialogs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_disclaimer);
		// Do not be able to close the window when press outside...like a dialog
		setFinishOnTouchOutside(false);
		// Make background transparent. This does the trick (if, for instance,
		// there are images with transparent background in the window).
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		mSwitchShouldShowDisclaimer = (Switch) findViewById(R.id.switch_disclaimer);
		// The custom switch thumb is applied only on API 16 and up. Older devices keep the default
		// thumb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mSwitchShouldShowDisclaimer.setThumbResource(R.drawable.apptheme_switch_inner_holo_light);
		}

		mButtonLuk = (Button) findViewById(R.id.buttonLuk);
		mButtonAccepter = (Button) findViewById(R.id.buttonAccepter);

		mButtonLuk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing without accepting sets the static flag on MainActivity and leaves the
				// stored preference untouched.
				MainActivity.setsDisclaimerNotAccepted(true);
				finish();
			}
		});

		mButtonAccepter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting stores the switch state. A checked switch means the disclaimer is
				// shown again next time.
				saveShouldShowDisclaimer(mSwitchShouldShowDisclaimer.isChecked());
				finish();
			}
		});

		// Parse and load the disclaimer file as html file and show it in
		// webview
		mWebView = (WebView) findViewById(R.id.webViewDisclaimer);
		String html = FileUtils.getHtmlDataAsStringFromAssetsFolder(this, "wrapper.html");
		String htmlChild = FileUtils.getHtmlDataAsStringFromAssetsFolder(this, "disclaimer.html");
		// String.replace swaps every "%@" in the wrapper for the disclaimer body. If the wrapper
		// has no "%@", the body is dropped.
		html = html.replace("%@", htmlChild);
		// The charset is given in the MIME type so non-ASCII text renders correctly.
		mWebView.loadData(html, "text/html; charset=utf-8", "UTF-8");

	}

	// Back is disabled; the user must close or accept the disclaimer
	@Override
	public void onBackPressed() {
	}

	private void saveShouldShowDisclaimer(Boolean shouldShow) {
		// Save preference, true or false
		SharedPreferences pref = getSharedPreferences("Disclaimer", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ShouldShowDisclaimer", shouldShow); // value to store
		// commit writes synchronously, so the value is stored before finish runs.
		editor.commit();
		Log.d("Debug", "Should show disclaimer next time: " + shouldShow);
	}
}
