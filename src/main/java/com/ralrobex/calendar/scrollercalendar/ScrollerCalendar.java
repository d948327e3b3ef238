/*
 * ListView with one row per year from 1901 to 2100. Each row has a year title over a grid of three
 * lines of four month cells. Each cell is tagged with year * 12 + month, which onClick decodes for
 * the controller. The constructor sets the adapter and then scrolls to the current year, and each
 * bind colors the current month red.
 */
package com.ralrobex.calendar.scrollercalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import java.util.Calendar;

/**
 * Scrolling list of years, each showing its twelve months. Tapping a month reports it to the
 * controller; the current month is shown in red.
 */
public class ScrollerCalendar extends ListView implements View.OnClickListener {

	// The range the lunar tables cover.
	static final int FIRST_YEAR = 1901;
	static final int LAST_YEAR = 2100;

	private CalendarPageListener controller;

	public ScrollerCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new YearAdapter());
		// Called after setAdapter so the selection index names a row; year Y lands on row Y -
		// 1901.
		goToToday();
	}

	public void setController(CalendarPageListener controller) {
		this.controller = controller;
	}

	/** Scrolls so the current year is the first row. */
	public void goToToday() {
		setSelection(Calendar.getInstance().get(Calendar.YEAR) - FIRST_YEAR);
	}

	// Each month cell carries year * 12 + month as its tag.
	@Override
	public void onClick(View v) {
		// Decodes the tag with division and remainder: 1950 * 12 + 11 = 23411 gives year 1950 and
		// month 11, the twelfth month.
		int yearMonth = (Integer) v.getTag();
		if (controller != null) {
			controller.onYearMonthPicked(yearMonth / 12, yearMonth % 12);
		}
	}

	private class YearAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 2100 - 1901 + 1 = 200 rows, both ends included.
			return LAST_YEAR - FIRST_YEAR + 1;
		}

		@Override
		public Object getItem(int position) {
			return FIRST_YEAR + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			// A recycled row keeps its cells and click listeners, so only text, tags and colors
			// are rebound below.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				row.addView(new TextView(context));
				for (int r = 0; r < 3; r++) {
					LinearLayout line = new LinearLayout(context);
					for (int c = 0; c < 4; c++) {
						TextView cell = new TextView(context);
						cell.setGravity(Gravity.CENTER);
						cell.setPadding(0, 24, 0, 24);
						cell.setOnClickListener(ScrollerCalendar.this);
						line.addView(cell, new LinearLayout.LayoutParams(0,
								ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
					}
					row.addView(line);
				}
			}
			int year = FIRST_YEAR + position;
			// Read on every bind, so rows bound later pick up the current clock.
			Calendar now = Calendar.getInstance();
			((TextView) row.getChildAt(0)).setText(year + context.getString(R.string.date_year));
			for (int month = 0; month < 12; month++) {
				TextView cell = (TextView) ((LinearLayout) row.getChildAt(1 + month / 4))
						.getChildAt(month % 4);
				cell.setText((month + 1) + context.getString(R.string.date_month));
				cell.setTag(year * 12 + month);
				// month is 0-based like Calendar.MONTH, and the label adds 1 for display.
				boolean current = year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH);
				// Set for every cell so a recycled row does not keep an old red highlight.
				cell.setTextColor(current ? Color.RED : Color.DKGRAY);
			}
			return row;
		}
	}
}
