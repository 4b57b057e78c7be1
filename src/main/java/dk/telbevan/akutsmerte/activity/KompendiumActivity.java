/*
 * Shows one compendium chapter received in the "item" extra: the chapter title as a list header
 * and one row per chapter item. Tapping a row opens HTMLViewerActivity with that item's title and
 * HTML file name, and the action bar's up arrow closes the screen.
 */
package dk.telbevan.akutsmerte.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.htmllistitem.KompendiumChapter;
import dk.telbevan.akutsmerte.htmllistitem.KompendiumChapterItem;

import java.util.ArrayList;

/**
 * This is the chapter-level in the Kompendium.
 * This Acitivity is a way for the user to see a chapter and its sections.
 * 
 *
 */
public class KompendiumActivity extends SherlockActivity {
	private KompendiumChapter mChapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kompendium);
		
		setupActionBar();
		
		if (getIntent().getExtras() != null) {
			// mChapter stays null without extras, yet it is used below without a check, so callers
			// must supply "item".
			mChapter = (KompendiumChapter) getIntent().getExtras().getSerializable("item");
		}
		mListView = (ListView) findViewById(R.id.listViewKompendiumActivity);
		
		LinearLayout subHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.list_subheader, null);
		TextView subHeaderTitle = (TextView) subHeader.findViewById(R.id.textViewSubHeader);
		subHeaderTitle.setText(mChapter.getTitle().toUpperCase());
		// The header is added before setAdapter, so it sits above the rows as an extra list entry.
		mListView.addHeaderView(subHeader);
		
		KompendiumAdapter adapter = new KompendiumAdapter(this, mChapter.getItems());
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Kompendium");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.kompendium, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		// The home id is the up arrow enabled in setupActionBar, and finishing returns to the
		// previous screen.
		case android.R.id.home:
			finish();
			retValue = true;
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		
		return retValue;
	}
	
	/**
	 * Adapter for the dynamic ListView
	 * @see KompendiumChapterItem 
	 *
	 */
	public class KompendiumAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<KompendiumChapterItem> mItemList;
		private LayoutInflater mInflater;
		
		public KompendiumAdapter(Context context, ArrayList<KompendiumChapterItem> itemList) {
			this.mContext = context;
			this.mItemList = itemList;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = mInflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            txtTitle.setText(mItemList.get(position).getTitle());
            // The click is set on the row view itself, so position is the adapter index and is not
            // shifted by the header row.
            itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HTMLViewerActivity.class);
					intent.putExtra("title", mItemList.get(position).getTitle());
					// The extras are passed under the keys "title" and "filename".
					intent.putExtra("filename", mItemList.get(position).getHtmlFile());
					// startActivity resolves to the enclosing activity, since this adapter is a
					// non-static inner class.
					startActivity(intent);
				}
			});
            return itemView;
		}
	}
}
