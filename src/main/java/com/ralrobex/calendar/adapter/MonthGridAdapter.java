/*
 * Feeds a grid of month cells, one per entry in the selected list. Each cell shows its month
 * number followed by the localised month word. The entry value decides the colours: 1 gives white
 * text on a red background, anything else gives grey text on white. setSelected swaps the list and
 * redraws.
 */
package com.ralrobex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

public class MonthGridAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> selected;
	
	public MonthGridAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 设置月份显示状态的集合
	 * 
	 * @param selected
	 *            传输元素，0表示不显示，1表示显示
	 */
	public void setSelected(List<Integer> selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The grid is empty until setSelected supplies a list, so getView never reads a null list.
		return null != selected ? selected.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise it is the raw 0/1 flag, not a month.
		if(this.selected == null || this.selected.size() == 0) {
			return null;
		}
		
		return this.selected.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MonthGridViewHolder holder = null;
		if(convertView == null) {
			holder = new MonthGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.month_gridview_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.tv_month);
			convertView.setTag(holder);
		} else {
			holder = (MonthGridViewHolder)convertView.getTag();
		}
		
		// The label is derived from position, not from the list value: position 0 shows "1"
		// followed by the month string and position 11 shows "12".
		holder.textView.setText((position + 1) + StringUtils.getString(R.string.date_month));
		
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
	
	/**
	 * 内部布局元素类
	 */
	static class MonthGridViewHolder {
		TextView textView;
	}

}
