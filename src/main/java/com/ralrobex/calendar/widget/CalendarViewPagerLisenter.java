/*
 * Keeps a ring of calendar pages in step as a CalendarViewPager changes position. onPageSelected
 * runs three steps in order: onPageDirection compares the new position with currentIndex to decide
 * the slide direction, onPageDone moves the page at that position forward or back, and updatePage
 * copies the selected column and row between the adapter's pages and the separately passed views
 * array. State is shared through static fields of CalendarActivity, MainActivity and CalendarView.
 * The constructor sets the starting month on the page for the initial index.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.date.CalendarViewArray;
import com.ralrobex.calendar.fragment.CalendarActivity;
import com.ralrobex.calendar.util.DateUtil;

import java.util.Calendar;

public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
    private CalendarViewArray listener;
    private CalendarView[] pages;
    private CalendarView[] views;
    private CalendarViewPager viewPager;
    /**
     * Overwritten by the constructor; afterwards it holds the last selected pager position.
     */
    int currentIndex = 1389;
    enum SlideDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    private SlideDirection slideDirection = SlideDirection.NO_SILDE;

    Handler handler = new Handler();

    private Context context;

    private Calendar calendar;

    /**
     * loadMonth must run after currentIndex is assigned, because it reads that field for the month
     * and uses its argument only to pick the page.
     */
    public CalendarViewPagerLisenter(Context context, int currentIndex, CustomViewPagerAdapter<CalendarView> adapter, CalendarViewPager viewPager, CalendarView[] views, CalendarViewArray listener) {
        this.context = context;
        this.viewPager = viewPager;
        this.views = views;
        this.listener = listener;
        this.currentIndex = currentIndex;
        Log.e("tag", "curINdex==>" + this.currentIndex);
        this.pages = adapter.getItems();
        loadMonth(currentIndex);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // The direction must be set before onPageDone reads it, and onPageDone resets it to
        // NO_SILDE afterwards.
        onPageDirection(position);
        onPageDone(position);
        updatePage(position);
    }

    private void updatePage(int position) {
        // When the current view is in mode 1, the stored row is reset to 0 before syncing.
        if (views[viewPager.getCurrentItem() % 3].viewMode == 1) {
            CalendarActivity.selectedRow = 0;
        }
        // A negative column skips the selection sync below; a non-negative row is still stored in
        // selectedRow afterwards.
        int col = pages[position % pages.length].getCol();
        int row = pages[position % pages.length].getRow();
        listener.setCurrentMonth(views[0].viewMode);
        // Indexing by % 3 assumes three recycled views, which matches % pages.length only when
        // pages has three entries.
        pages[position % 3].updateCellSize();
        if (col >= 0) {
            if (views[viewPager.getCurrentItem() % 3].viewMode != 1) {
                CalendarView.DayCell[] cellsWeek = pages[position % 3].getCellsWeek();
                CalendarView.WeekRow[] rows = views[viewPager.getCurrentItem() % 3].getRows();
                // find the row of the month view that holds the week shown on the new page
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] == null || rows[i].cells == null) {
                        continue;
                    }
                    CalendarView.DayCell[] cells = rows[i].cells;
                    if (cells[0] == null || cellsWeek[0] == null) {
                        continue;
                    }
                    // Rows match on the day and month of their first cell; if no row matches, row
                    // keeps the value from the page's getRow.
                    if (cells[0].date.day == cellsWeek[0].date.day && cells[0].date.month == cellsWeek[0].date.month) {
                        row = i;
                        CalendarActivity.selectedRow = row;
                        break;
                    }
                }
                // When MainActivity.calendarShown is set, the page shows its first row instead of
                // the matched one; the flag is cleared at the end of this method, so it affects a
                // single page change.
                if (MainActivity.calendarShown) {
                    pages[position % 3].setViewModeAtRow(1, 0);
                } else {
                    pages[position % 3].setViewModeAtRow(1, row);
                }
                pages[position % 3].selectCell(0, 0, false);
                views[viewPager.getCurrentItem() % 3].selectCell(0, row, true);
            } else {
                CalendarView view = pages[position % 3];
                // Outside the current month, the selection moves to the first day of the month on
                // both the page and the view; otherwise the page's own column is kept.
                if (!DateUtil.isCurrentMonth(CalendarView.currentDate)) {
                    pages[position % 3].selectCell(pages[position % 3].getFirstDayPostion(), 0, false);
                    views[viewPager.getCurrentItem() % 3].setViewModeAtRow(1, CalendarActivity.selectedRow);
                    views[viewPager.getCurrentItem() % 3].selectCell(pages[position % 3].getFirstDayPostion(), 0, false);
                } else {
                    views[viewPager.getCurrentItem() % 3].selectCell(col, 0, false);
                    if (MainActivity.calendarShown) {
                        views[viewPager.getCurrentItem() % 3].setViewModeAtRow(1, 0);
                    } else {
                        views[viewPager.getCurrentItem() % 3].setViewModeAtRow(1, row);
                    }
                    pages[position % 3].selectCell(col, row, false);
                }
            }
        }

        if (row >= 0) {
            CalendarActivity.selectedRow = row;
        }

        views[viewPager.getCurrentItem() % 3].registerAdRefresh();
        pages[position % 3].registerAdRefresh();
        MainActivity.calendarShown = false;
    }

    /**
     * Sets the first day of the month for the current index on the page at the given position;
     * the index counts months from January 1950.
     */
    private void loadMonth(int position) {
        // Example: index 14 gives year 1950 + 14 / 12 = 1951 and month 14 % 12 + 1 = 3.
        int year = 1950 + currentIndex / 12;
        int month = currentIndex % 12 + 1;
        CalendarDate date = new CalendarDate(
                year, month, 1);
        pages[position % pages.length].setDate(date);
    }

    public void onPageDone(int position) {
        // Only the page at the newly selected position is stepped, once per page change.
        if (slideDirection == SlideDirection.RIGHT) {
            pages[(position) % pages.length].goNext();
        } else if (slideDirection == SlideDirection.LEFT) {
            pages[(position) % pages.length].goPrevious();
        }
        slideDirection = SlideDirection.NO_SILDE;
    }

    public void onPageDirection(int arg0) {
        // Example: moving from position 10 to 11 sets RIGHT, so page 11 % 3 = 2 gets goNext;
        // reselecting the same position leaves the direction unchanged.
        if (arg0 > currentIndex) {
            slideDirection = SlideDirection.RIGHT;
        } else if (arg0 < currentIndex) {
            slideDirection = SlideDirection.LEFT;
        }
        currentIndex = arg0;
    }

}
