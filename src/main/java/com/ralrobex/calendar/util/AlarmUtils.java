/*
 * Schedules, cancels and describes event reminders. setAlarm and setAlarmForShare turn an event's
 * remind code into a trigger time and wrap the event in a broadcast PendingIntent keyed by the
 * event id. They register it as an RTC_WAKEUP alarm only when that time is still ahead, and
 * cancelAlarm rebuilds the matching RemindReceiver intent to remove it. The Context and
 * AlarmManager are static fields filled on first use and shared by these methods. getRemind2 and
 * setRemind convert between the codes "0" to "4" and localized labels, where "3" means no reminder
 * and "4" a custom value from user_defined_remind.
 */
package com.ralrobex.calendar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.service.RemindReceiver;
import com.ralrobex.calendar.service.RemindReceiverForShare;

import java.util.List;

public class AlarmUtils {
	/**
	 * Filled from BaseApplication.getAppContext() by whichever method needs it first, then reused.
	 */
	private static Context mContext;
	/**
	 * Obtained from mContext on first use and shared by the scheduling and cancel methods.
	 */
	private static AlarmManager mAlarmManager;

	/**
	 * An empty list returns at once and a null list throws; each entry goes through setAlarm,
	 * which applies its own skip rules.
	 */
	public static void setRepeatPlanAlarm(List<CalendarInfo> infoList) {
		if (infoList.size() == 0)
			return;
		for (CalendarInfo info : infoList) {
			setAlarm(info);
		}
	}

	/**
	 * Deleted events, system events and remind code "3" return before any AlarmManager call;
	 * removing an earlier alarm for them is left to cancelAlarm.
	 */
	public static void setAlarm(CalendarInfo info) {
		if (mContext == null)
			mContext = BaseApplication.getAppContext();
		long currentTime = System.currentTimeMillis();
		if ("1".equals(info.getIs_delete()))
			return;
		if ("1".equals(info.getIs_system()))
			return;
		// getRemind() must be non-null here, unlike the null-tolerant "1".equals checks above.
		if (info.getRemind().equals("3"))
			return;
		if (mAlarmManager == null)
			mAlarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);

