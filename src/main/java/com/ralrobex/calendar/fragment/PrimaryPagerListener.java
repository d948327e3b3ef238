/*
 * Turns a swipe on the calendar pager into a month page change: a left swipe moves monthPager one
 * item forward, a right swipe one item back.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.widget.CalendarViewPager;

class PrimaryPagerListener implements CalendarViewPager.OnSwipeListener {

    final CalendarActivity activity;

    PrimaryPagerListener(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public void onSwipe(boolean isLeft) {

        if (isLeft) {
            activity.monthPager.setCurrentItem(activity.monthPager.getCurrentItem() + 1, false);
        } else {
            activity.monthPager.setCurrentItem(activity.monthPager.getCurrentItem() - 1, false);
        }
    }
}
