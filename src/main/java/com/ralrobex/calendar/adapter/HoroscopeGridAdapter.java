/*
 * Feeds a grid of HoroScope items, each showing a name, a time range and an icon chosen by name.
 * At most one cell is highlighted: the one whose position equals selectedIndex. Calling
 * setSelectedIndex moves the highlight and redraws the grid. The list is fixed at construction and
 * must not be null, because getCount reads its size directly.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.HoroScope;
import com.ralrobex.calendar.util.HoroscopeUtils;

import java.util.List;

public class HoroscopeGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<HoroScope> scopes;
	/**
	 * Scratch reference overwritten on each getView call; it holds no state between calls.
	 */
	private HoroscopeViewHolder holder;
	/**
	 * Starts at -1, which matches no position, so nothing is highlighted until setSelectedIndex is
	 * called.
	 */
	private int selectedIndex = -1;
	
	public HoroscopeGridAdapter(Context context, List<HoroScope> scopes) {
		this.context = context;
		this.scopes = scopes;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return scopes.size();
	}

	@Override
	public Object getItem(int position) {
		return scopes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoroScope stars = scopes.get(position);
		if(null==convertView) {
			holder = new HoroscopeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_horoscope_grid_item, null);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.horoscope_grid_item);
			holder.nameView = (TextView)convertView.findViewById(R.id.text_horoscopeName);
			holder.timeView = (TextView)convertView.findViewById(R.id.text_horoscopeTime);
			holder.iconView = (ImageView)convertView.findViewById(R.id.image_horoscope);
			convertView.setTag(holder);
		} else {
			holder = (HoroscopeViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(stars.getHoroName());
		holder.timeView.setText(stars.getHoroTime());
		// The icon resource is looked up from the horoscope name, so the name must be one
		// HoroscopeUtils recognises.
		holder.iconView.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(stars.getHoroName()));
		
		// Both branches set the background and both text colours, so a recycled cell never keeps
		// the highlight of the cell it last showed.
		if(position == selectedIndex) {
			holder.itemLayout.setBackgroundResource(R.drawable.horoscope_select_item_bg);
			holder.nameView.setTextColor(Color.parseColor("#ffffff"));
			holder.timeView.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.horoscope_unselect_item_bg);
			holder.nameView.setTextColor(Color.parseColor("#333333"));
			holder.timeView.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	private static class HoroscopeViewHolder {
		LinearLayout itemLayout;
		TextView nameView;
		TextView timeView;
		ImageView iconView;
	}
}
