/*
 * Builds a fifteen-day forecast panel from a list of WeatherFuture entries. The constructor only
 * inflates the weather_detail_item layout; buildView then looks up every child view, finds the
 * temperature container and calls bindForecasts, so the lookups must come before any binding. When
 * the list holds exactly fifteen entries, each slot gets a date, a weekday, and day and night
 * icons and text. Those slots are followed by a TemperatureView built from each day's high and
 * low. A list of any other size leaves the slots untouched and only resizes the temperature
 * container. Dates and weekday names come from the device calendar, not from the forecast entries.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.WeatherFuture;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the constructor arguments until buildView runs. Every view field stays null until
 * findViews is called, and every forecast field stays null until bindForecasts succeeds, so no
 * other method here may touch them before buildView.
 */
public class WeatherDetailItem {
	/**
	 * Used to inflate the layout, resolve weekday strings, read the window service and construct
	 * the TemperatureView, so it must stay valid until buildView returns.
	 */
	private Context context; // 上下文参数
	/**
	 * Not read anywhere else in this class; it is handed unchanged to the TemperatureView
	 * constructor.
	 */
	private int position; // 传给温度曲线视图的参数
	/**
	 * Created once in the constructor; every findViewById in findViews and buildView searches
	 * inside this tree, and buildView returns it to the caller.
	 */
	private View rootView; // 本视图的根视图
	/**
	 * Kept by reference and read only when buildView passes it to bindForecasts, so changes made
	 * to the list before that call are what gets shown.
	 */
	private ArrayList<WeatherFuture> forecasts; // 未来天气数组

	// 未来十五天显示的天气信息
	private WeatherFuture forecast0;
	/**
	 * Together with forecast0, these fields hold list elements 0 to 14 in order once bindForecasts
	 * sees a list of exactly fifteen; in every other case they stay null.
	 */
	private WeatherFuture forecast1;
	private WeatherFuture forecast2;
	private WeatherFuture forecast3;
	private WeatherFuture forecast4;
	private WeatherFuture forecast5;
	private WeatherFuture forecast6;
	private WeatherFuture forecast7;
	private WeatherFuture forecast8;
	private WeatherFuture forecast9;
	private WeatherFuture forecast10;
	private WeatherFuture forecast11;
	private WeatherFuture forecast12;
	private WeatherFuture forecast13;
	private WeatherFuture forecast14;

	// 今天显示的日期、星期、白天的天气图标
	private TextView oneDate;
	private TextView oneWeekday;
	private ImageView oneWeatherIcon;
	// 温度曲线视图的容器
	private LinearLayout temperatureView;
	// 夜晚的天气图标
	private ImageView oneWeatherIconNight;

	// 明天显示的日期、星期、白天的天气图标
	private TextView twoDate;
	private TextView twoWeekday;
	private ImageView twoWeatherIcon;
	// 夜晚的天气图标
	private ImageView twoWeatherIconNight;

	// 未来第三天显示的日期、星期、白天的天气图标
	private TextView threeDate;
	private TextView threeWeekday;
	private ImageView threeWeatherIcon;
	// 夜晚的天气图标
	private ImageView threeWeatherIconNight;

	// 未来第四天显示的日期、星期、白天的天气图标
	private TextView fourDate;
	private TextView fourWeekday;
	private ImageView fourWeatherIcon;
	// 夜晚的天气图标
	private ImageView fourWeatherIconNight;

	// 未来第五天显示的日期、星期、白天的天气图标
	private TextView fiveDate;
	private TextView fiveWeekday;
	private ImageView fiveWeatherIcon;
	// 夜晚的天气图标
	private ImageView fiveWeatherIconNight;

	// 未来第六天显示的日期、星期、白天的天气图标
	private TextView sixDate;
	private TextView sixWeekday;
	private ImageView sixWeatherIcon;
	// 夜晚的天气图标
	private ImageView sixWeatherIconNight;

	// 未来第七天显示的日期、星期、白天的天气图标
	private TextView sevenDate;
	private TextView sevenWeekday;
	private ImageView sevenWeatherIcon;
	// 夜晚的天气图标
	private ImageView sevenWeatherIconNight;

