/*
 * Shows a date as three side-by-side wheels for year, month and day, each given an equal share of
 * the width. init fills eleven year entries (the current year plus and minus five) and twelve
 * month entries, then updateWheels builds all three wheels. updateDayWheel rebuilds only the day
 * wheel, sized to the chosen month. Every rebuild removes the old WheelView and creates a new one,
 * reattaching the same listener objects, which are built with a reference to this picker. The
 * getters map each wheel's current index back into its item list, and notifyChanged passes those
 * three values to the registered OnDateChangeListener.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrobex.calendar.mychoosedate.DateItem;
import com.ralrobex.calendar.mychoosedate.ListWheelAdapter;
import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AllDayPicker extends LinearLayout {

    private Context context;

    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    /**
     * Created with the field before the constructor body calls init, so init reads the date at
     * construction time.
     */
    Calendar calendar = Calendar.getInstance();

    private ArrayList<DateItem> yearItems;

    private ArrayList<DateItem> monthItems;

    private ArrayList<DateItem> dayItems;

    private DateItem tempItem;

    private OnDateChangeListener listener;

    /**
     * Kept as fields so every rebuilt wheel gets these same listener instances rather than new
     * ones.
     */
    private OnWheelChangeListener yearChangedListener = new YearWheelListener(this);

    private OnWheelChangeListener monthChangedListener = new MonthWheelListener(this);

    private OnWheelChangeListener dayChangedListener = new DayWheelListener(this);

    private WheelScrollListener yearScrollListener = new MonthScrollFinishListener(this);

    private WheelScrollListener monthScrollListener = new DayScrollFinishListener(this);

    public AllDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public AllDayPicker(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        yearItems = new ArrayList<DateItem>();
        monthItems = new ArrayList<DateItem>();
        dayItems = new ArrayList<DateItem>();
        // Eleven entries, from five years before to five years after the current one; index 0
        // holds the earliest year, which updateWheels uses as the base for its index arithmetic.
        for (int i = currentYear - 5; i <= currentYear + 5; i++) {
            tempItem = new DateItem(i, currentMonth, currentDay, "0");
            yearItems.add(tempItem);
        }

        // Month entries carry the current year and day, but getMonthChosed reads only their month.
        for (int i = 1; i <= 12; i++) {
            tempItem = new DateItem(currentYear, i, currentDay, "1");
            monthItems.add(tempItem);
        }
        updateWheels(currentYear, currentMonth, currentDay);
    }

    public void updateWheels(int year, int month, int day) {
        // Removing the previous wheels first keeps exactly one of each in the layout when
        // updateWheels is called again.
        removeView(yearWheel);
        removeView(monthWheel);
        removeView(dayWheel);

        yearWheel = new WheelView(context);

        // Zero width with weight 1 makes the LinearLayout split its width equally among the three
        // wheels.
        LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT, 1);

        yearWheel.setLayoutParams(yearParams);
        yearWheel.setViewAdapter(new ListWheelAdapter(yearItems, yearItems.size()));
        yearWheel.setBackgroundColor(android.graphics.Color.WHITE);
        yearWheel.setVisibleItems(3);
        yearWheel.setCyclic(true);
        // The year must lie in the eleven-year range: with years Y-5 to Y+5, passing Y-3 gives
        // index 2, while a year outside the range gives an index below 0 or above 10.
        int currentYearItemIndex = year - yearItems.get(0).getYear();
        yearWheel.setCurrentItem(currentYearItemIndex);

        yearWheel.addChangingListener(yearChangedListener);
        yearWheel.addScrollingListener(yearScrollListener);

        addView(yearWheel);

        monthWheel = new WheelView(context);
        LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1);
        monthWheel.setLayoutParams(monthParams);
        monthWheel.setBackgroundColor(android.graphics.Color.WHITE);
        monthWheel.setViewAdapter(new ListWheelAdapter(monthItems, 12));
        monthWheel.setVisibleItems(3);
        monthWheel.setCyclic(true);
        // Months are 1-based and wheel indices 0-based, so month 4 selects index 3.
        int monthIndex = month - 1;
        monthWheel.setCurrentItem(monthIndex);

        monthWheel.addChangingListener(monthChangedListener);
        monthWheel.addScrollingListener(monthScrollListener);

        addView(monthWheel);

        // A fresh Calendar set to the requested year and month yields that month's last day for
        // the daycount argument.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.YEAR, year);
        currentCalendar.set(Calendar.MONTH, month - 1);
        updateDayWheel(year, month, day,
                currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The day entries come from DateUtil.getDaysOfMonth(year, month), so the wheel lists as many
     * days as that call reports for the month.
     */
    final void updateDayWheel(int year, int month, int day, int daycount) {
        removeView(dayWheel);
        // Cleared in place because getDayChosed reads this same list.
        dayItems.clear();
        int count = DateUtil.getDaysOfMonth(year, month);
        for (int i = 1; i <= count; i++) {
            tempItem = new DateItem(year, month, i, "2");
            dayItems.add(tempItem);
        }
        dayWheel = new WheelView(context);
        LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1);
        dayWheel.setLayoutParams(dayParams);
        dayWheel.setViewAdapter(new ListWheelAdapter(dayItems, count));
        dayWheel.setBackgroundColor(android.graphics.Color.WHITE);
        dayWheel.setVisibleItems(3);
        dayWheel.setCyclic(true);
        // Clamps a day past the month's end to its last day: day 31 with count 30 gives index 29,
        // which is day 30.
        int dayIndex = day > count ? count - 1 : day - 1;

        dayWheel.setCurrentItem(dayIndex);
        dayWheel.addChangingListener(dayChangedListener);
        addView(dayWheel);
    }

    public void setOnChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads all three getters, so all three wheels must already exist; nothing happens without a
     * registered listener.
     */
    final void notifyChanged() {
        if (listener != null) {
            listener.onDateChanged(getYearChosed(),
                    getMonthChosed(), getDayChosed());
        }
    }

    /**
     * Indexes yearItems by the wheel's current position, so the wheel must report an index within
     * its adapter's item count.
     */
    public int getYearChosed() {
        return yearItems.get(yearWheel.getCurrentItem()).getYear();
    }

    public int getMonthChosed() {
        return monthItems.get(monthWheel.getCurrentItem()).getMonth();
    }

    public int getDayChosed() {
        return dayItems.get(dayWheel.getCurrentItem()).getDay();
    }

    public interface OnDateChangeListener {
        public void onDateChanged(int year, int month, int day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
