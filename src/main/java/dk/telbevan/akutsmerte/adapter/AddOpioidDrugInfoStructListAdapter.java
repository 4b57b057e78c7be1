/*
 * Backs a searchable, single-selection list of drug entries. Each row shows the entry's drug name
 * as its title and its drug's active substance text as its subtitle. The full list is kept apart
 * from the shown list. The filter matches against the full list on a worker thread and publishes
 * the matches as the new shown list, which getCount, getItem, getView and getSelectedItem all
 * read.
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
import dk.telbevan.akutsmerte.model.DrugInfoStructure;

import java.util.ArrayList;

public class AddOpioidDrugInfoStructListAdapter extends BaseAdapter implements Filterable {
    
	private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<DrugInfoStructure> mItemList;
    /**
     * Unfiltered list that every search runs against, so widening a search brings back items an
     * earlier, narrower search dropped.
     */
    private ArrayList<DrugInfoStructure> mOriginalItemList;
    /**
     * Index into the shown list, not the full list. Publishing filter results leaves it unchanged,
     * so it then refers to whatever entry sits at that index in the new list.
     */
    private int selectedPos;
    // One filter for the adapter, so a new search replaces a pending older one.
    private Filter mFilter;
    
    public void setSelectedPos(int pos) {
    	selectedPos = pos;
    	notifyDataSetChanged();
    }
    
    public DrugInfoStructure getSelectedItem() {
    	return selectedPos < mItemList.size() ? mItemList.get(selectedPos) : null;
    }
     
    public AddOpioidDrugInfoStructListAdapter(Context context, ArrayList<DrugInfoStructure> itemList) {
    	mContext = context;
    	mItemList = itemList;
    	mOriginalItemList = itemList;
    	// Starts past the end of any list under 1000 items. For example, with 12 items 999 < 12 is
    	// false, so getSelectedItem returns null and no row is highlighted until setSelectedPos is
    	// called.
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
 
        // A fresh row is inflated on every call and convertView is not used, so both colour
        // branches below set every colour from scratch.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.akutsmerte_list_row_tradename, parent, false);
         
        // Locate the TextViews
        TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
        TextView txtSubtitle = (TextView) itemView.findViewById(R.id.subtitle);
        
        if (selectedPos == position) {
        	itemView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_medium_semitransparent));
        	txtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
        	txtSubtitle.setTextColor(mContext.getResources().getColor(R.color.grey_medium));
        } else {
        	itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        	txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        	txtSubtitle.setTextColor(mContext.getResources().getColor(R.color.grey));
        }
        
        // Set the results into ListView
        txtTitle.setText(mItemList.get(position).getDrugName());
        txtSubtitle.setText(mItemList.get(position).getDrug().getActiveSubstanceText());
        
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

				// Runs on the UI thread after performFiltering; swapping in the matches and
				// notifying makes the list redraw with only those entries.
				mItemList = (ArrayList<DrugInfoStructure>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults oReturn = new FilterResults();
		         ArrayList<DrugInfoStructure> results = new ArrayList<DrugInfoStructure>();
		         if (mOriginalItemList==null)
		        	 mOriginalItemList = mItemList;
		         if (constraint != null) {
		             if (mOriginalItemList != null && mOriginalItemList.size() > 0 ) {
		                 for (final DrugInfoStructure d : mOriginalItemList) {
		                     // Case-insensitive substring match on the drug name. Constraint "MOR"
		                     // and name "Morfin" become "mor" and "morfin", so the entry matches;
		                     // matches keep the full list's order.
		                     if (d.getDrugName().toLowerCase().contains(constraint.toString().toLowerCase())) results.add(d);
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
