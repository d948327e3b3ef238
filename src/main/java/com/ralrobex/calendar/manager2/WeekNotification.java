/*
 * Builds an ongoing notification that shows the current week as seven day cells. It has weekday
 * headers, optional lunar dates, workday or rest-day labels from a holiday XML asset, and a dot on
 * days with events. showWeekNotification first cancels the previous notification under one fixed
 * ID. It then collects the event marks and holidays, moves a Calendar back to the first day of the
 * week, and walks it forward one cell at a time. A static running flag stops overlapping builds.
 */
package com.ralrobex.calendar.manager2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.RepeatUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.XMLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WeekNotification {

	private static CalendarDao calendarDatabase;
	private static DingYueDao dingYueDao;
	/**
	 * Set while a build is in progress. It is cleared when notifications are disabled or just
	 * before notify is called.
	 */
	public static boolean running = false;

	public static void showWeekNotification() {
		if (running) {
			return;
		}
		running = true;
		// Cancelling first means that turning the setting off leaves no stale week on screen.
		cancelWeekNotification();

		if (!SharedPreferencesUtil.getNotification()) {
			running = false;
			return;
		}

		Context context = BaseApplication.getAppContext();
		int areaCode = CalendarUtil.getInstance().getAreas(context);
		Calendar calendar = Calendar.getInstance();
		// beforeday is today's day of the month. Comparing against it picks the highlighted cell
		// layout and skips the label colour for today.
		int beforeday = calendar.get(Calendar.DATE);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// Marks are built only for the current month, so week days that fall in the previous or
		// next month get no dot.
		HashMap<String, String> marks = buildDayMarks(context, year, month);
		String[] week = StringUtils.getStringArray(R.array.week_monday_start);
		String[] weekbyday = StringUtils
				.getStringArray(R.array.week_sunday_start);

		// Used below to move back to the week's first day. E.g. with day = 3, the Monday layout
		// moves back 2 days (1 − 3) and the Sunday layout moves back 3 (3 % 7).
		int day = DateUtil.dayForWeek(year + "-"
				+ AlarmUtils.getTwodigit(month) + "-"
				+ AlarmUtils.getTwodigit(beforeday));
		boolean showNongli = SharedPreferencesUtil.getLunar();

		HashMap<String, String> globalMap = loadHolidays(context);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.notification_week_calendar);

		RemoteViews header = new RemoteViews(context.getPackageName(),
				R.layout.notification_week_calender_header);

		if (isSundayStart(context)) {
			for (String str : weekbyday) {
				RemoteViews cell_header = new RemoteViews(
						context.getPackageName(),
						R.layout.notification_cell_header);
				cell_header.setTextViewText(R.id.tv_week, str);
				header.addView(R.id.row_container, cell_header);
			}
			// E.g. day = 7 gives 7 % 7 = 0, so the calendar stays on today.
			calendar.add(Calendar.DATE, -(day % 7));
		} else {
			for (String str : week) {
				RemoteViews cell_header = new RemoteViews(
						context.getPackageName(), R.layout.widget_cell_header);
				cell_header.setTextViewText(R.id.tv_week, str);
				header.addView(R.id.row_container, cell_header);
			}
			calendar.add(Calendar.DATE, 1 - day);
		}

		remoteView.addView(R.id.ll_nottification_week, header);

		RemoteViews rowView = new RemoteViews(context.getPackageName(),
				R.layout.widget_calender_row_week);
		// Calendar.add crosses month and year boundaries, so the seven cells stay consecutive,
		// e.g. 30, 31, 1, 2…
		for (int i = 1; i <= 7; i++) {
			int id = R.layout.widget_cell_calender2;
			// Today's cell uses widget_cell_calender and the others use widget_cell_calender2.
			// Matching on day of month alone is enough within a single week.
			if (calendar.get(Calendar.DATE) == beforeday) {
				id = R.layout.widget_cell_calender;
			}
			RemoteViews cellView = new RemoteViews(context.getPackageName(), id);

			cellView.setTextViewText(R.id.tv_yanglitoday,
					calendar.get(Calendar.DATE) + "");

			if (showNongli) {
				cellView.setTextViewText(R.id.tv_nonglitoday, CalendarUtil
						.getInstance().getNongli2(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DATE), areaCode));
			} else {
				cellView.setViewVisibility(R.id.tv_nonglitoday, View.GONE);
			}

			if (globalMap != null && globalMap.size() != 0) {
				// The key is year, month and day joined without padding, e.g. 2016-1-12 gives
				// "2016112".
				String days = globalMap.get(""+calendar.get(Calendar.YEAR)+(calendar.get(Calendar.MONTH) + 1)+""+calendar.get(Calendar.DATE));
				// "0" gets the not-rest label in red and "1" gets the rest label in green. Today's
				// cell keeps its layout's colour. Any other value leaves the label unset.
				if ("0".equals(days)) {
					cellView.setTextViewText(R.id.tv_wh,
							StringUtils.getString(R.string.not_rest));
					if (calendar.get(Calendar.DATE) != beforeday) {
						cellView.setTextColor(R.id.tv_wh,
								Color.parseColor("#FF6666"));
					}
				} else if ("1".equals(days)) {
					cellView.setTextViewText(R.id.tv_wh,
							StringUtils.getString(R.string.rest));
					if (calendar.get(Calendar.DATE) != beforeday) {
						cellView.setTextColor(R.id.tv_wh,
								Color.parseColor("#00D994"));
					}
				}
			}
			// The dot appears only when the mark for this date, keyed by DateUtil.getFormatDate,
			// is "1".
			if ("1".equals(marks.get(DateUtil.getFormatDate(
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE))))) {
				cellView.setViewVisibility(R.id.iv_point, View.VISIBLE);
			}
			rowView.addView(R.id.row_container, cellView);
			calendar.add(Calendar.DATE, 1);

		}

		remoteView.addView(R.id.ll_nottification_week, rowView);

		// If the package has no launch intent, nothing is posted.
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.ralrobex.calendar");
		if (launchIntent != null) {

			// Request code 200 with FLAG_UPDATE_CURRENT reuses one PendingIntent each time the
			// notification is rebuilt.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context, 200, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.ll_nottification_week,
					pendingIntent);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setContent(remoteView).setSmallIcon(R.drawable.logo_notification)
					.setOngoing(true)
					.setTicker(StringUtils.getString(R.string.app_name));
			builder.setContentIntent(pendingIntent);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			running = false;
			// The fixed ID 166565643 matches cancelWeekNotification, so each post replaces the
			// previous week view.
			manager.notify(166565643, builder.getNotification());
		}

	}

	public static void cancelWeekNotification() {
		NotificationManager manager = (NotificationManager) BaseApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(166565643);
	}

	private static boolean isSundayStart(Context context) {

		return SharedPreferencesUtil.getSundayOrMonday();
	}

	/**
	 * Merges three sources into a date-to-"1" map: dated events for the stored "user.uid",
	 * subscription entries, and repeat events. Each repeat event is tested against each day of the
	 * month not yet marked. The loop stops at the first match, so the cost is at most days ×
	 * repeat events.
	 */
	private static HashMap<String, String> buildDayMarks(Context context,
			int year, int month) {

		HashMap<String, String> marks = new HashMap<String, String>();

		ArrayList<CalendarInfo> items = new ArrayList<CalendarInfo>();

		// The CalendarDao instance is fetched again on each call, while the subscription DAO is
		// created once and then kept.
		calendarDatabase = CalendarDao.getInstance(context);
		if (dingYueDao == null) {
			dingYueDao = new DingYueDao(PcDatabaseHelper.getInstance()
					.getDingyueDao());
		}

		marks.putAll(calendarDatabase.queryDatesWithEvents(year
				+ "", AlarmUtils.getTwodigit(month), SharedPreferencesUtil
				.getDefaultSharedPreferencesString(context, "user.uid")));

		// A subscription entry's start date gets a dot only if it uses the same format as the
		// getFormatDate keys.
		for (CalendarInfo info1 : dingYueDao.query2(year + "", AlarmUtils.getTwodigit(month))) {
			marks.put(info1.getStart_date(), "1");
		}

		items.addAll(calendarDatabase.queryRepeatEvents(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(context, "user.uid")));
		int monthDays = DateUtil.getDaysOfMonth(year, month);
		for (int j = 1; j <= monthDays; j++) {
			if ("1".equals(marks.get(DateUtil.getFormatDate(year, month, j))))
				continue;
			for (CalendarInfo temp : items) {
				if (RepeatUtils.isRepeat(temp,
						DateUtil.getFormatDate(year, month, j), context)) {
					marks.put(DateUtil.getFormatDate(year, month, j), "1");
					break;
				}
			}
		}
		return marks;
	}

	/**
	 * Holiday type "0" to "3" selects one of four asset files. With holidays off or any other
	 * type, the map stays empty and the caller shows no labels.
	 */
	private static HashMap<String, String> loadHolidays(Context context){
		
		Boolean isShowHoliday= SharedPreferencesUtil.getHoliday(); 
		String holidayName=SharedPreferencesUtil.getHolidayType();
		HashMap<String, String> backHashMap = new HashMap<String, String>();
		if (isShowHoliday) {
			if("0".equals(holidayName)){
				backHashMap = XMLUtils.parseXml(context, 
						"2015.xml");
			}else if(holidayName.equals("1")){
				backHashMap = XMLUtils.parseXml(context, 
						"hongkong2016.xml");
			}
			else if(holidayName.equals("2")){
				backHashMap = XMLUtils.parseXml(context, 
						"aomen2016.xml");
			}else if("3".equals(holidayName)){
				backHashMap = XMLUtils.parseXml(context, 
						"taiwan2016.xml");
			}

		}
		return backHashMap;
	}
}
