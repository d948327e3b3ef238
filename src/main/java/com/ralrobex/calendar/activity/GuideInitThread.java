/*
 * Copies the guide-screen choices held in default preferences into SharedPreferencesUtil's
 * settings on first launch, then has the activity load holiday data and schedules alarms for the
 * user's stored events. Started with start(), the work runs off the caller's thread. The firstUse
 * flag gates the one-time part, and activity.initHolidayData() runs on both paths.
 */
package com.ralrobex.calendar.activity;

import android.content.SharedPreferences;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

//首次使用时初始化偏好参数并设置提醒
class GuideInitThread extends Thread {

    private final GuideActivity activity;

    GuideInitThread(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the first launch, flagged by "firstUse" equal to "1", copies the stored settings into
     * SharedPreferencesUtil. Every launch then loads the calendar and holiday data.
     */
    @Override
    public void run() {

        if ("1".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "firstUse"))) {
            // Each switch is stored as a string and matched against its own literal: "1" for
            // weather, "2" for huangli, "3" for holiday, "4" for Lunar and "5" for horoscope. Any
            // other value, including a missing key, turns that switch off.
            if ("1".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "weather"))) {
                SharedPreferencesUtil.setWeather(true);
            } else {
                SharedPreferencesUtil.setWeather(false);
            }
            if ("2".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "huangli"))) {
                SharedPreferencesUtil.setHuangLI(true);
            } else {
                SharedPreferencesUtil.setHuangLI(false);
            }
            if ("3".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "holiday"))) {
                SharedPreferencesUtil.setHoliday(true);
            } else {
                SharedPreferencesUtil.setHoliday(false);
            }
            if ("4".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "Lunar"))) {
                SharedPreferencesUtil.setLunar(true);
            } else {
                SharedPreferencesUtil.setLunar(false);
            }
            if ("5".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "horoscope"))) {
                SharedPreferencesUtil.setHoroscope(true);
            } else {
                SharedPreferencesUtil.setHoroscope(false);
            }
            // Unlike the string switches, this one is read as a boolean and defaults to true when
            // the key is absent.
            SharedPreferencesUtil.setTodayInHistory(SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "TODAYINHISTORY", true));
            // 节假日类型，默认为"0"
            String holidayType = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "holiday_type");
            // A holiday_type that StringUtils.isEmpty reports as empty falls back to "0"; any
            // other value, such as "2", is copied unchanged.
            if (StringUtils.isEmpty(holidayType)) {
                SharedPreferencesUtil.setHolidayType("0");
            } else {
                SharedPreferencesUtil.setHolidayType(holidayType);
            }
            // 是否显示系统日历事件，默认不显示
            String isShowSysCal = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "isShowSysCal");
            // Only the exact string "true" enables it; "TRUE" or a missing key leaves it off.
            if ("true".equals(isShowSysCal)) {
                SharedPreferencesUtil.setShowSysCal(true);
            } else {
                SharedPreferencesUtil.setShowSysCal(false);
            }
            // 提醒通知，默认开启
            SharedPreferencesUtil.setNotification(SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "NOTIFICATION", true));

            // 一周的第一天是周日还是周一
            SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(activity, "week_day");
            // The week-start flag lives in its own preferences file named "week_day", not in the
            // default one, and reads false when unset.
            SharedPreferencesUtil.setSundayOrMonday(SharedPreferencesUtil.getBoolean(sp, "week_day", false));

            // The flag is cleared before the data load, so any later run takes the else branch even
            // if the alarm setup below fails.
            SharedPreferencesUtil.clearSharedPreferencesKey(activity, "firstUse");
            activity.initHolidayData();

            // Alarms are set after the data load, so the calendar does not wait on this query. The
            // query uses the stored "user.uid".
            List<CalendarInfo> calendarInfoList = activity.calendarDao.queryUserEvents(SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.uid"), 2);
            // One alarm is set for each returned event, in list order; an empty list sets none.
            for (int i = 0; i < calendarInfoList.size(); i++) {
                AlarmUtils.setAlarm(calendarInfoList.get(i));
            }
        } else {
            activity.initHolidayData();
        }
    }
}
