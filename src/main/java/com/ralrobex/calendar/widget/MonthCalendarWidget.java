/*
 * Draws the current month as a home-screen widget built from RemoteViews. onUpdate refreshes the
 * ids it is given, and onReceive refreshes every widget of this provider on the custom
 * CALENDARWIDGET_UPDATE action, a date change or a time-zone change; both paths end in
 * updateWidget. updateWidget loads a holiday map and a map of days with events, writes a weekday
 * header, then adds five or six week rows as chosen by isFiveRowMonth. One Calendar cursor starts
 * on day 1 and moves on one day per drawn cell, which keeps cell order and date order tied.
 * Tapping the widget opens the app.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.RepeatUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.XMLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthCalendarWidget extends AppWidgetProvider {

	/**
	 * Fetched again on every loadMarkedDays call.
	 */
	private CalendarDao calendarDatabase;
	/**
	 * Created on first use in loadMarkedDays and kept for later calls on this instance.
	 */
	private DingYueDao subscriptionDao;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			updateWidget(context, appWidgetId);
		}

	}

	private void updateAllWidgets(Context context) {
		// Refresh All Widgets
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context,
				MonthCalendarWidget.class);
		int[] appWidgetIds = manager.getAppWidgetIds(componentName);
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive still dispatches the standard widget broadcasts, such as update, to the
		// matching callbacks.
		super.onReceive(context, intent);
		final String action = intent.getAction();
		if ("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE".equals(action)
				|| Intent.ACTION_DATE_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			updateAllWidgets(context);
		}

	}
	
	@SuppressLint("NewApi") 
	private void updateWidget(Context context, int appWidgetId) {
		CalendarUtil mCalendarUtil = CalendarUtil.getInstance();
		// Region setting passed to the lunar-date lookup for each cell.
		int areas = mCalendarUtil.getAreas(context);
		// 今天是几号
		Calendar mCalendar = Calendar.getInstance();
		int mDate = mCalendar.get(Calendar.DAY_OF_MONTH);
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		// The cursor is moved to the first of the current month; today's day number stays in mDate
		// to pick the highlighted cell.
		mCalendar.set(Calendar.DATE, 1);
		mCalendar.set(Calendar.MONTH, month - 1);
		mCalendar.set(Calendar.YEAR, year);

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		boolean mIsLunar = SharedPreferencesUtil.getLunar();
		HashMap<String, String> map = loadHolidays(context);

		HashMap<String, String> dateEvent = loadMarkedDays(context, year,
				month);

		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_calender);
		rv.setTextViewText(R.id.iv_date, year + "-" + AlarmUtils.getTwodigit(month) + "-" + AlarmUtils.getTwodigit(mDate));
		
		// addView only appends, so rows from the previous drawing are cleared first.
		rv.removeAllViews(R.id.calendar);
		// clear

		String[] mSundayFirstWeekDays = new String[] { "一", "二", "三", "四", "五",
				"六", "日" };
		String[] mMondayFirstWeekDays = new String[] { "日", "一", "二", "三", "四",
				"五", "六" };

		// Week rows below the header: 6, or 5 when isFiveRowMonth says the month fits.
		int maxSize = 6;
		if (isFiveRowMonth(context, year, month)) {
			maxSize = 5;
		}

		// Weekday of the month's first day; the blank-cell counts below treat 0 as the 日 column,
		// up to 6. p is then reused as the column counter of the first row.
		int p = DateUtil.getWeekDayFromDate(year, month);

		// 显示星期
		RemoteViews row_header = new RemoteViews(context.getPackageName(),
				R.layout.widget_calender_row_header);

		if (SharedPreferencesUtil.getSundayOrMonday()) {
			for (String weekDay : mMondayFirstWeekDays) {
				RemoteViews cell = new RemoteViews(context.getPackageName(),
						R.layout.widget_cell_header);
				cell.setTextViewText(R.id.tv_week, weekDay);
				row_header.addView(R.id.row_container, cell);
			}

		} else {

			for (String weekDay : mSundayFirstWeekDays) {
				RemoteViews cell = new RemoteViews(context.getPackageName(),
						R.layout.widget_cell_header);
				cell.setTextViewText(R.id.tv_week, weekDay);
				row_header.addView(R.id.row_container, cell);
			}
		}
		rv.addView(R.id.calendar, row_header);
		// The first row is built from p with leading blanks; each later row takes seven cells from
		// the cursor.
		for (int i = 1; i <= maxSize; i++) {
			RemoteViews row = new RemoteViews(context.getPackageName(),
					R.layout.widget_calender_row_week);

			if (i == 1) {
				if (SharedPreferencesUtil.getSundayOrMonday()) {
					// Example: p = 3 gives three blank cells, then days fill columns 4 to 7, so
					// the row holds days 1 to 4.
					for (int j = 1; j < p + 1; j++) {
						RemoteViews cell = new RemoteViews(
								context.getPackageName(),
								R.layout.widget_cell_calender2);
						row.addView(R.id.row_container, cell);
					}

					for (p = p + 1; p < 8; p++) {
						int layout = R.layout.widget_cell_calender2;
						// Today's cell gets the other layout; every dated cell in the first row
						// lies in the current month, so comparing the day number is enough.
						if (mCalendar.get(Calendar.DATE) == mDate) {
							layout = R.layout.widget_cell_calender;
						}

						RemoteViews cell = new RemoteViews(
								context.getPackageName(), layout);

						// Lunar text is filled in only when the lunar setting is on; otherwise its
						// view is hidden.
						if (mIsLunar) {
							String nongliday = CalendarUtil.getInstance()
									.getNongli2(mCalendar.get(Calendar.YEAR),
											mCalendar.get(Calendar.MONTH) + 1,
											mCalendar.get(Calendar.DATE),
											areas);
							cell.setTextViewText(R.id.tv_nonglitoday,
									nongliday);
						} else {
							cell.setViewVisibility(R.id.tv_nonglitoday,
									View.GONE);

						}
						// Holiday keys join year, month and day with no separators or padding, so
						// 2016, 3, 5 gives "201635". "0" marks a workday (班, red) and "1" a day
						// off (休, green), but today's cell keeps its layout colour.
						if (map != null && map.size() != 0) {
							String temp = map.get(""+year+month+mCalendar.get(Calendar.DATE));
							if ("0".equals(temp)) {

								cell.setTextViewText(R.id.tv_wh, "班");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#FF6666"));
								}
							} else if ("1".equals(temp)) {

								cell.setTextViewText(R.id.tv_wh, "休");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#00D994"));
								}
							}
						}

						String yangli = mCalendar.get(Calendar.DATE) + "";
						cell.setTextViewText(R.id.tv_yanglitoday, yangli);
                        
						// Uses the same key format that loadMarkedDays writes, so a value of "1"
						// shows the event dot.
						String dateKey = DateUtil.getFormatDate(
								mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH) + 1,
								mCalendar.get(Calendar.DATE));

		            	String is = dateEvent.get(dateKey);
		            	if("1".equals(is)) {
		            		cell.setViewVisibility(R.id.iv_point, View.VISIBLE);
		            	}
						
						row.addView(R.id.row_container, cell);
						// The cursor must advance after each dated cell, or the following cells
						// would repeat the same day.
						mCalendar.add(Calendar.DATE, 1);

					}
				} else {
					// In this order 日 is the last column, so 0 becomes 7: p = 7 gives six blanks
					// and puts day 1 in column 7, while p = 3 gives two blanks.
					if (p == 0)
						p += 7;
					for (int j = 1; j < p; j++) {
						RemoteViews cell = new RemoteViews(
								context.getPackageName(),
								R.layout.widget_cell_calender2);
						row.addView(R.id.row_container, cell);
					}
					for (; p < 8; p++) {
						int layout = R.layout.widget_cell_calender2;
						if (mCalendar.get(Calendar.DATE) == mDate) {
							layout = R.layout.widget_cell_calender;
						}
						RemoteViews cell = new RemoteViews(
								context.getPackageName(), layout);

						if (mIsLunar) {
							String nongliday = CalendarUtil.getInstance()
									.getNongli2(mCalendar.get(Calendar.YEAR),
											mCalendar.get(Calendar.MONTH) + 1,
											mCalendar.get(Calendar.DATE),
											areas);
							cell.setTextViewText(R.id.tv_nonglitoday,
									nongliday);
						} else {
							cell.setViewVisibility(R.id.tv_nonglitoday,
									View.GONE);

						}
						if (map != null && map.size() != 0) {
							String temp = map.get(""+year+month+mCalendar.get(Calendar.DATE));
							if ("0".equals(temp)) {

								cell.setTextViewText(R.id.tv_wh, "班");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#FF6666"));
								}
							} else if ("1".equals(temp)) {

								cell.setTextViewText(R.id.tv_wh, "休");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#00D994"));
								}
							}
						}

						String yangli =mCalendar.get(Calendar.DATE) + "";
						cell.setTextViewText(R.id.tv_yanglitoday, yangli);

		                String dateKey = DateUtil.getFormatDate(
								mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH) + 1,
								mCalendar.get(Calendar.DATE));

		            	String is = dateEvent.get(dateKey);
		            	if("1".equals(is)) {
		            		cell.setViewVisibility(R.id.iv_point, View.VISIBLE);
                        }
		            	
						row.addView(R.id.row_container, cell);
						mCalendar.add(Calendar.DATE, 1);
					}
				}

			} else {
				for (int j = 1; j <= 7; j++) {

					// Once the cursor passes the month's end, cells are left blank but the cursor
					// still moves, so each row keeps seven cells.
					if ((mCalendar.get(Calendar.MONTH) + 1) == month) {
						int layout = R.layout.widget_cell_calender2;
						if (mCalendar.get(Calendar.DATE) == mDate) {
							layout = R.layout.widget_cell_calender;
						}
						RemoteViews cell = new RemoteViews(
								context.getPackageName(), layout);

						String yangli = mCalendar.get(Calendar.DATE) + "";
						cell.setTextViewText(R.id.tv_yanglitoday, yangli);

						if (mIsLunar) {
							String nongliday = CalendarUtil.getInstance()
									.getNongli2(mCalendar.get(Calendar.YEAR),
											mCalendar.get(Calendar.MONTH) + 1,
											mCalendar.get(Calendar.DATE),
											areas);
							cell.setTextViewText(R.id.tv_nonglitoday,
									nongliday);
						} else {
							cell.setViewVisibility(R.id.tv_nonglitoday,
									View.GONE);

						}
						if (map != null && map.size() != 0) {
							String temp = map.get(""+year+month+mCalendar.get(Calendar.DATE));
							
							if ("0".equals(temp)) {
								cell.setTextViewText(R.id.tv_wh, "班");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#FF6666"));
								}
							} else if ("1".equals(temp)) {

								cell.setTextViewText(R.id.tv_wh, "休");
								if (mCalendar.get(Calendar.DATE) != mDate) {
									cell.setTextColor(R.id.tv_wh,
											Color.parseColor("#00D994"));
								}
							}
						}

						String dateKey = DateUtil.getFormatDate(
								mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH) + 1,
								mCalendar.get(Calendar.DATE));

		            	String is = dateEvent.get(dateKey);
		            	if("1".equals(is)) {
		            		cell.setViewVisibility(R.id.iv_point, View.VISIBLE);
		            	}
						row.addView(R.id.row_container, cell);
						mCalendar.add(Calendar.DATE, 1);
					} else {
						RemoteViews cell = new RemoteViews(
								context.getPackageName(),
								R.layout.widget_cell_calender2);
						row.addView(R.id.row_container, cell);
						mCalendar.add(Calendar.DATE, 1);
					}
				}
			}
			rv.addView(R.id.calendar, row);
		}

		// Tapping the root opens the app's launch activity; FLAG_UPDATE_CURRENT replaces the
		// extras of an existing PendingIntent with request code 0.
		Intent startActivityIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.ralrobex.calendar");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		rv.setOnClickPendingIntent(R.id.ll_widget, pendingIntent);

		// Here AppWidgetManager class is used to update our RemoteViews.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	/**
	 * Returns true when the month fits in five rows, despite the local name. With 日 first, p
	 * blanks plus the month's days must be at most 35: p = 5 with 31 days gives 36, so six rows.
	 */
	public boolean isFiveRowMonth(Context context, int year, int month) {
		boolean isFourRow = false;

		boolean isSunFirst = SharedPreferencesUtil.getSundayOrMonday();

		int p = DateUtil.getWeekDayFromDate(year, month);
		int monthDays = DateUtil.getDaysOfMonth(year, month);

		if (isSunFirst) { // 星期日开头

			if (p + monthDays > 35) {

				isFourRow = false;
			} else {

				isFourRow = true;
			}
		} else {// 星期一开头
			// With 日 last there are p - 1 blanks, so the limit becomes 36: a 31-day month starting
			// on 日 (p = 7) gives 38 > 36 and takes six rows.
			if (p == 0)
				p += 7;

			if (monthDays == 31) {
				if (p + monthDays > 36) {
					isFourRow = false;
				} else {
					isFourRow = true;
				}

			} else {
				// Shorter months use 36 only for p = 6 or 7; for smaller p the sum cannot exceed
				// 35, so the outcome is the same.
				switch (p) {
				case 6:
					if (p + monthDays > 36) {
						isFourRow = false;

					} else {
						isFourRow = true;
					}
					break;
				case 7:

					if (p + monthDays > 36)
						isFourRow = false;
					else
						isFourRow = true;
					break;
				default:
					if (p + monthDays > 35) {
						isFourRow = false;
					} else {
						isFourRow = true;
					}
					break;
				}
			}
		}
		return isFourRow;
	}

	/**
	 * Returns an empty map when holiday display is off. Types "0", "1" and "2" each choose an
	 * asset file, and any other value chooses the remaining one; the keys are those read in
	 * updateWidget.
	 */
	private HashMap<String, String> loadHolidays(Context context) {
		Boolean mShowHoliday = SharedPreferencesUtil.getHoliday();
		String mHolidayType = SharedPreferencesUtil.getHolidayType();

		HashMap<String, String> map = new HashMap<String, String>();
		if (mShowHoliday) {
			/** 根据设置中的放假类型设置放假显示效果 */
			if (mHolidayType.equals("0")) {
				map = XMLUtils.parseXml(context, "2015.xml");

			} else if (mHolidayType.equals("1")) {

				map = XMLUtils.parseXml(context, "hongkong2016.xml");

			} else if (mHolidayType.equals("2")) {

				map = XMLUtils.parseXml(context, "aomen2016.xml");

			} else {

				map = XMLUtils.parseXml(context, "taiwan2016.xml");

			}

		}
		return map;

	}
	
	   /**
	    * Builds a map from day key to "1" for the given month from three sources: the user's
	    * events in CalendarDao, subscription entries keyed by their start date, and repeating
	    * events tested day by day.
	    */
	   private HashMap<String,String> loadMarkedDays(Context context, int year, int month) {
	    	
	    	
	    	calendarDatabase = CalendarDao.getInstance(context);
    		HashMap<String,String> markDatas = new HashMap<String,String>();
	    	ArrayList<CalendarInfo> repeatCalendarInfos = new ArrayList<CalendarInfo>();

	    	if (subscriptionDao == null) {
				subscriptionDao = new DingYueDao(
						PcDatabaseHelper.getInstance().getDingyueDao());
			}
	    	// The user id is read from default shared preferences under "user.uid".
	    	markDatas.putAll(calendarDatabase.queryDatesWithEvents(""+year,AlarmUtils.getTwodigit(month),SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid")));
	    	List<CalendarInfo> subscriptionmarkDatas = subscriptionDao.query2(""+year,AlarmUtils.getTwodigit(month));
	    	for (CalendarInfo calendarInfo : subscriptionmarkDatas) {
	    		markDatas.put(calendarInfo.getStart_date(), "1");
			}
	    	repeatCalendarInfos.addAll(calendarDatabase.queryRepeatEvents(SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid")));
	    	int days = DateUtil.getDaysOfMonth(year, month);
	    	// Days already marked skip the repeat test, and the inner loop stops at the first
	    	// matching event, so each day costs at most one pass over the repeating events.
	    	for (int i = 1; i <= days; i++) {
				if(!"1".equals(markDatas.get(DateUtil.getFormatDate(year, month, i))))
					for (CalendarInfo calendarInfo : repeatCalendarInfos) {
						if (RepeatUtils.isRepeat(calendarInfo,
								DateUtil.getFormatDate(year, month, i), context)) {
							markDatas.put(DateUtil.getFormatDate(year, month, i), "1");
							break;
						}
					}
			}

	        return markDatas;
	    }
	}
