/*
 * Fills the almanac panel from activity.huangLiInfo, which HolidayLoadTask sets. It shows up to
 * six yi and six ji words, derives the lunar year, month and day labels from the Gregorian date,
 * and makes the panel visible. Missing info, a null yi list or a null yangli date stops it early.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.LunarCalendar;
import com.ralrobex.calendar.util.StringUtils;

class HolidayDisplayTask implements Runnable {

    final HolidayLoadTask loader;

    HolidayDisplayTask(HolidayLoadTask ct) {
        this.loader = ct;
    }

    @Override
    public void run() {
        if (loader.activity.huangLiInfo == null) {
            return;
        }

        if (loader.activity.huangLiInfo.getYi() == null) {
            return;
        }
        String[] yiStr = loader.activity.huangLiInfo.getYi().split(" ");
        // Only yi is null-checked, so ji must be present whenever yi is.
        String[] jiStr = loader.activity.huangLiInfo.getJi().split(" ");
        StringBuffer yi = new StringBuffer();
        // Each list is capped at six words, each followed by a space, e.g. eight words give six.
        for (int i = 0; i < (yiStr.length > 6 ? 6 : yiStr.length); i++) {
            yi.append(yiStr[i] + " ");
        }
        StringBuffer ji = new StringBuffer();
        for (int i = 0; i < (jiStr.length > 6 ? 6 : jiStr.length); i++) {
            ji.append(jiStr[i] + " ");
        }

        loader.activity.yiText.setText(yi);
        loader.activity.jiText.setText(ji);

        //获取农历信息
        String yangli = loader.activity.huangLiInfo.getYangli();
        if (yangli == null) {
            return;
        }
        // yangli must be year-month-day with numeric parts, or parsing throws.
        String[] yangliArry = yangli.split("-");
        int year = Integer.valueOf(yangliArry[0]);
        int month = Integer.valueOf(yangliArry[1]);
        int day = Integer.valueOf(yangliArry[2]);
        CalendarUtil calendarUtil = CalendarUtil.getInstance();
        String nongli = calendarUtil.getAllNongli(year, month, day);
        String[] nongliArry = nongli.split("-");
        // 月干支：1900 年正月为戊寅（序号 14）；日干支：1970-01-01 为辛巳（序号 17）
        String nonglinianStr = CalendarUtil.getHuangliYear(Integer.valueOf(nongliArry[0])) + CalendarUtil.animalsYear(Integer.valueOf(nongliArry[0])) + StringUtils.getString(R.string.date_year);
        // The month index for lunar month m of year y is (y-1900)*12+m+13, e.g. the first month of
        // the year after 1900 gives 12+1+13=26.
        String nongliyueStr = CalendarUtil.cyclicalm((Integer.valueOf(nongliArry[0]) - 1900) * 12 + Integer.valueOf(nongliArry[1]) + 13) + StringUtils.getString(R.string.date_month);
        String nongliriStr = CalendarUtil.cyclicalm(LunarCalendar.toEpochDay(year, month, day) + 17) + StringUtils.getString(R.string.date_day);
        loader.activity.lunarYearText.setText("【" + nonglinianStr + "】" + nongliyueStr + " " + nongliriStr);
        loader.activity.huangLiLayout.setVisibility(View.VISIBLE);

    }
}
