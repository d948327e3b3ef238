/*
 * Application subclass that stores itself and its application context in static fields during
 * onCreate and reads the channel name from manifest metadata. The other public static fields hold
 * state shared across screens, such as calendar lists, weather, horoscope, login and share flags,
 * and third-party login results. They last as long as the process and are not saved by this class.
 */
package com.ralrobex.calendar.help;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrobex.calendar.fragment.CalendarActivity;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.model.ShareEvent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用入口，保存全局上下文和各页面共享的数据
 */
public class BaseApplication extends Application {
	/**
	 * Both stay null until onCreate runs, so getInstance and getAppContext must not be called
	 * before the application is created.
	 */
	private static BaseApplication instance;
	private static Context appContext;

	/** 渠道名，取自 manifest 的 UMENG_CHANNEL，没有时为空串 */
	public static String testTag = "";
	/** 节假日表：键为不补零的年月日，值 "0" 为补班、"1" 为放假 */
	public static HashMap<String, String> stringMap;
	/**
	 * These two lists start empty, so readers can iterate without null checks; stringMap,
	 * cityWeather and the other object fields start as null.
	 */
	public static ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
	public static List<ShareEvent> shareEvents = new ArrayList<ShareEvent>();
	public static CityWeather cityWeather;
	public static HoroscopeTodayResponse1 horoscopeToday;
	public static CalendarActivity calendarActivity;
	public static BaseResp wechatResponse;
	public static Oauth2AccessToken weiboToken;
	public static int loginCount;
	public static boolean isAutoLogin;
	public static boolean isLoading;
	public static boolean isRegistered;
	public static boolean isShareEnabled;
	public static boolean isVisible;
	public static boolean needRefreshPlans;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf turns a non-string metadata value, such as a numeric channel read
				// back as an Integer, into its text.
				testTag = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
