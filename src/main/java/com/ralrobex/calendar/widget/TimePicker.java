/*
 * Shows two cyclic wheels side by side: hours 0 to 23 and minutes in 5-minute steps, starting at
 * the current time. The hours and minutes item lists are built once and back both wheels.
 * getHourOfDay() and getMinute() read the selected entry from those lists by wheel index.
 * setTime() replaces both wheels rather than moving the old ones and reattaches the same two
 * change listeners. notifyChangeListener() passes the current pair to the listener stored by
 * setOnChangeListener().
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrobex.calendar.mychoosedate.DateItem;
import com.ralrobex.calendar.mychoosedate.ListWheelAdapter;
import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {

	private final int minuteInterval = 15;
	/**
	 * 得到时间后的回掉接口
	 *
	 */
	public interface OnTimeChangeListener {
		public void onTimeChanged(int hour, int minute);
	}

	private OnTimeChangeListener changeListener;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private Context context;

	private ArrayList<DateItem> hours;
	private ArrayList<DateItem> minutes;

	private final OnWheelChangeListener hourScrollListener = new HourChangeListener(TimePicker.this);
	private final OnWheelChangeListener minuteScrollListener = new MinuteChangeListener(TimePicker.this);
	
	private DateItem item;

	/**
	 * Field initializers run before the constructor body, so this holds the clock at construction
	 * time when initWheels() reads it.
	 */
	Calendar calendar = Calendar.getInstance();

	public TimePicker(Context context) {
		super(context);
		this.context = context;
		initWheels(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWheels(context);
	}

	private void initWheels(Context context) {

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		hours = new ArrayList<DateItem>();
		minutes = new ArrayList<DateItem>();
		for (int i = 0; i < 24; ++i) {
			item = new DateItem(i, -1, true);
			hours.add(item);
		}
		// Twelve entries at i*5 give minutes 0, 5, ..., 55.
		for (int i = 0; i < 12; ++i) {
			item = new DateItem(-1, i*5, false);
			minutes.add(item);
		}

		//添加到屏幕
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		// A 15 px right margin on the hour wheel separates the two wheels, and weight 1 on both
		// splits the width evenly.
		params.setMargins(0, 0, 15, 0);

		hourWheel = new WheelView(context);
		hourWheel.setLayoutParams(params);
		hourWheel.setViewAdapter(new ListWheelAdapter(hours, 24));
		hourWheel.setVisibleItems(3);
		hourWheel.setCurrentItem(hour);
		hourWheel.setCyclic(true);
		hourWheel.addChangingListener(hourScrollListener);
		addView(hourWheel);

		minuteWheel = new WheelView(context);
		minuteWheel.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		minuteWheel.setViewAdapter(new ListWheelAdapter(minutes, 11));
		// Rounds the current minute down to its 5-minute slot: 37 gives index 7, which is shown as
		// 35.
		int select = minute / 5;
		minuteWheel.setCurrentItem(select);
		minuteWheel.setVisibleItems(3);
		minuteWheel.setCyclic(true);
		minuteWheel.addChangingListener(minuteScrollListener);
		addView(minuteWheel);

	}

	/**
	 * 设置时间 
	 * @param hour
	 * @param minute
	 */
	public void setTime(int hour, int minute) {

		// The old wheels are removed first, so the new ones are added back in the same
		// hour-then-minute order.
		removeView(hourWheel);
		removeView(minuteWheel);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, 15, 0);

		hourWheel = new WheelView(context);
		hourWheel.setLayoutParams(params);
		hourWheel.setViewAdapter(new ListWheelAdapter(hours, 24));
		hourWheel.setVisibleItems(3);
		hourWheel.setCurrentItem(hour);
		hourWheel.setCyclic(true);
		hourWheel.addChangingListener(hourScrollListener);
		addView(hourWheel);

		minuteWheel = new WheelView(context);
		minuteWheel.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		minuteWheel.setViewAdapter(new ListWheelAdapter(minutes, 11));
		// Uses the same rounding as at start-up; for example, minute 50 selects index 10.
		int select = minute / 5;
		minuteWheel.setCurrentItem(select);
		minuteWheel.setVisibleItems(3);
		minuteWheel.setCyclic(true);
		minuteWheel.addChangingListener(minuteScrollListener);
		addView(minuteWheel);

	}

	public void setOnChangeListener(OnTimeChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Does nothing until a listener has been set.
	 */
	final void notifyChangeListener() {
		if (changeListener != null) {
			changeListener.onTimeChanged(getHourOfDay(), getMinute());
		}
	}

	public int getHourOfDay() {
		// Maps the wheel index back through the hours list instead of returning the index itself.
		return hours.get(hourWheel.getCurrentItem()).getHour();
	}

	public int getMinute() {
		return minutes.get(minuteWheel.getCurrentItem()).getMinute();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
