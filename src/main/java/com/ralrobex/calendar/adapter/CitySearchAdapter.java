/*
 * Feeds city search results as single text rows, each built from district, city and province.
 * setCities replaces the list and refreshes the view.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.City;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
	LayoutInflater inflater;
	
	private List<City> cities;
	
	public CitySearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setCities(List<City> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are only reached once a list is
		// set.
		return null == cities ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null or range guard, unlike getCount.
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CitySearchViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.search_citylist_item, null);
			holder = new CitySearchViewHolder();
			holder.cityView = (TextView)convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (CitySearchViewHolder)convertView.getTag();
		}
		
		City city = cities.get(position);
		// For district "A", city "B" and province "C" the row reads "A-B-C"; null parts appear as
		// "null".
		String cityName = city.getDistrict() + "-" + city.getCity() + "-" + city.getProvince();
		holder.cityView.setText(cityName);
		
		return convertView;
	}
	
	private class CitySearchViewHolder {
		TextView cityView;
	}
}
