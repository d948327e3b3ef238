/*
 * Shows location search results as rows of name and district. The list starts empty, so getCount
 * is 0 until setDataSource supplies results. setDataSource keeps the given list reference and
 * triggers a redraw.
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
import com.ralrobex.calendar.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果：名称与所在区域
 */
public class LocationAdapter extends BaseAdapter {
	private Context context;
	private List<Location> locations = new ArrayList<Location>();

	public LocationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The given list is kept as is, not copied. A null list would make getCount throw on the next
	 * redraw.
	 */
	public void setDataSource(List<Location> locations) {
		this.locations = locations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered. Both text fields are rewritten on every bind,
		// so no old row's text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_item, null);
		}
		Location location = locations.get(position);
		((TextView) convertView.findViewById(R.id.text_location_name)).setText(location.getName());
		((TextView) convertView.findViewById(R.id.text_location_district)).setText(location.getDistrict());
		return convertView;
	}
}