		// 提醒时触发RemindReceiver广播
		Intent intent = new Intent(mContext, RemindReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("calendar_info", info);
		intent.putExtras(bundle);
		// The event id is the request code and FLAG_UPDATE_CURRENT refreshes the extras of a
		// matching PendingIntent. Because AlarmManager.set replaces an alarm with an equal
		// PendingIntent, rescheduling the same event moves its one alarm instead of adding a
		// second.
		PendingIntent pd = PendingIntent.getBroadcast(mContext, info.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerTime;
		// All-day events ("1") use DateUtil.parseYestoday with the clock times 8:00, 21:00 and
		// 17:00 for codes "0", "1" and "2", or getTimeAllDayMillis for "4". Timed events pass an
		// advance of 10, 30 or 60 minutes to getTimeMillis.
		if (info.getAll_day().equals("1")) {
			if (info.getRemind().equals("0")) {
				triggerTime = DateUtil.parseYestoday(info.getStart_date(),
						1, "8:00");
				// A negative difference means the trigger is still ahead; past times are dropped
				// rather than handed to AlarmManager, which would fire them at once.
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("1")) {
				triggerTime = DateUtil.parseYestoday(info.getStart_date(),
						0, "21:00");
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("2")) {
				triggerTime = DateUtil.parseYestoday(info.getStart_date(),
						0, "17:00");
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("4")) {
				// Long.valueOf needs user_defined_remind to be a numeric string; null or other
				// text throws NumberFormatException.
				triggerTime = DateUtil.getTimeAllDayMillis(
						info.getStart_date(),
						Long.valueOf(info.getUser_defined_remind()));
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			}
		} else {
			if (info.getRemind().equals("0")) {
				triggerTime = DateUtil.getTimeMillis(
						info.getStart_date() + " " + info.getStart_time(), 10);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("1")) {
				triggerTime = DateUtil.getTimeMillis(
						info.getStart_date() + " " + info.getStart_time(), 30);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("2")) {
				triggerTime = DateUtil.getTimeMillis(
						info.getStart_date() + " " + info.getStart_time(), 60);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (info.getRemind().equals("4")) {
				// user_defined_remind holds the advance in seconds; getTimeMillis takes minutes.
				triggerTime = DateUtil.getTimeMillis(
						info.getStart_date() + " " + info.getStart_time(),
						Long.valueOf(info.getUser_defined_remind()) / 60);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			}
		}

	}
	/**
	 * 群组日程闹钟提醒设置
	 * @param event 群组日程
	 */
	public static void setAlarmForShare(ShareEvent event) {
		// Unlike setAlarm, shared events hold date and time in one start_date string, go to
		// RemindReceiverForShare and have no system-event check.
		if (mContext == null)
			mContext = BaseApplication.getAppContext();
		long currentTime = System.currentTimeMillis();//本地时间
		if (mAlarmManager == null)
			mAlarmManager = (AlarmManager) mContext
			.getSystemService(Context.ALARM_SERVICE);
		
		// 提醒时触发RemindReceiverForShare广播
		Intent intent = new Intent(mContext, RemindReceiverForShare.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("calendar_info", event);
		intent.putExtras(bundle);
		// The PendingIntent is built before the delete check so that the same id and receiver
		// class can cancel an existing alarm when the event is deleted or set to no reminder.
		PendingIntent pd = PendingIntent.getBroadcast(mContext, event.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if ("1".equals(event.getIs_delete()) || event.getRemind().equals("3")) {//被标记删除或不提醒就取消提醒
			mAlarmManager.cancel(pd);
			return;
		}
		//触发时间的毫秒数
		long triggerTime;
		if (event.getIs_day().equals("1")) {//是全天日程
			if (event.getRemind().equals("0")) {//提醒是当天8点钟
				// split(" ")[0] keeps only the date part before the space, the form parseYestoday
				// receives in setAlarm.
				triggerTime = DateUtil.parseYestoday(event.getStart_date().split(" ")[0], 1, "8:00");
				if (currentTime - triggerTime < 0)//本地系统时间在触发时间之前,就加入提醒
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("1")) {//昨天的21点钟
				triggerTime = DateUtil.parseYestoday(event.getStart_date().split(" ")[0], 0, "21:00");
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("2")) {//昨天的17点钟
				triggerTime = DateUtil.parseYestoday(event.getStart_date().split(" ")[0], 0, "17:00");
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("4")) {//自定义提醒时间
				triggerTime = DateUtil.getTimeAllDayMillis(
						event.getStart_date().split(" ")[0],
						Long.valueOf(event.getUser_defined_remind()));
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			}
		} else {//非全天日程
			if (event.getRemind().equals("0")) {
				// Timed shared events pass the whole start_date, which already contains the time,
				// instead of joining separate date and time fields.
				triggerTime = DateUtil.getTimeMillis(event.getStart_date(), 10);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("1")) {
				triggerTime = DateUtil.getTimeMillis(event.getStart_date(), 30);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("2")) {
				triggerTime = DateUtil.getTimeMillis(event.getStart_date(), 60);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			} else if (event.getRemind().equals("4")) {
				// As in setAlarm, the seconds are divided by 60: 5400 s becomes 90 minutes, and
				// 150 s becomes 2 because integer division drops the remainder.
				triggerTime = DateUtil.getTimeMillis(event.getStart_date(),
						Long.valueOf(event.getUser_defined_remind()) / 60);
				if (currentTime - triggerTime < 0)
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pd);
			}
		}
		
	}
	/**
	 * The rebuilt intent targets RemindReceiver with request code id, and PendingIntent matching
	 * ignores extras, so the empty Bundle still matches alarms from setAlarm. Alarms from
	 * setAlarmForShare target RemindReceiverForShare and are left untouched.
	 */
	public static void cancelAlarm(int id) {
		if (mContext == null)
			mContext = BaseApplication.getAppContext();
		Intent intent = new Intent(BaseApplication.getAppContext(),
				RemindReceiver.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		PendingIntent pd = PendingIntent.getBroadcast(mContext, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (mAlarmManager == null)
			mAlarmManager = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.cancel(pd);
	}

	/**
	 * remind may be a code or an already localized label, so a label returned earlier maps to
	 * itself. Codes "0" to "2" give different labels depending on is_day ("0" is a timed event),
	 * "4" formats mRemind seconds through second2day, and "3" or any unknown value gives the
	 * no-reminder label.
	 */
	public static String getRemind2(String start_date, String remind,
			String is_day, String mRemind) {
		String remindInfo = "";
		// 不提醒
		if (remind.equals("3")) {
			remindInfo = StringUtils.getString(R.string.remind_noneed);
			return remindInfo;
		}
		if (is_day.equals("0")) {// 不是全天
			if (remind.equals("0") || StringUtils.getString(R.string.notice_before_10_no).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.notice_before_10_no);
			} else if (remind.equals("1") || StringUtils.getString(R.string.notice_before_30_no).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.notice_before_30_no);
			} else if (remind.equals("2") || StringUtils.getString(R.string.notice_before_1hour_no).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.notice_before_1hour_no);
			} else if (remind.equals("4")) {
				remindInfo = second2day(start_date, mRemind, false);
			} else {
				remindInfo = StringUtils.getString(R.string.remind_noneed);
			}
		} else {// 全天
			if (remind.equals("0") || StringUtils.getString(R.string.notice_at_8).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.notice_at_8);
			} else if (remind.equals("1") || StringUtils.getString(R.string.add_common_notice_21_yesteday).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.add_common_notice_21_yesteday);
			} else if (remind.equals("2") || StringUtils.getString(R.string.add_common_notice_17_yesteday).equals(remind)) {
				remindInfo = StringUtils.getString(R.string.add_common_notice_17_yesteday);
			} else if (remind.equals("4")) {
				remindInfo = second2day(start_date, mRemind, true);
			} else {
				remindInfo = StringUtils.getString(R.string.remind_noneed);
			}
		}
		return remindInfo;
	}

