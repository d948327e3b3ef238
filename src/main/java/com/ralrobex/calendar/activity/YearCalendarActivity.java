/*
 * Shows a year view and returns the year and month picked there to the caller. ScrollerCalendar
 * reports picks through CalendarPageListener once bindViews registers this activity as its
 * controller, and the today control gets its own listener.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.scrollercalendar.CalendarPageListener;
import com.ralrobex.calendar.scrollercalendar.ScrollerCalendar;

public class YearCalendarActivity extends Activity implements CalendarPageListener{
	private LinearLayout yearViewContainer;	
	private RelativeLayout yearViewLayout;	
	private TextView showYearView;	
	private TextView nowCircleView;	
	ScrollerCalendar pickerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_yaer);
		// bindViews must run before bindListeners, because the listener is set on nowCircleView,
		// which bindViews looks up.
		bindViews();
		bindListeners();	
	}

	private void bindViews()
	{
		yearViewContainer = (LinearLayout)findViewById(R.id.year_view);
		yearViewLayout = (RelativeLayout)findViewById(R.id.yearView);
		showYearView = (TextView)findViewById(R.id.show_year_view);
		nowCircleView = (TextView)findViewById(R.id.now_circle_view33);
		pickerView = (ScrollerCalendar)findViewById(R.id.pickerView);
		// Registers this activity so ScrollerCalendar can report picks to onYearMonthPicked.
		pickerView.setController(this);
	}

	/**设置按钮事件
	 *
	 */
	private void bindListeners()
	{	
		nowCircleView.setOnClickListener(new YearCalendarTodayListener(this));	
	
	}

	@Override
	public void onYearMonthPicked(int year, int month) {
		Intent data = new Intent();
		data.putExtra("year", year);
		// The month is sent as month+1, so a picked 0 is returned as 1. It goes back under result
		// code 20001, and the screen then closes.
		data.putExtra("month", month+1);
		this.setResult(20001, data);
		finish();
	}
}
