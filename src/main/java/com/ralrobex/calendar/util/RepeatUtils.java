/*
 * Decides whether a recurring calendar event should appear on a given "yyyy/MM/dd" date, and moves
 * an event onto one of its occurrences. isRepeat is the entry point: it rejects dates before the
 * start, empty or expired rules (through isLimit) and dates in the event's filter list, then hands
 * any is_repeat code from "1" to "5" to parseRule. parseRule reads the rule string by its
 * frequency prefix, its count of ";"-separated parts and the keys it holds. isDayOrWeekRepeat,
 * isMonthRepeat and isYearRepeat compare two dates without a rule string. queryTodayRepeatP loads
 * today's candidate events, and the RepeatPlanToPlan overloads shift an event's dates while
 * keeping its length in days.
 */
package com.ralrobex.calendar.util;

import android.content.Context;

import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Has no fields, so one call never affects another except through the CalendarInfo objects that
 * RepeatPlanToPlan changes in place.
 */
public class RepeatUtils {

    /**
     * 查看是否符合 按日 或者 按周重复
     *
     * @param currentDate
     * @param startDate
     * @param week
     * @return
     */
    public static boolean isDayOrWeekRepeat(String currentDate, String startDate, long week) {
        // Returns true only when currentDate is strictly after startDate and their gap in
        // milliseconds is an exact multiple of week. This means week is a period in milliseconds,
        // not a count of weeks. Example: start 2014/04/01, current 2014/04/15, week 604800000; the
        // gap is 1209600000, the remainder is 0, so the result is true. Equal dates give false.
        boolean flag = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",
                Locale.getDefault());
        try {
            // An unparsable date is caught below and leaves false. A week of 0 also ends in the
            // catch, since long % 0 throws ArithmeticException.
            Date date = simpleDateFormat.parse(currentDate);
            Date date1 = simpleDateFormat.parse(startDate);

            if (date.getTime() > date1.getTime()) {
                long i = date.getTime() - date1.getTime();
                if (i % week == 0) {
                    flag = true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return flag;
    }

    /**
     * 月重复事件 查询是是否符合重复
     *
     * @param currentDate
     * @param startDate
     * @return
     */
    public static boolean isMonthRepeat(String currentDate, String startDate) {
        // The initial true is overwritten on every branch. The method builds the date this month
        // would have if it fell on the start's day of month, then compares it as a string with
        // currentDate.
        boolean flag = true;
        int startDays = 0;

        // The start string is turned into milliseconds only so that Calendar can give its day of
        // month.
        long startTime = DateUtil.getDetailTimeMillDay(startDate);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        // 获得开始时间 月的天数
        startDays = startCalendar.get(Calendar.DAY_OF_MONTH);

        long currentTime = DateUtil.getDetailTimeMillDay(currentDate);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);
        int currentYearInt = currentCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to get the 1 to 12 month that the string
        // building below expects.
        int curremtMothInt = currentCalendar.get(Calendar.MONTH)
                + 1;

        // A start on the 31st can only recur in the seven 31-day months listed below. Any other
        // month returns false without parsing anything.
        if (startDays == 31) {
            boolean isLong = false;
            if ((curremtMothInt == 1) || (curremtMothInt == 3)
                    || (curremtMothInt == 5) || (curremtMothInt == 7)
                    || (curremtMothInt == 8) || (curremtMothInt == 10)
                    || (curremtMothInt == 12)) {
                isLong = true;
            }
            if (isLong) {
                String temp = "";
                // Zero-padding makes rDate match the "yyyy/MM/dd" form exactly. The test is
                // String.equals, so an unpadded currentDate such as "2014/3/15" never matches.
                if (curremtMothInt > 9) {
                    temp = curremtMothInt + "";
                } else {
                    temp = "0" + curremtMothInt;
                }
                String temp1 = "";
                if (startDays > 9) {
                    temp1 = startDays + "";
                } else {
                    temp1 = "0" + startDays;
                }
                //真正判断时间是否相等的时间
                String rDate = currentYearInt + "/" + temp + "/" + temp1;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.getDefault());
                try {
                    Date date = simpleDateFormat.parse(currentDate);
                    Date date1 = simpleDateFormat.parse(startDate);
                    // Strictly after: the start date itself returns false here. Example: start
                    // 2014/01/31, current 2014/03/31 gives rDate "2014/03/31", so the result is
                    // true.
                    if (date.getTime() > date1.getTime() && currentDate.equals(rDate)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    flag = false;
                }
            } else {
                flag = false;
            }
        } else {
            String temp = "";
            if (curremtMothInt > 9) {
                temp = curremtMothInt + "";
            } else {
                temp = "0" + curremtMothInt;
            }
            String temp1 = "";
            if (startDays > 9) {
                temp1 = startDays + "";
            } else {
                temp1 = "0" + startDays;
            }
            //真正判断时间是否相等的时间
            String rDate = currentYearInt + "/" + temp + "/" + temp1;
            // For a start on day 29 or 30, February builds a string like "2014/02/30". No real
            // date string equals it, so that month has no occurrence. Example: start 2014/01/15,
            // current 2014/03/15 gives true, and 2014/03/16 gives false.
            flag = false;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",
                    Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(currentDate);
                Date date1 = simpleDateFormat.parse(startDate);
                if (date.getTime() > date1.getTime()) {
                    if (currentDate.equals(rDate)) {
                        flag = true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 年重复事件 查询是是否符合重复
     *
     * @param currentDate
     * @param startDate
     * @return
     */
    public static boolean isYearRepeat(String currentDate, String startDate) {
        // Works like isMonthRepeat, but rDate takes the current year with the start's month and
        // day, so the event recurs once per year on its start anniversary.
        boolean flag = true;
        int startDays = 0;
        int startMonth = 0;

        long startTime = DateUtil.getDetailTimeMillDay(startDate);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        //获得开始时间 月的天数
        startDays = startCalendar.get(Calendar.DAY_OF_MONTH);
        //获得开始时间月
        startMonth = startCalendar.get(Calendar.MONTH) + 1;

        long currentTime = DateUtil.getDetailTimeMillDay(currentDate);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);

        int currentYearInt = currentCalendar.get(Calendar.YEAR);

        // A 29 February start recurs only in years that SolarTermsUtil.isGregorianLeapYear
        // accepts. Example: start 2012/02/29 matches 2016/02/29, while in 2015 the result is false
        // without any parsing.
        if (startDays == 29 && startMonth == 2) {
            boolean check = SolarTermsUtil.isGregorianLeapYear(currentYearInt);
            if (check) {
                //正常平闰月
                String temp = "";
                if (startMonth > 9) {
                    temp = startMonth + "";
                } else {
                    temp = "0" + startMonth;
                }
                String temp1 = "";
                if (startDays > 9) {
                    temp1 = startDays + "";
                } else {
                    temp1 = "0" + startDays;
                }
                //真正判断时间是否相等的时间
                String rDate = currentYearInt + "/" + temp + "/" + temp1;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.getDefault());
                try {
                    Date date = simpleDateFormat.parse(currentDate);
                    Date date1 = simpleDateFormat.parse(startDate);
                    if (date.getTime() > date1.getTime() && currentDate.equals(rDate)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    flag = false;
                }
            } else {
                flag = false;
            }
        } else {
            String temp = "";
            if (startMonth > 9) {
                temp = startMonth + "";
            } else {
                temp = "0" + startMonth;
            }
            String temp1 = "";
            if (startDays > 9) {
                temp1 = startDays + "";
            } else {
                temp1 = "0" + startDays;
            }
            // Example: start 2014/04/12 and current 2015/04/12 give rDate "2015/04/12", so the
            // result is true. Current 2014/04/12 is not strictly after the start, so it gives
            // false.
            flag = false;
            //真正判断时间是否相等的时间
            String rDate = currentYearInt + "/" + temp + "/" + temp1;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",
                    Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(currentDate);
                Date date1 = simpleDateFormat.parse(startDate);
                if (date.getTime() > date1.getTime()) {
                    if (currentDate.equals(rDate)) {
                        flag = true;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return flag;
    }


    /**
     * 查看日程是否需要在当前日期 显示
     *
     * @param calendarInfo
     * @param curremtDate  格式为2014/04/12等
     * @return
     */
    public static boolean isRepeat(CalendarInfo calendarInfo, String curremtDate, Context context) {

        // The rule string from getRuleStr serves as both the repeat limit checked here and the
        // rule that parseRule interprets.
        boolean isRepeat = false;
        //增加repeat_limit判断，用来判断日程几次后不再显示
        String repeatLimit = calendarInfo.getRuleStr();
        //如果该日程要显示的日期在该日程开始日期之前 则 肯定 不显示
        if (CalendarDate.isAfterSlashDate(calendarInfo.getStart_date(), curremtDate)) {
            return false;
        }
        //没有规则或已超过截止日期 则不显示
        if (StringUtils.isEmpty(repeatLimit) || isLimit(repeatLimit, curremtDate)) {
            return false;
        }

        //不在过滤日期中，则进一步判断该日期是否符合 重复规则
        String filterDate = calendarInfo.getFilterDate();//不显示的日期
        if (!StringUtils.isEmpty(filterDate)) {
            // Filter entries are compact dates compared after trimming. They are matched against
            // curremtDate with its slashes removed. Example: "20140412, 20140419" hides
            // 2014/04/19, because the leading space of the second entry is trimmed.
            String[] fdStrings = filterDate.split(",");
            //如果日期存在于过滤日期中 则该日期不显示
            for (int j = 0; j < fdStrings.length; j++) {
                if (fdStrings[j].trim().equals(curremtDate.replaceAll("/", ""))) {
                    // isRepeat is still false at this point, so a filtered date is never shown.
                    return isRepeat;
                }
            }
        }
        //不显示的repeat_limit 无 过滤日期
        if ("1".equals(calendarInfo.getIs_repeat())) {
            //天重复日程
            if (parseRule(curremtDate, calendarInfo, context)) {
                isRepeat = true;
            }
        } else if ("2".equals(calendarInfo.getIs_repeat())) {
            //周重复日程
            if (parseRule(curremtDate, calendarInfo, context)) {
                isRepeat = true;
            }
        } else if ("3".equals(calendarInfo.getIs_repeat())) {
            //月重复日程
            if (parseRule(curremtDate, calendarInfo, context)) {
                isRepeat = true;
            }
        } else if ("4".equals(calendarInfo.getIs_repeat())) {
            //年重复日程
            if (parseRule(curremtDate, calendarInfo, context)) {
                isRepeat = true;
            }
        }else if ("5".equals(calendarInfo.getIs_repeat())) {
            //工作日周重复日程
            if (parseRule(curremtDate, calendarInfo, context)) {
                isRepeat = true;
            }
        }

        // Each of the codes 1 to 5 takes the same call to parseRule, which finds the frequency in
        // the rule string itself. is_repeat only decides whether the rule is consulted at all. Any
        // other value, null included, leaves the event hidden.
        return isRepeat;

    }

    /**
     * 判断重复日程是否应该删除  repeat_limit判断，主要判断达到一定次数，该日程是否从日历上删除
     *
     * @param repeatLimit 例如 RRULE:FREQ=DAILY;UNTIL=20150119T000000
     * @param curremtDate   当前日期
     * @return
     */
    public static boolean isLimit(String repeatLimit, String curremtDate) {
        //repeatLimit存在 且表示日程存在重复次数
        if (repeatLimit.contains("UNTIL")) {
            // Everything after "UNTIL=" is taken as the limit, and every "T" is removed from it.
            // Example: "RRULE:FREQ=DAILY;UNTIL=20150119T000000" gives "20150119000000", and today
            // "2015/01/20" becomes "20150120". A rule that contains UNTIL but not "UNTIL=" makes
            // limitTimes[1] throw ArrayIndexOutOfBoundsException, which is not caught here.
            String[] limitTimes = repeatLimit.split("UNTIL=");
            String repeatTimes = limitTimes[1].replace("T", "");
            String today = curremtDate.replaceAll("/", "");

            if (CalendarDate.isAfterCompactDate(today, repeatTimes)) {
                //当前规则截止时间 小于 当前时间，表示该日程需要删除
                return true;
            }
        }
        // A rule with no UNTIL never expires through this check.
        return false;
    }

    /**
     * 解析规则
     *
     * @param curremtDate
     * @param calendarInfo
     * @return
     */
    public static boolean parseRule(String curremtDate, CalendarInfo calendarInfo, Context context) {
        boolean flag = false;
        // Any exception is printed in the catch and leaves flag false, so a malformed rule
        // hides the event on every day. This covers missing fields, a non-numeric INTERVAL,
        // BYMONTHDAY or BYMONTH value, and a zero divisor.
        try {
            // Dispatch looks only at the prefix, so the rule must begin with the frequency. A
            // leading "RRULE:" matches no branch, and the result stays false.
            String rule = calendarInfo.getRuleStr();
            // endDate holds the date being tested (curremtDate), not the event's end. Every branch
            // compares the two as milliseconds from DateUtil.getDetailTimeMillDay.
            long startDate = DateUtil.getDetailTimeMillDay(calendarInfo.getStart_date());
            long endDate = DateUtil.getDetailTimeMillDay(curremtDate);
            // The two Calendar objects are reused by whichever branch runs, to read year, month,
            // day or weekday fields from startDate and endDate.
            Calendar startCal = Calendar.getInstance();
            Calendar currCal = Calendar.getInstance();
            if (rule.startsWith("DAILY") || rule.startsWith("FREQ=DAILY")) {
                // Parts are taken by position. ruleArr[1] must be INTERVAL=n, and with exactly
                // three parts the third is treated as the UNTIL limit. Example:
                // "FREQ=DAILY;INTERVAL=2;UNTIL=20150119T000000".
                String[] ruleArr = rule.split(";");
                int interval = Integer.parseInt(ruleArr[1].replaceAll("INTERVAL=", ""));
                if (ruleArr.length == 3) {
                    String[] until = rule.split("UNTIL=");
                    String endTiem = until[1].replace("T", "");
                    long endTime = DateUtil.getOtherTimeMill(endTiem);
                    // Both bounds are inclusive, so the start day and the UNTIL day can both be
                    // shown.
                    if (endTime >= endDate && endDate >= startDate) {
                        // Example: interval 2 and start 2014/04/01 match 04/03 and 04/05, with
                        // gaps of 172800000 and 345600000. 04/04 leaves a remainder and is not
                        // shown. An interval of 0 throws and ends as false.
                        if ((endDate - startDate) % (interval * 24 * 3600 * 1000L) == 0) {
                            flag = true;
                        }
                    }
                } else {
                    if ((endDate - startDate) >= 0) {
                        if ((endDate - startDate) % (interval * 24 * 3600 * 1000L) == 0) {
                            flag = true;
                        }
                    }
                }

            } else if (rule.startsWith("WEEKLY") || rule.startsWith("FREQ=WEEKLY")) {
                // Layouts by part count: two parts step every 7·interval days from the start.
                // Three parts either carry UNTIL (the same step with a bound) or a BYDAY list.
                // Four parts hold BYDAY at index 2 and UNTIL at index 3.
                long beginD = 0;
                long beginTime = 0;
                int startInt = 0;
                int currentInt = 0;
                String[] ruleArr = rule.split(";");
                int interval = Integer.parseInt(ruleArr[1].replaceAll("INTERVAL=", ""));
                if (ruleArr.length == 2) {
                    if (((endDate - startDate) >= 0) && ((endDate - startDate) % (interval * 7 * 24 * 3600 * 1000L) == 0)) {
                        flag = true;
                    }
                } else if (ruleArr.length == 3) {
                    if (endDate >= startDate) {
                        if (rule.contains("UNTIL=")) {
                            // Only the third part is read as the limit here, so in this layout
                            // UNTIL must be the last of the three parts.
                            String endTiem = ruleArr[2].replace("UNTIL=", "").replace("T", "");
                            long endTime = DateUtil.getOtherTimeMill(endTiem);
                            if (endTime >= endDate && (endDate - startDate) >= 0 && ((endDate - startDate) % (interval * 7 * 24 * 3600 * 1000L) == 0)) {
                                flag = true;
                            }
                        } else {
                            startCal.setTimeInMillis(startDate);
                            currCal.setTimeInMillis(endDate);
                            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting 1 gives 0
                            // for Sunday through 6 for Saturday, which is the number of days back
                            // to that week's Sunday.
                            startInt = startCal.get(Calendar.DAY_OF_WEEK) - 1;
                            currentInt = currCal.get(Calendar.DAY_OF_WEEK) - 1;

                            // beginTime and beginD are the Sundays that open the start's week and
                            // the tested date's week. Those weeks must lie a whole number of
                            // intervals apart. The int product is at most 6 days (518400000), so
                            // it fits without overflow.
                            beginTime = startDate - (startInt * 24 * 3600 * 1000);
                            beginD = endDate - (currentInt * 24 * 3600 * 1000);

                            // Example with interval 2 and start Wednesday 2014/04/02, whose week
                            // begins 03/30. Friday 04/11 falls in the week of 04/06, 7 days on,
                            // which is not a multiple of 14, so it is false. Monday 04/14 falls in
                            // the week of 04/13, 14 days on, so it goes on to the BYDAY test.
                            if (beginD >= beginTime && ((beginD - beginTime) % (interval * 7 * 24 * 3600 * 1000L) == 0)) {
                                // The start date itself is always shown, even when its weekday is
                                // not in the BYDAY list.
                                if (startDate == endDate) {
                                    flag = true;
                                } else {
                                    // Each list entry must equal the string DateUtil.isWeek
                                    // returns for currentInt exactly. Entries with spaces or a
                                    // numeric prefix never match.
                                    String[] rArr = ruleArr[2].replaceAll("BYDAY=", "").split(",");
                                    for (int k = 0; k < rArr.length; k++) {
                                        if (DateUtil.isWeek(currentInt).equals(rArr[k])) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (ruleArr.length == 4) {
                    // The four-part layout is read by fixed position, not by key. Index 3 must be
                    // UNTIL and index 2 BYDAY.
                    String endTiem = ruleArr[3].replace("UNTIL=", "").replace("T", "");
                    long endTime = DateUtil.getOtherTimeMill(endTiem);
                    startCal.setTimeInMillis(startDate);
                    currCal.setTimeInMillis(endDate);
                    startInt = startCal.get(Calendar.DAY_OF_WEEK) - 1;
                    currentInt = currCal.get(Calendar.DAY_OF_WEEK) - 1;

                    beginTime = startDate - (startInt * 24 * 3600 * 1000);
                    beginD = endDate - (currentInt * 24 * 3600 * 1000);
                    // This is the same week-phase test as the three-part BYDAY case, plus the
                    // inclusive UNTIL bound.
                    if (beginD >= beginTime && ((beginD - beginTime) % (interval * 7 * 24 * 3600 * 1000L) == 0)
                            && endTime >= endDate) {
                        if (startDate == endDate) {
                            flag = true;
                        } else {
                            String[] rArr = ruleArr[2].replaceAll("BYDAY=", "").split(",");
                            for (int k = 0; k < rArr.length; k++) {
                                if (DateUtil.isWeek(currentInt).equals(rArr[k])) {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (rule.startsWith("MONTHLY") || rule.startsWith("FREQ=MONTHLY")) {
                // Every MONTHLY layout measures the month distance as (eYear − sYear)·12 + (eMonth
                // − sMonth) and requires it to be a multiple of interval.
                String[] ruleArr = rule.split(";");
                int interval = Integer.parseInt(ruleArr[1].replaceAll("INTERVAL=", ""));
                if (ruleArr.length == 2) {
                    if (startDate <= endDate) {
                        startCal.setTimeInMillis(startDate);
                        int sYear = startCal.get(Calendar.YEAR);
                        int sMonth = startCal.get(Calendar.MONTH) + 1;
                        int sDay = startCal.get(Calendar.DAY_OF_MONTH);

                        currCal.setTimeInMillis(endDate);
                        int eYear = currCal.get(Calendar.YEAR);
                        int eMonth = currCal.get(Calendar.MONTH) + 1;

                        // The expected date pairs the tested month with the start's day of month.
                        // Example: start 2014/01/31 with interval 1 gives "2014/02/31" in
                        // February, which never equals a real date, so that month is skipped.
                        String endD = eYear + "/";
                        endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                        endD += "/";
                        endD += sDay > 9 ? sDay : ("0" + sDay);
                        if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0 && curremtDate.equals(endD)) {
                            flag = true;
                        }
                    }

                } else if (ruleArr.length == 3) {
                    // Three-part rules are checked for BYMONTHDAY, then BYDAY, then UNTIL. Only
                    // the first key found is used.
                    if (rule.contains("BYMONTHDAY")) {
                        if (startDate <= endDate) {
                            // Each listed day is tried in every interval-th month. Example:
                            // "BYMONTHDAY=1,15" with interval 2 and a January start shows the 1st
                            // and 15th of January, March, May and so on.
                            String[] rArr = ruleArr[2].replaceAll("BYMONTHDAY=", "").split(",");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            int eMonth = currCal.get(Calendar.MONTH) + 1;

                            // The start date itself is always shown, whether or not its day is
                            // listed.
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                for (int i = 0; i < rArr.length; i++) {
                                    int day = Integer.parseInt(rArr[i]);
                                    String endD = eYear + "/";
                                    endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                                    endD += "/";
                                    endD += day > 9 ? day : ("0" + day);
                                    if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0 && curremtDate.equals(endD)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (rule.contains("BYDAY")) {
                        if (startDate <= endDate) {
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            int eMonth = currCal.get(Calendar.MONTH) + 1;
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0) {
                                    // Finds the h-th weekday w of the tested month and compares it
                                    // with curremtDate. curWeek is used as the weekday column of
                                    // day 1, and w as a column in the same numbering.
                                    int curWeek = DateUtil.getWeekDayFromDate(eYear, eMonth);
                                    String rStr = ruleArr[2].replaceAll("BYDAY=", "");
                                    // The value before the last two characters is the ordinal, and
                                    // the last two characters name the weekday. "2TU" gives h 2
                                    // and "-1FR" gives h −1. A bare weekday with no number fails
                                    // parseInt, so the result is false.
                                    int h = Integer.parseInt(rStr.substring(0, rStr.length() - 2));
                                    int w = DateUtil.weekChangeNum(rStr.substring(rStr.length() - 2, rStr.length()));
                                    int days = DateUtil.getDaysOfMonth(eYear, eMonth);
                                    // weekCount becomes the number of week rows the month spans,
                                    // ceil((curWeek + days) / 7). wEnd is the number of days in
                                    // the last row, or 0 when that row is full. Example: days 30
                                    // and curWeek 2 give 32 cells, weekCount 5 and wEnd 4.
                                    int weekCount = (curWeek + days) / 7;
                                    int wEnd = (days + curWeek) % 7;
                                    if (wEnd != 0) {
                                        weekCount += 1;
                                    }
                                    int day = 0;
                                    // Only the sign of a negative h matters, so any negative
                                    // ordinal picks the last such weekday. The target's column is
                                    // placed in the last row. If the month ends before that column
                                    // (wEnd − 1 < w), it goes one row earlier. Example with days
                                    // 30, curWeek 2, wEnd 4 and w 5: 3 < 5, so day = 1 + 7·3 + 3 =
                                    // 25. With w 1 instead, day = 1 + 7·4 − 1 = 28.
                                    if (h < 0) {
                                        if (wEnd - 1 < w && wEnd != 0) {
                                            weekCount -= 2;
                                            day = 1 + 7 * (weekCount) + (w - curWeek);
                                        } else {
                                            weekCount -= 1;
                                            day = 1 + 7 * (weekCount) + (w - curWeek);
                                        }
                                    } else {
                                        // A weekday whose column comes before day 1's column first
                                        // appears in the second row, which adds a week. Example:
                                        // curWeek 2, w 1, h 2 give day = 1 + 7·2 − 1 = 14. With w
                                        // 3 instead, day = 1 + 7·1 + 1 = 9.
                                        if (w < curWeek && curWeek != 0) {
                                            day = 1 + 7 * (h) + (w - curWeek);
                                        } else {
                                            day = 1 + 7 * (h - 1) + (w - curWeek);
                                        }
                                    }
                                    String endD = eYear + "/";
                                    endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                                    endD += "/";
                                    endD += day > 9 ? day : ("0" + day);
                                    if (curremtDate.equals(endD)) {
                                        flag = true;
                                    }
                                }
                            }
                        }
                    } else if (rule.contains("UNTIL")) {
                        // Three-part UNTIL layout: the same rule as the two-part case, with an
                        // inclusive limit read from index 2.
                        if (startDate <= endDate) {
                            String endTiem = ruleArr[2].replace("UNTIL=", "").replace("T", "");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            int sDay = startCal.get(Calendar.DAY_OF_MONTH);

                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            int eMonth = currCal.get(Calendar.MONTH) + 1;

                            String endD = eYear + "/";
                            endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                            endD += "/";
                            endD += sDay > 9 ? sDay : ("0" + sDay);
                            if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0
                                    && DateUtil.getOtherTimeMill(endTiem) >= endDate
                                    && curremtDate.equals(endD)) {
                                flag = true;
                            }
                        }
                    }
                } else if (ruleArr.length == 4) {
                    // Four-part MONTHLY rules expect BYMONTHDAY or BYDAY at index 2 and UNTIL at
                    // index 3.
                    if (rule.contains("BYMONTHDAY")) {
                        if (startDate <= endDate) {
                            String endTiem = ruleArr[3].replace("UNTIL=", "").replace("T", "");
                            String[] rArr = ruleArr[2].replaceAll("BYMONTHDAY=", "").split(",");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            int eMonth = currCal.get(Calendar.MONTH) + 1;
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                for (int i = 0; i < rArr.length; i++) {
                                    int day = Integer.parseInt(rArr[i]);
                                    String endD = eYear + "/";
                                    endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                                    endD += "/";
                                    endD += day > 9 ? day : ("0" + day);
                                    // The day list and month distance work as in the three-part
                                    // case, and each candidate must also be on or before UNTIL.
                                    if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0
                                            && DateUtil.getOtherTimeMill(endTiem) >= endDate
                                            && curremtDate.equals(endD)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (rule.contains("BYDAY")) {
                        if (startDate <= endDate) {
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            int eMonth = currCal.get(Calendar.MONTH) + 1;

                            // The start date is shown only inside this interval check. Its month
                            // distance is 0, so it always passes.
                            if (((eYear - sYear) * 12 + (eMonth - sMonth)) % (interval) == 0) {
                                int curWeek = DateUtil.getWeekDayFromDate(eYear, eMonth);
                                String rStr = ruleArr[2].replaceAll("BYDAY=", "");
                                String endTime = ruleArr[3].replace("UNTIL=", "").replace("T", "");
                                int h = Integer.parseInt(rStr.substring(0, rStr.length() - 2));
                                int w = DateUtil.weekChangeNum(rStr.substring(rStr.length() - 2, rStr.length()));

                                int days = DateUtil.getDaysOfMonth(eYear, eMonth);
                                int weekCount = (curWeek + days) / 7;
                                int wEnd = (days + curWeek) % 7;
                                if (wEnd != 0) {
                                    weekCount += 1;
                                }

                                int day = 0;
                                if (h < 0) {
                                    if (wEnd - 1 < w && wEnd != 0) {
                                        weekCount -= 2;
                                        day = 1 + 7 * (weekCount) + (w - curWeek);
                                    } else {
                                        weekCount -= 1;
                                        day = 1 + 7 * (weekCount) + (w - curWeek);
                                    }
                                } else {
                                    if (w < curWeek && curWeek != 0) {
                                        day = 1 + 7 * (h) + (w - curWeek);
                                    } else {
                                        day = 1 + 7 * (h - 1) + (w - curWeek);
                                    }
                                }
                                String endD = eYear + "/";
                                endD += eMonth > 9 ? eMonth : ("0" + eMonth);
                                endD += "/";
                                endD += day > 9 ? day : ("0" + day);
                                // The start date is shown unconditionally. Any other date must
                                // equal the computed h-th weekday and not pass UNTIL.
                                if (startDate == endDate) {
                                    flag = true;
                                } else {
                                    if (curremtDate.equals(endD)) {
                                        if (DateUtil.getOtherTimeMill(endTime) >= endDate) {
                                            flag = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (rule.startsWith("YEARLY") || rule.startsWith("FREQ=YEARLY")) {
                // The YEARLY layouts: two parts use the start's month and day each year. Three
                // parts add BYMONTH or UNTIL, four parts add UNTIL with BYMONTH or pair BYMONTH
                // with BYDAY, and five parts add UNTIL at index 4.
                String[] ruleArr = rule.split(";");
                int interval = Integer.parseInt(ruleArr[1].replaceAll("INTERVAL=", ""));
                // Zero or negative intervals are raised to 1. Because of this, the % interval
                // tests in the YEARLY branch never divide by zero.
                if (interval < 1) {
                    interval = 1;
                }
                // This single start check covers every yearly layout below.
                if (startDate <= endDate) {
                    if (ruleArr.length == 2) {
                        startCal.setTimeInMillis(startDate);
                        int sYear = startCal.get(Calendar.YEAR);
                        int sMonth = startCal.get(Calendar.MONTH) + 1;
                        int sDay = startCal.get(Calendar.DAY_OF_MONTH);
                        currCal.setTimeInMillis(endDate);
                        int tYear = currCal.get(Calendar.YEAR);


                        String endD = tYear + "/";
                        endD += sMonth > 9 ? sMonth : ("0" + sMonth);
                        endD += "/";
                        endD += sDay > 9 ? sDay : ("0" + sDay);

                        // Example: start 2014/04/12 with interval 2 matches 2016/04/12 but not
                        // 2015/04/12, because (2015 − 2014) % 2 is 1.
                        if ((tYear - sYear) % interval == 0 && endD.equals(curremtDate)) {
                            flag = true;
                        }
                    } else if (ruleArr.length == 3) {
                        if (rule.contains("BYMONTH")) {
                            // Each listed month is tried with the start's day of month. Example:
                            // start 2014/03/10 with "BYMONTH=3,9" shows 03/10 and 09/10 in every
                            // interval-th year.
                            String[] rArr = ruleArr[2].replaceAll("BYMONTH=", "").split(",");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sDay = startCal.get(Calendar.DAY_OF_MONTH);
                            currCal.setTimeInMillis(endDate);
                            int cYear = currCal.get(Calendar.YEAR);
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                if ((cYear - sYear) % interval == 0) {
                                    for (int k = 0; k < rArr.length; k++) {
                                        int sMonth = Integer.parseInt(rArr[k]);
                                        String endD = cYear + "/";
                                        endD += sMonth > 9 ? sMonth : ("0" + sMonth);
                                        endD += "/";
                                        endD += sDay > 9 ? sDay : ("0" + sDay);
                                        if (endD.equals(curremtDate)) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (rule.contains("UNTIL")) {
                            // In this layout UNTIL must be the third part. The start date is shown
                            // before the limit is consulted.
                            String endTime = ruleArr[2].replace("UNTIL=", "").replace("T", "");

                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sMonth = startCal.get(Calendar.MONTH) + 1;
                            int sDay = startCal.get(Calendar.DAY_OF_MONTH);

                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);

                            if (startDate == endDate) {
                                flag = true;
                            } else if ((eYear - sYear) % interval == 0) {
                                String endD = eYear + "/";
                                endD += sMonth > 9 ? sMonth : ("0" + sMonth);
                                endD += "/";
                                endD += sDay > 9 ? sDay : ("0" + sDay);
                                if (DateUtil.getOtherTimeMill(endTime) >= endDate && endD.equals(curremtDate)) {
                                    flag = true;
                                }
                            }
                        }
                    } else if (ruleArr.length == 4) {
                        if (rule.contains("UNTIL") && rule.contains("BYMONTH")) {
                            // BYMONTH is read from index 2 and UNTIL from index 3 by position.
                            // Both must hold for a listed month to match.
                            String endTime = ruleArr[3].replace("UNTIL=", "").replace("T", "");
                            String[] rArr = ruleArr[2].replaceAll("BYMONTH=", "").split(",");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            int sDay = startCal.get(Calendar.DAY_OF_MONTH);
                            currCal.setTimeInMillis(endDate);
                            int cYear = currCal.get(Calendar.YEAR);
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                if ((cYear - sYear) % interval == 0) {
                                    for (int k = 0; k < rArr.length; k++) {
                                        int sMonth = Integer.parseInt(rArr[k]);
                                        String endD = cYear + "/";
                                        endD += sMonth > 9 ? sMonth : ("0" + sMonth);
                                        endD += "/";
                                        endD += sDay > 9 ? sDay : ("0" + sDay);
                                        if (endD.equals(curremtDate) && DateUtil.getOtherTimeMill(endTime) >= endDate) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (rule.contains("BYMONTH") && rule.contains("BYDAY")) {
                            // BYMONTH and BYDAY may come in either order at indexes 2 and 3.
                            // Whichever part contains "BYMONTH" supplies the months, and the other
                            // supplies the ordinal weekday.
                            String rStr = "";
                            String rStr1 = "";
                            if (ruleArr[2].contains("BYMONTH")) {
                                rStr = ruleArr[2];
                                rStr1 = ruleArr[3].replaceAll("BYDAY=", "");
                            } else {
                                rStr = ruleArr[3];
                                rStr1 = ruleArr[2].replaceAll("BYDAY=", "");
                            }
                            String[] rArr = rStr.replaceAll("BYMONTH=", "").split(",");
                            startCal.setTimeInMillis(startDate);
                            int sYear = startCal.get(Calendar.YEAR);
                            currCal.setTimeInMillis(endDate);
                            int eYear = currCal.get(Calendar.YEAR);
                            if (startDate == endDate) {
                                flag = true;
                            } else {
                                if (eYear < sYear || (eYear - sYear) % interval != 0) {
                                    flag = false;
                                } else {
                                    for (int k = 0; k < rArr.length; k++) {
                                        int m = Integer.parseInt(rArr[k]);
                                        // For each listed month, the same h-th-weekday arithmetic
                                        // as the MONTHLY BYDAY case runs against that month's
                                        // first-day column and length.
                                        int curWeek = DateUtil.getWeekDayFromDate(eYear, m);
                                        String rStr2 = rStr1;
                                        int h = Integer.parseInt(rStr2.substring(0, rStr2.length() - 2));
                                        int w = DateUtil.weekChangeNum(rStr2.substring(rStr2.length() - 2, rStr2.length()));

                                        int days = DateUtil.getDaysOfMonth(eYear, m);
                                        int weekCount = (curWeek + days) / 7;
                                        int wEnd = (days + curWeek) % 7;
                                        if (wEnd != 0) {
                                            weekCount += 1;
                                        }

                                        int day = 0;
                                        if (h < 0) {
                                            if (wEnd - 1 < w && wEnd != 0) {
                                                day = 1 + 7 * (weekCount - 2) + (w - curWeek);
                                            } else {
                                                day = 1 + 7 * (weekCount - 1) + (w - curWeek);
                                            }
                                        } else {
                                            if (w < curWeek && curWeek != 0) {
                                                day = 1 + 7 * (h) + (w - curWeek);
                                            } else {
                                                day = 1 + 7 * (h - 1) + (w - curWeek);
                                            }
                                        }

                                        String endD = eYear + "/";
                                        endD += m > 9 ? m : ("0" + m);
                                        endD += "/";
                                        endD += day > 9 ? day : ("0" + day);
                                        if (curremtDate.equals(endD)) {
                                            flag = true;break;
                                        } else {
                                            // A miss resets flag, and a hit breaks out of the
                                            // loop. The result therefore reflects whether any
                                            // listed month produced the tested date.
                                            flag = false;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (ruleArr.length == 5) {
                        // The five-part layout fixes UNTIL at index 4. BYMONTH and BYDAY are found
                        // as in the four-part case.
                        String endTime = ruleArr[4].replace("UNTIL=", "").replace("T", "");
                        String rStr = "";
                        String rStr1 = "";
                        if (ruleArr[2].contains("BYMONTH")) {
                            rStr = ruleArr[2];
                            rStr1 = ruleArr[3].replaceAll("BYDAY=", "");
                        } else {
                            rStr = ruleArr[3];
                            rStr1 = ruleArr[2].replaceAll("BYDAY=", "");
                        }
                        String[] rArr = rStr.replaceAll("BYMONTH=", "").split(",");
                        startCal.setTimeInMillis(startDate);
                        int sYear = startCal.get(Calendar.YEAR);
                        currCal.setTimeInMillis(endDate);
                        int eYear = currCal.get(Calendar.YEAR);
                        if (startDate == endDate) {
                            flag = true;
                        } else {
                            if (eYear < sYear || (eYear - sYear) % interval != 0) {
                                flag = false;
                            } else {
                                for (int k = 0; k < rArr.length; k++) {
                                    int m = Integer.parseInt(rArr[k]);
                                    int curWeek = DateUtil.getWeekDayFromDate(eYear, m);
                                    String rStr2 = rStr1;
                                    int h = Integer.parseInt(rStr2.substring(0, rStr2.length() - 2));
                                    int w = DateUtil.weekChangeNum(rStr2.substring(rStr2.length() - 2, rStr2.length()));

                                    int days = DateUtil.getDaysOfMonth(eYear, m);
                                    int weekCount = (curWeek + days) / 7;
                                    int wEnd = (days + curWeek) % 7;
                                    if (wEnd != 0) {
                                        weekCount += 1;
                                    }

                                    int day = 0;
                                    if (h < 0) {
                                        if (wEnd - 1 < w && wEnd != 0) {
                                            day = 1 + 7 * (weekCount - 2) + (w - curWeek);
                                        } else {
                                            day = 1 + 7 * (weekCount - 1) + (w - curWeek);
                                        }
                                    } else {
                                        if (w < curWeek && curWeek != 0) {
                                            day = 1 + 7 * (h) + (w - curWeek);
                                        } else {
                                            day = 1 + 7 * (h - 1) + (w - curWeek);
                                        }
                                    }

                                    String endD = eYear + "/";
                                    endD += m > 9 ? m : ("0" + m);
                                    endD += "/";
                                    endD += day > 9 ? day : ("0" + day);
                                    if (h < 0 && (wEnd >= w)) {
                                        weekCount -= 1;
                                    }
                                    // There is no break here, but flag is never set back to false
                                    // in this loop, so a match in any listed month stands.
                                    if (curremtDate.equals(endD) && DateUtil.getOtherTimeMill(endTime) >= endDate) {
                                        flag = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询是否有重复事件 需要在当前日期展示
     *
     * @param calendarDao
     * @return
     */
    public static List<CalendarInfo> queryTodayRepeatP(CalendarDao calendarDao) {

        // Today is read from the device clock in the default time zone. Day and month are
        // two-digit padded so the string takes the "yyyy/MM/dd" form.
        Calendar calendar = Calendar.getInstance();
        int cuDay = calendar.get(Calendar.DATE);
        String cDay = AlarmUtils.getTwodigit(cuDay);//当前日
        int cuYear = calendar.get(Calendar.YEAR);
        int cuMonth = calendar.get(Calendar.MONTH)
                + 1;
        String month = AlarmUtils.getTwodigit(cuMonth);//当前月

        List<CalendarInfo> ciList = new ArrayList<CalendarInfo>();
        // The query is scoped to the user id stored under "user.uid" in the default shared
        // preferences, read through the application context.
        ciList = calendarDao.queryRepeatEventsByDate(cuYear + "/" + month + "/"
                + cDay, SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.uid"));

        return ciList;

    }

    /**
     * 简单重复日程的变通处理
     *
     * @param c          原本的CalendarInfo
     * @param y          year
     * @param m          month
     * @param d          day
     * @return 计算后的CalendarInfo
     */
    public static CalendarInfo RepeatPlanToPlan(CalendarInfo c, int y, int m, int d) {
        // Keeps the event's length in days while moving its start to y/m/d. Example: start
        // 2014/04/10 and end 2014/04/12 give 2 days. A new start of 2014/05/30 then gives an end
        // of 2014/06/01, because Calendar.add rolls over the month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        DecimalFormat format2 = new DecimalFormat("00");
        try {
            Date parse2 = format.parse(c.getStart_date());
            Calendar cal = Calendar.getInstance();
            Date parse3 = format.parse(c.getEnd_date());
            long time2 = parse3.getTime();
            long time3 = parse2.getTime();
            long l = time2 - time3;
            // Milliseconds become days rounded to the nearest, so a daylight-saving hour loses none.
            int day = (int) Math.round(l / (24.0 * 60 * 60 * 1000));

            // The string from DateUtil.getFormatDate is parsed again as "yyyy/MM/dd". The start
            // date is already replaced at this point, so if that parse fails, c keeps the new
            // start with its old end.
            c.setStart_date(DateUtil.getFormatDate(y, m, d));
            cal.setTime(format.parse(c.getStart_date()));
            cal.add(Calendar.DAY_OF_MONTH, day);
            // DecimalFormat "00" pads month and day so that the end date keeps the "yyyy/MM/dd"
            // form used elsewhere.
            c.setEnd_date(cal.get(Calendar.YEAR) + "/" + format2.format(cal.get(Calendar.MONTH) + 1) + "/" + format2.format(cal.get(Calendar.DAY_OF_MONTH)));
            // The same object passed in is changed and returned, so every holder of c sees the
            // shifted dates.
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only ParseException is caught and turned into null. Any other exception, such as a null
        // date string, reaches the caller.
        return null;
    }

    /**
     * 简单重复日程的变通处理
     *
     * @param c        原本的CalendarInfo
     * @param date     新的开始日期
     * @return 计算后的CalendarInfo
     */
    public static CalendarInfo RepeatPlanToPlan(CalendarInfo c, String date) {
        // Same shift as the y/m/d overload. Here the new start is used exactly as given and must
        // itself parse as "yyyy/MM/dd".
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        DecimalFormat format2 = new DecimalFormat("00");
        try {
            Date parse2 = format.parse(c.getStart_date());
            Calendar cal = Calendar.getInstance();
            Date parse3 = format.parse(c.getEnd_date());
            long time2 = parse3.getTime();
            long time3 = parse2.getTime();
            long l = time2 - time3;
            // Rounding to the nearest day keeps the length exact when the span crosses a
            // daylight-saving change of one hour.
            int day = (int) Math.round(l / (24.0 * 60 * 60 * 1000));

            // As in the other overload, the start is replaced before it is parsed. An unparsable
            // date leaves c with that string as its start, its old end, and a null return.
            c.setStart_date(date);
            cal.setTime(format.parse(c.getStart_date()));
            cal.add(Calendar.DAY_OF_MONTH, day);
            c.setEnd_date(cal.get(Calendar.YEAR) + "/" + format2.format(cal.get(Calendar.MONTH) + 1) + "/" + format2.format(cal.get(Calendar.DAY_OF_MONTH)));
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
