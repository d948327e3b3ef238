/*
 * Start-up screen that writes default preferences on the first run, starts background set-up
 * through TaskScheduler, then routes the user. With no launch target it waits three seconds and
 * leaves the next step to GuideTimerTask. With a target it opens the guide pager when the guide
 * was never shown or the app's version name is newer than the recorded one, and MainActivity
 * otherwise. onResume reports to MobclickAgent and starts two helper threads.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.calendar.dao.CalendarDao;
import com.ralrobex.calendar.help.TaskScheduler;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/*
 * 程序引导界面在此首次载入处理
 */
public class GuideActivity extends Activity {
	private String launchTarget = "";
	String hasShownGuide = "";
	String lastGuideVersion = "";
	CalendarDao dataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		hasShownGuide = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"bHasShowedGuide");
		lastGuideVersion = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				this, "version_lastShowedGuide");

		String firstUse = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"firstUse");
		// An empty firstUse value marks a first launch, and these defaults are written only then.
		if ("".equals(firstUse)) {// 首次使用的默认设置
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"weather", "1");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"huangli", "2");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"holiday", "3");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"Lunar", "4");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"horoscope", "5");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"isShowSysCal", "true");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"isShowRound", "false");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"isShowAdd", "true");
			SharedPreferencesUtil.setString(
					SharedPreferencesUtil.getDefaultSharedPreferences(this),
					"sortChanged", "false");
		}
		// Written on every launch, so the block above never runs again.
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"firstUse", "1");
		
		initHelper();
		// launchTarget is set to guide before the timer task is scheduled, with a delay of 3 *
		// 1000 milliseconds.
		if (StringUtils.isEmpty(launchTarget)) {
			launchTarget = "guide";
			Timer timer = new Timer();
			timer.schedule(new GuideTimerTask(this), 3 * 1000);
		} else {
			// Version names are compared as strings, character by character, against the version
			// that GuidePagerActivity stores.
			if ("".equals(hasShownGuide)
					|| VersionUtil.getAppVersionName(this).compareTo(lastGuideVersion) > 0) {
				startActivity(new Intent(this, GuidePagerActivity.class));
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GuideActivity.this);
		// The DAO is created once and kept across resumes, while both threads are started anew on
		// every resume.
		if (dataManager == null) {
			dataManager = new CalendarDao(GuideActivity.this);
		}
		new PreloadThread(GuideActivity.this).start();
		new PrefetchThread(GuideActivity.this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(GuideActivity.this);
	}

	private void initHelper() {
		TaskScheduler.getInstance().execute(new InitCallback(this));
	}

}
