/*
 * Turns a swipe on the calendar pager into a smooth move of the activity's view pager one page
 * forward when isNext is true, or one page back otherwise, relative to the current item.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.CalendarViewPager;

class GirlCalendarPageListener implements CalendarViewPager.OnSwipeListener {
	final GirlCalendarActivity activity;

	GirlCalendarPageListener(GirlCalendarActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSwipe(boolean isNext) {
		if (isNext) {
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
		} else {
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1, true);
		}
	}
}
