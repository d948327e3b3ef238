/*
 * A Runnable that recomputes the mark style of each cell in the calendar view's rows from the
 * cell's date, then requests a redraw with postInvalidate, which can be called from any thread.
 * rows must hold at least rowCount entries; null rows and null cells are skipped.
 */
package com.ralrobex.calendar.widget;

import android.util.Log;

import com.ralrobex.calendar.date.CalendarDate;

class SetPointsTask implements Runnable {
	final CalendarView view;
	
	SetPointsTask(CalendarView calendarView) {
		view = calendarView;
	}
	
	@Override
	public void run() {
		try {
			for (int i = 0; i < view.rowCount; i++) {
				for (int j = 0; j < 7; j++) {
					if (view.rows[i] != null && view.rows[i].cells[j] != null) {
						CalendarDate calendarDate = view.rows[i].cells[j].date;
						view.rows[i].cells[j].style = view.getMarkStyle(calendarDate);
					}
				}
			}
			view.postInvalidate();
		} catch (NullPointerException e) {
			Log.e("CalendarView", "setPoints NullPointerException =====");
		}
	}
}
