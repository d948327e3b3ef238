/*
 * Reads and writes app settings through Android SharedPreferences in three stores: the default
 * preferences, private stores named by the caller, and a private store named by SP_NAME. The
 * settings accessors share the static pcPreferences, filled lazily from
 * BaseApplication.getAppContext() on first use. The Context-taking put/get methods share the
 * static sp, filled from the first context passed in. Every write uses commit, so the data is
 * written before the method returns. The default-store and named-store helpers that take a Context
 * fall back to the application context when it is null.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.ralrobex.calendar.help.BaseApplication;

public class SharedPreferencesUtil {

	/**
	 * Shared by every settings getter and setter below. Each fills it from the default preferences
	 * on first use, so once it is set they all read and write the same instance. It is public, so
	 * code elsewhere can replace it.
	 */
	public static SharedPreferences pcPreferences = null;

	/** 通知 **/
	private static final String HAS_NOTIFICATION = "NOTIFICATION" + "109";

	/** 周日/周一 109 **/
	private static final String SUNDAYORMONDAY = "SundayOrMonday" + "109";
	/** 农历 109 **/
	private static final String LUNAR = "Lunar" + "109";
	/** 节假 109 **/
	private static final String HOLIDAY = "holiday" + "109";
	/** 节假类型 109 **/
	private static final String HOLIDAYTYPE = "holiday_type" + "109";
	/** 历史上的今天 109 **/
	private static final String TODAYINHISTORY = "TODAYINHISTORY" + "109";
	/** 天气提醒 109 **/
	private static final String WEATHER = "weather" + "109";
	/** 黄历提醒 109 **/
	private static final String HUANGLI = "huangli" + "109";
	/** 星座提醒 109 **/
	private static final String HOROSCOPE = "horoscope" + "109";
	/** 是否显示节假 109 **/
	private static final String SHOWSYSCAL = "isShowSysCal" + "109";
	/** 城市code */
	private static final String LOCATECITYCODE = "locateCity_code" + "109";
	/** 城市name */
	private static final String LOCATECITYNAME = "locateCity_name" + "109";

	/**
	 * Unlike the keys above, this key and USERID carry no "109" suffix, so they are stored under
	 * exactly these names.
	 */
	private static final String LOCATEREMINDEDID = "LocateRemindedId";

	private static final String USERID = "user.uid";

	/**
	 * Works on whatever store the caller passes, with no null check: a null sp throws
	 * NullPointerException.
	 */
	public static String getString(SharedPreferences sp, String key,
			String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * Reads the default store directly, without the pcPreferences cache; setString2 writes to the
	 * same store.
	 */
	public static String getString2(String key, String defValue) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(BaseApplication.getAppContext());
		return sp.getString(key, defValue);
	}

	public static String getDefaultSharedPreferencesString(Context context,
			String key) {

		if (context == null) {

			context = BaseApplication.getAppContext();

		}

		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication.getAppContext());
		// Returns "" when the key is absent.
		return sp.getString(key, "");

	}

	/**
	 * Returns 0 when the key is absent. A null context is replaced by the application context.
	 */
	public static long getDefaultSharedPreferencesLong(Context context,
			String key) {
		if (context == null) {

			context = BaseApplication.getAppContext();

		}

		SharedPreferences sp = getDefaultSharedPreferences(context);
		return sp.getLong(key, 0);

	}

	/**
	 * Here key names a private preferences file, not an entry: "settings" opens the store named
	 * settings, which is separate from the default store.
	 */
	public static SharedPreferences getSharedPreferences(Context context,
			String key) {

		if (context == null) {

			context = BaseApplication.getAppContext();
		}

		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);

		return sp;

	}

	/**
	 * Central null-context fallback, used by the other default-store helpers that take a Context.
	 */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {

		if (context == null) {

			context = BaseApplication.getAppContext();

		}

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp;

	}

	/**
	 * Clears every entry in the default store, whatever key is passed. This includes the user id
	 * and the settings read through pcPreferences, since those live in the same store.
	 */
	public static void clearAllDefaultSharedPreferences(Context context,
			String key) {

		if (context == null) {

			context = BaseApplication.getAppContext();

		}

		Editor editor = getDefaultSharedPreferences((context)).edit();

		editor.clear();

		editor.commit();
	}

	/**
	 * Removes one entry from the default store only; entries in the SP_NAME store or in named
	 * stores are unaffected.
	 */
	public static void clearSharedPreferencesKey(Context context, String key) {

		if (context == null) {

			context = BaseApplication.getAppContext();

		}

		Editor editor = getDefaultSharedPreferences(context).edit();

		editor.remove(key);

		editor.commit();

	}

	/**
	 * Stores the id under user.uid; getUserID returns "" until this has run.
	 */
	public static void setUserID(String id) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		Editor mEditor = pcPreferences.edit();
		mEditor.putString(USERID, id);
		mEditor.commit();
	}

	public static String getUserID() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		String id = pcPreferences.getString(USERID, "");

		return id;
	}

	/**
	 * Writes to whichever store the caller passes; saveDefaultSharedPreferencesString uses it with
	 * the default store.
	 */
	public static void setString(SharedPreferences sp, String key, String value) {
		Editor e = sp.edit();
		e.putString(key, value);
		e.commit();
	}

	public static void saveDefaultSharedPreferencesString(Context context, String key, String value) {
		setString(getDefaultSharedPreferences(context), key, value);
	}

	public static void setString2(String key, String value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(BaseApplication.getAppContext());
		Editor e = sp.edit();
		e.putString(key, value);
		e.commit();
	}

	public static void setLong(SharedPreferences sp, String key, long value) {
		Editor e = sp.edit();
		e.putLong(key, value);
		e.commit();
	}

	public static int getInt(SharedPreferences sp, String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void setInt(SharedPreferences sp, String key, int value) {
		Editor e = sp.edit();
		e.putInt(key, value);
		e.commit();
	}

	public static void setBoolean(SharedPreferences sp, String key,
			boolean value) {
		Editor e = sp.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	/**
	 * Despite its name, value is the default returned when the key is absent.
	 */
	public static boolean getBoolean(SharedPreferences sp, String key,
			boolean value) {
		return sp.getBoolean(key, value);
	}

	// 周日
	/** 记下最近一次同步完成的时间 */
	public static void setLastSyncTime(String time) {
		// Stored under the plain key lastSyncTime in the default store, where
		// getString2("lastSyncTime", ...) reads it back.
		setString2("lastSyncTime", time);
	}

	public static Boolean getSundayOrMonday() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		// Defaults to false when unset, while every other boolean setting below defaults to true.
		return pcPreferences.getBoolean(SUNDAYORMONDAY, false);
	}

	/**
	 * enable is unboxed when passed to putBoolean, so a null Boolean throws NullPointerException.
	 * The same holds for every Boolean setter below.
	 */
	public static void setSundayOrMonday(Boolean enable) {

		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(SUNDAYORMONDAY, enable);
		mEditor.commit();
	}

	// 通知
	public static Boolean getNotification() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		return pcPreferences.getBoolean(HAS_NOTIFICATION, true);
	}

	public static void setNotification(Boolean enable) {

		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(HAS_NOTIFICATION, enable);
		mEditor.commit();
	}

	// 农历
	public static Boolean getLunar() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		return pcPreferences.getBoolean(LUNAR, true);
	}

	public static void setLunar(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(LUNAR, enable);

		mEditor.commit();
	}

	// 节假
	public static Boolean getHoliday() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		return pcPreferences.getBoolean(HOLIDAY, true);
	}

	public static void setHoliday(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(HOLIDAY, enable);
		mEditor.commit();
	}

	// 节假类型
	public static String getHolidayType() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		// Stored as a String with default "0"; reading this key with getInt would throw
		// ClassCastException.
		return pcPreferences.getString(HOLIDAYTYPE, "0");
	}

	public static void setHolidayType(String type) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putString(HOLIDAYTYPE, type);
		mEditor.commit();
	}

	// 历史上的今天
	public static Boolean getTodayInHistory() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		return pcPreferences.getBoolean(TODAYINHISTORY, true);
	}

	public static void setTodayInHistory(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(TODAYINHISTORY, enable);
		mEditor.commit();
	}

	// 天气提醒
	public static Boolean getWeather() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		return pcPreferences.getBoolean(WEATHER, true);

	}

	public static void setWeather(Boolean enable) {

		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(WEATHER, enable);
		mEditor.commit();
	}

	// 黄历提醒
	public static Boolean getHuangLi() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());

		}

		return pcPreferences.getBoolean(HUANGLI, true);
	}

	public static void setHuangLI(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(HUANGLI, enable);
		mEditor.commit();
	}

	// 星座提醒
	public static Boolean getHoroscope() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		return pcPreferences.getBoolean(HOROSCOPE, true);

	}

	public static void setHoroscope(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(HOROSCOPE, enable);
		mEditor.commit();
	}

	// 是否显示节假
	public static Boolean getShowSysCal() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		return pcPreferences.getBoolean(SHOWSYSCAL, true);
	}

	public static void setShowSysCal(Boolean enable) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putBoolean(SHOWSYSCAL, enable);
		mEditor.commit();

	}

	// 城市
	public static String getLocateCityCode() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		// Returns "" until setLocateCityCode has stored a code.
		return pcPreferences.getString(LOCATECITYCODE, "");
	}

	public static void setLocateCityCode(String citycode) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putString(LOCATECITYCODE, citycode);
		mEditor.commit();

	}

	public static String getLocateCityName() {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}
		return pcPreferences.getString(LOCATECITYNAME, "");
	}

	public static void setLocateCityName(String cityname) {
		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putString(LOCATECITYNAME, cityname);
		mEditor.commit();
	}

	/** 已提醒的 ID，以逗号分隔 */

	public static String getLocateRemindedId() {

		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		// Returns "" when nothing has been recorded yet.
		String oldId = pcPreferences.getString(LOCATEREMINDEDID, "");

		return oldId;

	}

	/**
	 * Appends to the stored list without removing duplicates. Starting empty, ids 5 then 7 give
	 * ",5" then ",5,7", so the value begins with a comma and the first element after a split is
	 * empty. getLocateRemindedId has already filled pcPreferences, so the null check below finds
	 * it set.
	 */
	public static void setLocateRemindedId(String id) {

		String oldId = getLocateRemindedId();
		String newId = oldId + "," + id;

		if (pcPreferences == null) {
			pcPreferences = PreferenceManager
					.getDefaultSharedPreferences(BaseApplication.getAppContext());
		}

		Editor mEditor = pcPreferences.edit();
		mEditor.putString(LOCATEREMINDEDID, newId);
		mEditor.commit();

	}

	/**
	 * Name of the private store used by the Context-taking put/get methods and clearSP, separate
	 * from the default store.
	 */
	private static final String SP_NAME = "itheima58";
	/**
	 * Filled from whichever context reaches one of these methods first and then reused, so later
	 * contexts are ignored. A null context on that first call throws NullPointerException.
	 */
	private static SharedPreferences sp;

	/**
	 * value is unboxed, so a null Boolean throws NullPointerException. NotifyUtil writes its
	 * success_loaded flag through this method.
	 */
	public static void putBoolean(Context ctx, String key, Boolean value) {

		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, Boolean defValue) {

		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {

		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}

		Editor e = sp.edit();
		e.putString(key, value);
		e.commit();
	}

	public static String getString(Context ctx, String key, String defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}

	/**
	 * Here defValue is the value stored, not a default.
	 */
	public static void putInt(Context ctx, String key, int defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, defValue).commit();
	}

	public static int getInt(Context ctx, String key, int defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getInt(key, defValue);
	}

	public static void putLong(Context ctx, String key, long defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putLong(key, defValue).commit();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getLong(key, defValue);
	}

	/**
	 * 清空sharedPreferences中数据
	 */
	public static void clearSP(Context c) {
		// Clears only the SP_NAME store; the default store and the settings behind pcPreferences
		// are left as they are.
		if (sp == null) {
			sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().clear().commit();
	}
}
