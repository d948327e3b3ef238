/*
 * Redraws the visible month and week views of the activity on any received broadcast.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarRefreshReceiver2 extends BroadcastReceiver {

    final CalendarActivity activity;

    CalendarRefreshReceiver2(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The view is picked by pager position mod 3, e.g. item 1000 maps to slot 1; a pager or
        // view array that is still null is skipped.
        if (activity.monthViews != null && activity.monthPager != null) {
            activity.monthViews[activity.monthPager.getCurrentItem() % 3].refreshView();
        }
        if (activity.weekViews != null && activity.weekPager != null) {
            activity.weekViews[activity.weekPager.getCurrentItem() % 3].refreshView();
        }
    }
}
