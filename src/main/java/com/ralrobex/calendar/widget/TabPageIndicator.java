/*
 * Builds one text tab per ViewPager page and keeps the tabs' selected state in step with the
 * pager. setViewPager creates the tabs from the adapter's titles and registers the indicator as
 * the page change listener. onPageSelected then marks the selected tab and scrolls it into the
 * middle.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * switches the page; the selected page's tab is selected and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/** Returning true keeps the pager on its current page. */
	public interface OnTabClickInterceptor {
		boolean intercept(int position);
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	ViewPager viewPager;
	OnTabClickInterceptor tabClickInterceptor;
	OnTabReselectedListener tabReselectedListener;
	private final LinearLayout tabLayout;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any page change listener already on the pager.
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		// The pager needs its adapter before this call; the tabs reflect its count and titles at
		// this moment only.
		PagerAdapter adapter = pager.getAdapter();
		// One listener serves all tabs, which are told apart by TabView index.
		TabClickListener clickListener = new TabClickListener(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tab = new TabView(getContext(), i);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(clickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Syncs the selection with the pager's current page right after the tabs are built.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			if (i == position) {
				// Centres the tab: with width 1080, a tab at left 900 and 200 wide scrolls to 900
				// - 440 = 460.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class TabView extends TextView {
		private final int index;

		TabView(Context context, int index) {
			super(context);
			this.index = index;
			setGravity(Gravity.CENTER);
			// Raw pixels, not dp.
			setPadding(24, 0, 24, 0);
		}

		public int getIndex() {
			return index;
		}
	}
}
