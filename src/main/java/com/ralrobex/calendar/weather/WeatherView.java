/*
 * Builds the detailed weather screen for one city code. The constructor inflates the layout, looks
 * up its widgets, hides the list section, the whole-day section and the refresh indicator,
 * attaches scroll and pull listeners, and then starts a RefreshThread. Data arrives two ways:
 * requestWeather sends an HTTP GET whose reply goes to a WeatherResponseHandler, and
 * loadFromDatabase reloads the stored today and future records and then posts message 65672 to the
 * MessageHandler. Widgets and data live in package-private fields, which the helper classes built
 * with this instance can reach.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.dao.TempTodayDao;
import com.ralrobex.calendar.dao.WeatherFutureDao;
import com.ralrobex.calendar.dao.WeatherTodayDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.WeatherFuture;
import com.ralrobex.calendar.model.WeatherToday;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class WeatherView implements View.OnClickListener
{
	Activity activity;
	private AnimationDrawable refreshAnimation;
	Handler handler = new MessageHandler(this);
	BroadcastReceiver receiver = new WeatherReceiver(this);
	private View rootView;

	private MyScrollView scrollView;
	LinearLayout weatherListLayout;
	LinearLayout weatherListView;
	private ImageView refreshIcon;
	private LinearLayout refreshLayout;
	private RelativeLayout airQualityLayout;

	ImageView blurBackground;
	ImageView weatherIcon;
	
	TextView todayWeatherText;
	TextView temperatureText;
	TextView dressingIndexText;
	TextView dressingAdviceText;
	TextView uvIndexText;
	TextView washIndexText;
	TextView exerciseIndexText;
	TextView todayTemperatureText;
	TextView airConditionText;
	TextView dateText;
	TextView rainText;
	TextView coldIndexText;
	TextView sunCureText;
	TextView humidityText;
	TextView windStrengthText;
	TextView windText;
	TextView updateTimeText;
	
	private LinearLayout wholeDayLayout;
	int width;
	LinearLayout wholeDayWeatherLayout;
	
	ArrayList<WeatherData> itemList;
	WeatherDetailItem weatherLoader;
	String cityCode;

	WeatherToday todayWeather;
	ArrayList<WeatherFuture> futureWeather;
	
	Boolean refreshing = false;

	public WeatherView(Activity activity, String city)
	{
		this.activity = activity;
		this.cityCode = city;
		
		// Both fields are still null when the constructor runs, so each starts as an empty object
		// rather than null.
		if (todayWeather == null)
		{
			todayWeather = new WeatherToday();
		}
		if (futureWeather == null)
		{
			futureWeather = new ArrayList<WeatherFuture>();
		}

		// Views are looked up before the RefreshThread starts, so they exist by the time it runs.
		initViews();
		
		new RefreshThread(this).start();

	}

	private void initViews()
	{

		rootView = View.inflate(activity,
				R.layout.detaiweather_layout, null);

		// "window" is the window service name; only the width is kept, and the height is just
		// logged.
		WindowManager wm = (WindowManager) activity.getSystemService("window");

		width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Log.d("WeatherViewManager", "mWidth = " + width);
		Log.d("WeatherViewManager", "mHeight = " + height);
		
		weatherIcon=(ImageView) rootView.findViewById(R.id.iv_weather_icon);
		scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
		
		weatherListView = (LinearLayout) rootView.findViewById(R.id.weather_listView);
		weatherListLayout = (LinearLayout) rootView
				.findViewById(R.id.weather_listView_layout);
		weatherListLayout.setVisibility(View.GONE);

		airConditionText = (TextView) rootView.findViewById(R.id.tv_air_condition);
		updateTimeText = (TextView) rootView.findViewById(R.id.update_time);
		rainText = (TextView) rootView.findViewById(R.id.tv_rain);
		sunCureText = (TextView) rootView.findViewById(R.id.tv_suncure);
		coldIndexText = (TextView) rootView.findViewById(R.id.tv_cold_index);
		humidityText = (TextView) rootView.findViewById(R.id.tv_humidity);
		windStrengthText = (TextView) rootView.findViewById(R.id.tv_wind_strength);
		windText = (TextView) rootView.findViewById(R.id.tv_wind);

		wholeDayLayout = (LinearLayout) rootView.findViewById(R.id.whole_day_weather);
		wholeDayWeatherLayout = (LinearLayout) rootView
				.findViewById(R.id.wholeday_weather_layout);
		wholeDayWeatherLayout.setVisibility(View.GONE);

		blurBackground = (ImageView) rootView.findViewById(R.id.iv_bg_blur);
	
		todayWeatherText = (TextView) rootView.findViewById(R.id.tv_today_weather);
		temperatureText = (TextView) rootView.findViewById(R.id.tv_temperature);
		dressingIndexText = (TextView) rootView.findViewById(R.id.tv_dressing_index);
		dressingAdviceText = (TextView) rootView.findViewById(R.id.tv_dressing_advice);
		uvIndexText = (TextView) rootView.findViewById(R.id.tv_uv_index);
		washIndexText = (TextView) rootView.findViewById(R.id.tv_wash_index);
		exerciseIndexText = (TextView) rootView.findViewById(R.id.tv_exercise_index);
		todayTemperatureText = (TextView) rootView.findViewById(R.id.tv_today_temperature);
		dateText = (TextView) rootView.findViewById(R.id.tv_date);

		refreshIcon = (ImageView) rootView.findViewById(R.id.iv_weather_refresh);
		refreshLayout = (LinearLayout) rootView.findViewById(R.id.ll_weather_refresh);
		refreshIcon.setBackgroundResource(R.drawable.weather_refresh);
		refreshLayout.setVisibility(View.GONE);
		// The cast needs weather_refresh to be an animation drawable; otherwise it throws
		// ClassCastException.
		refreshAnimation = (AnimationDrawable) refreshIcon.getBackground();

		scrollView.setOnScrollListener(new ScrollListener(this));
		scrollView.setOnPullListener(new ScrollStateListener(this));

		airQualityLayout = (RelativeLayout) rootView.findViewById(R.id.air_quality);
		// Clicks land in onClick, which returns for every id.
		airQualityLayout.setOnClickListener(this);
	}
	
	public View getView()
	{
		return rootView;
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		default:
			return;
		}
	}
	
	// Changes view visibility and animation state, so callers need to be on the UI thread.
	void setRefreshing(boolean refresh)
	{

		if (refresh)
		{
			refreshLayout.setVisibility(View.VISIBLE);
			refreshAnimation.start();
		} else
		{
			refreshLayout.setVisibility(View.GONE);
			if (refreshAnimation.isRunning())
				refreshAnimation.stop();
		}
	}

	public void requestWeather()
	{
		Log.d("DetaiWeatherActivity", "c = " + cityCode);
		// cityCode is appended as is, without encoding, and the reply is handled by a
		// WeatherResponseHandler given the activity.
		AsyncHttpHelper.getRequestNoParams("http://weather.example/RiLiWeather/?citycode="
				+ cityCode, new WeatherResponseHandler(this, activity));
	}

	public void loadFromDatabase()
	{
		// Both queries filter on the "cityCode" column, and each result replaces its field,
		// discarding what was held before.
		WeatherTodayDao todayDao = new WeatherTodayDao(
				PcDatabaseHelper.getInstance().getWeatherTodayDao());
		todayWeather = todayDao.queryById("cityCode", cityCode);
		
		WeatherFutureDao futureDao = new WeatherFutureDao(PcDatabaseHelper.getInstance().getWeatherFutureDao());
		futureWeather = (ArrayList<WeatherFuture>) futureDao.query("cityCode", cityCode);
		
		new TempTodayDao(PcDatabaseHelper.getInstance().getTempTodayDao());
		
		// Sent only after both fields are replaced, so the handler works with the newly loaded
		// data.
		handler.sendEmptyMessage(65672);
		
	}

	// Maps null, the literal text "null" and "" to "N/A"; a value such as "28" stays "28".
	String nullToNA(String s)
	{
		return s == null || s.equals("null") || s.isEmpty() ? "N/A" : s;
	}

	// Returns s unchanged if it parses as an int, else "0": "12" stays "12", while "12.5", " 5"
	// and null all become "0" because parseInt throws NumberFormatException for them.
	final String parseOrZero(String s)
	{
		try
		{
			Integer.parseInt(s);
		} catch (NumberFormatException e)
		{
			s = "0";
		}
		return s;
	}
}
