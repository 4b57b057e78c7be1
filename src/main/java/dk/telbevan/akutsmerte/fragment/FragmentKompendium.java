/*
 * Shows the kompendium chapters by title in a ListView and, on a click, starts KompendiumActivity
 * with the chapter at that position. The chapters are built once per fragment instance by
 * KompendiumChapter.initKompendiumItems and kept in a field, so later onCreateView calls on the
 * same instance reuse them. The titles list mirrors the chapter list index for index, which is
 * what lets a click position pick the chapter.
 */
package dk.telbevan.akutsmerte.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

		// Only loaded while null, so a view rebuilt on the same fragment instance does not rebuild
		// the chapter list.
		if (mKompendiumChapters == null) {
			mKompendiumChapters = KompendiumChapter.initKompendiumItems();
		}

		// Titles are added in chapter order, so list position i shows mKompendiumChapters.get(i).
		ArrayList<String> titles = new ArrayList<String>();
		for (KompendiumChapter chapter : mKompendiumChapters) {
			titles.add(chapter.getTitle());
		}
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.akutsmerte_list_row_single_item, R.id.textViewTitle, titles));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chapter travels as a Serializable under the key KompendiumActivity reads.
				Intent intent = new Intent(getActivity(), KompendiumActivity.class);
				// The adapter has no header rows, so the click position indexes the chapter list
				// directly.
				intent.putExtra("item", mKompendiumChapters.get(position));
				startActivity(intent);
			}
		});

		return mListView;
	}
}
