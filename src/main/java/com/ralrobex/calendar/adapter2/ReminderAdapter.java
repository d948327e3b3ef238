/*
 * Single-choice list of remind options whose checked state lives in the public selectedStates map,
 * keyed by position strings, so callers can read the choice afterwards. The constructor seeds one
 * entry per item, true only for defaultValue. getView shows the check mark from that map and tags
 * each row with its position. onClick rewrites every entry so that only the tapped one is true.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of remind options. selectedStates maps each position, as a string, to
 * whether it is checked; tapping a row checks it alone.
 */
public class ReminderAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<String> items;
	public HashMap<String, Boolean> selectedStates = new HashMap<String, Boolean>();

	/** defaultValue is the position, as a string, checked at first. */
	public ReminderAdapter(Context context, List<String> items, String defaultValue) {
		this.context = context;
		this.items = items;
		for (int i = 0; i < items.size(); i++) {
			// For example, three items with defaultValue "1" give {"0": false, "1": true, "2":
			// false}. A defaultValue that matches no position leaves every entry false.
			selectedStates.put(String.valueOf(i), String.valueOf(i).equals(defaultValue));
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.remind_item, null);
		}
		((TextView) convertView.findViewById(R.id.text_remind)).setText(items.get(position));
		// Boolean.TRUE.equals treats a missing key as unchecked instead of unboxing null.
		convertView.findViewById(R.id.image_check).setVisibility(
				Boolean.TRUE.equals(selectedStates.get(String.valueOf(position))) ? View.VISIBLE
						: View.INVISIBLE);
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		// Every entry is rewritten, not just the old and new ones, so the map holds exactly one
		// true value even if it was changed from outside.
		for (int i = 0; i < items.size(); i++) {
			selectedStates.put(String.valueOf(i), i == position);
		}
		notifyDataSetChanged();
	}
}
