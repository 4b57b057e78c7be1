/*
 * Backs a searchable, single-selection list of drugs, one line per drug showing its active
 * substance text. The filter searches the full list kept since construction on a worker thread,
 * then publishes the matches as the shown list that getCount, getItem, getView and getSelectedItem
 * read. setSelectedPos marks the highlighted row and redraws.
 */
package dk.telbevan.akutsmerte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.model.Drug;

import java.util.ArrayList;

public class AddOpioidDrugListAdapter extends BaseAdapter implements Filterable {
    
	private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Drug> mItemList;
    /**
     * Unfiltered list; each search starts from it rather than from the previous search's matches.
     */
    private ArrayList<Drug> mOriginalItemList;
    /**
     * Position in the shown list; getSelectedItem returns null whenever it is not below the shown
     * list's size.
     */
    private int selectedPos;
    // One filter for the adapter, so a new search replaces a pending older one.
    private Filter mFilter;
    
    public void setSelectedPos(int pos) {
    	selectedPos = pos;
    	notifyDataSetChanged();
    }
    
    public Drug getSelectedItem() {
    	return selectedPos < mItemList.size() ? mItemList.get(selectedPos) : null;
    }
     
    public AddOpioidDrugListAdapter(Context context, ArrayList<Drug> itemList) {
    	mContext = context;
    	mItemList = itemList;
    	mOriginalItemList = itemList;
    	// With fewer than 1000 drugs, 999 is out of range, so nothing is highlighted and
    	// getSelectedItem returns null until a row is chosen.
    	selectedPos = 999;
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
        // Only the single title view is recoloured: the chosen row gets the semi-transparent blue
        // background and white text, all other rows white and black.
        if (selectedPos == position) {
        	txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.blue_medium_semitransparent));
            txtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
        	txtTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        	txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        txtTitle.setText(mItemList.get(position).getActiveSubstanceText());
        
        return itemView;
    }
    
	@Override
	public Filter getFilter() {
		if (mFilter != null) {
			return mFilter;
		}
		
		Filter filter = new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				mItemList = (ArrayList<Drug>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults oReturn = new FilterResults();
		        ArrayList<Drug> results = new ArrayList<Drug>();
		        if (mOriginalItemList == null)
		        	mOriginalItemList = mItemList;
		        if (constraint != null) {
		        	if (mOriginalItemList != null && mOriginalItemList.size() > 0 ) {
		        		for (final Drug d : mOriginalItemList) {
		        			// Matches when the lowercased active substance text contains the
		        			// lowercased constraint, so "KOD" finds "Kodein".
		        			if (d.getActiveSubstanceText().toLowerCase().contains(constraint.toString().toLowerCase())) 
		        				results.add(d);
		        		}
		        	}
		        	oReturn.values = results;
		        }
		        return oReturn;
			}
		};
		mFilter = filter;
		return filter;
	}
	 
}
