package dk.telbevan.akutsmerte.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.KompendiumActivity;
import dk.telbevan.akutsmerte.htmllistitem.KompendiumChapter;

import java.util.ArrayList;

/**
 * Lists the kompendium chapters; a chapter opens KompendiumActivity with its sections.
 */
public class FragmentKompendium extends SherlockFragment {

	private ListView mListView;
	private ArrayList<KompendiumChapter> mKompendiumChapters;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = (ListView) inflater.inflate(R.layout.activity_kompendium, container, false);

		if (mKompendiumChapters == null) {
			mKompendiumChapters = KompendiumChapter.initKompendiumItems();
		}

		mListView.setAdapter(new KompendiumChapterAdapter(getActivity(), mKompendiumChapters));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chapter travels as a Serializable under the key KompendiumActivity reads.
				Intent intent = new Intent(getActivity(), KompendiumActivity.class);
				intent.putExtra("item", mKompendiumChapters.get(position));
				startActivity(intent);
			}
		});

		return mListView;
	}

	public class KompendiumChapterAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<KompendiumChapter> mItems;

		public KompendiumChapterAdapter(Context context, ArrayList<KompendiumChapter> items) {
			this.mContext = context;
			this.mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);
			TextView txtTitle = (TextView) view.findViewById(R.id.textViewTitle);
			txtTitle.setText(mItems.get(position).getTitle());
			return view;
		}
	}
}
