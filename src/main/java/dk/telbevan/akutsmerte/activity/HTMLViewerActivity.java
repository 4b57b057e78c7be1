package dk.telbevan.akutsmerte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.util.FileUtils;

public class HTMLViewerActivity extends SherlockActivity {

	private WebView mWebView;

	private String mFileName;
	private String mTitle;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmlviewer);

		actionBar = getSupportActionBar();
		// Up is handled in onOptionsItemSelected by finishing, which returns to whichever activity
		// opened this one.
		actionBar.setDisplayHomeAsUpEnabled(true);

		mWebView = (WebView) findViewById(R.id.webViewHTMLViewerActivity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean returnValue = false;
				// The opioid schema link opens the schema image in its own viewer
				if (url.equalsIgnoreCase("akutsmerte://opioid_schema_link")) {
					Intent webViewerIntent = new Intent(HTMLViewerActivity.this, WebViewActivity.class);
					webViewerIntent.putExtra("url", "information/opioid_schema.png");
					startActivity(webViewerIntent);

					mWebView.goBack();
					// Handled here, so the WebView does not try to load the custom-scheme URL.
					returnValue = true;
				} else {
					// Any other URL gets default handling, and the WebView loads it itself.
					returnValue = super.shouldOverrideUrlLoading(view, url);
				}

				return returnValue;
			}

		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both extras are optional. Without "title" the default action bar title stays;
			// without "filename" nothing is loaded.
			if (bundle.getString("title") != null) {
				mTitle = bundle.getString("title");
				actionBar.setTitle(mTitle);
			}
			if (bundle.getString("filename") != null) {
				mFileName = bundle.getString("filename");

				// Parse and load the requested file as html inside the
				// wrapper and show it in webview
				String html = FileUtils.getHtmlDataAsStringFromAssetsFolder(this, "wrapper.html");
				String htmlChild = FileUtils.getHtmlDataAsStringFromAssetsFolder(this, mFileName);
				// The same "%@" placeholder in wrapper.html receives the requested asset's body.
				html = html.replace("%@", htmlChild);
				mWebView.loadData(html, "text/html; charset=utf-8", "UTF-8");
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.htmlviewer, menu);
		return true;
	}
}
