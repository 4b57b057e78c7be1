package dk.telbevan.akutsmerte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.htmllistitem.InfoItem;

import java.util.ArrayList;

/**
 * Lists the info items by title.
 */
public class InfoListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<InfoItem> mItemList;

	public InfoListAdapter(Context context, ArrayList<InfoItem> itemList) {
		mContext = context;
		mItemList = itemList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.akutsmerte_list_row_single_item, parent, false);
		TextView txtTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
		txtTitle.setText(mItemList.get(position).getTitle());
		return itemView;
	}
}
