/*
 * Same swipe mapping for the week pager: a left swipe moves weekPager forward one item, a right
 * swipe moves it back one, passing false as the second argument.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.widget.CalendarViewPager;

class SecondaryPagerListener implements CalendarViewPager.OnSwipeListener {

    final CalendarActivity activity;

    SecondaryPagerListener(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public void onSwipe(boolean isLeft) {

        if (isLeft) {
            activity.weekPager.setCurrentItem(activity.weekPager.getCurrentItem() + 1, false);
        } else {
            activity.weekPager.setCurrentItem(activity.weekPager.getCurrentItem() - 1, false);
        }
    }

}
