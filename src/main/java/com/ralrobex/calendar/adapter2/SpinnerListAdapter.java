/*
 * Supplies text rows for a popup spinner list and colours the row at position selected differently
 * from the rest. setItems swaps the list and the highlighted position together, then redraws.
 * Until setItems is called, selected is 0, so the first row is highlighted.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import java.util.List;

/**
 * Text rows for SpinnerPopupWindow; the selected row is shown in the accent colour.
 */
public class SpinnerListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private int selected;

	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	public SpinnerListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * selected is a position in the new list. A value outside it leaves no row highlighted.
	 */
	public void setItems(List<String> items, int selected) {
		this.items = items;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_spinner);
		text.setText(items.get(position));
		// The text colour is reset on every bind, so a reused view that was highlighted before
		// returns to the normal colour.
		text.setTextColor(position == selected ? Color.parseColor("#f85a5a") : Color.parseColor("#333333"));
		return convertView;
	}
}
