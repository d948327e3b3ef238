/*
 * Click handler for one city grid cell: it keeps the cell's position and view, and on click casts
 * the adapter's activity to CityAddActivity and asks it to start dragging that cell.
 */
package com.ralrobex.calendar.adapter;

import android.view.View;

import com.ralrobex.calendar.activity.CityAddActivity;

/**
 * 城市项的点击事件
 *
 */
class CityItemClickListener implements View.OnClickListener {

	// 被点击的view对应的索引号
	final int position;
	final View view;
	
	final WeatherGridAdapter adapter;
	
	CityItemClickListener(WeatherGridAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		// 触发拖动操作
		((CityAddActivity) adapter.activity).startDrag(position, view);
	}

}
