/*
 * Keeps the month ViewPager's reused grids and the fragment's selected date in step.
 * onPageSelected moves the selected month one step, comparing the new page with monthPageBase.
 * When scrolling goes idle on a new page, onPageScrollStateChanged marks the selected day, refills
 * the grid on the far side, makes the current page the new base, syncs the week grids and reloads
 * content. monthGrids is used as a ring indexed by page position modulo its size.
 */
package com.ralrobex.calendar.fragment;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.util.CalendarViewUtils;

import java.util.Calendar;

class MonthPageListener implements ViewPager.OnPageChangeListener {
    final CalendarFragment calendarFragment;
    /**
     * Last scroll state seen, using ViewPager's codes: 0 idle, 1 dragging, 2 settling.
     */
    int lastState;
    /**
     * Becomes true when a drag starts while the pager is still settling. Nothing in this class
     * clears it, so every later idle state takes the full-rebuild branch.
     */
    boolean settlePending;

    MonthPageListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
        this.lastState = 0;
        this.settlePending = false;
    }

    @Override
    public void onPageSelected(int position) {
        calendarFragment.monthPageIndex = position;
        Calendar calendar = null;
        if(position > calendarFragment.monthPageBase) {
            calendar = CalendarViewUtils.getNextMonth(calendarFragment.selectedYear, calendarFragment.selectedMonth, 1);
        } else if(position < calendarFragment.monthPageBase) {
            calendar = CalendarViewUtils.getNextMonth(calendarFragment.selectedYear, calendarFragment.selectedMonth, -1);
        }

        if(calendar != null) {
            // Calendar field 1 is YEAR and field 2 is the 0-based MONTH, hence the +1.
            calendarFragment.selectedYear = calendar.get(1);
            calendarFragment.selectedMonth = calendar.get(2) + 1;
        }

        // Paging always lands on day 1 of the new month.
        calendarFragment.selectedDay = 1;
        calendarFragment.updateTitle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == 0) {
            int pageIndex = calendarFragment.monthPageIndex;
            // Returning here also skips the lastState update at the end.
            if(pageIndex == this.calendarFragment.monthPageBase) {
                return;
            }

            if(this.settlePending) {
                //滑动途中再次拖动：直接更新当前片的所有grids、不需要位移
                calendarFragment.updateMonthGrids(calendarFragment.selectedYear, calendarFragment.selectedMonth, calendarFragment.selectedDay);
                // Rebuilds every month grid from the selected date instead of shifting one
                // neighbour.
                CalendarViewUtils.setSelsectedItem(calendarFragment.monthGrids,calendarFragment.monthPageIndex, calendarFragment.selectedDay + "");
            } else {
                if(pageIndex != calendarFragment.monthPageBase)
                {
                    //刷新当前片的对应的grids（不需要位移）
                    GridView grid = (GridView)this.calendarFragment.monthGrids.get(pageIndex % calendarFragment.monthGrids.size());
                    CalendarAdapter adapter = (CalendarAdapter)grid.getAdapter();
                    CalendarViewUtils.setSelsectedItem2(grid, adapter, adapter.getDays(), calendarFragment.selectedDay + "");
                    //清理上一片的选中（如果有）
                    CalendarViewUtils.setSelsectedItem(calendarFragment.monthGrids, calendarFragment.monthPageBase, "32");
                }

                // With three grids, moving forward to page 4 refills grid (4+1)%3=2 one month
                // ahead. Moving back to page 2 refills grid (2+2)%3=1, the slot before 2, one
                // month back.
                if(pageIndex > calendarFragment.monthPageBase) {
                    //（位移）刷新当前片的下一片
                    int nextIndex = (pageIndex + 1) % calendarFragment.monthGrids.size();
                    calendarFragment.refreshMonthGrid(nextIndex, 1);
                } else if(pageIndex < calendarFragment.monthPageBase) {
                    //（位移）刷新当前片的上一片
                    pageIndex = (pageIndex + 2) % calendarFragment.monthGrids.size();
                    calendarFragment.refreshMonthGrid(pageIndex, -1);
                }
            }

            //基准值重置
            calendarFragment.monthPageBase = calendarFragment.monthPageIndex;
            //更新weekGrids
            calendarFragment.updateWeekGrids(calendarFragment.selectedYear, calendarFragment.selectedMonth,calendarFragment.selectedDay);
            CalendarViewUtils.setSelsectedItem(calendarFragment.weekGrids, calendarFragment.weekPageIndex, calendarFragment.selectedDay + "");
            // Background loads for types 1 and 2 start before the scheduled and immediate content
            // refresh.
            calendarFragment.loadInBackground(1);
            calendarFragment.loadInBackground(2);
            calendarFragment.scheduleRefresh();
            calendarFragment.refreshContent(false);
        }

        if(this.lastState == 2 && state == 1) {
            this.settlePending = true;
        }

        this.lastState = state;
    }
}
