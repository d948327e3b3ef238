/*
 * Lets the user pick a start date and an end date on year/month/day wheels, each in solar or lunar
 * form, and shows the number of days between them and a count of workdays. Tapping a date row
 * toggles its wheel panel: opening it fills the wheels from the stored date fields, and closing it
 * reads the wheels back into those fields and recomputes the summary. The solar and lunar buttons
 * convert the date on the wheels into the other calendar and rebuild the wheels. The four
 * WheelScrollListener fields receive this fragment. The package-visible wheels, currentYear,
 * yearRange and day-adapter setters are open to other classes in the package.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LunarCalendar;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpaceDateFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	/**
	 * These are the start row and the end row in that order. A click on either one toggles its
	 * wheel panel in onClick.
	 */
	private RelativeLayout gongliTimeLayout, nongliTimeLayout;
	private TextView startDateText;
	private RelativeLayout startPanel;
	/**
	 * These wheels are not private, unlike the day wheels, so other classes in the package can
	 * read them.
	 */
	WheelView startYearWheel;
	WheelView startMonthWheel;
	private WheelView startDayWheel;
	private TextView endDateText;
	private RelativeLayout endPanel;
	WheelView endYearWheel;
	WheelView endMonthWheel;
	private WheelView endDayWheel;
	private TextView spaceDayNumText;
	private TextView holdDayNumText;
	private TextView startSolarChooseText, startLunarChooseText, endSolarChooseText, endLunarChooseText;
	/**
	 * True while the start wheels show solar dates. This flag decides which fields
	 * confirmStartDate writes and which ones updateDateSummary reads and converts.
	 */
	private boolean startSolarMode = true;
	private boolean endSolarMode = true;
	
	
	/**
	 * Flipped on every click of the row. It is reset to false when the other row opens and hides
	 * this panel.
	 */
	private boolean startPanelOpen = false;
	private boolean endPanelOpen = false;
	
	/**
	 * These hold the last solar parts, with month 1-12 and day counted from 1. When the panel
	 * opens in solar mode, they seed the wheels.
	 */
	private int startSolarYear, endSolarYear;
	private int startSolarMonth, endSolarMonth;
	private int startSolarDay, endSolarDay;
	
	/**
	 * These are the bases of the year wheels. Solar wheels span currentYear ± yearRange and lunar
	 * ones span currentLunarYear ± yearRange, so index 0 is the lowest year.
	 */
	int currentYear,currentLunarYear;
	private int currentMonth;
	private int currentDay;
	
	/**
	 * The lunar parts are set only by a switch to lunar or a confirm in lunar mode, and until then
	 * keep Java's default of 0.
	 */
	private int startLunarYear, endLunarYear;
	private int startLunarMonth, startLunarDay;
	private int endLunarMonth, endLunarDay;
	

	
	/**
	 * This parses the yyyy-MM-dd strings that updateDateSummary builds for both ends.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * Passed to DateUtil.getDaysBetween. If parsing fails they keep their previous time, which at
	 * first is the moment the fragment was created.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();

	private Calendar todayCalendar = Calendar.getInstance();
	
	/**
	 * Solar wheels get the solar listeners and lunar wheels the lunar ones, one pair each for the
	 * start and the end side.
	 */
	private WheelScrollListener startSolarListener = new SpaceDateWheelListener(this);
	private WheelScrollListener endSolarListener = new SpaceDateMonthWheelListener(this);
	private WheelScrollListener startLunarListener = new SpaceEndWheelListener(this);
	private WheelScrollListener endLunarListener = new SpaceEndMonthWheelListener(this);
	
	/**
	 * Replaced in initDefaultDates by 2050 minus the current year.
	 */
	int yearRange = 50;//上下年份的差值
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The view is inflated once and reused. On later calls it is detached from its old parent
		// first, because an Android view can have only one parent.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.space_date_fragment, null);
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		
		// Views are rebound and the defaults reset on every call, so the start and end go back to
		// today while the solar/lunar mode flags keep their values.
		bindViews(rootView);
		
		initDefaultDates();
		
		return rootView;
	}
	
	/**
	 * Finds every view by id and registers this fragment as the click handler for the two date
	 * rows and the four solar/lunar buttons.
	 */
	private void bindViews(View view){
		gongliTimeLayout = (RelativeLayout)view.findViewById(R.id.gongli_time);
		gongliTimeLayout.setOnClickListener(this);
		startPanel = (RelativeLayout)view.findViewById(R.id.space_layout);
		startDateText = (TextView)view.findViewById(R.id.start_plan_time_tv);
		
		startYearWheel = (WheelView)view.findViewById(R.id.startYear);
		startMonthWheel = (WheelView)view.findViewById(R.id.startMonth);
		startDayWheel = (WheelView)view.findViewById(R.id.startDay);
		
		
		nongliTimeLayout = (RelativeLayout)view.findViewById(R.id.nongli_time);
		nongliTimeLayout.setOnClickListener(this);
		endDateText = (TextView)view.findViewById(R.id.end_plan_time_tv);
		endPanel = (RelativeLayout)view.findViewById(R.id.end_space_view);
		endYearWheel = (WheelView)view.findViewById(R.id.endYear);
		endMonthWheel = (WheelView)view.findViewById(R.id.endMonth);
		endDayWheel = (WheelView)view.findViewById(R.id.endDay);

		spaceDayNumText = (TextView)view.findViewById(R.id.space_day_num);
		holdDayNumText = (TextView)view.findViewById(R.id.hold_day_num);
		startSolarChooseText = (TextView)view.findViewById(R.id.gongli_choose);
		startSolarChooseText.setOnClickListener(this);
		startLunarChooseText = (TextView)view.findViewById(R.id.nongli_choose);
		startLunarChooseText.setOnClickListener(this);
		
		endSolarChooseText = (TextView)view.findViewById(R.id.end_gongli_choose);
		endSolarChooseText.setOnClickListener(this);
		endLunarChooseText = (TextView)view.findViewById(R.id.end_nongli_choose);
		endLunarChooseText.setOnClickListener(this);
	}

	/**
	 * The day wheel runs from 1 to DateUtil.getDaysOfMonth(year, month) with two-digit text. It is
	 * cyclic, so scrolling past the last day wraps to 1.
	 */
	final void setEndSolarDayAdapter(int year, int month) {
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 1, DateUtil.getDaysOfMonth(year, month), "%02d");
		numericWheelAdapter3.setLabel(StringUtils.getString(R.string.date_day));
		endDayWheel.setViewAdapter(numericWheelAdapter3);
		endDayWheel.setCyclic(true);
	}
	private void initDefaultDates(){
		// The year wheels end at 2050. For example, in 2024 yearRange is 26, so the solar years
		// run from 1998 to 2050.
		yearRange = 2050 - todayCalendar.get(Calendar.YEAR);
		currentYear = todayCalendar.get(Calendar.YEAR);
		startSolarYear = endSolarYear = currentYear;
		
		currentMonth = todayCalendar.get(Calendar.MONTH) + 1; 
		startSolarMonth = endSolarMonth = currentMonth;
		currentDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
		startSolarDay = endSolarDay = currentDay;

		// The lunar string is split on '-' as year-month-day, and its year becomes the base of the
		// lunar year wheels.
		String lunarDate = CalendarUtil.getInstance().getAllNongli(currentYear, startSolarMonth, currentDay);
		String[] times = lunarDate.split("-");
		currentLunarYear = Integer.parseInt(times[0]);
		Integer.parseInt(times[1]);
		Integer.parseInt(times[2]);
		// Both labels start at today as yyyy-MM-dd with zero padding, e.g. month 3 and day 5 give
		// 2024-03-05.
		endDateText.setText(endSolarYear+"-"+(endSolarMonth >9 ? endSolarMonth : ("0"+endSolarMonth))+"-"+(endSolarDay < 10 ? ("0"+endSolarDay) : endSolarDay));
		startDateText.setText(startSolarYear+"-"+(startSolarMonth >9 ? startSolarMonth : ("0"+startSolarMonth))+"-"+(startSolarDay < 10 ? "0"+startSolarDay : startSolarDay));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongli_time:
			// Opening one row closes the other panel first, so at most one panel is visible.
			// Toggling a row closed confirms what its wheels show.
			startPanelOpen = !startPanelOpen;
			if(endPanel.getVisibility() == View.VISIBLE){
				endPanel.setVisibility(View.GONE);
				endPanelOpen = false;
			}
			if(startPanelOpen)
				showStartPicker();
			else 
				confirmStartDate();
			break;
		case R.id.nongli_time:
			endPanelOpen = !endPanelOpen;
			if(startPanel.getVisibility() == View.VISIBLE){
				startPanel.setVisibility(View.GONE);
				startPanelOpen = false;
			}
			
			if(endPanelOpen)
				showEndPicker();
			else 
				confirmEndDate();
			
			break;
			
		// Each mode button acts only when it changes the mode, so repeated taps do not convert the
		// date again.
		case R.id.end_gongli_choose:
			if(!endSolarMode){
				endSolarMode = true;
				switchToSolarCalendar(false);
			}
			break;
		case R.id.end_nongli_choose:
			if(endSolarMode){
				endSolarMode = false;
				switchToLunarCalendar(false);
			}
			break;
		case R.id.gongli_choose:
			if(!startSolarMode){
				startSolarMode = true;
				switchToSolarCalendar(true);
			}
			break;
		case R.id.nongli_choose:
			if(startSolarMode){
				startSolarMode = false;
				switchToLunarCalendar(true);
			}
			break;
		default:
			break;
		}
		
		
	}

	
	/**公立转换成农历*/
	private void switchToLunarCalendar(boolean isStart){
		if(isStart){
			//开始时间公历转成农历
			startSolarYear = currentYear - yearRange + startYearWheel.getCurrentItem();
			// Wheel indices are zero-based, so month and day are index + 1. The year is the solar
			// base plus the index.
			startSolarMonth = startMonthWheel.getCurrentItem()+1;
			startSolarDay = startDayWheel.getCurrentItem()+1;
			
			// Any exception while converting, parsing or rebuilding shows a toast and sets the
			// start mode back to solar.
			try {
				String lunarDate = CalendarUtil.getInstance().getAllNongli(startSolarYear, startSolarMonth, startSolarDay);
				String[] times = lunarDate.split("-");
				startLunarYear = Integer.parseInt(times[0]);
				startLunarMonth = Integer.parseInt(times[1]);
				startLunarDay = Integer.parseInt(times[2]);
				
				// The wheels are rebuilt before the buttons are restyled, so a failed conversion
				// leaves the buttons in solar style.
				initStartLunarWheels(startLunarYear, startLunarMonth, startLunarDay);
				
				startSolarChooseText.setBackgroundResource(R.drawable.gray_white_textview_bg_left);
				startSolarChooseText.setTextColor(Color.parseColor("#d7d7d7"));
				startLunarChooseText.setBackgroundResource(R.drawable.gray_textview_bg_right);
				startLunarChooseText.setTextColor(Color.parseColor("#ffffff"));
			} catch (Exception e) {
				Toast.makeText(getActivity(), StringUtils.getString(R.string.huanli_bunenhjisuan), Toast.LENGTH_SHORT).show();
				startSolarMode = true;
			}
		}else{
			//结束时间公历转成农历
			endSolarYear = currentYear - yearRange + endYearWheel.getCurrentItem();
			endSolarMonth = endMonthWheel.getCurrentItem()+1;
			endSolarDay = endDayWheel.getCurrentItem()+1;
			
			// The end side follows the same steps, with the same toast and a reset to solar mode
			// on failure.
			try {
				String lunarDate = CalendarUtil.getInstance().getAllNongli(endSolarYear, endSolarMonth, endSolarDay);
				String[] times = lunarDate.split("-");
				endLunarYear = Integer.parseInt(times[0]);
				endLunarMonth = Integer.parseInt(times[1]);
				endLunarDay = Integer.parseInt(times[2]);
				
				initEndLunarWheels(endLunarYear, endLunarMonth, endLunarDay);
				
				endSolarChooseText.setBackgroundResource(R.drawable.gray_white_textview_bg_left);
				endSolarChooseText.setTextColor(Color.parseColor("#d7d7d7"));
				endLunarChooseText.setBackgroundResource(R.drawable.gray_textview_bg_right);
				endLunarChooseText.setTextColor(Color.parseColor("#ffffff"));
			} catch (Exception e) {
				Toast.makeText(getActivity(), StringUtils.getString(R.string.huanli_bunenhjisuan), Toast.LENGTH_SHORT).show();
				endSolarMode = true;
			}
		}
	}


	/**农历转化成公历*/
	private void switchToSolarCalendar(boolean isStart){
		if(isStart){
			//开始时间农历转成公历
			startLunarYear = currentLunarYear - yearRange + startYearWheel.getCurrentItem();
			// The wheels hold a lunar date here, so the year is read against the lunar base
			// currentLunarYear - yearRange.
			startLunarMonth = startMonthWheel.getCurrentItem()+1;
			startLunarDay = startDayWheel.getCurrentItem()+1;
			
			// The result is split on '-' into solar year, month and day, which then seed the solar
			// wheels.
			String newSolarDate = LunarCalendar.lunarToSolar(startLunarYear, startLunarMonth, startLunarDay, false);
			String[] times = newSolarDate.split("-");
			this.startSolarYear = Integer.parseInt(times[0]);
			this.startSolarMonth =  Integer.parseInt(times[1]);
			this.startSolarDay =  Integer.parseInt(times[2]);

			initStartSolarWheels(startSolarYear, startSolarMonth, startSolarDay);
			
			startSolarChooseText.setBackgroundResource(R.drawable.gray_textview_bg_left);
			startSolarChooseText.setTextColor(Color.parseColor("#ffffff"));
			startLunarChooseText.setBackgroundResource(R.drawable.gray_white_textview_bg_right);
			startLunarChooseText.setTextColor(Color.parseColor("#d7d7d7"));
			
		}else{
			//结束时间农历转成公历
			endLunarYear = currentLunarYear - yearRange + endYearWheel.getCurrentItem();
			endLunarMonth = endMonthWheel.getCurrentItem()+1;
			endLunarDay = endDayWheel.getCurrentItem()+1;
			
			// The end side follows the same steps, converting the end lunar date and rebuilding
			// the end wheels in solar form.
			String newSolarDate = LunarCalendar.lunarToSolar(endLunarYear, endLunarMonth, endLunarDay, false);
			String[] times = newSolarDate.split("-");
			this.endSolarYear = Integer.parseInt(times[0]);
			this.endSolarMonth = Integer.parseInt(times[1]);
			this.endSolarDay = Integer.parseInt(times[2]);
			
			initEndSolarWheels(endSolarYear, endSolarMonth, endSolarDay);
			
			endSolarChooseText.setBackgroundResource(R.drawable.gray_textview_bg_left);
			endSolarChooseText.setTextColor(Color.parseColor("#ffffff"));
			endLunarChooseText.setBackgroundResource(R.drawable.gray_white_textview_bg_right);
			endLunarChooseText.setTextColor(Color.parseColor("#d7d7d7"));
		}
	}

	/**
	 * Builds a lunar year wheel around currentLunarYear, a 12-entry month wheel with indices 0-11,
	 * and a day wheel for the given lunar month, then selects the given date. For example, year
	 * currentLunarYear lands on index yearRange.
	 */
	private void initEndLunarWheels(final int year, final int month, final int day) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), currentLunarYear - yearRange, currentLunarYear + yearRange);
		numericWheelAdapter.setLabel(StringUtils.getString(R.string.date_year));
		endYearWheel.setViewAdapter(numericWheelAdapter);
		endYearWheel.setCyclic(true);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 0, 11, false, true);
		numericWheelAdapter2.setLabel(StringUtils.getString(R.string.date_month));
		endMonthWheel.setViewAdapter(numericWheelAdapter2);
		endMonthWheel.setCyclic(true);
		endMonthWheel.addScrollingListener(endLunarListener);
		endYearWheel.addScrollingListener(endLunarListener);
		
		// The day adapter is replaced before the day is selected, so day - 1 indexes the new
		// month's day range.
		setEndLunarDayAdapter(year, month);
		
		endYearWheel.setCurrentItem(year - (currentLunarYear - yearRange));
		endMonthWheel.setCurrentItem(month - 1);
		endDayWheel.setCurrentItem(day - 1);
	}
	
	/**
	 * Days run from 1 to LunarCalendar.daysInMonth(year, month). The label is null, so the
	 * adapter's flags alone decide how days are shown.
	 */
	final void setEndLunarDayAdapter(final int year, final int month) {
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 1, LunarCalendar.daysInMonth(year, month), false, true,true);
		numericWheelAdapter3.setLabel((String) null);
		endDayWheel.setViewAdapter(numericWheelAdapter3);
		endDayWheel.setCyclic(true);
	}
	

	/**
	 * Mirrors initEndLunarWheels for the start wheels, attaching startLunarListener.
	 */
	private void initStartLunarWheels(final int year, final int month, final int day) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), currentLunarYear - yearRange, currentLunarYear + yearRange);
		numericWheelAdapter.setLabel(StringUtils.getString(R.string.date_year));
		startYearWheel.setViewAdapter(numericWheelAdapter);
		startYearWheel.setCyclic(true);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 0, 11, false, true);
		numericWheelAdapter2.setLabel(StringUtils.getString(R.string.date_month));
		startMonthWheel.setViewAdapter(numericWheelAdapter2);
		startMonthWheel.setCyclic(true);
		startMonthWheel.addScrollingListener(startLunarListener);
		startYearWheel.addScrollingListener(startLunarListener);
		
		setStartLunarDayAdapter(year, month);
		
		startYearWheel.setCurrentItem(year - (currentLunarYear - yearRange));
		startMonthWheel.setCurrentItem(month - 1);
		startDayWheel.setCurrentItem(day - 1);
	}
	
	final void setStartLunarDayAdapter(final int year, final int month) {
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 1, LunarCalendar.daysInMonth(year, month), false, true,true);
		numericWheelAdapter3.setLabel((String) null);
		startDayWheel.setViewAdapter(numericWheelAdapter3);
		startDayWheel.setCyclic(true);
	}
	
	/**
	 * Rebuilds the end wheels from the stored fields of the current mode, so the picker reopens at
	 * the last confirmed end date.
	 */
	private void showEndPicker() {
		endPanel.setVisibility(View.VISIBLE);
		if(endSolarMode){
			initEndSolarWheels(endSolarYear,  endSolarMonth, endSolarDay);
		}else{
			initEndLunarWheels(endLunarYear, endLunarMonth, endLunarDay);
		}
	}

	/**
	 * The solar year wheel spans currentYear ± yearRange and the months run 1-12 as two digits.
	 * For example, endSolarYear equal to currentYear selects index yearRange.
	 */
	private void initEndSolarWheels(final int year, final int month, final int day) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), currentYear - yearRange, currentYear + yearRange);
		numericWheelAdapter.setLabel(StringUtils.getString(R.string.date_year));
		endYearWheel.setViewAdapter(numericWheelAdapter);
		endYearWheel.setCyclic(true);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 1, 12, "%02d");
		numericWheelAdapter2.setLabel(StringUtils.getString(R.string.date_month));
		endMonthWheel.setViewAdapter(numericWheelAdapter2);
		endMonthWheel.setCyclic(true);
		endMonthWheel.addScrollingListener(endSolarListener);
		endYearWheel.addScrollingListener(endSolarListener);
		
		setEndSolarDayAdapter(year, month);
		
		endYearWheel.setCurrentItem(year - (currentYear - yearRange));
		endMonthWheel.setCurrentItem(month - 1);
		endDayWheel.setCurrentItem(day - 1);
	}
	private void confirmStartDate(){
		if(startSolarMode){
			// Only the fields of the active mode are written; the other mode's fields keep their
			// last values.
			startSolarYear = currentYear - yearRange + startYearWheel.getCurrentItem();
			startSolarMonth = startMonthWheel.getCurrentItem()+1;
			startSolarDay = startDayWheel.getCurrentItem()+1;
			//天数超过当月天数时折回
			if(startSolarDay > DateUtil.getDaysOfMonth(startSolarYear, startSolarMonth)){
				startSolarDay -= DateUtil.getDaysOfMonth(startSolarYear, startSolarMonth); 
			}
		}else{
			startLunarYear = currentLunarYear - yearRange + startYearWheel.getCurrentItem();
			startLunarMonth = startMonthWheel.getCurrentItem()+1;
			startLunarDay = startDayWheel.getCurrentItem()+1;
			// Lunar days wrap the same way, e.g. day 30 in a lunar month of 29 days stores day 1.
			if(startLunarDay > LunarCalendar.daysInMonth(startLunarYear, startLunarMonth)){
				startLunarDay -= LunarCalendar.daysInMonth(startLunarYear, startLunarMonth);
			}
		}
		
		startPanel.setVisibility(View.GONE);
		// Only the start label is refreshed, but both counts are recomputed from the current start
		// and end.
		updateDateSummary(true);
	}
	private void confirmEndDate(){
		// Mirrors confirmStartDate for the end wheels, including the wrap of a day past the
		// month's end.
		if(endSolarMode){
			endSolarYear = currentYear - yearRange + endYearWheel.getCurrentItem();
			endSolarMonth = endMonthWheel.getCurrentItem() +1;
			endSolarDay = endDayWheel.getCurrentItem() +1;
			if(endSolarDay > DateUtil.getDaysOfMonth(endSolarYear, endSolarMonth)){
				endSolarDay -= DateUtil.getDaysOfMonth(endSolarYear, endSolarMonth);
			}
		}else{
			endLunarYear = currentLunarYear - yearRange + endYearWheel.getCurrentItem();
			endLunarMonth = endMonthWheel.getCurrentItem()+1;
			endLunarDay = endDayWheel.getCurrentItem()+1;
			if(endLunarDay > LunarCalendar.daysInMonth(endLunarYear, endLunarMonth)){
				endLunarDay -= LunarCalendar.daysInMonth(endLunarYear, endLunarMonth);
			}
		}
		
		endPanel.setVisibility(View.GONE);
		// Only the end label is refreshed, but both counts are recomputed.
		updateDateSummary(false);
	}
	
	/**
	 * Rebuilds the start wheels from the stored fields of the current mode, so the picker reopens
	 * at the last confirmed start date.
	 */
	private void showStartPicker(){
		startPanel.setVisibility(View.VISIBLE);
		if(startSolarMode){
			initStartSolarWheels(startSolarYear, startSolarMonth, startSolarDay);
		}else{
			initStartLunarWheels(startLunarYear, startLunarMonth, startLunarDay);
		}
	}
	/**
	 * The months run 1-12 here, while the lunar wheels use 0-11. In both cases, month - 1 is the
	 * wheel index.
	 */
	private void initStartSolarWheels(final int year, final int month, final int day){
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), currentYear - yearRange, currentYear + yearRange);
		numericWheelAdapter.setLabel(StringUtils.getString(R.string.date_year));
		startYearWheel.setViewAdapter(numericWheelAdapter);
		startYearWheel.setCyclic(true);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getActivity(), 1, 12, "%02d");
		numericWheelAdapter2.setLabel(StringUtils.getString(R.string.date_month));
		startMonthWheel.setViewAdapter(numericWheelAdapter2);
		startMonthWheel.setCyclic(true);
		startMonthWheel.addScrollingListener(startSolarListener);
		startYearWheel.addScrollingListener(startSolarListener);
		setStartSolarDayAdapter(year, month);
		
		
		startYearWheel.setCurrentItem(year - (currentYear - yearRange));
		startMonthWheel.setCurrentItem(month -1);
		startDayWheel.setCurrentItem(day -1);
	}
	
	/**
	 * Same range rule as setEndSolarDayAdapter, applied to the start day wheel.
	 */
	final void setStartSolarDayAdapter(final int year, final int month) {
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 1, DateUtil.getDaysOfMonth(year, month), "%02d");
		numericWheelAdapter3.setLabel(StringUtils.getString(R.string.date_day));
		startDayWheel.setViewAdapter(numericWheelAdapter3);
		startDayWheel.setCyclic(true);
	}
	
	/**
	 * flag chooses the label to refresh: true for the start and false for the end. A lunar label
	 * joins the year, the year word, CHINESE_NUMBER[month - 1], the month word and CalendarUtil's
	 * day string.
	 */
	private void updateDateSummary(boolean flag){
		if(flag){
			if(startSolarMode){
				startDateText.setText(startSolarYear+"-"+(startSolarMonth >9 ? startSolarMonth : ("0"+startSolarMonth))+"-"+(startSolarDay < 10 ? ("0"+startSolarDay) : startSolarDay));
			}else{
				startDateText.setText(startLunarYear + StringUtils.getString(R.string.date_year) + CalendarUtil.CHINESE_NUMBER[startLunarMonth-1] + StringUtils.getString(R.string.date_month)+CalendarUtil.getChinaDayString(startLunarDay));
			}
		}else{
			if(endSolarMode){
				endDateText.setText(endSolarYear+"-"+(endSolarMonth >9 ? endSolarMonth : ("0"+endSolarMonth))+"-"+(endSolarDay < 10 ? "0"+endSolarDay : endSolarDay));
			}else{
				endDateText.setText(endLunarYear + StringUtils.getString(R.string.date_year) + CalendarUtil.CHINESE_NUMBER[endLunarMonth-1] + StringUtils.getString(R.string.date_month)+ CalendarUtil.getChinaDayString(endLunarDay));
			}
		}
		
		// Both ends are brought to solar yyyy-MM-dd. A solar end is read from its label text, and
		// a lunar end is converted and zero-padded, e.g. 2024-3-5 becomes 2024-03-05.
		String startDateStr = null;
		String endDateStr = null; 
		
		if(startSolarMode){
			startDateStr = startDateText.getText().toString();
		}else{
			String newSolarDate = LunarCalendar.lunarToSolar(startLunarYear, startLunarMonth, startLunarDay, false);
			String[] times = newSolarDate.split("-");
			startDateStr = Integer.parseInt(times[0])+ "-"+(Integer.parseInt(times[1])>9 ? Integer.parseInt(times[1]) : ("0"+Integer.parseInt(times[1])))+"-"+(Integer.parseInt(times[2])>9 ?  Integer.parseInt(times[2]) : ("0"+Integer.parseInt(times[2])));
		}
		
		if(endSolarMode){
			endDateStr = endDateText.getText().toString();
		}else{
			String newSolarDate = LunarCalendar.lunarToSolar(endLunarYear, endLunarMonth, endLunarDay, false);
			String[] times = newSolarDate.split("-");
			endDateStr = Integer.parseInt(times[0])+ "-"+(Integer.parseInt(times[1])>9 ? Integer.parseInt(times[1]) : ("0"+Integer.parseInt(times[1])))+"-"+(Integer.parseInt(times[2])>9 ?  Integer.parseInt(times[2]) : ("0"+Integer.parseInt(times[2])));
		}
		
		// A true result from DateUtil.dateCompare is taken to mean the start is after the end. In
		// that case a toast is shown, both counts get placeholder texts, and nothing is parsed.
		boolean startAfterEnd = DateUtil.dateCompare(startDateStr, endDateStr);
		if(startAfterEnd){
			ToastUtil.show(getActivity(), StringUtils.getString(R.string.date_rule_little_chose_again));
			spaceDayNumText.setText(StringUtils.getString(R.string.nullday));
			holdDayNumText.setText(StringUtils.getString(R.string.nullworkday));
		}else{
			// Parse failures are only logged, and the calendar then keeps its previous date.
			try {
				startDate = dateFormat.parse(startDateStr);
				startCalendar.setTime(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				endDate = dateFormat.parse(endDateStr);
				endCalendar.setTime(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			spaceDayNumText.setText(DateUtil.getDaysBetween(startCalendar, endCalendar)+ StringUtils.getString(R.string.date_days));
			// When start and end give 0 days, the workday text is a placeholder and no workday
			// computation runs.
			if(DateUtil.getDaysBetween(startCalendar, endCalendar) == 0){
				holdDayNumText.setText(StringUtils.getString(R.string.nullworkday));
			}else{
				// The workday time, with weekends and holidays left out, comes back as a long. The
				// value of DateUtil.formatDuring minus 1 is shown with the workday suffix.
				long workdayTime = DateUtil.getWorkdayTimeInMillisExcWeekendHolidays(startDateStr, endDateStr, "yyyy-MM-dd");
				holdDayNumText.setText((DateUtil.formatDuring(workdayTime)-1L)+ StringUtils.getString(R.string.workday_));
			}
		}
	} 
}
