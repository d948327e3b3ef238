/*
 * Does for the week ViewPager what MonthPageListener does for months. onPageSelected moves the
 * selected date seven days forward or back, comparing the new page with weekPageBase. When
 * scrolling goes idle on a new page, it moves the selection mark, refills the far neighbour in the
 * weekGrids ring and makes the current page the new base. It then rebuilds the month grids around
 * the same date and reloads content.
 */
package com.ralrobex.calendar.fragment;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.util.CalendarViewUtils;

import java.util.Calendar;

class WeekPageListener implements ViewPager.OnPageChangeListener {
    final CalendarFragment calendarFragment;
    /**
     * Last ViewPager scroll state. A 2 followed by a 1 means a new drag started while the pager
     * was settling.
     */
    int lastState;
    /**
     * Nothing here resets this flag, so once it is set, every later idle state takes the
     * full-rebuild branch.
     */
    boolean settlePending;

    WeekPageListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
        this.lastState = 0;
        this.settlePending = false;
    }

    @Override
    public void onPageSelected(int position) {
        this.calendarFragment.weekPageIndex = position;
        Calendar calendar = null;
        if(position > this.calendarFragment.weekPageBase) {
            calendar = CalendarViewUtils.getNextWeek(this.calendarFragment.selectedYear, this.calendarFragment.selectedMonth, this.calendarFragment.selectedDay, 7);
        } else if(position < this.calendarFragment.weekPageBase) {
            calendar = CalendarViewUtils.getNextWeek(this.calendarFragment.selectedYear, this.calendarFragment.selectedMonth, this.calendarFragment.selectedDay, -7);
        }

        if(calendar != null) {
            this.calendarFragment.selectedYear = calendar.get(1);
            this.calendarFragment.selectedMonth = calendar.get(2) + 1;
            // Field 5 is DAY_OF_MONTH. Unlike month paging, the day is kept and not reset to 1.
            this.calendarFragment.selectedDay = calendar.get(5);
        }

        this.calendarFragment.updateTitle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == 0) {
            int pageIndex = this.calendarFragment.weekPageIndex;
            // Returning here also skips the lastState update at the end, so a settle that ends on
            // the base page is not recorded.
            if(pageIndex == this.calendarFragment.weekPageBase) {
                return;
            }

            if(this.settlePending) {
                this.calendarFragment.updateWeekGrids(this.calendarFragment.selectedYear, this.calendarFragment.selectedMonth, this.calendarFragment.selectedDay);
                CalendarViewUtils.setSelsectedItem(this.calendarFragment.weekGrids, this.calendarFragment.weekPageIndex, this.calendarFragment.selectedDay + "");
            } else {
                // As in the month listener, "32" clears the mark on the base page before the new
                // page is marked.
                CalendarViewUtils.setSelsectedItem(this.calendarFragment.weekGrids, this.calendarFragment.weekPageBase, "32");
                GridView grid = (GridView)this.calendarFragment.weekGrids.get(pageIndex % this.calendarFragment.weekGrids.size());
                CalendarAdapter adapter = (CalendarAdapter)grid.getAdapter();
                CalendarViewUtils.setSelsectedItem2(grid, adapter, adapter.getDays(), this.calendarFragment.selectedDay + "");
                if(pageIndex > this.calendarFragment.weekPageBase) {
                    // With three grids, moving forward to page 7 refills grid (7+1)%3=2 a week
                    // ahead. Moving back to page 5 refills grid (5+2)%3=1, the slot before 5, a
                    // week back.
                    pageIndex = (pageIndex + 1) % this.calendarFragment.weekGrids.size();
                    this.calendarFragment.refreshWeekGrid(pageIndex, 1);
                } else if(pageIndex < this.calendarFragment.weekPageBase) {
                    pageIndex = (pageIndex + 2) % this.calendarFragment.weekGrids.size();
                    this.calendarFragment.refreshWeekGrid(pageIndex, -1);
                }
            }

            this.calendarFragment.weekPageBase = this.calendarFragment.weekPageIndex;
            // The month grids are rebuilt from the new date, not shifted, because a seven-day step
            // can cross into another month.
            this.calendarFragment.updateMonthGrids(this.calendarFragment.selectedYear, this.calendarFragment.selectedMonth, this.calendarFragment.selectedDay);
            CalendarViewUtils.setSelsectedItem(this.calendarFragment.monthGrids, this.calendarFragment.monthPageIndex, this.calendarFragment.selectedDay + "");
            this.calendarFragment.loadInBackground(1);
            this.calendarFragment.loadInBackground(2);
            this.calendarFragment.scheduleRefresh();
            this.calendarFragment.refreshContent(false);
        }

        if(this.lastState == 2 && state == 1) {
            this.settlePending = true;
        }

        this.lastState = state;
    }
}
