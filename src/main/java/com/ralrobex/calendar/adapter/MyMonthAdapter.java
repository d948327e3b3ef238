/*
 * Feeds a grid of month cells labelled by bare numbers, one per entry in the selected list. An
 * entry equal to 1 gives white text on red, any other value grey text on white. setSelected
 * replaces the list and triggers a redraw.
 */
package com.ralrobex.calendar.adapter;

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

public class MyMonthAdapter extends BaseAdapter {
	
	private Context context;
	private List<Integer> selected;
	/**
	 * Scratch reference reassigned on each getView call; it carries nothing between calls.
	 */
	private MyMonthViewHolder holder;
	
	public MyMonthAdapter(Context context) {
		this.context = context;
	}
	
	public void setSelected(List<Integer> selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero cells, so getView is never asked to read it.
		return null != selected ? selected.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.selected == null || this.selected.size() == 0) {
			return null;
		}
		
		return this.selected.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			holder = new MyMonthViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_month_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.month_text_item);
			convertView.setTag(holder);
		} else {
			holder = (MyMonthViewHolder)convertView.getTag();
		}
		
		// The number shown comes from the position alone: position 0 reads "1" and position 5
		// reads "6".
		holder.textView.setText(String.valueOf(position + 1));
		
		// 是否显示
		if(1 == selected.get(position)) {
			holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
			holder.textView.setBackgroundColor(Color.parseColor("#FF6764"));
		} else {
			holder.textView.setTextColor(Color.parseColor("#9A9A9A"));
			holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return convertView;
	}

	private static class MyMonthViewHolder {
		TextView textView;
	}
}