	// 未来第八天显示的日期、星期、白天的天气图标
	private TextView eightDate;
	private TextView eightWeekday;
	private ImageView eightWeatherIcon;
	// 夜晚的天气图标
	private ImageView eightWeatherIconNight;

	// 未来第九天显示的日期、星期、白天的天气图标
	private TextView nineDate;
	private TextView nineWeekday;
	private ImageView nineWeatherIcon;
	// 夜晚的天气图标
	private ImageView nineWeatherIconNight;

	// 未来第十天显示的日期、星期、白天的天气图标
	private TextView tenDate;
	private TextView tenWeekday;
	private ImageView tenWeatherIcon;
	// 夜晚的天气图标
	private ImageView tenWeatherIconNight;

	// 未来第十一天显示的日期、星期、白天的天气图标
	private TextView elevenDate;
	private TextView elevenWeekday;
	private ImageView elevenWeatherIcon;
	// 夜晚的天气图标
	private ImageView elevenWeatherIconNight;

	// 未来第十二天显示的日期、星期、白天的天气图标
	private TextView twelveDate;
	private TextView twelveWeekday;
	private ImageView twelveWeatherIcon;
	// 夜晚的天气图标
	private ImageView twelveWeatherIconNight;

	// 未来第十三天显示的日期、星期、白天的天气图标
	private TextView thirteenDate;
	private TextView thirteenWeekday;
	private ImageView thirteenWeatherIcon;
	// 夜晚的天气图标
	private ImageView thirteenWeatherIconNight;

	// 未来第十四天显示的日期、星期、白天的天气图标
	private TextView fourteenDate;
	private TextView fourteenWeekday;
	private ImageView fourteenWeatherIcon;
	// 夜晚的天气图标
	private ImageView fourteenWeatherIconNight;

	// 未来第十五天显示的日期、星期、白天的天气图标
	private TextView fifteenDate;
	private TextView fifteenWeekday;
	private ImageView fifteenWeatherIcon;
	// 夜晚的天气图标
	private ImageView fifteenWeatherIconNight;

	// ---------------------------------------------------------------------------------------

	// 今天/夜晚显示的天气相关文字
	private TextView oneWeatherName;
	private TextView oneWeatherNameNight;

	// 明天/夜晚显示的天气相关文字
	private TextView twoWeatherName;
	private TextView twoWeatherNameNight;

	// 未来第三天/夜晚显示的天气相关文字
	private TextView threeWeatherName;
	private TextView threeWeatherNameNight;

	// 未来第四天/夜晚显示的天气相关文字
	private TextView fourWeatherName;
	private TextView fourWeatherNameNight;

	// 未来第五天/夜晚显示的天气相关文字
	private TextView fiveWeatherName;
	private TextView fiveWeatherNameNight;

	// 未来第六天/夜晚显示的天气相关文字
	private TextView sixWeatherName;
	private TextView sixWeatherNameNight;

	// 未来第七天/夜晚显示的天气相关文字
	private TextView sevenWeatherName;
	private TextView sevenWeatherNameNight;

	// 未来第八天/夜晚显示的天气相关文字
	private TextView eightWeatherName;
	private TextView eightWeatherNameNight;

	// 未来第九天/夜晚显示的天气相关文字
	private TextView nineWeatherName;
	private TextView nineWeatherNameNight;

	// 未来第十天/夜晚显示的天气相关文字
	private TextView tenWeatherName;
	private TextView tenWeatherNameNight;

	// 未来第十一天/夜晚显示的天气相关文字
	private TextView elevenWeatherName;
	private TextView elevenWeatherNameNight;

	// 未来第十二天/夜晚显示的天气相关文字
	private TextView twelveWeatherName;
	private TextView twelveWeatherNameNight;

	// 未来第十三天/夜晚显示的天气相关文字
	private TextView thirteenWeatherName;
	private TextView thirteenWeatherNameNight;

	// 未来第十四天/夜晚显示的天气相关文字
	private TextView fourteenWeatherName;
	private TextView fourteenWeatherNameNight;

	// 未来第十五天/夜晚显示的天气相关文字
	private TextView fifteenWeatherName;
	private TextView fifteenWeatherNameNight;

