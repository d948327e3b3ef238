/*
 * Resets the listed static fields of app classes by reflection before BaseApplication.onCreate.
 * Collections and maps are emptied in place, Boolean and the primitive boolean, int and long
 * fields are set to false or zero, and every other field is set to null. Any class or field that
 * cannot be found stops the application with an IllegalStateException.
 */
package com.ralrobex.calendar;

import com.ralrobex.calendar.help.BaseApplication;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * The application under test (robolectric.properties). Robolectric makes a new application for
 * each test but keeps the classes loaded, so this empties the static singletons and caches that a
 * new process starts without, before the app's own onCreate runs.
 */
public class TestApplication extends BaseApplication {

	/**
	 * Each entry is a class name relative to com.ralrobex.calendar followed by the names of its
	 * static fields, separated by single spaces.
	 */
	private static final String[] STATICS = {
			"util.SharedPreferencesUtil pcPreferences sp", "util.AlarmUtils mContext mAlarmManager",
			"util.UIUtils lastClickTime", "util.CalenderInfoUtils dingYueDao",
			"util.WProgressDialog customProgressDialog", "util.CalendarViewUtils mPlanMap mShareMap",
			"db.HuangLiDao instance", "db.ColorTypeDbHelper instance", "db.CalendarDbHelper instance",
			"db.ShareEventDao instance", "db.TaskDao instance", "db.CalendarDao instance",
			"db.CityDatabase instance", "db.ShareTeamDao instance", "db.PcDatabaseHelper instance",
			"help.LoginManager instance", "manager.SessionManager instance", "help.CustomToast toast",
			"widget.LoadingDialog instance", "manager2.SystemCalendarSync calendarDatabase",
			"manager2.WeekNotification calendarDatabase dingYueDao running",
			"service.RemindReceiver notificationManager", "service.RemindReceiverForShare notificationManager",
			"service.BackstageService planReceiver",
			"help.BaseApplication stringMap calendarInfos shareEvents cityWeather horoscopeToday calendarActivity"
					+ " wechatResponse weiboToken loginCount isAutoLogin isLoading isRegistered isShareEnabled"
					+ " isVisible needRefreshPlans",
			"activity.MainActivity shareTeam shareEnabled calendarShown fragmentManager calendarDao",
			"activity.CityAddActivity cityList", "fragment.PlanListFragment allPlans",
			"widget.CalendarView currentDate", "widget.GirlCalendarView currentDate allMenses monthMenses cachedMenses"};

	@Override
	public void onCreate() {
		try {
			for (String line : STATICS) {
				String[] names = line.split(" ");
				Class<?> owner = Class.forName("com.ralrobex.calendar." + names[0]);
				for (int i = 1; i < names.length; i++) {
					// getDeclaredField finds only fields declared on that class itself, not
					// inherited ones.
					Field field = owner.getDeclaredField(names[i]);
					field.setAccessible(true);
					// get(null) needs a static field.
					Object value = field.get(null);
					// Clearing in place keeps the same object, so it works for final fields and
					// for references held elsewhere.
					if (value instanceof Collection) {
						((Collection<?>) value).clear();
					} else if (value instanceof Map) {
						((Map<?, ?>) value).clear();
					} else if (field.getType() == Boolean.class) {
						// Boolean wrappers become FALSE rather than null, so unboxing reads still
						// work.
						field.set(null, Boolean.FALSE);
					} else if (field.getType() == boolean.class) {
						field.setBoolean(null, false);
					} else if (field.getType() == int.class) {
						field.setInt(null, 0);
					} else if (field.getType() == long.class) {
						field.setLong(null, 0L);
					} else {
						// Only boolean, int and long primitives are covered; other listed fields
						// must be non-final references.
						field.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Runs last, so whatever the app sets up in onCreate is not wiped.
		super.onCreate();
	}
}
