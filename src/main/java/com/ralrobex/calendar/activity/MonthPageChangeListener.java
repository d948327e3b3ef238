/*
 * Keeps the share calendar's month state in step with a ViewPager that reuses a few grid views
 * across many pages. onPageSelected moves displayYear and displayMonth one month relative to
 * basePage and resets the day to 1. When scrolling goes idle on a new page,
 * onPageScrollStateChanged refreshes the neighbouring grids and moves the highlight. It then makes
 * the new page the base and reloads shared data and events, so basePage always marks the page the
 * display fields were last derived from.
 */
package com.ralrobex.calendar.activity;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.util.CalendarViewUtils;

import java.util.Calendar;

class MonthPageChangeListener implements ViewPager.OnPageChangeListener {
	final ShareCalendarActivity activity;
	/**
	 * Last reported scroll state, compared with the next one to detect a new drag starting while a
	 * fling is still settling.
	 */
	int scrollState;
	/**
	 * Set when a drag interrupts settling; on the next idle it makes the full adjacent-month
	 * refresh run instead of the single-neighbour refresh.
	 */
	boolean pendingRefresh;

	MonthPageChangeListener(ShareCalendarActivity activity) {
		this.activity = activity;
		this.scrollState = 0;
		this.pendingRefresh = false;
	}

	@Override
	public void onPageScrollStateChanged(int status) {
		if (status == ViewPager.SCROLL_STATE_IDLE) {
			if (activity.currentPage == activity.basePage) {
				this.scrollState = status;
				return;
			}
			if (pendingRefresh) {
				activity.refreshAdjacentMonths(activity.displayYear, activity.displayMonth, activity.selectedDay);
				CalendarViewUtils.setSelsectedItem(activity.monthViews, activity.currentPage, "" + activity.selectedDay);
				pendingRefresh = false;
			} else {
				if (activity.currentPage != activity.basePage) {
					GridView curGridView = activity.monthViews.get(activity.currentPage % activity.monthViews.size());
					CalendarAdapter curAdapter = (CalendarAdapter) curGridView.getAdapter();
					CalendarViewUtils.setSelsectedItem2(curGridView, curAdapter, curAdapter.getDays(), "" + activity.selectedDay);
					CalendarViewUtils.setSelsectedItem(activity.monthViews, activity.basePage, "32");
				}
				if (activity.currentPage > activity.basePage) {
					// With 3 views, moving forward to page 5 refreshes view (5+1)%3 = 0 one month
					// ahead; moving back to page 4 refreshes view (4+2)%3 = 0 one month back.
					final int nextPage = (activity.currentPage + 1) % activity.monthViews.size();
					activity.refreshMonthView(nextPage, 1);
				} else if (activity.currentPage < activity.basePage) {
					final int nextPage = (activity.currentPage + 2) % activity.monthViews.size();
					activity.refreshMonthView(nextPage, -1);
				}
			}
			// Must come after the branches above, which compare currentPage with the old basePage.
			activity.basePage = activity.currentPage;
			activity.loadShareData();
			activity.loadEvents();
		}
		// Checked after the idle handling, so a drag that follows settling flags pendingRefresh
		// for the next idle.
		if (this.scrollState == ViewPager.SCROLL_STATE_SETTLING && status == ViewPager.SCROLL_STATE_DRAGGING) {
			pendingRefresh = true;
		}
		this.scrollState = status;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		activity.currentPage = arg0;
		Calendar date = null;
		// Only the direction relative to basePage counts, so each selection moves exactly one
		// month; an unchanged page leaves date null and the month as it was.
		if (arg0 > activity.basePage) {
			date = CalendarViewUtils.getNextMonth(activity.displayYear, activity.displayMonth, 1);
		} else if (arg0 < activity.basePage) {
			date = CalendarViewUtils.getNextMonth(activity.displayYear, activity.displayMonth, -1);
		}
		if (date != null) {
			activity.displayYear = date.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based and displayMonth is 1-based, so 11 becomes 12.
			activity.displayMonth = date.get(Calendar.MONTH) + 1;
		}
		// Every page change selects day 1 of the newly shown month.
		activity.selectedDay = 1;
		activity.updateTitle();
	}
}
