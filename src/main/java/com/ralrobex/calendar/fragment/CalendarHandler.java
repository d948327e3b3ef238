/*
 * Runs on the calendar activity's message loop and turns message codes into redraws of the
 * calendar pages and updates of the plan list. Each case reads and writes the held activity's
 * fields directly, including the static monthViews array reached through the activity class. Codes
 * 1003 and 1004 break out of the switch into the shared redraw at the end; the other handled codes
 * return inside their case, and unknown codes return at once.
 */
package com.ralrobex.calendar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrobex.calendar.help.BaseApplication;

class CalendarHandler extends Handler {

	final CalendarActivity calendarActivity;

    CalendarHandler(CalendarActivity activity)
    {
        this.calendarActivity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        default:
            return;
        case 1006:
        	// The view arrays are indexed by the pager item modulo 3, so pager item 7 refreshes
        	// slot 1 of each array.
        	calendarActivity.weekViews[calendarActivity.weekPager.getCurrentItem() % 3].refreshView();
        	CalendarActivity.monthViews[calendarActivity.monthPager.getCurrentItem() % 3].refreshView();
        	return;
        case 1002:
        	calendarActivity.layoutCalendarCells(true);
        	return;
        case 1003:
            if (calendarActivity.scrollView != null)
            {
            }
            break;
        case 1004:
            break;
        case 1005:
            // With repeat events, eventList becomes a copy of repeatList. With none, eventList is
            // only emptied, yet the list view is still shown and the no-plan layout hidden.
            if ((calendarActivity.repeatList != null) && (calendarActivity.repeatList.size() != 0))
            {
            	calendarActivity.eventList.clear();
            	calendarActivity.eventList.addAll(calendarActivity.repeatList);
            	calendarActivity.planListView.setVisibility(View.VISIBLE);
            	calendarActivity.noPlanLayout.setVisibility(View.GONE);
            	calendarActivity.planListView.setAdapter(calendarActivity.planAdapter);
            	calendarActivity.planListView.requestLayout();
            	calendarActivity.planAdapter.setCalendarInfos(calendarActivity.eventList);
                return;
            }
      	  calendarActivity.eventList.clear();
      	  calendarActivity.planListView.setVisibility(View.VISIBLE);
      	  calendarActivity.noPlanLayout.setVisibility(View.GONE);
      	  calendarActivity.planListView.setAdapter(calendarActivity.planAdapter);
      	  calendarActivity.planAdapter.setCalendarInfos(calendarActivity.eventList);
      	  return;
        }

        // 1003 and 1004: redraw the current week and month pages
        BaseApplication.isVisible = true;
        if (calendarActivity.selectedDay != null)
        {
        }
        // Each view array and its pager are checked on their own, so the week redraw can run while
        // the month views are absent, and the reverse.
        if ((calendarActivity.weekViews != null) && (calendarActivity.weekPager != null))
        {
        	calendarActivity.weekViews[calendarActivity.weekPager.getCurrentItem() % 3].invalidate();
        	calendarActivity.weekViews[calendarActivity.weekPager.getCurrentItem() % 3].refreshView();
        }
        if ((CalendarActivity.monthViews != null) && (calendarActivity.monthPager != null))
        {
        	CalendarActivity.monthViews[calendarActivity.monthPager.getCurrentItem() % 3].invalidate();
        	CalendarActivity.monthViews[calendarActivity.monthPager.getCurrentItem() % 3].refreshView();
        }
    }
}
