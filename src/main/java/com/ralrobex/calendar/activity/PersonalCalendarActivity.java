/*
 * Lets the user choose which extras the calendar shows and opens the system calendar and
 * holiday-source screens. initViews sets every toggle from SharedPreferencesUtil and shows the
 * stored holiday region. Only the first-day toggle has a change listener. The other six are read
 * when the right-hand confirm tab is tapped, packed into a JSON array, and passed to
 * sendToggleStatusBroadcast before the screen closes. Returning from the holiday-source screen
 * with RESULT_OK refreshes the region label.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化日历设置
 * 
 */
public class PersonalCalendarActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout rel_system_calendar;
	private RelativeLayout holiday_calendar;

	private TextView tv_tab_left;
	private TextView tv_tab_center;
	private TextView tv_tab_right;

	private TextView text_area;

	private ToggleButton tog_first_day;
	private ToggleButton tog_weatherReport;
	private ToggleButton tog_almanacTaboo;
	private ToggleButton tog_holidays;
	private ToggleButton tog_lunarSolarTerm;
	private ToggleButton tog_horoscope;
	private ToggleButton tog_today_history;

	/**
	 * Request code for HolidayCalendarActivity, checked in onActivityResult.
	 */
	private final int REQUESTCODE1 = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_calendar);

		initViews();
	}

	private void initViews() {
		// 顶部布局
		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(StringUtils.getString(R.string.return_));
		tv_tab_left.setOnClickListener(this);
		tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
		tv_tab_center.setText(StringUtils
				.getString(R.string.personal_calendar_show));
		tv_tab_right = (TextView) findViewById(R.id.tv_tab_right);
		tv_tab_right.setText(StringUtils.getString(R.string.ensure));
		tv_tab_right.setOnClickListener(this);

		text_area = (TextView) findViewById(R.id.text_area);

		// 系统日历入口
		rel_system_calendar = (RelativeLayout) findViewById(R.id.rel_system_calendar);
		rel_system_calendar.setOnClickListener(this);

		// 日历节假日来源
		holiday_calendar = (RelativeLayout) findViewById(R.id.holiday_calendar);
		holiday_calendar.setOnClickListener(this);

		// 一周第一天是星期日
		tog_first_day = (ToggleButton) findViewById(R.id.tog_first_day);
		// 天气预报
		tog_weatherReport = (ToggleButton) findViewById(R.id.tog_weatherReport);
		// 黄历宜忌
		tog_almanacTaboo = (ToggleButton) findViewById(R.id.tog_almanacTaboo);
		// 法定节假日
		tog_holidays = (ToggleButton) findViewById(R.id.tog_holidays);
		// 农历(阴历)
		tog_lunarSolarTerm = (ToggleButton) findViewById(R.id.tog_lunarSolarTerm);
		// 星座
		tog_horoscope = (ToggleButton) findViewById(R.id.tog_horoscope);
		// 历史上的今天
		tog_today_history = (ToggleButton) findViewById(R.id.tog_today_history);

		// 星期一做为第一天或者星期日做为第一天
		tog_first_day.setChecked(SharedPreferencesUtil.getSundayOrMonday());
		// The first-day choice is the only toggle handled as soon as it changes, by a listener
		// built with this activity; it is not part of the confirm broadcast.
		tog_first_day.setOnCheckedChangeListener(new SundayOrMondayListener(this));
		// 天气预报
		tog_weatherReport.setChecked(SharedPreferencesUtil.getWeather());
		// 黄历宜忌
		tog_almanacTaboo.setChecked(SharedPreferencesUtil.getHuangLi());
		// 法定节假日
		tog_holidays.setChecked(SharedPreferencesUtil.getHoliday());
		// 农历(阴历)
		tog_lunarSolarTerm.setChecked(SharedPreferencesUtil.getLunar());
		// 星座
		tog_horoscope.setChecked(SharedPreferencesUtil.getHoroscope());
		// 历史上的今天
		tog_today_history.setChecked(SharedPreferencesUtil.getTodayInHistory());

		updateHolidayRegion();
	}

	// 更新假日来源地区
	private void updateHolidayRegion() {
		// Maps the stored holiday type "0" to "3" onto four region strings; any other or missing
		// value leaves the current label text. Each branch calls getHolidayType again.
		if ("0".equals(SharedPreferencesUtil.getHolidayType())) {
			text_area.setText(StringUtils.getString(R.string.region_dalu));
		} else if ("1".equals(SharedPreferencesUtil.getHolidayType())) {
			text_area.setText(StringUtils.getString(R.string.region_xianggang));
		} else if ("2".equals(SharedPreferencesUtil.getHolidayType())) {
			text_area.setText(StringUtils.getString(R.string.region_aomen));
		} else if ("3".equals(SharedPreferencesUtil.getHolidayType())) {
			text_area.setText(StringUtils.getString(R.string.region_taiwan));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			// Leaving by the left tab sends nothing, so changes to every toggle except the
			// first-day one are dropped.
			finish();
			break;
		case R.id.holiday_calendar:
			Intent intent = new Intent(this, HolidayCalendarActivity.class);
			startActivityForResult(intent, REQUESTCODE1);
			break;
		case R.id.rel_system_calendar:
			startActivity(new Intent(this, SystemCalendarActivity.class));
			break;
		case R.id.tv_tab_right:
			// The array carries no keys, so position alone identifies each flag: weather, almanac,
			// holidays, lunar, horoscope, then today in history. For example, weather and lunar on
			// with the rest off gives [true,false,false,true,false,false].
			List<Boolean> result = new ArrayList<Boolean>();
			result.add(tog_weatherReport.isChecked());
			result.add(tog_almanacTaboo.isChecked());
			result.add(tog_holidays.isChecked());
			result.add(tog_lunarSolarTerm.isChecked());
			result.add(tog_horoscope.isChecked());
			result.add(tog_today_history.isChecked());
			Gson gson = new Gson();
			String json = gson.toJson(result);
			sendToggleStatusBroadcast(json);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the stored holiday type so the label follows a change made on that screen.
		if (requestCode == REQUESTCODE1 && resultCode == RESULT_OK) {
			updateHolidayRegion();
		}
	}
}
