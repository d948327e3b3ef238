/*
 * Builds a dialog anchored to the bottom of the screen with two rows: one shows no end date, and
 * the other reveals year, month and day wheels for choosing a stop date. Selecting the second row
 * fills the wheels from the start date given to the constructor. WheelChangeListener then resizes
 * the day wheel through daysInMonth whenever the year or month wheel stops. Callers run the
 * constructor, then build(), then setCallback and show(), and any dismissal runs the Callback
 * through StopRepeatDismissListener.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.util.StringUtils;

public class StopRepeatDialogBuilder implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private Display display;
	public int selectedIndex;
	private LinearLayout neverLayout;
	private LinearLayout everyDayLayout;
	private LinearLayout stopDateLayout;
	private TextView neverText;
	private TextView everyDayText;
	private ImageView neverImage;
	private ImageView everyDayImage;
	/**
	 * The start date, with the month and day both 1-based. It sets the wheels' first positions and
	 * the top of the year range.
	 */
	public int startYear;
	public int startMonth;
	public int startDay;
	/**
	 * First year on the year wheel, so year item i means minYear + i.
	 */
	public int minYear;
	/**
	 * WheelChangeListener reads these wheels' current items to recompute the date.
	 */
	public WheelView yearWheel;
	public WheelView monthWheel;
	public WheelView dayWheel;
	Callback callback;
	/**
	 * One instance, shared by the year and month wheels.
	 */
	com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener wheelListener = new WheelChangeListener(this);

	/**
	 * value seeds selectedIndex; year, month and day give the start date, and minimum is the first
	 * year the wheel offers.
	 */
	public StopRepeatDialogBuilder(Context context, int value, int year, int month, int day, int minimum) {
		this.context = context;
		selectedIndex = 0;
		selectedIndex = value;
		startYear=year;
		startMonth=month;
		startDay=day;
		minYear=minimum;
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		display = windowManager.getDefaultDisplay();
	}
	

	public StopRepeatDialogBuilder setCancelable(boolean cancel) {
		 dialog.setCancelable(cancel);
		return this;
	}
	

	public StopRepeatDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		 dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	

	@SuppressLint("InflateParams")
	public StopRepeatDialogBuilder build() {
		View layoutView = LayoutInflater.from(context).inflate(R.layout.activity_stop_repeat, null);
		layoutView.setMinimumWidth(display.getWidth());
		neverLayout= (LinearLayout) layoutView.findViewById(R.id.linear_never);
		everyDayLayout= (LinearLayout) layoutView.findViewById(R.id.linear_everyDay);
		stopDateLayout = (LinearLayout) layoutView.findViewById(R.id.layout_stop_date);
		yearWheel = (WheelView) layoutView.findViewById(R.id.startYear);
		monthWheel = (WheelView) layoutView.findViewById(R.id.startMonth);
		dayWheel = (WheelView) layoutView.findViewById(R.id.startDay);
		neverText=(TextView) layoutView.findViewById(R.id.text_never);
		everyDayText=(TextView) layoutView.findViewById(R.id.text_everyDay);
		neverImage=(ImageView) layoutView.findViewById(R.id.image_never);
		everyDayImage=(ImageView) layoutView.findViewById(R.id.image_everyDay);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(layoutView);
		dialog.setOnDismissListener(new StopRepeatDismissListener(this));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}
	 /**
	  * Years run from minYear to startYear + 50, and months from 1 to 12 as two digits; all three
	  * wheels wrap around. The day adapter is built before the items are set. For example, minYear
	  * 2000 and a start of 2024-03-15 give year item 24, month item 2 and day item 14.
	  */
	 private void initWheels(int startYear, int startMonth, int startDay) {
	        // The upper bound uses the field this.startYear, while the positions below use the
	        // parameters. updateSelection passes the fields, so the two agree.
	        NumericWheelAdapter yearAdapter = new com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter(
	                context, minYear, this.startYear + 50);
	        yearAdapter.setLabel(StringUtils.getString(R.string.date_year));
	        yearWheel.setViewAdapter(yearAdapter);
	        yearWheel.setCyclic(true);
	        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
	        monthAdapter.setLabel(StringUtils.getString(R.string.date_month));
	        monthWheel.setViewAdapter(monthAdapter);
	        monthWheel.setCyclic(true);
	        // The day wheel gets no listener, since only the year and the month change the day
	        // count.
	        monthWheel.addScrollingListener(wheelListener);
			yearWheel.addScrollingListener(wheelListener);
	        updateDays(startYear,startMonth);
	        yearWheel.setCurrentItem(startYear - minYear);
			monthWheel.setCurrentItem(startMonth - 1);
			dayWheel.setCurrentItem(startDay - 1);
	    }
	/**
	 * Uses the Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by 100
	 * and not by 400. So 1900 gives February 28 days and 2000 gives 29.
	 */
	private int daysInMonth(int year, int month) {
		boolean leapYear;
		int days;
		switch (year % 4) {
		case 0:
			leapYear = year % 100 != 0 || year % 400 == 0;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			days = leapYear ? 29 : 28;
			break;
		// Covers April, June, September and November, and also any month outside 1 to 12.
		default:
			days = 30;
			break;
		}
		return days;
	}

	/**
	 * Replaces the day adapter with days 1 to the month's length; the current day item is not
	 * changed here.
	 */
	final void updateDays(int year, int month) {
		NumericWheelAdapter dayAdapter = new com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter(context,
				1, daysInMonth(year, month), "%02d");
		dayAdapter.setLabel(StringUtils.getString(R.string.date_day));
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCyclic(true);
	}
	public StopRepeatDialogBuilder setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Applies the stored selection before it attaches listeners and shows the dialog, so a preset
	 * row 1 already has its wheels filled.
	 */
	public void show() {
		updateSelection(selectedIndex);
		setClickListeners();
		dialog.show();
	}
	

	public void setClickListeners() {
		neverLayout.setOnClickListener(this);
		everyDayLayout.setOnClickListener(this);
	}


	/**
	 * Index 0 marks the first row and hides the date wheels. Index 1 marks the second row, shows
	 * the wheels and refills them from the start date, so each tap on that row resets them. Other
	 * indexes change nothing.
	 */
	public void updateSelection(int index) {
		switch (index) {
		case 0:
			neverText.setTextColor(Color.parseColor("#FF6666"));
			everyDayText.setTextColor(Color.parseColor("#333333"));
			neverImage.setVisibility(View.VISIBLE);
			everyDayImage.setVisibility(View.GONE);
			stopDateLayout.setVisibility(View.GONE);
			break;
		case 1:
			neverText.setTextColor(Color.parseColor("#333333"));
			everyDayText.setTextColor(Color.parseColor("#FF6666"));
			neverImage.setVisibility(View.GONE);
			everyDayImage.setVisibility(View.VISIBLE);
			stopDateLayout.setVisibility(View.VISIBLE);
			initWheels(startYear, startMonth, startDay);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_never:
			selectedIndex = 0;
			updateSelection(0);
			break;
		case R.id.linear_everyDay:
			selectedIndex = 1;
			updateSelection(1);
			break;
		default:
			break;
		}
	}
	

}
