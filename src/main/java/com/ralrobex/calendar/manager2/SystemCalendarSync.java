/*
 * Copies events from the system calendar provider into the app's CalendarDao. Every sync first
 * deletes the system events imported before. Then, only when the user setting is on, it reads
 * events from six months before now to six months after and stores each as a CalendarInfo tagged
 * as local. Both paths share one static DAO reference.
 */
package com.ralrobex.calendar.manager2;

import android.database.Cursor;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.CalendarEventDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemCalendarSync {
	/**
	 * Set by resetCalendarDatabase or lazily by importSystemEvents.
	 */
	private static CalendarDao calendarDatabase;


	/**
	 * Deleting first on both paths stops a repeated sync from duplicating rows, and it clears the
	 * imported events when the setting is off.
	 */
	public static void syncSystemCalendar() {
		if (SharedPreferencesUtil.getShowSysCal()) {
			resetCalendarDatabase();
			importSystemEvents();
		} else {
			resetCalendarDatabase();
		}
	}

	public static void importSystemEvents() {
		if (calendarDatabase == null) {
			calendarDatabase = CalendarDao.getInstance(
					BaseApplication.getAppContext());
		}
		DecimalFormat df = new DecimalFormat("00");
		Calendar beginTime = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// The query window runs from today minus six months to today plus six months, passed as
		// "yyyy/MM/dd" strings.
		beginTime.add(Calendar.MONTH, -6);
		
		Date beginDate = beginTime.getTime();
		Calendar endTime = Calendar.getInstance();
		endTime.add(Calendar.MONTH, 6);
		Date endDate = endTime.getTime();
		CalendarEventDao eventDao = new CalendarEventDao();
		Cursor cursor = null;
		if (null != eventDao && null != sdf && null != beginDate
				&& null != endDate) {
			cursor = eventDao.queryEvents(BaseApplication.getAppContext(),
					sdf.format(beginDate),sdf.format(endDate));
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String systemStartTime = "";
				String systemEndTime = "";
				CalendarInfo mSystemInfo = new CalendarInfo();
				mSystemInfo.setSystem_id(cursor.getString(cursor
						.getColumnIndex("_id")));
				mSystemInfo.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				mSystemInfo.setIs_system_allday(cursor.getString(cursor
						.getColumnIndex("allDay")));
				mSystemInfo.setAll_day(cursor.getString(cursor
						.getColumnIndex("allDay")));
				mSystemInfo.setContent(cursor.getString(cursor
						.getColumnIndex("description")));
				mSystemInfo.setMap(cursor.getString(cursor
						.getColumnIndex("eventLocation")));
				// Each imported row gets the local label and colour value 1, whatever its source
				// calendar.
				mSystemInfo.setNew_type(StringUtils.getString(R.string.local));
				mSystemInfo.setNew_type_color(1);

				if (!StringUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("dtstart")))) {
					// The code below expects changeDate to return a date, a space and a time, with
					// the date parts separated by '/'.
					systemStartTime = DateUtil.changeDate(cursor.getString(cursor
							.getColumnIndex("dtstart")));
				}
				if (!StringUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("dtend")))) {
					systemEndTime = DateUtil.changeDate(cursor.getString(cursor
							.getColumnIndex("dtend")));
				}


				if (!StringUtils.isEmpty(systemStartTime) && !StringUtils.isEmpty(systemEndTime)) {
					// For allDay "0" (a timed event), date and time are split apart. For "1", only
					// dates are kept.
					if ("0".equals(cursor.getString(cursor
							.getColumnIndex("allDay")))) {
						mSystemInfo.setStart_date(systemStartTime.split(" ")[0]);
						mSystemInfo.setEnd_date(systemEndTime.split(" ")[0]);
						mSystemInfo.setStart_time(systemStartTime.split(" ")[1]);
						mSystemInfo.setEnd_time(systemEndTime.split(" ")[1]);
					} else if ("1".equals(cursor.getString(cursor
							.getColumnIndex("allDay")))) {
						mSystemInfo.setStart_date(systemStartTime.split(" ")[0]);
						String endDay = systemEndTime.split(" ")[0];
						String[] strs = endDay.split("/");
						// Re-pads the end day to two digits. If the result is "1970/01/00", the
						// start date is used as the end date instead.
						endDay = strs[0] + "/" + strs[1] + "/" + df.format(Integer.parseInt(strs[2]));
						if (endDay.equals("1970/01/00")) {
							endDay = systemStartTime.split(" ")[0];
						}
						mSystemInfo.setEnd_date(endDay);
					}
				}
				// Inserted even when a time is missing or allDay is neither "0" nor "1". In that
				// case the date fields stay unset.
				calendarDatabase.insertSystemCalendar(mSystemInfo);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Always fetches the DAO instance again before calling deleteSystemEvents, so a sync with the
	 * setting off still clears old imports.
	 */
	public static void resetCalendarDatabase() {
		calendarDatabase = CalendarDao.getInstance(
				BaseApplication.getAppContext());
		calendarDatabase.deleteSystemEvents();
	}
}
