/*
 * Presents a small list of GridViews as an effectively endless ViewPager. It reports
 * Integer.MAX_VALUE pages and maps each page to a grid by taking the position modulo the list
 * size.
 */
package com.ralrobex.calendar.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private List<GridView> gridViews;
	private ViewPager viewPager;

	public MyPagerAdapter(List<GridView> gridViews,ViewPager viewPager) {
		super();
		this.gridViews = gridViews;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three grids, page 7 uses grid 1. Because destroyItem leaves views attached, a grid
		// still in the pager is removed before it is added again.
		if (gridViews.get(position % gridViews.size()).getParent() != null) {
			viewPager.removeView(gridViews.get(position % gridViews.size()));
		}
		container.addView(gridViews.get(position % gridViews.size()));
		return gridViews.get(position % gridViews.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

}
