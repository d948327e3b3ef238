/*
 * On message 10003, finds the month grid for the current page and tells its adapter that the data
 * changed; other messages are ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;

class GridRefreshHandler extends Handler {

    final ShareCalendarActivity activity;

    GridRefreshHandler(ShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10003:
                // Grids are reused in a cycle: with 3 views, page 7 maps to index 7 % 3 = 1.
                // monthViews must be non-empty here.
                GridView g = this.activity.monthViews.get(this.activity.currentPage % this.activity.monthViews.size());
                CalendarAdapter cAdapter = (CalendarAdapter) g.getAdapter();
                cAdapter.notifyDataSetChanged();
                break;
        }
    }
}
