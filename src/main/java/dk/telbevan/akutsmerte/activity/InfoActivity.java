/*
 * Shows a scrollable list of info topics under a fixed header row. The topics come from
 * InfoItem.getInfoItems() through InfoListAdapter. Tapping a topic opens HTMLViewerActivity with
 * the topic's HTML file name and the title "Info", and the action bar Up button finishes the
 * activity.
 */
package dk.telbevan.akutsmerte.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.adapter.InfoListAdapter;
import dk.telbevan.akutsmerte.htmllistitem.InfoItem;

public class InfoActivity extends SherlockActivity implements View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private ListView mListViewInfoList;

	private InfoListAdapter mInfoAdapter;

	private String mTitle[];
	private String mSubtitle[];
	private String mHTMLFileName[];

	private LinearLayout mInfoListHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		mContext = this;

		mListViewInfoList = (ListView) findViewById(R.id.listViewInfo);

		mInflater = getLayoutInflater();
		mInfoListHeader = (LinearLayout) mInflater.inflate(R.layout.info_list_headerrow, null);

		// The header is added before the adapter is set and is not selectable. It occupies list
		// position 0, so topic positions start at 1.
		mListViewInfoList.addHeaderView(mInfoListHeader, null, false);

		mInfoAdapter = new InfoListAdapter(this, InfoItem.getInfoItems());
		mListViewInfoList.setAdapter(mInfoAdapter);
		// Selects the first row after the header, so the list opens at the first topic.
		mListViewInfoList.setSelectionAfterHeaderView();

		mListViewInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position includes the header row
				InfoItem clickedInfoItem = mInfoAdapter.getItem(position - 1);

				// The click position minus one gives the adapter index, so position 1 (the first
				// topic) reads adapter item 0. Its file name goes out as the "filename" extra,
				// which HTMLViewerActivity loads inside its wrapper page.
				Intent HTMLViewerIntent = new Intent(InfoActivity.this, HTMLViewerActivity.class);
				HTMLViewerIntent.putExtra("title", "Info");
				HTMLViewerIntent.putExtra("filename", clickedInfoItem.getHtmlFile());
				startActivity(HTMLViewerIntent);
			}
		});

		mInfoAdapter.notifyDataSetChanged();
		setupActionBar();
	}

	@Override
	public void onClick(View v) {
	}

	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Info");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
