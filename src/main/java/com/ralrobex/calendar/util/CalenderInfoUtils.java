/*
 * Turns rows from calendar database cursors into CalendarInfo objects and rebuilds the app-wide
 * event list in BaseApplication. The parse* methods copy raw columns and differ in which rows they
 * keep: non-repeating rows only, rows that have a rule string, or system rows. The query* methods
 * also convert stored dates and times with DateUtil, normalize the remind value and map built-in
 * categories. refreshCalnedarAndPlanList clears the shared list and starts a worker thread that
 * calls getAllData. getAllData refills the list from user, system and DingYueDao events, then
 * notifies the widgets, the background service, the week notification and today's repeating
 * alarms.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.service.BackstageService;

import java.util.ArrayList;
import java.util.List;

public class CalenderInfoUtils {
	/**
	 * Created on the first getAllData call and reused after that. On the refresh path it is
	 * created under the class lock.
	 */
	private static DingYueDao dingYueDao;

	/**
	 * 解析单条日历数据库的基本字段
	 */
	public static CalendarInfo parseCursorOfAllfield(Cursor cursor) {
		// Reads only the row the cursor is on and never moves the cursor, so the caller must
		// position it first. Unlike the list parsers, it also fills the delete, update, query,
		// create-time and system fields, so each of those columns must be in the projection.
		CalendarInfo calendrInfo = new CalendarInfo();

		calendrInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		calendrInfo.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
		calendrInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
		calendrInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
		calendrInfo.setMap(cursor.getString(cursor.getColumnIndex("loction")));
		calendrInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
		calendrInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
		calendrInfo.setAll_day(cursor.getString(cursor.getColumnIndex("all_day")));
		calendrInfo.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
		calendrInfo.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
		calendrInfo.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
		calendrInfo.setAccount(cursor.getString(cursor.getColumnIndex("user_id")));
		calendrInfo.setAdd_id(cursor.getString(cursor.getColumnIndex("add_id")));
		calendrInfo.setNew_type(cursor.getString(cursor.getColumnIndex("new_type")));
		calendrInfo.setNew_type_color(cursor.getInt(cursor.getColumnIndex("color_id")));
		calendrInfo.setType_id(cursor.getString(cursor.getColumnIndex("type_id")));
		calendrInfo.setIs_repeat(cursor.getString(cursor.getColumnIndex("is_repeat")));
		calendrInfo.setUser_defined_remind(cursor.getString(cursor.getColumnIndex("user_defined_remind")));
		calendrInfo.setRuleStr(cursor.getString(cursor.getColumnIndex("ruleStr")));
		calendrInfo.setFilterDate(cursor.getString(cursor.getColumnIndex("filterDate")));
		calendrInfo.setIs_delete(cursor.getString(cursor.getColumnIndex("delete_id")));
		calendrInfo.setUpdate_id(cursor.getString(cursor.getColumnIndex("update_id")));
		calendrInfo.setQuery_id(cursor.getString(cursor.getColumnIndex("query_id")));
		calendrInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
		calendrInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
		calendrInfo.setIs_system(cursor.getString(cursor.getColumnIndex("is_system")));
		calendrInfo.setSystem_id(cursor.getString(cursor.getColumnIndex("system_id")));
		calendrInfo.setIs_system_allday(cursor.getString(cursor.getColumnIndex("is_system_allday")));
		calendrInfo.setJson_info(cursor.getString(cursor.getColumnIndex("json_info")));
		calendrInfo.setGid(cursor.getString(cursor.getColumnIndex("gid")));
		return calendrInfo;
	}

	/**
	 * 解析日历数据库的查询结果到列表（只保留非重复日程）
	 */
	public static ArrayList<CalendarInfo> parseCursorList(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		// Starting at the first row means an empty cursor is already after its last row and gives
		// an empty list. The cursor is left past its last row and is not closed here; the caller
		// still owns it.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			CalendarInfo calendrInfo = new CalendarInfo();

			calendrInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			calendrInfo.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			calendrInfo.setMap(cursor.getString(cursor.getColumnIndex("loction")));
			calendrInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
			calendrInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
			calendrInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
			calendrInfo.setAll_day(cursor.getString(cursor.getColumnIndex("all_day")));
			calendrInfo.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
			calendrInfo.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
			calendrInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			calendrInfo.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
			calendrInfo.setAccount(cursor.getString(cursor.getColumnIndex("user_id")));
			calendrInfo.setAdd_id(cursor.getString(cursor.getColumnIndex("add_id")));
			calendrInfo.setNew_type(cursor.getString(cursor.getColumnIndex("new_type")));
			calendrInfo.setNew_type_color(cursor.getInt(cursor.getColumnIndex("color_id")));
			calendrInfo.setType_id(cursor.getString(cursor.getColumnIndex("type_id")));
			calendrInfo.setIs_repeat(cursor.getString(cursor.getColumnIndex("is_repeat")));
			calendrInfo.setUser_defined_remind(cursor.getString(cursor.getColumnIndex("user_defined_remind")));
			calendrInfo.setRuleStr(cursor.getString(cursor.getColumnIndex("ruleStr")));
			calendrInfo.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			calendrInfo.setFilterDate(cursor.getString(cursor.getColumnIndex("filterDate")));
			calendrInfo.setJson_info(cursor.getString(cursor.getColumnIndex("json_info")));

			// A row is kept when is_repeat is null, empty or "0". For example, is_repeat "1" is
			// dropped even if the row has a ruleStr; delete_id is not read at all.
			if (StringUtils.isEmpty(calendrInfo.getIs_repeat()) || calendrInfo.getIs_repeat().equals("0")) {
				calendarInfos.add(calendrInfo);
			}
			cursor.moveToNext();
		}

		return calendarInfos;
	}

	/**
	 * 解析日历数据库的查询结果到列表
	 */
	public static ArrayList<CalendarInfo> parseCursor(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			CalendarInfo calendrInfo = new CalendarInfo();

			calendrInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			calendrInfo.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			calendrInfo.setMap(cursor.getString(cursor.getColumnIndex("loction")));
			calendrInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
			calendrInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
			calendrInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
			calendrInfo.setAll_day(cursor.getString(cursor.getColumnIndex("all_day")));
			calendrInfo.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
			calendrInfo.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
			calendrInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			calendrInfo.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
			calendrInfo.setAccount(cursor.getString(cursor.getColumnIndex("user_id")));
			calendrInfo.setAdd_id(cursor.getString(cursor.getColumnIndex("add_id")));
			calendrInfo.setNew_type(cursor.getString(cursor.getColumnIndex("new_type")));
			calendrInfo.setNew_type_color(cursor.getInt(cursor.getColumnIndex("color_id")));
			calendrInfo.setType_id(cursor.getString(cursor.getColumnIndex("type_id")));
			calendrInfo.setIs_repeat(cursor.getString(cursor.getColumnIndex("is_repeat")));
			calendrInfo.setUser_defined_remind(cursor.getString(cursor.getColumnIndex("user_defined_remind")));
			calendrInfo.setRuleStr(cursor.getString(cursor.getColumnIndex("ruleStr")));
			calendrInfo.setFilterDate(cursor.getString(cursor.getColumnIndex("filterDate")));
			calendrInfo.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			calendrInfo.setJson_info(cursor.getString(cursor.getColumnIndex("json_info")));

			// Rows pass the outer test only when getIs_delete() is empty or "0". Among those, a
			// non-repeating row is always kept. A repeating row (is_repeat "1") is kept only if
			// ruleStr is non-empty. So is_repeat "1" with an empty ruleStr is dropped, while
			// is_repeat "0" is kept whatever ruleStr holds.
			if (StringUtils.isEmpty(calendrInfo.getIs_delete()) || calendrInfo.getIs_delete().equals("0")) {
				if (!StringUtils.isEmpty(calendrInfo.getIs_repeat()) && !calendrInfo.getIs_repeat().equals("0")) {
					if (!StringUtils.isEmpty(calendrInfo.getRuleStr())) {
						//是重复日程并且有重复规则的日程
						calendarInfos.add(calendrInfo);
					}
				} else {
					calendarInfos.add(calendrInfo);
				}
			}
			cursor.moveToNext();
		}

		return calendarInfos;
	}

	/**
	 * Collects every row that carries a repeat rule. It reads the same columns as parseCursor but
	 * filters only on ruleStr.
	 */
	public static ArrayList<CalendarInfo> parseRepeatCursor(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			CalendarInfo calendrInfo = new CalendarInfo();

			calendrInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			calendrInfo.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			calendrInfo.setMap(cursor.getString(cursor.getColumnIndex("loction")));
			calendrInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
			calendrInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
			calendrInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
			calendrInfo.setAll_day(cursor.getString(cursor.getColumnIndex("all_day")));
			calendrInfo.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
			calendrInfo.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
			calendrInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			calendrInfo.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
			calendrInfo.setAccount(cursor.getString(cursor.getColumnIndex("user_id")));
			calendrInfo.setAdd_id(cursor.getString(cursor.getColumnIndex("add_id")));
			calendrInfo.setNew_type(cursor.getString(cursor.getColumnIndex("new_type")));
			calendrInfo.setNew_type_color(cursor.getInt(cursor.getColumnIndex("color_id")));
			calendrInfo.setType_id(cursor.getString(cursor.getColumnIndex("type_id")));
			calendrInfo.setIs_repeat(cursor.getString(cursor.getColumnIndex("is_repeat")));
			calendrInfo.setUser_defined_remind(cursor.getString(cursor.getColumnIndex("user_defined_remind")));
			calendrInfo.setRuleStr(cursor.getString(cursor.getColumnIndex("ruleStr")));
			calendrInfo.setFilterDate(cursor.getString(cursor.getColumnIndex("filterDate")));
			calendrInfo.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			calendrInfo.setJson_info(cursor.getString(cursor.getColumnIndex("json_info")));
			// The filter ignores is_repeat, so a row with is_repeat "0" and a non-empty ruleStr is
			// still included.
			if (!StringUtils.isEmpty(calendrInfo.getRuleStr())) {
				//有重复规则的日程
				calendarInfos.add(calendrInfo);
			}
			cursor.moveToNext();
		}

		return calendarInfos;
	}

	/**
	 * 解析系统日程
	 */
	public static ArrayList<CalendarInfo> parseCursorForSys(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			CalendarInfo calendrInfo = new CalendarInfo();
			calendrInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			calendrInfo.setSystem_id(cursor.getString(cursor.getColumnIndex("system_id")));
			calendrInfo.setMap(cursor.getString(cursor.getColumnIndex("loction")));
			calendrInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			calendrInfo.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			calendrInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
			calendrInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
			calendrInfo.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
			calendrInfo.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
			calendrInfo.setIs_system(cursor.getString(cursor.getColumnIndex("is_system")));
			calendrInfo.setIs_system_allday(cursor.getString(cursor.getColumnIndex("is_system_allday")));
			// all_day is filled from is_system_allday, not from an all_day column. Code that reads
			// getAll_day() therefore sees system rows with the same flag as is_system_allday.
			calendrInfo.setAll_day(cursor.getString(cursor.getColumnIndex("is_system_allday")));
			calendarInfos.add(calendrInfo);
			cursor.moveToNext();
		}

		return calendarInfos;
	}

	/**
	 * The shared list is cleared on the calling thread before the worker starts, so readers may
	 * see it empty until getAllData refills it. The worker clears it again together with
	 * mPlanMap, under one lock with the refill, so two refreshes in quick succession leave each
	 * event in the list once.
	 */
	public static void refreshCalnedarAndPlanList() {
		BaseApplication.isVisible = true;
		if (BaseApplication.calendarInfos != null) {
			BaseApplication.calendarInfos.clear();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker holds the class monitor for the whole clear-and-refill. A second
				// refresh's worker waits until the first getAllData call has fully returned.
				synchronized (CalenderInfoUtils.class) {
					if (BaseApplication.calendarInfos != null) {
						BaseApplication.calendarInfos.clear();
					}
					if (CalendarViewUtils.mPlanMap != null) {
						CalendarViewUtils.mPlanMap.clear();
					}

					// Uses the application context, so the worker does not depend on the lifetime
					// of any caller's context.
					getAllData(BaseApplication.getAppContext());
				}
			}
		}).start();
	}

	/**
	 * Appends to BaseApplication.calendarInfos without clearing it first, so a caller must clear
	 * the list beforehand or events are added twice. It creates the list when it is still null.
	 * Everything runs on the calling thread, including the database queries, broadcasts, service
	 * start and alarm setup.
	 */
	public static void getAllData(Context context) {
		if (BaseApplication.calendarInfos == null) {
			BaseApplication.calendarInfos = new ArrayList<CalendarInfo>();
		}
		CalendarDao calendarDao = CalendarDao.getInstance(context);
		// The user id comes from the default shared preferences under "user.uid".
		List<CalendarInfo> userInfo = calendarDao.queryUserEvents(SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"), 2);
		List<CalendarInfo> sysInfo = calendarDao.querySystemEvents();
		if (dingYueDao == null) {
			dingYueDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
		}
		List<CalendarInfo> dyInfo = dingYueDao.getAll();
		// Order in the shared list is user events, then system events, then DingYueDao events;
		// each group keeps its query's order.
		BaseApplication.calendarInfos.addAll(userInfo);
		BaseApplication.calendarInfos.addAll(sysInfo);
		BaseApplication.calendarInfos.addAll(dyInfo);

		// Both widget broadcasts are sent after the list has been refilled, so a receiver that
		// reads the shared list sees the new contents.
		Intent updateCalendarWidgetIntent = new Intent();
		updateCalendarWidgetIntent.setAction("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE");
		context.sendBroadcast(updateCalendarWidgetIntent);

		Intent updatePlanListWidgetIntent = new Intent();
		updatePlanListWidgetIntent.setAction("com.ralrobex.calendar.widget.action.PLANLISTWIDGET_UPDATE");
		context.sendBroadcast(updatePlanListWidgetIntent);

		WeekNotification.showWeekNotification();

		//后台服务未运行时重新启动后台服务
		if (!ComponentsUtils.isServiceRunning(context, "com.ralrobex.calendar.service.BackstageService")) {
			context.startService(new Intent(context, BackstageService.class));
		} else {
			// The PLANLIST_CHANGE broadcast goes out only when the service was already running,
			// not right after it has been started.
			Intent planListChangeIntent = new Intent();
			planListChangeIntent.setAction("PLANLIST_CHANGE");
			context.sendBroadcast(planListChangeIntent);
		}

		// Runs last and reuses the same CalendarDao instance. Alarms are set even when the three
		// queries returned nothing.
		setRepeatPlanAlarm(context, calendarDao);

	}

	/**
	 * Asks RepeatUtils for today's repeating plans and calls AlarmUtils.setAlarm once per entry.
	 * An empty list sets no alarms.
	 */
	public static void setRepeatPlanAlarm(Context context, CalendarDao calendarDao) {
		List<CalendarInfo> repeatlist = RepeatUtils.queryTodayRepeatP(calendarDao);
		if (repeatlist.size() != 0) {
			for (CalendarInfo info : repeatlist) {
				AlarmUtils.setAlarm(info);
			}
		}
	}


	/**
	 * Builds CalendarInfo objects for use elsewhere in the app. Start and end become
	 * epoch-millisecond strings, remind is normalized, and the five built-in categories are folded
	 * into the default one. Iteration begins at the cursor's current position.
	 */
	public static ArrayList<CalendarInfo> queryCalendar(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		// moveToNext from the cursor's current position means a freshly returned cursor,
		// positioned before the first row, yields every row. A cursor already moved forward skips
		// the rows before it.
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			String tilte = cursor.getString(cursor.getColumnIndex("tilte"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String all_day = cursor.getString(cursor.getColumnIndex("all_day"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String loction = cursor.getString(cursor.getColumnIndex("loction"));
			String rec_day = cursor.getString(cursor.getColumnIndex("rec_day"));
			String new_type = cursor.getString(cursor.getColumnIndex("new_type"));
			String color_id = cursor.getString(cursor.getColumnIndex("color_id"));
			String type_id = cursor.getString(cursor.getColumnIndex("type_id"));
			String add_id = cursor.getString(cursor.getColumnIndex("add_id"));
			String delete_id = cursor.getString(cursor.getColumnIndex("delete_id"));
			String user_defined_remind = cursor.getString(cursor.getColumnIndex("user_defined_remind"));
			String is_repeat = cursor.getString(cursor.getColumnIndex("is_repeat"));
			String ruleStr = cursor.getString(cursor.getColumnIndex("ruleStr"));
			String filterDate = cursor.getString(cursor.getColumnIndex("filterDate"));
			String json_info = cursor.getString(cursor.getColumnIndex("json_info"));
			String gid = cursor.getString(cursor.getColumnIndex("gid"));
			String start_time;
			String end_time;
			// Requires all_day to be non-null. An all-day row converts only the date columns with
			// getDetailTimeMillDay. Any other row joins date and time with a space, for example
			// start_date D and start_time T become "D T", and passes that to getTimeMill. Either
			// result is turned into a String by appending "".
			if (all_day.equals("1")) {
				start_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("start_date"))) + "";
				end_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("end_date"))) + "";
			} else {
				start_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("start_date")) + " " + cursor.getString(cursor.getColumnIndex("start_time"))) + "";
				end_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("end_date")) + " " + cursor.getString(cursor.getColumnIndex("end_time"))) + "";
			}
			String is_remind;
			String reminds = cursor.getString(cursor.getColumnIndex("remind"));
			// The localized "no reminder" text and the code "3" both mean no reminder: is_remind
			// becomes "0" and remind is stored as "3". Any other value gives is_remind "1" and is
			// converted by AlarmUtils.setRemind. The remind column must be non-null.
			if (reminds.equals(StringUtils.getString(R.string.remind_noneed)) || reminds.equals("3")) {
				is_remind = "0";
				reminds = "3";
			} else {
				is_remind = "1";
				reminds = AlarmUtils.setRemind(reminds);
			}
			CalendarInfo info = new CalendarInfo();
			info.setRemind(reminds);
			info.setId(_id);
			info.setContent(content);
			info.setTitle(tilte);
			info.setAll_day(all_day);
			info.setStart_time(start_time);
			info.setEnd_time(end_time);
			info.setAccount(user_id);
			info.setIs_remind(is_remind);
			info.setAdd_id(add_id);
			info.setIs_delete(delete_id);
			info.setMap(loction);
			info.setRec_day(rec_day);
			// A built-in category counts only when both the localized name and its matching color
			// id agree. For example, the work name with color_id "102" gives the default name,
			// color 0 and type "2". The work name with color_id "101" falls through to the final
			// branch and keeps its name, color 101 and stored type.
			if (StringUtils.getString(R.string.type_life).equals(new_type) && Integer.parseInt(color_id) == 101) {
				//生活
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("1");
			} else if (StringUtils.getString(R.string.type_work).equals(new_type) && Integer.parseInt(color_id) == 102) {
				//工作
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("2");
			} else if (StringUtils.getString(R.string.type_study).equals(new_type) && Integer.parseInt(color_id) == 103) {
				//学习
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("3");
			} else if (StringUtils.getString(R.string.type_joy).equals(new_type) && Integer.parseInt(color_id) == 104) {
				//娱乐
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("4");
			} else if (StringUtils.getString(R.string.type_memorial_day).equals(new_type) && Integer.parseInt(color_id) == 105) {
				//纪念日
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("5");
			} else {
				// Custom categories keep their stored name and type. color_id is parsed here as
				// well, so every row needs a numeric color_id.
				info.setNew_type(new_type);
				info.setNew_type_color(Integer.parseInt(color_id));
				info.setType(type);
			}
			info.setType_id(type_id);
			info.setUser_defined_remind(user_defined_remind);
			info.setIs_repeat(is_repeat);
			info.setRuleStr(ruleStr);
			// filterDate is stored after passing through JsonUtils.toJson, unlike the parse*
			// methods, which copy the column as read.
			info.setFilterDate(JsonUtils.toJson(filterDate));
			info.setJson_info(json_info);
			info.setGid(gid);
			calendarInfos.add(info);
		}
		return calendarInfos;
	}

	/**
	 * Applies the same conversions as queryCalendar but starts from the first row. It stores
	 * add_id through setEid instead of setAdd_id.
	 */
	public static ArrayList<CalendarInfo> queryEditCalendar(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			String tilte = cursor.getString(cursor.getColumnIndex("tilte"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String all_day = cursor.getString(cursor.getColumnIndex("all_day"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String loction = cursor.getString(cursor.getColumnIndex("loction"));
			String rec_day = cursor.getString(cursor.getColumnIndex("rec_day"));
			String new_type = cursor.getString(cursor.getColumnIndex("new_type"));
			String color_id = cursor.getString(cursor.getColumnIndex("color_id"));
			String type_id = cursor.getString(cursor.getColumnIndex("type_id"));
			String user_defined_remind = cursor.getString(cursor.getColumnIndex("user_defined_remind"));
			String is_repeat = cursor.getString(cursor.getColumnIndex("is_repeat"));
			String add_id = cursor.getString(cursor.getColumnIndex("add_id"));
			String ruleStr = cursor.getString(cursor.getColumnIndex("ruleStr"));
			String filterDate = cursor.getString(cursor.getColumnIndex("filterDate"));
			String delete_id = cursor.getString(cursor.getColumnIndex("delete_id"));
			String json_info = cursor.getString(cursor.getColumnIndex("json_info"));
			String gid = cursor.getString(cursor.getColumnIndex("gid"));

			String start_time;
			String end_time;
			if (all_day.equals("1")) {
				start_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("start_date"))) + "";
				end_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("end_date"))) + "";
			} else {
				start_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("start_date")) + " " + cursor.getString(cursor.getColumnIndex("start_time"))) + "";
				end_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("end_date")) + " " + cursor.getString(cursor.getColumnIndex("end_time"))) + "";
			}
			String is_remind;
			String reminds = cursor.getString(cursor.getColumnIndex("remind"));
			if (reminds.equals(StringUtils.getString(R.string.remind_noneed)) || reminds.equals("3")) {
				is_remind = "0";
				reminds = "3";
			} else {
				is_remind = "1";
				reminds = AlarmUtils.setRemind(reminds);
			}
			CalendarInfo info = new CalendarInfo();
			info.setRemind(reminds);
			info.setId(_id);
			info.setContent(content);
			info.setTitle(tilte);
			info.setAll_day(all_day);
			info.setStart_time(start_time);
			info.setEnd_time(end_time);
			info.setAccount(user_id);
			info.setIs_remind(is_remind);
			// Overwritten further down by setIs_delete(delete_id), so the value that remains is
			// the stored column.
			info.setIs_delete("-1");
			info.setMap(loction);
			info.setRec_day(rec_day);
			if (StringUtils.getString(R.string.type_life).equals(new_type) && Integer.parseInt(color_id) == 101) {
				//生活
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("1");
			} else if (StringUtils.getString(R.string.type_work).equals(new_type) && Integer.parseInt(color_id) == 102) {
				//工作
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("2");
			} else if (StringUtils.getString(R.string.type_study).equals(new_type) && Integer.parseInt(color_id) == 103) {
				//学习
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("3");
			} else if (StringUtils.getString(R.string.type_joy).equals(new_type) && Integer.parseInt(color_id) == 104) {
				//娱乐
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("4");
			} else if (StringUtils.getString(R.string.type_memorial_day).equals(new_type) && Integer.parseInt(color_id) == 105) {
				//纪念日
				info.setNew_type(StringUtils.getString(R.string.default_));
				info.setNew_type_color(0);
				info.setType("5");
			} else {
				info.setNew_type(new_type);
				info.setNew_type_color(Integer.parseInt(color_id));
				info.setType(type);
			}
			info.setType_id(type_id);
			info.setUser_defined_remind(user_defined_remind);
			info.setIs_repeat(is_repeat);
			// add_id is exposed here through setEid; setAdd_id is never called in this method.
			info.setEid(add_id);
			info.setRuleStr(ruleStr);
			info.setFilterDate(JsonUtils.toJson(filterDate));
			info.setIs_delete(delete_id);
			info.setJson_info(json_info);
			info.setGid(gid);
			calendarInfos.add(info);
			cursor.moveToNext();
		}
		return calendarInfos;
	}

	/**
	 * Converts times and reminders like queryCalendar but drops every category. Each result has an
	 * empty new_type and color 0 while keeping its stored type. gid is not copied.
	 */
	public static ArrayList<CalendarInfo> queryNeedResetColor(Cursor cursor) {
		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
			String tilte = cursor.getString(cursor.getColumnIndex("tilte"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String all_day = cursor.getString(cursor.getColumnIndex("all_day"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String loction = cursor.getString(cursor.getColumnIndex("loction"));
			String rec_day = cursor.getString(cursor.getColumnIndex("rec_day"));
			cursor.getString(cursor.getColumnIndex("new_type"));
			cursor.getString(cursor.getColumnIndex("color_id"));
			String type_id = cursor.getString(cursor.getColumnIndex("type_id"));
			String add_id = cursor.getString(cursor.getColumnIndex("add_id"));
			String delete_id = cursor.getString(cursor.getColumnIndex("delete_id"));
			String user_defined_remind = cursor.getString(cursor.getColumnIndex("user_defined_remind"));
			String is_repeat = cursor.getString(cursor.getColumnIndex("is_repeat"));
			String ruleStr = cursor.getString(cursor.getColumnIndex("ruleStr"));
			String filterDate = cursor.getString(cursor.getColumnIndex("filterDate"));
			String json_info = cursor.getString(cursor.getColumnIndex("json_info"));

			String start_time;
			String end_time;
			if (all_day.equals("1")) {
				start_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("start_date"))) + "";
				end_time = DateUtil.getDetailTimeMillDay(cursor.getString(cursor.getColumnIndex("end_date"))) + "";
			} else {
				start_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("start_date")) + " " + cursor.getString(cursor.getColumnIndex("start_time"))) + "";
				end_time = DateUtil.getTimeMill(cursor.getString(cursor.getColumnIndex("end_date")) + " " + cursor.getString(cursor.getColumnIndex("end_time"))) + "";
			}
			String is_remind;
			String reminds = cursor.getString(cursor.getColumnIndex("remind"));
			if (reminds.equals(StringUtils.getString(R.string.remind_noneed)) || reminds.equals("3")) {
				is_remind = "0";
				reminds = "3";
			} else {
				is_remind = "1";
				reminds = AlarmUtils.setRemind(reminds);
			}
			CalendarInfo info = new CalendarInfo();
			info.setRemind(reminds);
			info.setId(_id);
			info.setContent(content);
			info.setTitle(tilte);
			info.setType(type);
			info.setAll_day(all_day);
			info.setStart_time(start_time);
			info.setEnd_time(end_time);
			info.setAccount(user_id);
			info.setIs_remind(is_remind);
			info.setAdd_id(add_id);
			info.setIs_delete(delete_id);
			info.setMap(loction);
			info.setRec_day(rec_day);
			// Category name and color are reset for every row, whatever new_type and color_id the
			// row holds.
			info.setNew_type("");
			info.setNew_type_color(0);
			info.setType_id(type_id);
			info.setUser_defined_remind(user_defined_remind);
			info.setIs_repeat(is_repeat);
			info.setRuleStr(ruleStr);
			info.setFilterDate(JsonUtils.toJson(filterDate));
			info.setJson_info(json_info);
			calendarInfos.add(info);
			cursor.moveToNext();
		}
		return calendarInfos;
	}
}
