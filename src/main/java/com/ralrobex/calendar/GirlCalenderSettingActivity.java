/*
 * Lets the user edit three period settings (period length, cycle length and the last start date),
 * kept in the SharedPreferences file "menses_name". onCreate runs initViews, loadSettings and
 * bindListeners in that order. Clicking a row opens one of two PickerView panels or a three-wheel
 * date panel. Opening one panel hides the others, and an open date panel is committed first
 * through confirmLastTime. Dates are handled as unpadded "year-month-day" strings that are split
 * on dashes. Settings are written to preferences from the back-label click, which then reopens
 * GirlCalendarActivity.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.datepicker.wheelview.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapters.NumericWheelAdapter;
import com.ralrobex.calendar.datepicker.wheelview.OnWheelChangedListener;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GirlCalenderSettingActivity extends Activity implements OnClickListener {
	
	private RelativeLayout daysLayout,cycleLayout,lastTimeLayout;//经期天数，周期天数和上次来潮日期的容器控件
	private RelativeLayout daysPickerLayout,cyclePickerLayout;//天数和周期相对应的PickerView控件父容器(RelativeLayout)
	private LinearLayout solarDateLayout;
	private PickerView daysPicker,cyclePicker;
	TextView daysText,cycleText;
	private TextView lastTimeText;
	private TextView backText;
	/**
	 * Kept as strings because they are read from and written to preferences as strings and shown
	 * with a 天 suffix; the defaults 5 and 30 match the fallbacks in loadSettings.
	 */
	String periodDays="5";
	String cycleDays="30";
	private Calendar calendar=Calendar.getInstance();	
	/**
	 * baseYear and yearSpan fix the year wheel's range from baseYear-yearSpan to
	 * baseYear+yearSpan; wheel index i stands for year baseYear-yearSpan+i, and the reverse
	 * subtraction is used wherever a year is placed on the wheel.
	 */
	int baseYear;
	private int initMonth;
	private int initDay;
	/**
	 * The date last loaded or confirmed; showLastTimePicker positions the wheels from it and
	 * confirmLastTime rewrites it from the wheels.
	 */
	private int selectedYear,selectedMonth,selectedDay;
	/**
	 * Replaced in loadSettings, so this starting value lasts only until onCreate runs.
	 */
	int yearSpan=50;
	WheelView yearWheel;
	WheelView monthWheel;
	private WheelView dayWheel;
	private SharedPreferences sp;
	private String startTime;
	private OnWheelChangedListener wheelListener=new DateWheelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girlcalendar_setting);
		// Order matters: loadSettings fills the pickers that initViews looked up, and listeners
		// are bound only after the pickers hold data.
		initViews();
		loadSettings();
		bindListeners();
	}
	
	/**
	 * 加载控件
	 */
	private void initViews() {
		backText=(TextView) findViewById(R.id.tv_tab_left);
		backText.setText("返回");
		daysLayout=(RelativeLayout) findViewById(R.id.ll_days);//月经天数相对应的布局容器
		daysText=(TextView) findViewById(R.id.tv_days);
		cycleLayout=(RelativeLayout) findViewById(R.id.ll_cycle);
		cycleText=(TextView) findViewById(R.id.tv_cycle);
		lastTimeLayout=(RelativeLayout) findViewById(R.id.ll_last_time);
		lastTimeText=(TextView) findViewById(R.id.tv_last_time);
		
		daysPickerLayout=(RelativeLayout) findViewById(R.id.days_pickerview);
		cyclePickerLayout=(RelativeLayout) findViewById(R.id.cycle_pickerview);
		daysPickerLayout.setVisibility(View.GONE);
		cyclePickerLayout.setVisibility(View.GONE);
		
		// Both panels contain the same layout, so the same id is looked up inside each container
		// to get two separate pickers.
		daysPicker = (PickerView) daysPickerLayout.findViewById(R.id.minute_pv);		
		cyclePicker = (PickerView) cyclePickerLayout.findViewById(R.id.minute_pv);
		
		solarDateLayout=(LinearLayout) findViewById(R.id.layout_gongli_date);
		yearWheel = ((WheelView) findViewById(R.id.startYear));
		monthWheel = ((WheelView) findViewById(R.id.startMonth));
		dayWheel = ((WheelView) findViewById(R.id.startDay));
	}
	
	/**
	 * 加载已存储的设置
	 */
	private void loadSettings() {
		sp=SharedPreferencesUtil.getSharedPreferences(GirlCalenderSettingActivity.this, "menses_name");
		//从经期设置中读取用户设置
		
		periodDays=sp.getString("menses_days", "5");
		cycleDays=sp.getString("menses_cycle", "30");
		
		List<String> periodList=new ArrayList<String>();
		// Period length offers 1 to 10 days and cycle length 10 to 40; a stored value outside
		// these lists is still shown in its row text.
		for(int i=1;i<=10;i++){
			periodList.add(i+"");
		}
		List<String> cycleList=new ArrayList<String>();
		for(int i=10;i<=40;i++){
			cycleList.add(i+"");
		}
		daysPicker.setData(periodList);
		cyclePicker.setData(cycleList);
		
		// The upper bound is fixed: baseYear+yearSpan always equals 2050, and the lower bound lies
		// the same distance below the current year.
		yearSpan=2050-calendar.get(Calendar.YEAR);
		selectedYear=baseYear=calendar.get(Calendar.YEAR);
		selectedMonth=initMonth=calendar.get(Calendar.MONTH) + 1;
		selectedDay=initDay=calendar.get(Calendar.DAY_OF_MONTH);
		String sampleDate=selectedYear+"-"+selectedMonth+"-"+selectedDay;
		// With nothing stored, the fallback is today's date, so a first visit shows today; the
		// stored text must split into three integer parts or parseInt throws.
		startTime=sp.getString("menses_start_time", sampleDate);
		selectedYear=Integer.parseInt(startTime.split("-")[0]);
		selectedMonth=Integer.parseInt(startTime.split("-")[1]);
		selectedDay=Integer.parseInt(startTime.split("-")[2]);
		
		lastTimeText.setText(selectedYear+"-"+selectedMonth+"-"+selectedDay);
		daysText.setText(periodDays+"天");
		cycleText.setText(cycleDays+"天");
	}

	/**
	 * 为控件绑定监听器
	 */
	private void bindListeners(){
		backText.setOnClickListener(this);
		daysLayout.setOnClickListener(this);
		cycleLayout.setOnClickListener(this);
		lastTimeLayout.setOnClickListener(this);
		
		daysPicker.setOnSelectListener(new DayPickerListener(this));
		
		cyclePicker.setOnSelectListener(new CyclePickerListener(this));
		
		// A new year can change February's length, so the day wheel is rebuilt for the new year
		// and current month, and a day index past the end is pulled back; e.g. day 29 (index 28)
		// in a year not divisible by 4 becomes index 27, day 28.
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year=baseYear-yearSpan+newValue;
				int month=monthWheel.getCurrentItem()+1;
				int days=getDaysInMonth(year, month);
				setupDayWheel(year, month);
				if(dayWheel.getCurrentItem()>=days){
					dayWheel.setCurrentItem(days-1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Saves, closes this screen and starts GirlCalendarActivity afresh.
		case R.id.tv_tab_left:
			saveSettings();
			finish();
			startActivity(new Intent(this,GirlCalendarActivity.class));
			break;
			
		// Opening this panel hides the cycle panel and commits an open date panel; if that date is
		// refused, the date panel stays open beside this one.
		case R.id.ll_days:	
			if(daysPickerLayout.getVisibility()==View.VISIBLE){
				daysPickerLayout.setVisibility(View.GONE);
			}else{
				daysPickerLayout.setVisibility(View.VISIBLE);
				daysPicker.setSelected(periodDays);
				cyclePickerLayout.setVisibility(View.GONE);
				if(solarDateLayout.getVisibility()==View.VISIBLE){
					confirmLastTime();
				}
			}
			break;
			
		case R.id.ll_cycle:
			//打开周期调节器
			if(cyclePickerLayout.getVisibility()==View.VISIBLE){
				cyclePickerLayout.setVisibility(View.GONE);
			}else{
				cyclePickerLayout.setVisibility(View.VISIBLE);
				cyclePicker.setSelected(cycleDays);
				daysPickerLayout.setVisibility(View.GONE);
				if(solarDateLayout.getVisibility()==View.VISIBLE){
					confirmLastTime();
				}
			}
			break;
			
		// A click while the wheels are open acts as confirm; otherwise it opens the wheels and
		// hides both pickers.
		case R.id.ll_last_time:
			if(solarDateLayout.getVisibility()==View.VISIBLE){
				confirmLastTime();
			}else{
				showLastTimePicker();
				daysPickerLayout.setVisibility(View.GONE);
				cyclePickerLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	private void showLastTimePicker() {
		solarDateLayout.setVisibility(View.VISIBLE);
		setupWheels(selectedYear,selectedMonth,selectedDay);
	}
	
	/**
	 * 保存设置
	 */
	private void saveSettings(){
		// The date comes from the row text, not the wheels, so only a date loaded at start or
		// accepted by confirmLastTime is saved.
		String days=periodDays;
		String cycle=cycleDays;
		String lastTime=lastTimeText.getText().toString();
		SharedPreferencesUtil.setString(sp, "menses_days",days);
		SharedPreferencesUtil.setString(sp, "menses_cycle", cycle);
		SharedPreferencesUtil.setString(sp, "menses_start_time", lastTime);
	}
	
	/**
	 * Reads the wheels with the same mapping as setupWheels, where month and day indexes are one
	 * below their values, e.g. indexes 3 and 4 give month 4, day 5. A date after today is refused
	 * with a toast, the wheels are reset from the row text and the panel stays open; otherwise the
	 * panel closes and the row shows the new date.
	 */
	private void confirmLastTime(){
		selectedYear=baseYear-yearSpan+yearWheel.getCurrentItem();
		selectedMonth=monthWheel.getCurrentItem()+1;
		selectedDay=dayWheel.getCurrentItem()+1;
		CalendarDate calendarDate=new CalendarDate(selectedYear, selectedMonth, selectedDay);
		CalendarDate today=new CalendarDate();
		if(CalendarDate.isAfter(calendarDate,today)){
			ToastUtil.showShort(this,"选择日期不合理");
			String oldDate=lastTimeText.getText().toString();
			if (StringUtil.isEmpty(oldDate)) {
				return;
			}
			String[] olds=oldDate.split("-");
			yearWheel.setCurrentItem(Integer.parseInt(olds[0])-(baseYear-yearSpan));
			monthWheel.setCurrentItem(Integer.parseInt(olds[1])-1);
			dayWheel.setCurrentItem(Integer.parseInt(olds[2])-1);
		}else{
			solarDateLayout.setVisibility(View.GONE);
			lastTimeText.setText(selectedYear+"-"+selectedMonth+"-"+selectedDay);
		}
	}
	
	
	/**
	 * Adapters are installed before setCurrentItem so each index falls inside its range; the day
	 * adapter is sized for the given year and month first, so the given day fits.
	 */
	private void setupWheels(int year, int month, int day) {
		NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(this,baseYear-yearSpan,baseYear+yearSpan);
		yearWheelAdapter.setLabel("年");
		yearWheel.setViewAdapter(yearWheelAdapter);
		yearWheel.setCyclic(true);
		NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		monthWheelAdapter.setLabel("月");
		monthWheel.setViewAdapter(monthWheelAdapter);
		monthWheel.setCyclic(true);
		monthWheel.addChangingListener(wheelListener);
		setupDayWheel(year, month);
		yearWheel.setCurrentItem(year-(baseYear-yearSpan));
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
	}

	/**
	 * Replaces the day adapter with 1 to N, where N comes from getDaysInMonth; the year-wheel
	 * listener clamps the current index when N shrinks.
	 */
	final void setupDayWheel(int year, int month) {
		NumericWheelAdapter dayWheelAdapter = new NumericWheelAdapter(this, 1,
				getDaysInMonth(year, month), "%02d");
		dayWheelAdapter.setLabel("日");
		dayWheel.setViewAdapter(dayWheelAdapter);
		dayWheel.setCyclic(true);
	}

	/**
	 * Treats any year divisible by 4 as leap, so month 2 gives 29 for those years and 28
	 * otherwise; months 4, 6, 9 and 11 fall to the default of 30.
	 */
	private int getDaysInMonth(int year, int month) {
		boolean isLeapYear = false;
		switch (year % 4) {
		case 0:
			isLeapYear = true; // 4的倍数闰年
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
			return 31;
		case 2:
			if (isLeapYear)
				return 29;
			else
				return 28;
		default:
			return 30;
		}
	}
	
	
}
