/*
 * Serves a caller-supplied fragment list to a ViewPager, one page per list position.
 */
package com.ralrobex.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeFragmentPagerAdapter extends FragmentPagerAdapter{
	
	private FragmentManager fragmentManager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	
	public HoroscopeFragmentPagerAdapter(FragmentManager fragmentManager,List<Fragment> fragments) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
		// and rebuild them all. FragmentPagerAdapter still reattaches a fragment it finds already
		// added under that page's tag, rather than calling getItem again.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
}
