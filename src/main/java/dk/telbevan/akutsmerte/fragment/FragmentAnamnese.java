/*
 * Shows the anamnesis chapters as a list under a fixed header; each row is a chapter title
 * followed by one tappable line per sub-item. The chapter data is built once by
 * AnamneseChapter.initAnamneseItems and kept in the fragment, so recreating the view reuses it.
 * The list itself takes no row clicks. Instead, each sub-item line has its own listener that opens
 * HTMLViewerActivity with the title "Anamnese" and that sub-item's HTML file name.
 */
package dk.telbevan.akutsmerte.fragment;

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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.activity.HTMLViewerActivity;
import dk.telbevan.akutsmerte.htmllistitem.AnamneseChapter;

import java.util.ArrayList;

public class FragmentAnamnese extends SherlockFragment {

	private ListView mListView;
	private ArrayList<AnamneseChapter> mAnamneseChapters;
	private View mView;
	private ActionBar mActionBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_anamnese, container, false);
		
		// Set up the headerview
		View headerView = inflater.inflate(R.layout.anamnese_list_header, null);
		
		mActionBar = this.getSherlockActivity().getSupportActionBar();
		
		// Init the chapters data source
		if (mAnamneseChapters == null) {
			// Built only while null, so when the view is recreated the same chapter objects are
			// reused.
			mAnamneseChapters = AnamneseChapter.initAnamneseItems();
		}
		
		mListView = (ListView) mView.findViewById(R.id.listViewAnamneseChapters);
		// The header is added before setAdapter and becomes the list's first row, scrolling with
		// the chapters.
		mListView.addHeaderView(headerView);
		// Row clicks are switched off so that taps reach only the listeners set on each sub-item
		// line in getView.
		mListView.setClickable(false);
		mListView.setOnItemClickListener(null);
		
		AnamneseChapterAdapter adapter = new AnamneseChapterAdapter(getActivity(), mAnamneseChapters);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		return mView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	
	public class AnamneseChapterAdapter extends BaseAdapter {
	    
		private Context mContext;
	    private LayoutInflater mInflater;
	    private ArrayList<AnamneseChapter> mItems;
	    
	    public AnamneseChapterAdapter(Context context, ArrayList<AnamneseChapter> items) {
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
	 
	        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new row is inflated on every call. A reused convertView would still hold the
	        // sub-item lines added earlier, and the loop below would append more.
	        View view = mInflater.inflate(R.layout.anamnese_list_sub_header, parent, false);
	        view.setClickable(false);
	        TextView txtTitle = (TextView) view.findViewById(R.id.textViewAnamneseSubHeaderTitle);
	        txtTitle.setText(mItems.get(position).getTitle());
	        
	        // Each sub-item line is appended to the row's root view, whose layout root must be a
	        // LinearLayout for the cast at the end of the loop to succeed.
	        for (int i = 0; i < mItems.get(position).getItems().size(); i ++) {
	        	
	        	View subItemView = mInflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);
	        	TextView txtSubTitle = (TextView) subItemView.findViewById(R.id.textViewTitle);
	        	String subTitle = mItems.get(position).getItems().get(i).getTitle();
	        	txtSubTitle.setText(subTitle);
	        	
	        	// Set the onclicklistener to the textview and open correct html viewer activity by
	        	// send correct WebContent Title to StartActivityIntent.
	        	final String filename = mItems.get(position).getItems().get(i).getHtmlFile();
	        	// filename is final and declared afresh on each loop pass, so each listener opens
	        	// its own sub-item's file rather than the last one.
	        	txtSubTitle.setOnClickListener(new View.OnClickListener() {
	        		// Put extras to activity HTMLViewer to set Filename and Title on launch
	        		@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HTMLViewerActivity.class);
						intent.putExtra("title", "Anamnese");
						intent.putExtra("filename", filename);
						// startActivity is the enclosing fragment's method, reachable because this
						// adapter is an inner, non-static class.
						startActivity(intent);
					}
				});
	        	
	        	((LinearLayout)view).addView(subItemView);
	        }
	        
	        return view;
	    }
	}
}