	/**
	 * Inflating with a null parent means the layout root's own layout_* attributes are not applied
	 * until the caller adds rootView to a container; the annotation silences the lint warning
	 * about that null parent.
	 */
	@SuppressLint("InflateParams")
	public WeatherDetailItem(Context context, int position,
			ArrayList<WeatherFuture> forecasts) {
		super();
		this.position = position;
		this.forecasts = forecasts;
		this.context = context;
		// Only inflation happens here; no child views are looked up yet, so the fields are
		// unusable until buildView.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.weather_detail_item, null);
	}

	/**
	 * 构建本视图
	 * 
	 * @return 本视图的根视图
	 */
	public View buildView() {
		// 定位控件
		findViews();
		// 定位温度曲线的容器
		temperatureView = (LinearLayout) rootView
				.findViewById(R.id.temperature_view);
		// Must follow the temperature_view lookup, because both branches of bindForecasts use that
		// container: one adds the curve to it, the other rewrites its height. rootView is returned
		// whatever bindForecasts did, so a null or short list still yields the inflated layout
		// with its default contents.
		bindForecasts(forecasts);
		return rootView;
	}

	/**
	 * 定位控件
	 */
	private void findViews() {
		// 获取今天显示的日期、星期、白天的天气图标、天气文字
		oneDate = (TextView) rootView.findViewById(R.id.one_date);
		// Each cast assumes the layout declares that id with a matching widget type; a mismatched
		// type throws ClassCastException here, and a missing id leaves the field null until
		// binding calls setText on it.
		oneWeekday = (TextView) rootView.findViewById(R.id.one_weekday);
		oneWeatherIcon = (ImageView) rootView.findViewById(R.id.one_weather_icon);
		oneWeatherName = (TextView) rootView.findViewById(R.id.one_weather_name);

		// 获取明天显示的日期、星期、白天的天气图标、天气文字
		twoDate = (TextView) rootView.findViewById(R.id.two_date);
		twoWeekday = (TextView) rootView.findViewById(R.id.two_weekday);
		twoWeatherIcon = (ImageView) rootView.findViewById(R.id.two_weather_icon);
		twoWeatherName = (TextView) rootView.findViewById(R.id.two_weather_name);

		// 获取未来第三天显示的日期、星期、白天的天气图标、天气文字
		threeDate = (TextView) rootView.findViewById(R.id.three_date);
		threeWeekday = (TextView) rootView.findViewById(R.id.three_weekday);
		threeWeatherIcon = (ImageView) rootView.findViewById(R.id.three_weather_icon);
		threeWeatherName = (TextView) rootView.findViewById(R.id.three_weather_name);

		// 获取未来第四天显示的日期、星期、白天的天气图标、天气文字
		fourDate = (TextView) rootView.findViewById(R.id.four_date);
		fourWeekday = (TextView) rootView.findViewById(R.id.four_weekday);
		fourWeatherIcon = (ImageView) rootView.findViewById(R.id.four_weather_icon);
		fourWeatherName = (TextView) rootView.findViewById(R.id.four_weather_name);

		// 获取未来第五天显示的日期、星期、白天的天气图标、天气文字
		fiveDate = (TextView) rootView.findViewById(R.id.five_date);
		fiveWeekday = (TextView) rootView.findViewById(R.id.five_weekday);
		fiveWeatherIcon = (ImageView) rootView.findViewById(R.id.five_weather_icon);
		fiveWeatherName = (TextView) rootView.findViewById(R.id.five_weather_name);

		// 获取未来第六天显示的日期、星期、白天的天气图标、天气文字
		sixDate = (TextView) rootView.findViewById(R.id.six_date);
		sixWeekday = (TextView) rootView.findViewById(R.id.six_weekday);
		sixWeatherIcon = (ImageView) rootView.findViewById(R.id.six_weather_icon);
		sixWeatherName = (TextView) rootView.findViewById(R.id.six_weather_name);

		// 获取未来第七天显示的日期、星期、白天的天气图标、天气文字
		sevenDate = (TextView) rootView.findViewById(R.id.seven_date);
		sevenWeekday = (TextView) rootView.findViewById(R.id.seven_weekday);
		sevenWeatherIcon = (ImageView) rootView.findViewById(R.id.seven_weather_icon);
		sevenWeatherName = (TextView) rootView.findViewById(R.id.seven_weather_name);

		// 获取未来第八天显示的日期、星期、白天的天气图标、天气文字
		eightDate = (TextView) rootView.findViewById(R.id.eight_date);
		eightWeekday = (TextView) rootView.findViewById(R.id.eight_weekday);
		eightWeatherIcon = (ImageView) rootView.findViewById(R.id.eight_weather_icon);
		eightWeatherName = (TextView) rootView.findViewById(R.id.eight_weather_name);

		// 获取未来第九天显示的日期、星期、白天的天气图标、天气文字
		nineDate = (TextView) rootView.findViewById(R.id.nine_date);
		nineWeekday = (TextView) rootView.findViewById(R.id.nine_weekday);
		nineWeatherIcon = (ImageView) rootView.findViewById(R.id.nine_weather_icon);
		nineWeatherName = (TextView) rootView.findViewById(R.id.nine_weather_name);

		// 获取未来第十天显示的日期、星期、白天的天气图标、天气文字
		tenDate = (TextView) rootView.findViewById(R.id.ten_date);
		tenWeekday = (TextView) rootView.findViewById(R.id.ten_weekday);
		tenWeatherIcon = (ImageView) rootView.findViewById(R.id.ten_weather_icon);
		tenWeatherName = (TextView) rootView.findViewById(R.id.ten_weather_name);

		// 获取未来第十一天显示的日期、星期、白天的天气图标、天气文字
		elevenDate = (TextView) rootView.findViewById(R.id.eleven_date);
		elevenWeekday = (TextView) rootView.findViewById(R.id.eleven_weekday);
		elevenWeatherIcon = (ImageView) rootView.findViewById(R.id.eleven_weather_icon);
		elevenWeatherName = (TextView) rootView.findViewById(R.id.eleven_weather_name);

		// 获取未来第十二天显示的日期、星期、白天的天气图标、天气文字
		twelveDate = (TextView) rootView.findViewById(R.id.twelve_date);
		twelveWeekday = (TextView) rootView.findViewById(R.id.twelve_weekday);
		twelveWeatherIcon = (ImageView) rootView.findViewById(R.id.twelve_weather_icon);
		twelveWeatherName = (TextView) rootView.findViewById(R.id.twelve_weather_name);

		// 获取未来第十三天显示的日期、星期、白天的天气图标、天气文字
		thirteenDate = (TextView) rootView.findViewById(R.id.thirteen_date);
		thirteenWeekday = (TextView) rootView.findViewById(R.id.thirteen_weekday);
		thirteenWeatherIcon = (ImageView) rootView.findViewById(R.id.thirteen_weather_icon);
		thirteenWeatherName = (TextView) rootView.findViewById(R.id.thirteen_weather_name);

		// 获取未来第十四天显示的日期、星期、白天的天气图标、天气文字
		fourteenDate = (TextView) rootView.findViewById(R.id.forteen_date);
		fourteenWeekday = (TextView) rootView.findViewById(R.id.forteen_weekday);
		fourteenWeatherIcon = (ImageView) rootView.findViewById(R.id.forteen_weather_icon);
		fourteenWeatherName = (TextView) rootView.findViewById(R.id.forteen_weather_name);

		// 获取未来第十五天显示的日期、星期、白天的天气图标、天气文字
		fifteenDate = (TextView) rootView.findViewById(R.id.fifteen_date);
		fifteenWeekday = (TextView) rootView.findViewById(R.id.fifteen_weekday);
		fifteenWeatherIcon = (ImageView) rootView.findViewById(R.id.fifteen_weather_icon);
		fifteenWeatherName = (TextView) rootView.findViewById(R.id.fifteen_weather_name);

		// 获取夜晚的天气图标、天气文字
		oneWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.one_weather_icon_night);
		oneWeatherNameNight = (TextView) rootView
				.findViewById(R.id.one_weather_name_night);

		twoWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.two_weather_icon_night);
		twoWeatherNameNight = (TextView) rootView
				.findViewById(R.id.two_weather_name_night);

		threeWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.three_weather_icon_night);
		threeWeatherNameNight = (TextView) rootView
				.findViewById(R.id.three_weather_name_night);

		fourWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.four_weather_icon_night);
		fourWeatherNameNight = (TextView) rootView
				.findViewById(R.id.four_weather_name_night);

		fiveWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.five_weather_icon_night);
		fiveWeatherNameNight = (TextView) rootView
				.findViewById(R.id.five_weather_name_night);

		sixWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.six_weather_icon_night);
		sixWeatherNameNight = (TextView) rootView
				.findViewById(R.id.six_weather_name_night);

		sevenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.seven_weather_icon_night);
		sevenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.seven_weather_name_night);

		eightWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.eight_weather_icon_night);
		eightWeatherNameNight = (TextView) rootView
				.findViewById(R.id.eight_weather_name_night);

		nineWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.nine_weather_icon_night);
		nineWeatherNameNight = (TextView) rootView
				.findViewById(R.id.nine_weather_name_night);

		tenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.ten_weather_icon_night);
		tenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.ten_weather_name_night);

		elevenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.eleven_weather_icon_night);
		elevenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.eleven_weather_name_night);

		twelveWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.twelve_weather_icon_night);
		twelveWeatherNameNight = (TextView) rootView
				.findViewById(R.id.twelve_weather_name_night);

		thirteenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.thirteen_weather_icon_night);
		thirteenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.thirteen_weather_name_night);

		fourteenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.forteen_weather_icon_night);
		fourteenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.forteen_weather_name_night);

		fifteenWeatherIconNight = (ImageView) rootView
				.findViewById(R.id.fifteen_weather_icon_night);
		fifteenWeatherNameNight = (TextView) rootView
				.findViewById(R.id.fifteen_weather_name_night);

	}

	/**
	 * 绑定相关数据到控件上
	 * 
	 * @param forecasts
	 */
	private void bindForecasts(ArrayList<WeatherFuture> forecasts) {
		// A null list skips everything, including the height change in the else branch, so the
		// temperature area keeps its layout-defined size.
		if (forecasts != null) {
			// Only an exact size of fifteen is bound, because every slot from one to fifteen is
			// filled unconditionally; a list of fourteen or sixteen entries takes the else branch,
			// and nothing is truncated or padded.
			if (forecasts.size() == 15) {
				// List index i goes to slot i + 1 and is labelled with dayGap i, so element 0 is
				// always shown as today regardless of what date the entry itself describes.
				forecast0 = forecasts.get(0);
				forecast1 = forecasts.get(1);
				forecast2 = forecasts.get(2);
				forecast3 = forecasts.get(3);
				forecast4 = forecasts.get(4);
				forecast5 = forecasts.get(5);
				forecast6 = forecasts.get(6);
				forecast7 = forecasts.get(7);
				forecast8 = forecasts.get(8);
				forecast9 = forecasts.get(9);
				forecast10 = forecasts.get(10);
				forecast11 = forecasts.get(11);
				forecast12 = forecasts.get(12);
				forecast13 = forecasts.get(13);
				forecast14 = forecasts.get(14);

				// 绑定数据到控件上
				oneDate.setText(formatDate(0));
				oneWeekday.setText(getWeekdayName(0));
				// The trimmed day text is passed to WeatherFetchTask.getWeatherIcon and its result
				// is used as a drawable resource id; the same trimmed text is then shown beside
				// the icon. A null day text would throw at trim().
				oneWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast0.getWeather_day().trim()));
				oneWeatherName.setText(forecast0.getWeather_day().trim());

				twoDate.setText(formatDate(1));
				twoWeekday.setText(getWeekdayName(1));
				twoWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast1.getWeather_day().trim()));
				twoWeatherName.setText(forecast1.getWeather_day().trim());

				threeDate.setText(formatDate(2));
				threeWeekday.setText(getWeekdayName(2));
				threeWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast2.getWeather_day().trim()));
				threeWeatherName.setText(forecast2.getWeather_day().trim());

				fourDate.setText(formatDate(3));
				fourWeekday.setText(getWeekdayName(3));
				fourWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast3.getWeather_day().trim()));
				fourWeatherName.setText(forecast3.getWeather_day().trim());

				fiveDate.setText(formatDate(4));
				fiveWeekday.setText(getWeekdayName(4));
				fiveWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast4.getWeather_day().trim()));
				fiveWeatherName.setText(forecast4.getWeather_day().trim());

				sixDate.setText(formatDate(5));
				sixWeekday.setText(getWeekdayName(5));
				sixWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast5.getWeather_day().trim()));
				sixWeatherName.setText(forecast5.getWeather_day().trim());

				sevenDate.setText(formatDate(6));
				sevenWeekday.setText(getWeekdayName(6));
				sevenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast6.getWeather_day().trim()));
				sevenWeatherName.setText(forecast6.getWeather_day().trim());

				eightDate.setText(formatDate(7));
				eightWeekday.setText(getWeekdayName(7));
				eightWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast7.getWeather_day().trim()));
				eightWeatherName.setText(forecast7.getWeather_day().trim());

				nineDate.setText(formatDate(8));
				nineWeekday.setText(getWeekdayName(8));
				nineWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast8.getWeather_day().trim()));
				nineWeatherName.setText(forecast8.getWeather_day().trim());

				tenDate.setText(formatDate(9));
				tenWeekday.setText(getWeekdayName(9));
				tenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast9.getWeather_day().trim()));
				tenWeatherName.setText(forecast9.getWeather_day().trim());

				elevenDate.setText(formatDate(10));
				elevenWeekday.setText(getWeekdayName(10));
				elevenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast10.getWeather_day().trim()));
				elevenWeatherName.setText(forecast10.getWeather_day().trim());

				twelveDate.setText(formatDate(11));
				twelveWeekday.setText(getWeekdayName(11));
				twelveWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast11.getWeather_day().trim()));
				twelveWeatherName.setText(forecast11.getWeather_day().trim());

				thirteenDate.setText(formatDate(12));
				thirteenWeekday.setText(getWeekdayName(12));
				thirteenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast12.getWeather_day().trim()));
				thirteenWeatherName.setText(forecast12.getWeather_day().trim());

				fourteenDate.setText(formatDate(13));
				fourteenWeekday.setText(getWeekdayName(13));
				fourteenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast13.getWeather_day().trim()));
				fourteenWeatherName
						.setText(forecast13.getWeather_day().trim());

				fifteenDate.setText(formatDate(14));
				fifteenWeekday.setText(getWeekdayName(14));
				fifteenWeatherIcon.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast14.getWeather_day().trim()));
				fifteenWeatherName
						.setText(forecast14.getWeather_day().trim());

				// The night row follows the day pattern but reads getWeather_night; each slot's
				// night icon and text come from the same list element as its day values.
				oneWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast0.getWeather_night().trim()));
				oneWeatherNameNight.setText(forecast0.getWeather_night().trim());

				twoWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast1.getWeather_night().trim()));
				twoWeatherNameNight.setText(forecast1.getWeather_night().trim());

				threeWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast2.getWeather_night().trim()));
				threeWeatherNameNight.setText(forecast2.getWeather_night()
						.trim());

				fourWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast3.getWeather_night().trim()));
				fourWeatherNameNight.setText(forecast3.getWeather_night().trim());

				fiveWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast4.getWeather_night().trim()));
				fiveWeatherNameNight.setText(forecast4.getWeather_night().trim());

				sixWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast5.getWeather_night().trim()));
				sixWeatherNameNight.setText(forecast5.getWeather_night().trim());

				sevenWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast6.getWeather_night().trim()));
				sevenWeatherNameNight.setText(forecast6.getWeather_night()
						.trim());

				eightWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast7.getWeather_night().trim()));
				eightWeatherNameNight.setText(forecast7.getWeather_night()
						.trim());

				nineWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast8.getWeather_night().trim()));
				nineWeatherNameNight.setText(forecast8.getWeather_night().trim());

				tenWeatherIconNight.setImageResource(WeatherFetchTask
						.getWeatherIcon(forecast9.getWeather_night().trim()));
				tenWeatherNameNight.setText(forecast9.getWeather_night().trim());

				elevenWeatherIconNight
						.setImageResource(WeatherFetchTask
								.getWeatherIcon(forecast10.getWeather_night()
										.trim()));
				elevenWeatherNameNight.setText(forecast10.getWeather_night()
						.trim());

				twelveWeatherIconNight
						.setImageResource(WeatherFetchTask
								.getWeatherIcon(forecast11.getWeather_night()
										.trim()));
				twelveWeatherNameNight.setText(forecast11.getWeather_night()
						.trim());

				thirteenWeatherIconNight
						.setImageResource(WeatherFetchTask
								.getWeatherIcon(forecast12.getWeather_night()
										.trim()));
				thirteenWeatherNameNight.setText(forecast12.getWeather_night()
						.trim());

				fourteenWeatherIconNight
						.setImageResource(WeatherFetchTask
								.getWeatherIcon(forecast13.getWeather_night()
										.trim()));
				fourteenWeatherNameNight.setText(forecast13.getWeather_night()
						.trim());

				fifteenWeatherIconNight
						.setImageResource(WeatherFetchTask
								.getWeatherIcon(forecast14.getWeather_night()
										.trim()));
				fifteenWeatherNameNight.setText(forecast14.getWeather_night()
						.trim());

				// ----------------------------------------------------------------------
				// 显示开始画图
				int[] temperatureMax = new int[15];
				int[] temperatureMin = new int[15];
				// Each forecast is parsed twice, once here for element [0] (the higher value) and
				// once below for element [1] (the lower). For example, temp_day "25" and
				// temp_night "18" give 25 in temperatureMax and 18 in temperatureMin.
				temperatureMax[0] = computeTemperatureRange(forecast0)[0];
				temperatureMax[1] = computeTemperatureRange(forecast1)[0];
				temperatureMax[2] = computeTemperatureRange(forecast2)[0];
				temperatureMax[3] = computeTemperatureRange(forecast3)[0];
				temperatureMax[4] = computeTemperatureRange(forecast4)[0];
				temperatureMax[5] = computeTemperatureRange(forecast5)[0];
				temperatureMax[6] = computeTemperatureRange(forecast6)[0];
				temperatureMax[7] = computeTemperatureRange(forecast7)[0];
				temperatureMax[8] = computeTemperatureRange(forecast8)[0];
				temperatureMax[9] = computeTemperatureRange(forecast9)[0];
				temperatureMax[10] = computeTemperatureRange(forecast10)[0];
				temperatureMax[11] = computeTemperatureRange(forecast11)[0];
				temperatureMax[12] = computeTemperatureRange(forecast12)[0];
				temperatureMax[13] = computeTemperatureRange(forecast13)[0];
				temperatureMax[14] = computeTemperatureRange(forecast14)[0];

				temperatureMin[0] = computeTemperatureRange(forecast0)[1];
				temperatureMin[1] = computeTemperatureRange(forecast1)[1];
				temperatureMin[2] = computeTemperatureRange(forecast2)[1];
				temperatureMin[3] = computeTemperatureRange(forecast3)[1];
				temperatureMin[4] = computeTemperatureRange(forecast4)[1];
				temperatureMin[5] = computeTemperatureRange(forecast5)[1];
				temperatureMin[6] = computeTemperatureRange(forecast6)[1];
				temperatureMin[7] = computeTemperatureRange(forecast7)[1];
				temperatureMin[8] = computeTemperatureRange(forecast8)[1];
				temperatureMin[9] = computeTemperatureRange(forecast9)[1];
				temperatureMin[10] = computeTemperatureRange(forecast10)[1];
				temperatureMin[11] = computeTemperatureRange(forecast11)[1];
				temperatureMin[12] = computeTemperatureRange(forecast12)[1];
				temperatureMin[13] = computeTemperatureRange(forecast13)[1];
				temperatureMin[14] = computeTemperatureRange(forecast14)[1];

				// A new TemperatureView is created on each call and appended with addView, so
				// calling buildView again on the same instance adds another child to the
				// container.
				TemperatureView temperatureView2 = new TemperatureView(context,
						position, temperatureMax, temperatureMin);
				temperatureView.addView(temperatureView2);
			} else {
				// 数据不全时，温度曲线区域高度设为屏幕高度的13%
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				int windowScreenHeight = display.getHeight();
				// The cast requires the container's parent in the layout to be a LinearLayout,
				// since getLayoutParams returns params of the parent's type; any other parent
				// throws ClassCastException here.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) temperatureView
						.getLayoutParams();
				layoutParams.height = (int) (windowScreenHeight * 0.13);
				// Setting the params again after changing height is what makes the view request a
				// new layout with the new size.
				temperatureView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 计算温度的范围
	 * 
	 * @param forecast
	 *            未来预测天气
	 * @return temperature[0]最高温度，temperature[1]最低温度
	 */
	public static int[] computeTemperatureRange(WeatherFuture forecast) {
		// A new int array starts as {0, 0}, so a null forecast yields a range of zero to zero
		// rather than throwing.
		int[] temperature = new int[2];
		if (forecast != null) {
			String temDay = forecast.getTemp_day();
			String temNight = forecast.getTemp_night();
			// The larger of the two readings always goes to [0] and the smaller to [1], whichever
			// of day or night it came from. For example, day "-3" and night "2" give [2, -3].
			// Equal values take the else branch, which gives the same pair. A non-numeric or null
			// string makes parseInt throw NumberFormatException.
			if (Integer.parseInt(temDay) > Integer.parseInt(temNight)) {
				temperature[0] = Integer.parseInt(temDay);
				temperature[1] = Integer.parseInt(temNight);
			} else {
				temperature[1] = Integer.parseInt(temDay);
				temperature[0] = Integer.parseInt(temNight);
			}
		}
		return temperature;
	}

	/**
	 * 格式化之后的时间样式 如：3/13
	 * 
	 * @param dayGap
	 *            距离今天的天数
	 * @return 如：3/13
	 */
	public String formatDate(int dayGap) {
		// Starts from the current time in the default time zone and locale.
		Calendar c = Calendar.getInstance();
		// The default lenient Calendar carries an overflowing day into the next month or year, so
		// a dayGap of 3 from March 30 yields April 2.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + dayGap);
		// Calendar.MONTH counts from zero, hence the + 1. Neither part is zero-padded, so the
		// result looks like "4/2" rather than "04/02".
		String date = "" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.DATE);
		return date;
	}

	/**
	 * 获得距今天dayGap天的星期名称，dayGap为0时返回今天的文字
	 */
	private String getWeekdayName(int dayGap) {
		String weekday1 = null;
		// Today returns the weather_zero string without consulting the calendar, so slot one never
		// shows a weekday name.
		if (dayGap == 0) {
			weekday1 = context.getString(R.string.weather_zero);
			return weekday1;
		} else {
			Calendar c = Calendar.getInstance();
			// The day offset uses the same lenient roll-over as formatDate, so the weekday stays
			// consistent with the date label of the same slot.
			c.set(Calendar.DATE, c.get(Calendar.DATE) + dayGap);
			// java.util.Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday. The
			// cases below therefore map Monday to weather_one through Saturday to weather_six, and
			// Sunday to weather_seven.
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			switch (weekday) {
			case 1:
				weekday1 = context.getString(R.string.weather_seven);
				break;

			case 2:
				weekday1 = context.getString(R.string.weather_one);
				break;

			case 3:
				weekday1 = context.getString(R.string.weather_two);
				break;

			case 4:
				weekday1 = context.getString(R.string.weather_three);
				break;

			case 5:
				weekday1 = context.getString(R.string.weather_four);
				break;

			case 6:
				weekday1 = context.getString(R.string.weather_five);
				break;
			case 7:
				weekday1 = context.getString(R.string.weather_six);
				break;

			// Calendar only returns 1 to 7 here, so this branch is not reached; if it were,
			// weekday1 would stay null and be returned as such.
			default:
				break;
			}
			// The result is passed straight to setText by bindForecasts for dayGap 1 through 14.
			return weekday1;
		}
	}

}
