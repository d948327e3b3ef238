/*
 * Feeds a list of City rows, each showing the city name and a selection mark. The list is swapped
 * in by setCities, which refreshes the view. Every read goes through getCityAt, so a null list
 * shows as zero rows.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.City;

import java.util.ArrayList;

/**
 * 城市列表
 * 
 */
public class CityListAdapter extends BaseAdapter {
	
	private ArrayList<City> cities;
	private Context context;
	
	public CityListAdapter(Context context) {
		this.context = context;
	}
	
	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before setCities is ever called.
		return null==cities?0:cities.size();
	}

	/**
	 * Returns null only when the list is null or empty; an out-of-range position on a non-empty
	 * list still throws from ArrayList.get.
	 */
	public City getCityAt(int position) {
		if(this.cities == null || this.cities.size() == 0) {
			return null;
		}
		
		return this.cities.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		 
		return getCityAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CityViewHolder holder = null;
		if (convertView == null) {

			holder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
			// The row is inflated without a parent, so it gets full-width, wrap-height list params
			// here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
			convertView.setBackgroundColor(Color.WHITE);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_cityname);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_city_selected);
			convertView.setTag(holder);
			
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		
		City city = getCityAt(position);
		if(city != null) {
			holder.nameView.setText(city.getCity());
			// "1" shows the mark and "0" hides it; any other value leaves the visibility as it
			// was, which on a recycled row is the previous city's state.
			if("1".equals(city.getiSelect())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else if("0".equals(city.getiSelect())) {
				holder.imageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class CityViewHolder {
		TextView nameView;
		ImageView imageView;
	}
}