	/**
	 * Splits seconds into weeks, days, hours and minutes, each padded to two digits. Example:
	 * 691200 s is 192 hours, so 8 days and 0 hours, then 1 week and 1 day, giving advance + 01
	 * week + 01 days + 00:00 + remind. With 9000 s (2 h 30 min), all-day text reads today 02:30
	 * and timed text reads advance 02 hour, leaving the minutes out.
	 */
	private static String second2day(String start_date, String time,
			boolean isAll) {
		String s = "";
		// Empty time yields the no-reminder label; non-numeric text makes Integer.valueOf throw.
		if (StringUtils.isEmpty(time)) {
			return StringUtils.getString(R.string.remind_noneed);
		}
		int total = Integer.valueOf(time);
		int hours = total / 3600;
		int munites = (total % 3600) / 60;
		if (hours > 0) {
			int day = hours / 24;
			int hour_new = hours % 24;
			if (day > 0) {
				int week = day / 7;
				int day_new = day % 7;
				if (week > 0) {
					s = StringUtils.getString(R.string.event_advance) + getTwodigit(week) + StringUtils.getString(R.string.date_week)
							+ (day_new > 0 ? getTwodigit(day_new) + StringUtils.getString(R.string.date_days) : "") + getTwodigit(hour_new)
							+ ":" + getTwodigit(munites) + StringUtils.getString(R.string.remind);
				} else {
					s = StringUtils.getString(R.string.event_advance) + getTwodigit(day_new) + StringUtils.getString(R.string.date_days)
							+ getTwodigit(hour_new) + ":" + getTwodigit(munites) + StringUtils.getString(R.string.remind);
				}
			} else {
				if (isAll) {
					s = StringUtils.getString(R.string.event_today) + getTwodigit(hour_new) + ":"
							+ getTwodigit(munites) + StringUtils.getString(R.string.remind);
				} else {
					s = StringUtils.getString(R.string.event_advance) + getTwodigit(hour_new) + StringUtils.getString(R.string.date_hour) + StringUtils.getString(R.string.remind);
				}
			}
		} else {
			// Below one hour, hours is 0, so the all-day text shows 00:mm.
			if (isAll) {
				s = StringUtils.getString(R.string.event_today) + getTwodigit(hours) + ":"
						+ getTwodigit(munites) + StringUtils.getString(R.string.remind);
			} else {
				s = StringUtils.getString(R.string.event_advance) + getTwodigit(munites) + StringUtils.getString(R.string.date_minutes) + StringUtils.getString(R.string.remind);
			}
		}
		return s;
	}

	/**
	 * Inverse of getRemind2: the timed and the all-day label for the same slot map to one code, so
	 * both the 10-minute and the 8 o'clock label give "0". Any unrecognised text, such as a
	 * formatted custom reminder, gives "4".
	 */
	public static String setRemind(String remind) {
		String remindInfo = "4";
		if (remind.equals(StringUtils.getString(R.string.notice_before_10_no)) || remind.equals(StringUtils.getString(R.string.notice_at_8)) || remind.equals("0")) {
			remindInfo = "0";
		} else if (remind.equals(StringUtils.getString(R.string.notice_before_30_no)) || remind.equals(StringUtils.getString(R.string.add_common_notice_21_yesteday)) || remind.equals("1")) {
			remindInfo = "1";
		} else if (remind.equals(StringUtils.getString(R.string.notice_before_1hour_no)) || remind.equals(StringUtils.getString(R.string.add_common_notice_17_yesteday)) || remind.equals("2")) {
			remindInfo = "2";
		} else if (remind.equals(StringUtils.getString(R.string.remind_noneed)) || remind.equals("3")) {
			remindInfo = "3";
		} else {
			remindInfo = "4";
		}
		return remindInfo;
	}

	/**
	 * Pads values below 10 with one zero: 7 gives "07" and 12 gives "12".
	 */
	public static String getTwodigit(int num) {
		String result = new String();
		if (num < 10) {
			result = "0" + num;
		} else {
			result = "" + num;
		}
		return result;
	}
}
