/*
 * Handles a tab tap. It moves the pager to the tapped tab without animation unless the interceptor
 * claims the tap, and it reports a tap on the current tab as a reselection.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View view) {
		TabPageIndicator.TabView tabView = (TabPageIndicator.TabView) view;
		final int oldSelected = indicator.viewPager.getCurrentItem();
		final int newSelected = tabView.getIndex();
		if (indicator.tabClickInterceptor == null
				|| !indicator.tabClickInterceptor.intercept(newSelected))
			indicator.viewPager.setCurrentItem(newSelected, false);
		// Compares against the page from before the tap, so a reselection is reported even when
		// the interceptor blocked the switch.
		if (oldSelected == newSelected && indicator.tabReselectedListener != null)
			indicator.tabReselectedListener.onTabReselected(newSelected);
	}
}
