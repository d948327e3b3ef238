/*
 * Keeps a small, reused set of month views in step with a ViewPager whose page index counts
 * months. The constructor takes the adapter's view array and sets the view for the starting page
 * to its month. After that, each page selection first records whether the index rose or fell, then
 * moves the view reused for that page one month forward or back, and clears
 * MainActivity.calendarShown. The direction must be worked out before it is applied, because
 * applySlideAnimation resets it.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.date.CalendarDate;

import java.util.Calendar;

public class GirlCalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

    private Context context;
    private ScrollDirection scrollDirection = ScrollDirection.NO_SILDE;

    /**
     * Replaced by the constructor argument; updateScrollDirection compares each new page against
     * it and then stores that page.
     */
    int currentPosition = 1389;
    /**
     * Views are reused by page index modulo the array length, so with three views page 800 uses
     * slot 2.
     */
    private GirlCalendarView[] calendarViews;
    /**
     * 滚动方向枚举
     */
    enum ScrollDirection {
        /**
         * 向右
         */
        RIGHT,
        /**
         * 向左
         */
        LEFT,
        /**
         * 不滚动
         */
        NO_SILDE
    }

    private CalendarViewPager viewPager;
    private Calendar calendar;

    public GirlCalendarViewPagerLisenter(Context context, int currentPosition,
            CustomViewPagerAdapter<GirlCalendarView> paperAdapter, CalendarViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.currentPosition = currentPosition;
        this.calendarViews = paperAdapter.getItems();

        showMonth(this.currentPosition);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateScrollDirection(position);
        applySlideAnimation(position);
        MainActivity.calendarShown = false;
    }

    /**
     * Page 0 is January 1950: page 800 gives 800 / 12 = 66, so the year is 2016, and 800 % 12 = 8,
     * so the month is 9.
     */
    private void showMonth(int currentPosition) {
        // 页码从 1950 年 1 月开始计算
        int year = currentPosition / 12 + 1950;
        int month = currentPosition % 12 + 1;

        CalendarDate mCurrentMonth = new CalendarDate(year, month, 1);
        calendarViews[currentPosition % calendarViews.length].setCurrentDate(mCurrentMonth);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 根据滚动方向切换到下一个月或上一个月
     */
    public void applySlideAnimation(int position) {
        // 向右
        if (scrollDirection == ScrollDirection.RIGHT) {
            GirlCalendarView girlCalendarView = calendarViews[position % calendarViews.length];
            girlCalendarView.nextMonth();
        }
        // 向左
        else if (scrollDirection == ScrollDirection.LEFT) {
            GirlCalendarView girlCalendarView = calendarViews[position % calendarViews.length];
            girlCalendarView.previousMonth();
        }
        // Reset after each selection, so a later selection at an unchanged index does not move a
        // view again.
        scrollDirection = ScrollDirection.NO_SILDE;

    }

    /**
     * 更新滚动方向
     */
    public void updateScrollDirection(int position) {
        if (position > currentPosition) {
            scrollDirection = ScrollDirection.RIGHT;
        } else if (position < currentPosition) {
            scrollDirection = ScrollDirection.LEFT;
        }
        currentPosition = position;
    }

}
