/*
 * Builds a row of three cyclic wheels for year, month and day, set to today's date from the system
 * Calendar. init() fills the year and month lists first, because the length of the day list comes
 * from DateUtil.getDaysOfMonth on the year and month those wheels currently show. Each wheel gets
 * a change listener object built with this picker. updateDayWheel() swaps in a new day wheel for
 * the month now shown and keeps the old day index when it still fits. Outside code reads a
 * selection either as a value, looked up in the item lists, or as a raw wheel index.
 */
package com.ralrobex.calendar.mychoosedate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseJiPicker extends LinearLayout {
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	private Context context;
	
	/**
	 * Read once in init(). The fields below keep today's year, month (1-12) and day of month.
	 */
	private Calendar calendar;//创建Calendar对象
	private int year;
	private int month;
	private int day;
	/**
	 * Each list is passed to its wheel's adapter, and getCurWheel*() look up the wheel's current
	 * index in the matching list.
	 */
	private ArrayList<DateItem> yearItems = new ArrayList<DateItem>();
	private ArrayList<DateItem> monthItems = new ArrayList<DateItem>();
	private ArrayList<DateItem> dayItems = new ArrayList<DateItem>();
	
	public ChooseJiPicker(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChooseJiPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		calendar = Calendar.getInstance();//获得当前系统时间
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 stores January as 1; initMonthWheel() subtracts 1
		// again to get the wheel index.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Order matters: initDayWheel() calls getCurWheelYear() and getCurWheelMonth(), so the
		// year and month wheels must already exist and point at today's values.
		initYearWheel();
		initMonthWheel();
		initDayWheel();
	}
	
	private void initYearWheel() {
		yearItems.clear();
		// Years run from 2003 up to the later of 2025 and the current year, so the current year
		// always has an entry and its index is year - 2003.
		for (int i = 2003; i <= Math.max(2025, year); i++) {
			yearItems.add(new DateItem(i, 0, 0, "0"));
		}
		// Removing the previous wheel before adding the new one keeps a single year wheel in the
		// row if this method runs again.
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
	
	private void initDayWheel() {
		dayItems.clear();
		// The list holds as many days as the month that the year and month wheels show, so the
		// wheel never offers a day that month lacks.
		for (int i = 1; i <= DateUtil.getDaysOfMonth(getCurWheelYear(), getCurWheelMonth()); i++) {
			dayItems.add(new DateItem(0, 0, i, "2"));
		}
		removeView(dayWheel);
		dayWheel = new WheelView(context);
		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(new ListWheelAdapter(dayItems, dayItems.size()));
		// day comes from the same date as year and month, so day - 1 is inside the list just
		// built.
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		dayWheel.setLayoutParams(params);
		dayWheel.addChangingListener(dayListener);
		addView(dayWheel);
	}
	
	/**
	 * Package-private, so code in this package can call it after the year or month wheel changes.
	 * Example: index 30 (day 31) is selected and a 30-day month is now shown; 30 + 1 > 30, so the
	 * new wheel selects index 29, the last day.
	 */
	final void updateDayWheel() {
		dayItems.clear();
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
	 * init() attaches them to the wheels.
	 */
	private OnWheelChangeListener yearListener = new YearChangeListener(this);
	
	private OnWheelChangeListener monthListener = new MonthChangeListener(this);
	
	private OnWheelChangeListener dayListener = new DayChangeListener(this);
	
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
	 * The setters go through WheelView.setCurrentItem. Because every wheel here is cyclic, an
	 * out-of-range index wraps around, and the wheel's change listener is called whenever the
	 * index actually changes.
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
