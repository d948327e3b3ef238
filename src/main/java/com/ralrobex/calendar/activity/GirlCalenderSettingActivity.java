/*
 * Edits the three values GirlCalendarActivity reads from the menses_name preferences: period
 * length, cycle length and last start date. onCreate finds the views, loads the stored values into
 * two PickerViews and labels, then attaches listeners, in that order. The picker listeners update
 * daysValue and cycleValue. The year/month/day wheels set the start date through applyDate, which
 * refuses a date when CalendarDate.isAfterDate(today, newDate) holds. The back tab writes all
 * three values and restarts the calendar screen.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月经设置界面
 */
public class GirlCalenderSettingActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences prefs;

    private RelativeLayout daysLayout, cycleLayout, lastTimeLayout;
    private RelativeLayout daysPicker, cyclePicker;

    TextView daysText, cycleText;
    private TextView lastTimeText;
    private PickerView daysPv, cyclePv;

    WheelView yearWheel;
    int currentYear;
    private TextView tabLeft;
    private LinearLayout gongliDateLayout;
    private WheelView dayWheel;
    WheelView monthWheel;
    // 当前月
    private int initMonth;
    // 当前日
    private int initDay;
    private String lastTimeStr;

    private int selectedYear, selectedMonth, selectedDay;

    /**
     * loadValues falls back to "5" and "30". The calendar screen falls back to "-1" instead, so it
     * shows no predictions until this screen has saved.
     */
    String daysValue = "5", cycleValue = "30";
    // 当前时间
    private Calendar calendar = Calendar.getInstance();

    /**
     * Replaced in loadValues by 2050 minus the current year Y. The year wheel then spans 2Y - 2050
     * up to 2050.
     */
    int yearRange = 50;
    // 滚轮监听
    private WheelScrollListener wheelListener = new GirlCalenderWheelListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_girlcalendar_setting);
        // Views must be found before loadValues fills them, and listeners attached last.
        initViews();
        loadValues();
        setListeners();
    }

    private void initViews() {
        tabLeft = (TextView) findViewById(R.id.tv_tab_left);
        tabLeft.setText(StringUtils.getString(R.string.return_));

        daysLayout = (RelativeLayout) findViewById(R.id.ll_days);
        daysText = (TextView) findViewById(R.id.tv_days);

        cycleLayout = (RelativeLayout) findViewById(R.id.ll_cycle);
        cycleText = (TextView) findViewById(R.id.tv_cycle);

        lastTimeLayout = (RelativeLayout) findViewById(R.id.ll_last_time);
        lastTimeText = (TextView) findViewById(R.id.tv_last_time);

        daysPicker = (RelativeLayout) findViewById(R.id.days_pickerview);
        cyclePicker = (RelativeLayout) findViewById(R.id.cycle_pickerview);

        daysPicker.setVisibility(View.GONE);
        cyclePicker.setVisibility(View.GONE);

        // Both containers include a view with the same id, so each picker is looked up inside its
        // own container to get two separate instances.
        daysPv = (PickerView) daysPicker.findViewById(R.id.minute_pv);
        cyclePv = (PickerView) cyclePicker.findViewById(R.id.minute_pv);

        gongliDateLayout = (LinearLayout) findViewById(R.id.layout_gongli_date);
        yearWheel = (WheelView) findViewById(R.id.startYear);

        monthWheel = (WheelView) findViewById(R.id.startMonth);
        dayWheel = (WheelView) findViewById(R.id.startDay);
    }

    private void loadValues() {
        prefs = SharedPreferencesUtil.getSharedPreferences(this, "menses_name");
        daysValue = prefs.getString("menses_days", "5");
        cycleValue = prefs.getString("menses_cycle", "30");

        List<String> daysList = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            daysList.add("" + i);
        }

        List<String> cycleList = new ArrayList<String>();
        for (int i = 10; i <= 40; i++) {
            cycleList.add("" + i);
        }
        daysPv.setData(daysList);
        cyclePv.setData(cycleList);

        // Recomputed here from the current year, so the default of 50 never reaches the wheels.
        yearRange = 2050 - calendar.get(Calendar.YEAR);

        currentYear = calendar.get(Calendar.YEAR);
        selectedYear = currentYear;
        initMonth = calendar.get(Calendar.MONTH) + 1;
        selectedMonth = initMonth;
        initDay = calendar.get(Calendar.DATE);
        selectedDay = initDay;

        // Stored as unpadded year-month-day text, defaulting to today. The split below needs three
        // numeric parts, or parseInt throws.
        lastTimeStr = prefs.getString("menses_start_time", selectedYear + "-" + selectedMonth + "-" + selectedDay);
        selectedYear = Integer.parseInt(lastTimeStr.split("-")[0]);
        selectedMonth = Integer.parseInt(lastTimeStr.split("-")[1]);
        selectedDay = Integer.parseInt(lastTimeStr.split("-")[2]);
        lastTimeText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);

        daysText.setText(daysValue + StringUtils.getString(R.string.date_days));
        cycleText.setText(cycleValue + StringUtils.getString(R.string.date_days));
    }

    private void setListeners() {
        tabLeft.setOnClickListener(this);
        daysLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        lastTimeLayout.setOnClickListener(this);

        daysPv.setOnSelectListener(new GirlCalenderPeriodPickedListener(this));
        cyclePv.setOnSelectListener(new GirlCalenderCycklePickedListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                // Saved before finishing, so the relaunched calendar reads the new values in its
                // loadMensesData.
                saveSettings();
                finish();
                startActivity(new Intent(this, GirlCalendarActivity.class));
                break;
            case R.id.ll_days:
                // The two pickers toggle. Opening one hides the other, and if the date wheels are
                // open, applyDate first commits or rejects their date.
                if (daysPicker.getVisibility() == View.VISIBLE) {
                    daysPicker.setVisibility(View.GONE);
                } else {
                    daysPicker.setVisibility(View.VISIBLE);
                    daysPv.setSelected(daysValue);
                    cyclePicker.setVisibility(View.GONE);

                    if (gongliDateLayout.getVisibility() == View.VISIBLE) applyDate();
                }
                break;
            case R.id.ll_cycle:
                if (cyclePicker.getVisibility() == View.VISIBLE) {
                    cyclePicker.setVisibility(View.GONE);
                } else {
                    cyclePicker.setVisibility(View.VISIBLE);
                    cyclePv.setSelected(cycleValue);
                    daysPicker.setVisibility(View.GONE);

                    if (gongliDateLayout.getVisibility() == View.VISIBLE) applyDate();
                }
                break;
            case R.id.ll_last_time:
                // With the wheels already open, this tap commits their date, and applyDate hides
                // them only if the date is accepted.
                if (gongliDateLayout.getVisibility() == View.VISIBLE) {
                    applyDate();
                } else {
                    showDatePicker();
                    daysPicker.setVisibility(View.GONE);
                    cyclePicker.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showDatePicker() {
        gongliDateLayout.setVisibility(View.VISIBLE);
        // The wheels open on the last accepted date, not necessarily today.
        setupWheels(selectedYear, selectedMonth, selectedDay);
    }


    private void saveSettings() {
        String days = daysValue;
        String cycle = cycleValue;
        // The date is read from the label, so a wheel change that applyDate has not accepted is
        // not saved.
        String time = lastTimeText.getText().toString();
        SharedPreferencesUtil.setString(prefs, "menses_days", days);
        SharedPreferencesUtil.setString(prefs, "menses_cycle", cycle);
        SharedPreferencesUtil.setString(prefs, "menses_start_time", time);
    }

    // 校验所选日期，不符合规则时提示用户并将滚轮恢复为原来的日期
    private void applyDate() {
        // Wheel index 0 is the year currentYear - yearRange. Example: with yearRange 20, index 25
        // means currentYear + 5. Month and day indices are zero-based.
        selectedYear = currentYear - yearRange + yearWheel.getCurrentItem();
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;

        CalendarDate newDate = new CalendarDate(selectedYear, selectedMonth, selectedDay);
        CalendarDate today = new CalendarDate();

        // On rejection the wheels are turned back to the date in the label, which stays unchanged.
        if (CalendarDate.isAfterDate(today, newDate)) {
            ToastUtil.showShort(this, StringUtils.getString(R.string.girl_rule_error));

            String timeStr = lastTimeText.getText().toString();
            if (!StringUtils.isEmpty(timeStr)) {
                String t[] = timeStr.split("-");
                // The inverse of the index-to-year mapping used above.
                yearWheel.setCurrentItem(Integer.parseInt(t[0]) - (currentYear - yearRange));
                monthWheel.setCurrentItem(Integer.parseInt(t[1]) - 1);
                dayWheel.setCurrentItem(Integer.parseInt(t[2]) - 1);
            }
        } else {
            gongliDateLayout.setVisibility(View.GONE);
            lastTimeText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
        }
    }

    /**
     * The parameters shadow the fields. this.currentYear is today's year, which anchors the year
     * range, while currentYear is the year to display.
     */
    private void setupWheels(int currentYear, int currentMonth, int currentDay) {
        NumericWheelAdapter wheelYears = new NumericWheelAdapter(this, this.currentYear - yearRange, this.currentYear + yearRange);
        wheelYears.setLabel(StringUtils.getString(R.string.date_year));
        yearWheel.setViewAdapter(wheelYears);
        // 定义循环
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(wheelListener);

        // 月份滚轮
        NumericWheelAdapter wheelMouths = new NumericWheelAdapter(this, 1, 12, "%02d");
        wheelMouths.setLabel(StringUtils.getString(R.string.date_month));
        monthWheel.setViewAdapter(wheelMouths);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(wheelListener);

        // The day wheel must be rebuilt for the chosen month before its current item is set below.
        setupDayWheel(currentYear, currentMonth);
        yearWheel.setCurrentItem(currentYear - (this.currentYear - yearRange));
        monthWheel.setCurrentItem(currentMonth - 1);
        dayWheel.setCurrentItem(currentDay - 1);
    }

    /**
     * Rebuilds the day wheel with 1 to daysInMonth(year, month) entries. A current day past the
     * month's end moves to its last day.
     */
    final void setupDayWheel(int year, int month) {
        NumericWheelAdapter wheelDays = new NumericWheelAdapter(this, 1, daysInMonth(year, month), "%02d");
        wheelDays.setLabel(StringUtils.getString(R.string.date_day));
        dayWheel.setViewAdapter(wheelDays);
        dayWheel.setCyclic(true);
        // Example: item 30 (day 31) in a 30-day month becomes item 29.
        if (dayWheel.getCurrentItem() >= daysInMonth(year, month)) {
            dayWheel.setCurrentItem(daysInMonth(year, month) - 1);
        }
    }

    private int daysInMonth(int year, int month) {
        // Every year divisible by 4 counts as a leap year here. Months 4, 6, 9 and 11, and any
        // other value, fall to the default of 30.
        boolean isLeap = year % 4 == 0;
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
                if (isLeap) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 30;
        }
    }
}
