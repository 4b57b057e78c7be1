/*
 * Shows each InfoItem as one akutsmerte_list_row_single_item row, with the item's title in
 * textViewTitle.
 */
package dk.telbevan.akutsmerte.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.htmllistitem.InfoItem;

import java.util.ArrayList;

/**
 * Lists the info items by title.
 */
public class InfoListAdapter extends ArrayAdapter<InfoItem> {

	public InfoListAdapter(Context context, ArrayList<InfoItem> itemList) {
		super(context, R.layout.akutsmerte_list_row_single_item, R.id.textViewTitle, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter reuses convertView and fills textViewTitle with the item's toString;
		// the title set next replaces that text.
		View itemView = super.getView(position, convertView, parent);
		((TextView) itemView.findViewById(R.id.textViewTitle)).setText(getItem(position).getTitle());
		return itemView;
	}
}
