/*
 * Lists every day of one year on a single wheel and reports the selected entry's year, month, day
 * and type. initWheel builds the year from one DateUtil string per day, then queues an
 * AdjacentYearLoader on the shared ThreadPoolManager. changeYear swaps the wheel to nextList or
 * beforeList, rotates the three lists so the shown year becomes the before or next list, and
 * queues a fresh loader. items backs the wheel's adapter, while currentList, nextList and
 * beforeList hold the year lists that the swaps move between.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrobex.calendar.mychoosedate.DateItem;
import com.ralrobex.calendar.mychoosedate.ListWheelAdapter;
import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker extends LinearLayout  {

    private Context context;

    private WheelView wheel;

    Calendar calendar = Calendar.getInstance();

    private ArrayList<DateItem> items = new ArrayList<DateItem>();

    private OnDateChangeListener listener;

    DateItem tempItem;

    private final int yearRange = 20;

    private ArrayList<DateItem> currentList;

    /**
     * A zero in any of year, month or day makes initWheel use today's date instead.
     */
    int year = 0;
    int month = 0;
    int day = 0;

    ArrayList<DateItem> nextList;//后一年的集合

    ArrayList<DateItem> beforeList;//前一年的集合

    private void init(Context context) {
        initWheel();
    }

    private Runnable dataRunnable;

    private void getNextAndBeforeData() {
        // The earlier loader is handed to removeTask before a new one is queued, so dataRunnable
        // holds only the latest loader.
        if (dataRunnable != null) {
            ThreadPoolManager.getInstance().removeTask(dataRunnable);
        }
        dataRunnable = new AdjacentYearLoader(this);
        ThreadPoolManager.getInstance().execute(dataRunnable);
    }

    /**
     * 构造函数
     */
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void initWheel() {
        if (year == 0 || month == 0 || day == 0) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        int currentMonth = month;
        int currentDay = day;
        currentList = new ArrayList<>();
        // One entry per day of the year, built from DateUtil.getDateByNum(year, i) for i from 1 to
        // DateUtil.getDays(year).
        int days = DateUtil.getDays(year);
        int type = 0;
        for (int i = 1; i <= days; i++) {
            String s = DateUtil.getDateByNum(year, i);
            String[] split = s.split("/");
            // Each string is expected as month/day/type; one that does not split into three parts
            // repeats the previous entry's values, starting from the requested month and day with
            // type 0.
            if (split != null && split.length == 3) {
                currentMonth = Integer.parseInt(split[0]);
                currentDay = Integer.parseInt(split[1]);
                type = Integer.parseInt(split[2]);
            }
            tempItem = new DateItem(year, currentMonth, currentDay, type);
            currentList.add(tempItem);
        }
        wheel = new WheelView(context);
        // Fixed 300-pixel width with a 20-pixel right margin and the full parent height.
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                300,
                LayoutParams.MATCH_PARENT);
        dateParams.setMargins(0, 0, 20, 0);
        wheel.setLayoutParams(dateParams);
        // items is a separate list from currentList, so clearing currentList during a swap does
        // not empty the wheel.
        items.addAll(currentList);
        wheel.setViewAdapter(new ListWheelAdapter(items, 7));
        wheel.setVisibleItems(3);
        int daybyDate = DateUtil.getDayByDate(year, month, day);
        // The day number is used as a 1-based position: entry i - 1 was built from day i, so day 1
        // selects index 0.
        wheel.setCurrentItem(daybyDate - 1);
        wheel.setCyclic(true);
        wheel.addChangingListener(wheelChangedListener);

        wheel.addScrollingListener(wheelScrollListener);
        addView(wheel);
        getNextAndBeforeData();
    }

    /**
     * 加载后面的年份
     * 加载前面的年份
     */
    final void changeYear(int year, boolean isNextYear, int monthBefore, int dayBefore) {
        // isNextYear picks the list to show; year, monthBefore and dayBefore set which entry of
        // that list is selected.
        if (isNextYear) {
            rebuildNext(year, monthBefore, dayBefore);
            Log.i("mh6", "changeToNextYear");
        } else {
            rebuildBefore(year, monthBefore, dayBefore);
            Log.i("mh6", "changeToBeforeYear");
        }
        // Runs even when a rebuild returned early, so a new loader is queued in either case.
        getNextAndBeforeData();
    }

    private void rebuildNext(int year, int monthBefore, int dayBefore) {
        // Without a next-year list, a toast is shown and the wheel and all lists stay as they
        // were.
        if (nextList == null || nextList.size() == 0) {
            Toast.makeText(context, "集合为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The wheel is replaced rather than refilled, and gets the same listener instances as
        // before.
        removeView(wheel);
        items.clear();
        items.addAll(nextList);
        wheel = new WheelView(context);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                300,
                LayoutParams.MATCH_PARENT);
        dateParams.setMargins(0, 0, 20, 0);
        wheel.setLayoutParams(dateParams);
        wheel.setViewAdapter(new ListWheelAdapter(items, 7));
        wheel.setVisibleItems(3);
        int dayByDate = DateUtil.getDayByDate(year, monthBefore, dayBefore);
        wheel.setCurrentItem(dayByDate - 1);
        wheel.setCyclic(true);
        wheel.addChangingListener(wheelChangedListener);
        wheel.addScrollingListener(wheelScrollListener);
        addView(wheel);
        // Rotation: the shown year becomes beforeList, nextList becomes the shown year, and
        // nextList is emptied, so another step forward needs new data.
        beforeList.clear();
        beforeList.addAll(currentList);
        currentList.clear();
        currentList.addAll(nextList);
        nextList.clear();
        Log.i("mh6", "changeToNextYear里面");
    }

    private void rebuildBefore(int year, int monthBefore, int dayBefore) {
        // Without a previous-year list it returns silently, unlike rebuildNext.
        if (beforeList == null || beforeList.size() == 0) {
            return;
        }
        removeView(wheel);
        items.clear();
        items.addAll(beforeList);
        wheel = new WheelView(context);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                300,
                LayoutParams.MATCH_PARENT);
        dateParams.setMargins(0, 0, 20, 0);
        wheel.setLayoutParams(dateParams);
        wheel.setViewAdapter(new ListWheelAdapter(items, 7));
        wheel.setVisibleItems(3);
        int daybyDate = DateUtil.getDayByDate(year, monthBefore, dayBefore);
        wheel.setCurrentItem(daybyDate - 1);
        wheel.setCyclic(true);
        wheel.addChangingListener(wheelChangedListener);
        wheel.addScrollingListener(wheelScrollListener);
        addView(wheel);
        // Mirror of the rotation in rebuildNext: the shown year moves to nextList and beforeList
        // is emptied.
        nextList.clear();
        nextList.addAll(currentList);
        currentList.clear();
        currentList.addAll(beforeList);
        beforeList.clear();
        Log.i("mh6", "beforeDateList里面");
    }

    /**
     * Built with this picker and attached to every wheel created here.
     */
    private OnWheelChangeListener wheelChangedListener = new DayWheelListener2(this);

    private WheelScrollListener wheelScrollListener = new MonthWheelListener2(this);

    public void setOnChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the entry at the wheel's current index; nothing happens without a listener.
     */
    final void notifyChanged() {
        if (listener != null) {
            listener.onDateChanged(items.get(wheel.getCurrentItem())
                    .getYear(), items.get(wheel.getCurrentItem()).getMonth(), items.get(wheel.getCurrentItem())
                    .getDay(), items.get(wheel.getCurrentItem()).getType());

        }
    }

    public int getYearChosed() {
        return items.get(wheel.getCurrentItem()).getYear();
    }

    public int getMonthChosed() {
        return items.get(wheel.getCurrentItem()).getMonth();
    }

    public int getDayChosed() {
        return items.get(wheel.getCurrentItem()).getDay();
    }

    public interface OnDateChangeListener {
        void onDateChanged(int year, int month, int day, int type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    static int VISIBLE_ITEMS = 3;
}
