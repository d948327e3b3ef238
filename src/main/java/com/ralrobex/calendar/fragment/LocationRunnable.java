package com.ralrobex.calendar.fragment;

/**缓存顶部模块位置*/
class LocationRunnable implements Runnable {
    final CalendarFragment calendarFragment;

    LocationRunnable(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    /**
     * The fragment's scroll listener compares against the y value stored here in tempLocation.
     */
    @Override
    public void run() {
        calendarFragment.weekPager.getLocationOnScreen(calendarFragment.tempLocation);
    }
}
