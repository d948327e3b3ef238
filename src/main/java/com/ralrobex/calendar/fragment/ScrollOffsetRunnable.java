/*
 * Stores in pendingCount how much taller the month pager is than the week pager, and sets that
 * difference as the scroll view's scroll offset.
 */
package com.ralrobex.calendar.fragment;

/**设置月视图偏移*/
class ScrollOffsetRunnable implements Runnable {
    final CalendarFragment calendarFragment;

    ScrollOffsetRunnable(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void run() {
        calendarFragment.pendingCount = calendarFragment.monthPager.getMeasuredHeight() - calendarFragment.weekPager.getHeight();
        calendarFragment.scrollView.setScrollOffset(calendarFragment.pendingCount);
    }
}
