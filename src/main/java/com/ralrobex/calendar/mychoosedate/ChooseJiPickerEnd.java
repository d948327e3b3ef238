/*
 * Builds the same three-wheel year, month and day row as ChooseJiPicker, but it starts one
 * calendar month after today and wires the wheels to the End* listener classes. init() computes
 * that start date, then builds the year and month wheels before the day wheel. The day wheel's
 * length comes from DateUtil.getDaysOfMonth on the year and month those two wheels show.
 * updateDayWheel() swaps in a new day wheel for the month now shown and clamps the old day index
 * to the new last day.
 */
package com.ralrobex.calendar.mychoosedate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseJiPickerEnd extends LinearLayout {
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	private Context context;
	
	/**
	 * Hold the starting date, one month past today: the year, the month as 1-12 and the day of
	 * month.
	 */
	private int year;
	private int month;
	private int day;
	private ArrayList<DateItem> yearItems = new ArrayList<DateItem>();
	private ArrayList<DateItem> monthItems = new ArrayList<DateItem>();
	private ArrayList<DateItem> dayItems = new ArrayList<DateItem>();
	
	public ChooseJiPickerEnd(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChooseJiPickerEnd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		Calendar calendar = Calendar.getInstance();//获得当前系统时间
		// Calendar.add rolls the year forward and clamps the day when the next month is shorter. A
		// date in month 12 moves to month 1 of the following year, and day 31 becomes day 30 when
		// the next month has 30 days.
		calendar.add(Calendar.MONTH, 1);//月份加1
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		year = calendar.get(Calendar.YEAR);//获取年份
		// Adding 1 turns the 0-based Calendar.MONTH into 1-12; initMonthWheel() subtracts it
		// again.
		month = calendar.get(Calendar.MONTH) + 1;//获取月份
		day = calendar.get(Calendar.DATE);//获取日
		
		// Order matters: initDayWheel() reads the year and month wheels through getCurWheelYear()
		// and getCurWheelMonth(), so those wheels must be built first.
		initYearWheel();
		initMonthWheel();
		initDayWheel();
	}
	/**
	 * 初始化年
	 */
	private void initYearWheel() {
		yearItems.clear();
		// Years run from 2003 up to the later of 2025 and the shifted year, so a year that rolled
		// over still has an entry; its index is year - 2003.
		for (int i = 2003; i <= Math.max(2025, year); i++) {
			yearItems.add(new DateItem(i, 0, 0, "0"));
		}
		removeView(yearWheel);
		yearWheel = new WheelView(context);
		yearWheel.setVisibleItems(3);
		yearWheel.setViewAdapter(new ListWheelAdapter(yearItems, yearItems.size()));
		// The index is set before the change listener is attached, so this initial selection is
		// not reported to yearListener.
		yearWheel.setCurrentItem(year - yearItems.get(0).getYear());
		yearWheel.setCyclic(true);
		// Width 0 with weight 1 gives the three wheels equal shares of the row's width.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		yearWheel.setLayoutParams(params);
		yearWheel.addChangingListener(yearListener);
		addView(yearWheel);
	}
	/**
	 * 初始化月
	 */
	private void initMonthWheel() {
		monthItems.clear();
		for (int i = 1; i <= 12; i++) {
			monthItems.add(new DateItem(0, i, 0, "1"));
		}
		removeView(monthWheel);
		monthWheel = new WheelView(context);
		monthWheel.setVisibleItems(3);
		monthWheel.setViewAdapter(new ListWheelAdapter(monthItems, monthItems.size()));
		// Maps months 1-12 onto indices 0-11.
		monthWheel.setCurrentItem(month - 1);
		monthWheel.setCyclic(true);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		monthWheel.setLayoutParams(params);
		monthWheel.addChangingListener(monthListener);
		addView(monthWheel);
	}
	/**
	 * 初始化日
	 */
	private void initDayWheel() {
		dayItems.clear();
		// The list holds as many days as the month the two other wheels show.
		for (int i = 1; i <= DateUtil.getDaysOfMonth(getCurWheelYear(), getCurWheelMonth()); i++) {
			dayItems.add(new DateItem(0, 0, i, "2"));
		}
		removeView(dayWheel);
		dayWheel = new WheelView(context);
		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(new ListWheelAdapter(dayItems, dayItems.size()));
		// day comes from the same shifted date that Calendar.add already clamped, so day - 1 fits
		// the list just built.
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		dayWheel.setLayoutParams(params);
		dayWheel.addChangingListener(dayListener);
		addView(dayWheel);
	}
	/**
	 * 更新日
	 */
	final void updateDayWheel() {
		dayItems.clear();
		// Package-private, so code in this package can call it after a change. Example: index 30
		// (day 31) is selected and a 30-day month is now shown; 30 + 1 > 30, so the new wheel
		// selects index 29.
		int dateNum = DateUtil.getDaysOfMonth(getCurWheelYear(), getCurWheelMonth());
		for (int i = 1; i <= dateNum; i++) {
			dayItems.add(new DateItem(0, 0, i, "2"));
		}
		// The index is read from the old wheel before that wheel is discarded; a new wheel starts
		// at index 0.
		int currItem = dayWheel.getCurrentItem();
		// Re-adding appends the wheel at the end of the row, which keeps it in third place because
		// it was already the last child.
		removeView(dayWheel);
		dayWheel = new WheelView(context);
		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(new ListWheelAdapter(dayItems, dayItems.size()));
		if (currItem + 1 > dateNum) {
			dayWheel.setCurrentItem(dateNum - 1);
		}else {
			dayWheel.setCurrentItem(currItem);
		}
		dayWheel.setCyclic(true);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		dayWheel.setLayoutParams(params);
		dayWheel.addChangingListener(dayListener);
		addView(dayWheel);
	}
	
	
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * init() attaches them.
	 */
	private OnWheelChangeListener yearListener = new EndYearChangeListener(this);
	
	private OnWheelChangeListener monthListener = new EndMonthChangeListener(this);
	
	private OnWheelChangeListener dayListener = new EndDayChangeListener(this);
	
	
	/**
	 * Turns the year wheel's index into the year stored at that position of yearItems.
	 */
	public int getCurWheelYear() {
		int index = yearWheel.getCurrentItem();
		return yearItems.get(index).getYear();
	}
	
	public int getCurWheelMonth() {
		int index = monthWheel.getCurrentItem();
		return monthItems.get(index).getMonth();
	}
	
	public int getCurWheelDay() {
		int index = dayWheel.getCurrentItem();
		return dayItems.get(index).getDay();
	}

	public int getCurWheelYearIndex() {
		return yearWheel.getCurrentItem();
	}
	
	public int getCurWheelMonthIndex() {
		return monthWheel.getCurrentItem();
	}
	
	public int getCurWheelDayIndex() {
		return dayWheel.getCurrentItem();
	}
	
	/**
	 * The setters go through WheelView.setCurrentItem, which wraps out-of-range indices on these
	 * cyclic wheels and calls the change listener whenever the index actually changes.
	 */
	public void setCurWheelYearIndex(int index) {
		yearWheel.setCurrentItem(index);
	}
	
	public void setCurWheelMonthIndex(int index) {
		monthWheel.setCurrentItem(index);
	}
	
	public void setCurWheelDayIndex(int index) {
		dayWheel.setCurrentItem(index);
	}
	
	/**
	 * Package-visible, so code in this package can read the callback registered through
	 * setOnChangeListener.
	 */
	OnChangeListener onChangeListener;
	
	public interface OnChangeListener {
		public void onChanged(int yearIndex, int monthIndex, int dayIndex);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	
	
}
