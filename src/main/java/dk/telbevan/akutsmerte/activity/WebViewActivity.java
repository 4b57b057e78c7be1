/*
 * Displays an HTML file from the app's assets in a zoomable WebView with JavaScript enabled. The
 * url extra holds a path relative to the assets folder, and the asset file scheme prefix is put in
 * front of it. Without extras or without that key nothing is loaded. The action bar's up arrow
 * closes the screen.
 */
package dk.telbevan.akutsmerte.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import dk.telbevan.akutsmerte.R;

public class WebViewActivity extends SherlockActivity {

	private final static String TAG = "WebViewer";
	private WebView mWebView;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmlviewer);

		actionBar = getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayHomeAsUpEnabled(true);

		mWebView = (WebView) findViewById(R.id.webViewHTMLViewerActivity);
		// Opens at 30 percent scale; with the wide viewport and built-in zoom controls the user
		// can zoom in from there.
		mWebView.setInitialScale(30);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);

		// Get url for webpage to view from intent in bundle-extra
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Log.d(TAG, "extras != null");
			if (extras.getString("url") != null) {
				Log.d(TAG, "" + extras.getString("url"));
				// Get url from assets
				String urlString = "file:///android_asset/" + extras.getString("url");
				Log.d(TAG, "" + urlString);
				mWebView.loadUrl(urlString);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow reports the home id because setDisplayHomeAsUpEnabled was turned on in
		// onCreate.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
