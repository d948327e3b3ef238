/*
 * Builds the day cells (MyDate) for month and week calendar grids and fills in the today flag,
 * lunar text, holiday labels and plan or share marks. It also keeps the selection state of grids
 * backed by CalendarAdapter. The month and week builders read the lunar, holiday and week-start
 * preferences and the holiday map held by BaseApplication. The marking methods call hasPlan and
 * hasPlanForShare, which store each answer per date in two static maps shared by every caller. The
 * selection helpers return the new and old selected indexes so the adapter can repaint only those
 * two cells.
 */
package com.ralrobex.calendar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.GridView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.MyDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: CalendarViewUtils.java
 *
 * Description: 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class CalendarViewUtils {

    /**
     * Holds hasPlan answers, keyed by the DateUtil.getFormatDate string. The methods here only add
     * entries, so an answer stays until something else clears the map.
     */
    public static HashMap<String, Boolean> mPlanMap = new HashMap<String, Boolean>();
    /**
     * Holds hasPlanForShare answers, with the same keys and lifetime as mPlanMap.
     */
    public static HashMap<String, Boolean> mShareMap = new HashMap<String, Boolean>();

    /**
     * 获取月日历数据集合  通过年月
     *
     * @return List<MyDate>
     */
    public static List<MyDate> getMydateOfMonth(int year, int month) {
        boolean isShowLunar = SharedPreferencesUtil.getLunar();
        // This map stays null when the holiday preference is off, and a null map skips the
        // holiday-label step for every day.
        HashMap<String, String> hashMap = null;
        if (SharedPreferencesUtil.getHoliday()) {
            hashMap = BaseApplication.stringMap;
        }
        List<MyDate> dateList = new ArrayList<MyDate>();
        MyDate mydate = null;
        Calendar calendar = Calendar.getInstance();
        int todayyear = calendar.get(Calendar.YEAR);
        int todaymonth = calendar.get(Calendar.MONTH)+1;
        int todayday = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 makes the walk below start at the first day of the month, and it keeps today's day
        // of month from rolling past the end of a shorter target month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        int week = DateUtil.getWeekDayFromDate(year, month);
        // With the other week-start setting the helper's value is shifted down by one, and 0 wraps
        // to 7 first. A value of 0 gives 6 padding cells and a value of 3 gives 2.
        if(!SharedPreferencesUtil.getSundayOrMonday()){
            if(week == 0){
                week = 7;
            }
            week -= 1;
        }
        // Padding cells have a year and month but no day, so markMydate skips them and day-string
        // matching never selects them.
        for (int i = 0; i < week; i++) {
            mydate = new MyDate();
            mydate.setYear(year + "");
            mydate.setMonth(month + "");
            dateList.add(mydate);
        }


        // The loop stops once adding a day moves the calendar into the next month. The month
        // argument is 1-based, while Calendar.MONTH is 0-based.
        while (month == calendar.get(Calendar.MONTH) + 1) {
            mydate = new MyDate();
            if(todayyear == year && todaymonth == month && todayday == calendar.get(Calendar.DAY_OF_MONTH)){
                mydate.setToday(true);
            }
            mydate.setYear(year + "");
            mydate.setMonth(month + "");
            mydate.setDay(calendar.get(Calendar.DAY_OF_MONTH) + "");

            if(isShowLunar){
                //公历转农历
                mydate.setNongli(CalendarUtil.getInstance().getNongli2(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), CalendarUtil.getInstance().getAreas(BaseApplication.getAppContext())));
            }

            // Every day scans the whole map for its key. HashMap keys are unique, so at most one
            // entry can match. A value of "0" gives the not_rest label and any other value gives
            // the rest label.
            if (hashMap != null && hashMap.size() > 0) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // The key is year, month and day with no zero padding, joined by "-", for example
                    // "2024-1-15" for 15 January 2024. The keys in stringMap must use the same
                    // form.
                    if (key.equals(year + "-" + month + "-" + calendar.get(Calendar.DAY_OF_MONTH))) {
                        if (value.equals("0")) {
                            mydate.setHoliday(StringUtils.getString(R.string.not_rest));
                        } else {
                            mydate.setHoliday(StringUtils.getString(R.string.rest));
                        }
                    }
                }

            }

            dateList.add(mydate);
            // Adding one day through Calendar carries the date correctly across month ends, which
            // is what ends the loop.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    /**
     * 获取周日历数据集合  通过年月日及周偏移
     *
     * @return List<MyDate>
     */
    public static List<MyDate> getMydateOfWeek(int year, int month, int day, int type) {
        boolean isShowLunar = SharedPreferencesUtil.getLunar();
        HashMap<String, String> hashMap = null;
        if (SharedPreferencesUtil.getHoliday()) {
            hashMap = BaseApplication.stringMap;
        }

        // The weekday value computed here decides how far back the week starts from the given
        // date.
        int currentWeekDay = DateUtil.dayForWeek(DateUtil.myChangeDate(year, month, day));

        MyDate mydate = null;
        List<MyDate> dateList = new ArrayList<MyDate>();
        Calendar calendar = Calendar.getInstance();
        int todayyear = calendar.get(Calendar.YEAR);
        int todaymonth = calendar.get(Calendar.MONTH)+1;
        int todayday = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        // With the other week-start setting the value drops by one, so the first column moves
        // forward a day.
        if(!SharedPreferencesUtil.getSundayOrMonday()){
            currentWeekDay -= 1;
        }
        // A value of 7 means no backward shift, and the week starts at the given date. Any other
        // value steps back that many days. Both paths then move type weeks, where type 1 is the
        // next week and -1 the previous one. For example, 7 becomes 6 in the other mode, so the
        // start is 6 days back.
        if(currentWeekDay != 7){
            calendar.add(Calendar.DAY_OF_MONTH, (-currentWeekDay+type*7));
        }else{
            calendar.add(Calendar.DAY_OF_MONTH, (type*7));
        }
        for (int i = 0; i < 7; i++) {
            mydate = new MyDate();
            // The today test and the fields below come from the moving calendar, because one week
            // can span two months or two years.
            if(todayyear == calendar.get(Calendar.YEAR) && todaymonth == calendar.get(Calendar.MONTH)+1 && todayday == calendar.get(Calendar.DAY_OF_MONTH)){
                mydate.setToday(true);
            }
            mydate.setYear(calendar.get(Calendar.YEAR) + "");
            mydate.setMonth((calendar.get(Calendar.MONTH) + 1) + "");
            mydate.setDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
            if(isShowLunar){
                //公历转农历
                mydate.setNongli(CalendarUtil.getInstance().getNongli2(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), CalendarUtil.getInstance().getAreas(BaseApplication.getAppContext())));
            }
            if (hashMap != null && hashMap.size() > 0) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // The holiday key is built from the moving calendar rather than the arguments,
                    // for the same reason.
                    if (key.equals(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH))) {
                        if (value.equals("0")) {
                            mydate.setHoliday(StringUtils.getString(R.string.not_rest));
                        } else {
                            mydate.setHoliday(StringUtils.getString(R.string.rest));
                        }
                    }
                }

            }
            dateList.add(mydate);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    /**
     * 设置日期item选中效果
     */
    public static void setSelsectedItem(List<GridView> mGridViewList, int pos, String dates) {
        // The page position wraps onto the recycled grid list, so with 3 grids page 4 uses grid 1.
        // A negative position would give a negative index.
        GridView gv = mGridViewList.get(pos % mGridViewList.size());
        CalendarAdapter monthAdapter = (CalendarAdapter) gv.getAdapter();
        monthAdapter.setGridView(gv);
        List<MyDate> dateList = monthAdapter.getDays();
        // Both the newly selected and the previously selected index are repainted. Either one may
        // be -1 when no cell matched or none was selected before.
        int[] indexs = setMydateIsSelested(dateList, dates);
        monthAdapter.refreshCellColors(indexs[0]);
        monthAdapter.refreshCellColors(indexs[1]);
    }

    /**
     * 给第 pos 页月历里 day 日的格子加日程标记；可在后台线程调用，刷新投递到界面线程
     */
    public static void setRemarkedItem(List<GridView> mGridViewList, int pos, int day) {
        GridView gv = mGridViewList.get(pos % mGridViewList.size());
        final CalendarAdapter adapter = (CalendarAdapter) gv.getAdapter();
        final String dayStr = String.valueOf(day);
        // The flag change and notifyDataSetChanged run in a posted Runnable, so the adapter's data
        // is only touched on the view's UI thread.
        gv.post(new Runnable() {
            @Override
            public void run() {
                for (MyDate myDate : adapter.getDays()) {
                    // Cells are matched by day string alone, so "5" marks the cell whose day is
                    // "5". Padding cells have no day and never match.
                    if (dayStr.equals(myDate.getDay())) {
                        myDate.setPlan(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 当日有日程（infos 非空）时加同样的标记
     */
    public static void setOtherRemarkedItem(List<GridView> mGridViewList, int pos, int day, List<CalendarInfo> infos) {
        // A null or empty list leaves the grid unchanged.
        if (infos != null && infos.size() > 0) {
            setRemarkedItem(mGridViewList, pos, day);
        }
    }

    /**
     * 设置日期item选中效果
     */
    public static void setSelsectedItem2(GridView gv, CalendarAdapter monthAdapter, List<MyDate> dateList, String dates) {
        monthAdapter.setGridView(gv);
        int[] indexs = setMydateIsSelested(dateList, dates);
        monthAdapter.refreshCellColors(indexs[0]);
        monthAdapter.refreshCellColors(indexs[1]);
    }

    /**
     * 增加日程标记
     */

    public static void markMydate(List<MyDate> dateList) {
        for (MyDate myDate : dateList) {
            String mYear = myDate.getYear();
            String mMonth = myDate.getMonth();
            String mDay = myDate.getDay();
            // Padding cells with an empty year, month or day are skipped, so Integer.valueOf only
            // sees strings built from ints.
            if (!StringUtils.isEmpty(mYear) && !StringUtils.isEmpty(mMonth) && !StringUtils.isEmpty(mDay)) {
                myDate.setPlan(CalendarViewUtils.hasPlan(Integer.valueOf(mYear), Integer.valueOf(mMonth), Integer.valueOf(mDay)));
            }
        }
    }

    /**
     * 增加好友分享标记
     */

    public static void markMydateForShare(List<MyDate> dateList) {
        for (MyDate myDate : dateList) {
            String mYear = myDate.getYear();
            String mMonth = myDate.getMonth();
            String mDay = myDate.getDay();
            if (!StringUtils.isEmpty(mYear) && !StringUtils.isEmpty(mMonth) && !StringUtils.isEmpty(mDay)) {
                // The share result goes into the same plan flag, so calling this after markMydate
                // replaces the marks that markMydate set.
                myDate.setPlan(CalendarViewUtils.hasPlanForShare(Integer.valueOf(mYear), Integer.valueOf(mMonth), Integer.valueOf(mDay)));
            }
        }
    }

    /**
     * 查询一个日期下是否存在日程
     *
     * @param year
     * @param month
     * @param day
     */
    public static boolean hasPlan(int year, int month, int day) {
        try {
            String inputDate = DateUtil.getFormatDate(year, month, day);
            // An empty or null event list returns false without caching, so a later call sees
            // events loaded after this one.
            if (BaseApplication.calendarInfos != null && BaseApplication.calendarInfos.size() > 0) {
                if (mPlanMap.containsKey(inputDate)) {
                    return mPlanMap.get(inputDate);
                } else {
                    for (int i = 0; i < BaseApplication.calendarInfos.size(); i++) {
                        CalendarInfo calendarInfoTemp = BaseApplication.calendarInfos.get(i);
                        // An event counts as expired for this date when its UNTIL date, from
                        // getLimitDate, is at or before the start of the queried day.
                        String endDate = getLimitDate(calendarInfoTemp);
                        boolean isExpire = false;
                        if (!StringUtils.isEmpty(endDate) && DateUtil.getOtherTimeMill(endDate) <= DateUtil.getDetailTimeMillDay(inputDate)) {
                            isExpire = true;
                        }
                        // A one-off event, with is_repeat empty or "0", matches only when its
                        // start_date string equals the formatted date exactly.
                        if (inputDate.equals(calendarInfoTemp.getStart_date()) && (StringUtils.isEmpty(calendarInfoTemp.getIs_repeat()) || calendarInfoTemp.getIs_repeat().equals("0")) && !isExpire) {
                            mPlanMap.put(inputDate, true);
                            return true;
                        }
                        // A repeating event needs a rule string, and RepeatUtils.isRepeat decides
                        // whether it falls on this date. This check does not consult isExpire.
                        if (!StringUtils.isEmpty(calendarInfoTemp.getIs_repeat()) && !calendarInfoTemp.getIs_repeat().equals("0") && !StringUtils.isEmpty(calendarInfoTemp.getRuleStr()) && RepeatUtils.isRepeat(calendarInfoTemp, inputDate, BaseApplication.getAppContext())) {
                            mPlanMap.put(inputDate, true);
                            return true;
                        }
                    }
                    // Only a full scan with no match stores false, and the first match stores
                    // true.
                    mPlanMap.put(inputDate, false);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询日期下面是否有好友分享的日程
     *
     * @param year
     * @param month
     * @param day
     */
    public static boolean hasPlanForShare(int year, int month, int day) {
        boolean flag = false;
        String inputDate = DateUtil.getFormatDate(year, month, day);
        // Like hasPlan, an empty share list gives false and caches nothing.
        if (BaseApplication.shareEvents != null && BaseApplication.shareEvents.size() > 0) {
            if (mShareMap.containsKey(inputDate)) {
                flag = mShareMap.get(inputDate);
            } else {
                boolean isFind = false;
                for (int i = 0; i < BaseApplication.shareEvents.size(); i++) {
                    // Only the text before the first space in start_date is compared, so a date
                    // followed by a time still matches the formatted day.
                    String time = BaseApplication.shareEvents.get(i).getStart_date().split(" ")[0];
                    if (inputDate.equals(time)) {
                        isFind = true;
                        break;
                    }
                }
                if (isFind) {
                    mShareMap.put(inputDate, true);
                    return true;
                } else {
                    mShareMap.put(inputDate, false);
                    return false;
                }
            }
        }
        // This is reached only with an empty share list, where it stays false, or on a cache hit.
        return flag;
    }

    /**
     * 设置item选中
     *
     * @param list
     * @param date
     */
    public static int[] setMydateIsSelested(List<MyDate> list, String date) {
        // Index 0 is the newly selected cell and index 1 the previously selected one. Each stays
        // -1 when nothing is found.
        int[] selections = {-1, -1};
        int nowPosition = selections[0];
        int oldPosition = selections[1];
        for (int i = 0; i < list.size(); i++) {
            MyDate dayInList = list.get(i);
            // The old flag is read before this loop overwrites it, so the result records the cell
            // that was selected before the call. If several were flagged, the last one wins.
            if (dayInList.getIsSelected())
                oldPosition = i;
            // Matching is by day string only, and every other cell is cleared, so at most one
            // matched day number stays selected.
            if (date.equals(dayInList.getDay())) {
                dayInList.setSelected(true);
                nowPosition = i;

            } else {
                dayInList.setSelected(false);
            }
        }
        selections[0] = nowPosition;
        selections[1] = oldPosition;
        return selections;
    }

    public static String getLimitDate(CalendarInfo calendarInfoTemp) {
        String endDate = "";
        if (calendarInfoTemp != null) {
            String ruleStr = calendarInfoTemp.getRuleStr();
            if(! StringUtils.isEmpty(ruleStr) && ruleStr.contains("UNTIL=")){
                // This takes the last ";" segment and assumes UNTIL is last, then removes "UNTIL="
                // and "T". For example, "FREQ=DAILY;UNTIL=20240131T000000" gives "20240131000000".
                // A rule without UNTIL returns "".
                ruleStr = ruleStr.split(";")[ruleStr.split(";").length - 1].replace("UNTIL=","").replace("T", "");
                endDate = ruleStr;
            }
        }
        return endDate;
    }

    /**
     * 设置item选中
     *
     * @param list
     * @param position
     */
    public static List<MyDate> setMydateIsSelested2(List<MyDate> list, int position) {
        for (MyDate dayInList : list) {
            dayInList.setSelected(false);
        }
        // A negative position just clears every selection. A position past the end throws.
        if(position >= 0){
            list.get(position).setSelected(true);
        }
        return list;
    }

    /**
     * 获取下一个月
     *
     * @param year
     * @param month
     * @param i     1 表示下一个月  -1表示上一个月
     */

    public static Calendar getNextMonth(int year, int month, int i) {
        Calendar c = Calendar.getInstance();
        // Clearing the calendar first leaves the day at 1 and the time at midnight, so adding
        // months cannot spill over from a day like 31. Month 12 with i = 1 gives January of the
        // next year.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.add(Calendar.MONTH, i);

        return c;
    }

    /**
     * 获取下一个周
     *
     * @param year
     * @param month
     * @param day
     * @param i     偏移的天数
     */

    public static Calendar getNextWeek(int year, int month, int day, int i) {
        Calendar c = Calendar.getInstance();
        // After clearing, only the date fields are set. Adding i days then rolls across month and
        // year ends, so day 28 of month 2 plus 7 lands in month 3.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        c.add(Calendar.DATE, i);
        return c;
    }

    /**
     * 获取请求运势的代码
     *
     * @param c
     */
    public static String getRequestHoroscopeCode(Context c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String birth = "";
        String horoscopeName = "";
        String horoscopeCode = "";
        // When there is no stored uid or birth date, the sign comes from the stored
        // "horoscopeName" or, failing that, from today's month and day.
        if (SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "user.uid").equals("") || StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "user.birth"))) {
            Calendar calendar = Calendar.getInstance();
            horoscopeName = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeName");
            if ("".equals(horoscopeName)) {
                horoscopeName = HoroscopeUtils.getAstro((calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE));
            } else {
                horoscopeName = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeName");
            }
        } else {
            birth = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "user.birth");
            try {
                // The birth string must match the pattern above. A parse failure leaves the sign
                // name empty, and the code then depends only on the stored "horoscopeCode".
                Date d = sdf.parse(birth);
                horoscopeName = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeName");
                if ("".equals(horoscopeName)) {
                    // Date.getMonth is 0-based, so one is added to pass a 1-based month.
                    horoscopeName = HoroscopeUtils.getAstro((d.getMonth() + 1), d.getDate());
                } else {
                    horoscopeName = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        horoscopeCode = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeCode");
        // A stored "horoscopeCode" always wins, and the code is derived from the sign name only
        // when none is stored.
        if ("".equals(horoscopeCode)) {
            horoscopeCode = HoroscopeUtils.getHoroscopeCode(horoscopeName);
        } else {
            horoscopeCode = SharedPreferencesUtil.getDefaultSharedPreferencesString(c, "horoscopeCode");
        }
        return horoscopeCode;
    }
}
