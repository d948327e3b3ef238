/*
 * Converts a date between the solar and lunar calendars using two wheel panels: solar on the start
 * wheels and lunar on the end wheels, with only one panel open at a time. Opening a panel builds
 * its wheels from the stored fields. Clicking the same row again reads the wheels back, and
 * syncDates converts that side into the other and rewrites both texts.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LunarCalendar;
import com.ralrobex.calendar.util.StringUtils;

import java.util.Calendar;

/**
 * 
 * 换历
 * 
 */
public class ChangeDateFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 公历的年
	 */
	WheelView startYearWheel;
	/**
	 * 公历的月
	 */
	WheelView startMonthWheel;
	/**
	 * 公历的日
	 */
	private WheelView startDayWheel;

	/**
	 * 农历的年
	 */
	WheelView endYearWheel;
	/**
	 * 农历的月
	 */
	WheelView endMonthWheel;
	/**
	 * 农历的日
	 */
	private WheelView endDayWheel;

	/**
	 * 公历布局
	 */
	private RelativeLayout gongliTimeLayout;

	/**
	 * 农历布局
	 */
	private RelativeLayout nongliTimeLayout;

	/**
	 * 公历的时间文本
	 */
	private TextView startPlanTimeText;
	/**
	 * 农历的时间文本
	 */
	private TextView endPlanTimeText;
	/**
	 * 公历选择布局
	 */
	private LinearLayout gongliDateLayout;
	/**
	 * 农历选择布局
	 */
	private LinearLayout nongliDateLayout;

	/**
	 * Today's solar year; item 0 of the solar year wheel is currentYear - yearRange.
	 */
	int currentYear;
	/**
	 * 当前的月、日
	 */
	private int currentMonth, currentDay;
	/**
	 * 当前农历年
	 */
	int lunarYear;
	/**
	 * 公历的年、月、日
	 */
	private int solarYear, solarMonth, solarDay;
	/**
	 * 选择的农历的年、月、日
	 */
	private int selectedLunarYear, selectedLunarMonth, selectedLunarDay;
	private View rootView;

	// 年份前后的范围，最终的范围基于当前年份
	int yearRange = 50;
	/**
	 * Created with the fragment; initDate takes today's date from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * 公历是否已经展开了
	 */
	private boolean isGongliExpanded = false;
	/**
	 * 农历是否已经展开了
	 */
	private boolean isNongliExpanded = false;

	/**
	 * 滚动监听，当滚动完成，要执行的方法
	 */
	private WheelScrollListener solarChangeListener = new ChangeDateYearListener(
			this);
	/**
	 * 农历拨轮的滚动监听
	 */
	WheelScrollListener lunarChangeListener = new ChangeDateMonthListener(this);

	/**
	 * The cached view is detached from any old parent before it is returned again. initViews and
	 * initDate run on every call, so both sides reset to today.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.change_date_fragment, null);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		initViews();
		initDate();

		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		gongliTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.gongli_time);
		gongliTimeLayout.setOnClickListener(this);

		startPlanTimeText = (TextView) rootView
				.findViewById(R.id.start_plan_time_tv);
		gongliDateLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_gongli_date);
		startYearWheel = (WheelView) rootView.findViewById(R.id.startYear);
		startMonthWheel = (WheelView) rootView.findViewById(R.id.startMonth);
		startDayWheel = (WheelView) rootView.findViewById(R.id.startDay);

		nongliTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.nongli_time);
		nongliTimeLayout.setOnClickListener(this);

		endPlanTimeText = (TextView) rootView.findViewById(R.id.end_plan_time_tv);
		nongliDateLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_nongli_date);
		endYearWheel = (WheelView) rootView.findViewById(R.id.endYear);
		endMonthWheel = (WheelView) rootView.findViewById(R.id.endMonth);
		endDayWheel = (WheelView) rootView.findViewById(R.id.endDay);

	}

	/**
	 * 初始化日期
	 */
	private void initDate() {
		// yearRange is chosen so that the top year of both year wheels is 2050.
		yearRange = 2050 - calendar.get(Calendar.YEAR);

		currentYear = calendar.get(Calendar.YEAR);
		solarYear = currentYear;
		// The lunar fields start as copies of the solar date. syncDates(true) below overwrites
		// them with the converted lunar date.
		selectedLunarYear = currentYear;

		currentMonth = calendar.get(Calendar.MONTH) + 1;
		solarMonth = currentMonth;
		selectedLunarMonth = currentMonth;

		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		solarDay = currentDay;
		selectedLunarDay = currentDay;

		String[] strs = CalendarUtil.getInstance()
				.getAllNongli(currentYear, currentMonth, currentDay).split("-");

		// 当前农历年
		lunarYear = Integer.parseInt(strs[0]);
		Integer.parseInt(strs[1]);
		Integer.parseInt(strs[2]);

		syncDates(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggling the solar panel hides an open lunar panel without reading its wheels, so lunar
		// scrolling that was not confirmed is dropped.
		case R.id.gongli_time:
			isGongliExpanded = !isGongliExpanded;
			if (nongliDateLayout.getVisibility() == View.VISIBLE) {
				nongliDateLayout.setVisibility(View.GONE);
				isNongliExpanded = false;
			}
			if (isGongliExpanded) {
				showSolarPanel();
			} else {
				confirmStartDate();
			}

			break;
		// Likewise, toggling the lunar panel drops any unconfirmed solar wheel changes.
		case R.id.nongli_time:
			isNongliExpanded = !isNongliExpanded;
			if (gongliDateLayout.getVisibility() == View.VISIBLE) {
				gongliDateLayout.setVisibility(View.GONE);
				isGongliExpanded = false;
			}
			if (isNongliExpanded) {
				showLunarPanel();
			} else {
				// 用户确定选择日期
				confirmEndDate();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 显示农历的拨轮
	 */
	private void showLunarPanel() {
		nongliDateLayout.setVisibility(View.VISIBLE);
		setupEndWheels(selectedLunarYear, selectedLunarMonth,
				selectedLunarDay);
	}

	/**
	 * 确定结束日期
	 */
	private void confirmEndDate() {
		// Reads against the base lunarYear - yearRange. A day past the lunar month's length wraps
		// around, so day 30 in a 29-day month becomes day 1.
		selectedLunarYear = lunarYear - yearRange + endYearWheel.getCurrentItem();
		selectedLunarMonth = endMonthWheel.getCurrentItem() + 1;
		selectedLunarDay = endDayWheel.getCurrentItem() + 1;
		if (selectedLunarDay > LunarCalendar.daysInMonth(selectedLunarYear,
				selectedLunarMonth)) {
			selectedLunarDay = selectedLunarDay
					- LunarCalendar.daysInMonth(selectedLunarYear,
							selectedLunarMonth);
		}

		nongliDateLayout.setVisibility(View.GONE);
		syncDates(false);

	}

	/**
	 * The first argument is the lunar year, despite its name; its item is that year - (lunarYear -
	 * yearRange). Month item i is lunar month i + 1, and the day wheel is built before the indexes
	 * are set.
	 */
	private void setupEndWheels(int solarStartYear, int selectedLunarMonth, int selectedLunarDay) {
		NumericWheelAdapter startYearNumWheel = new NumericWheelAdapter(
				getActivity(), lunarYear - yearRange , lunarYear + yearRange);
		startYearNumWheel.setLabel(StringUtils.getString(R.string.date_year));
		endYearWheel.setViewAdapter(startYearNumWheel);
		endYearWheel.setCyclic(true);

		NumericWheelAdapter mothNumWheel = new NumericWheelAdapter(
				getActivity(), 0, 11, false, true);
		mothNumWheel.setLabel(StringUtils.getString(R.string.date_month));
		endMonthWheel.setViewAdapter(mothNumWheel);
		endMonthWheel.setCyclic(true);

		endMonthWheel.addScrollingListener(lunarChangeListener);
		endYearWheel.addScrollingListener(lunarChangeListener);
		setEndDayWheel(solarStartYear, selectedLunarMonth);
		
		endYearWheel.setCurrentItem(solarStartYear
				- (lunarYear - yearRange));
		endMonthWheel.setCurrentItem(selectedLunarMonth - 1);

		endDayWheel.setCurrentItem(selectedLunarDay - 1);
	
	}

	/**
	 * 设置天数
	 * 
	 * @param selectendDate
	 * @param selectedLunarMonth
	 */
	final void setEndDayWheel(final int selectendDate, final int selectedLunarMonth) {
		// Runs from 1 to the lunar month length from LunarCalendar.daysInMonth, with no label.
		NumericWheelAdapter numericWheelAdapterDay = new NumericWheelAdapter(
				getActivity(), 1, LunarCalendar.daysInMonth(
						selectendDate, selectedLunarMonth), false, true, true);
		numericWheelAdapterDay.setLabel((String) null);

		endDayWheel.setViewAdapter(numericWheelAdapterDay);
		endDayWheel.setCyclic(true);
	}

	/**
	 * 同步日期
	 * 
	 * @param syncWithGongli
	 *            true 表示根据公历更新农历
	 */
	private void syncDates(boolean syncWithGongli) {
		// true converts the solar fields into lunar ones; false converts the lunar fields into
		// solar ones. Either way both texts are rewritten.
		if (syncWithGongli) {
			// 由公历更新到农历

			try {

				// The start text is set only after getAllNongli returns, and its result is split
				// into the three lunar numbers.
				String[] strs = CalendarUtil.getInstance()
						.getAllNongli(solarYear, solarMonth, solarDay)
						.split("-");

				startPlanTimeText.setText(solarYear
						+ "-"
						+ (solarMonth > 9 ? solarMonth : "0" + solarMonth)
						+ "-"
						+ (solarDay < 10 ? "0" + solarDay : solarDay));
				selectedLunarYear = Integer.parseInt(strs[0]);
				selectedLunarMonth = Integer.parseInt(strs[1]);
				selectedLunarDay = Integer.parseInt(strs[2]);

				Log.d("refreshDate", "endYear = " + selectedLunarYear
						+ ";  endMonth = " + selectedLunarMonth
						+ ";  endDay = " + selectedLunarDay);

				endPlanTimeText.setText(selectedLunarYear
						+ StringUtils.getString(R.string.date_year)
						+ CalendarUtil.CHINESE_NUMBER[selectedLunarMonth - 1]
						+ StringUtils.getString(R.string.date_month)
						+ CalendarUtil.getChinaDayString(selectedLunarDay));

			} catch (Exception e) {
				// 转换农历发生异常

				Toast.makeText(
						getActivity(),
						StringUtils.getString(R.string.huanli_bunenhjisuan),
						Toast.LENGTH_SHORT).show();

				// 农历转为公历
				String[] solarStrings = LunarCalendar
						.lunarToSolar(
								selectedLunarYear,
								selectedLunarMonth,
								selectedLunarDay,
								false).split("-");
				solarYear = Integer.parseInt(solarStrings[0]);
				solarMonth = Integer.parseInt(solarStrings[1]);
				solarDay = Integer.parseInt(solarStrings[2]);
			}

		} else {
			// The string from lunarToSolar is shown as is on the start text and is also split into
			// the solar fields.
			String solarString = LunarCalendar
					.lunarToSolar(
							selectedLunarYear,
							selectedLunarMonth,
							selectedLunarDay,
							false);

			String[] strings = solarString.split("-");
			solarYear = Integer.parseInt(strings[0]);
			solarMonth = Integer.parseInt(strings[1]);
			solarDay = Integer.parseInt(strings[2]);

			startPlanTimeText.setText(solarString);

			// The lunar text uses CHINESE_NUMBER[month - 1], so the month must be 1 to 12.
			endPlanTimeText.setText(selectedLunarYear
					+ StringUtils.getString(R.string.date_year)
					+ CalendarUtil.CHINESE_NUMBER[selectedLunarMonth - 1]
					+ StringUtils.getString(R.string.date_month)
					+ CalendarUtil.getChinaDayString(selectedLunarDay));
		}
	}

	/**
	 * 显示公历的拨轮
	 */
	private void showSolarPanel() {
		// The wheels are rebuilt from the stored solar fields each time the panel opens.
		gongliDateLayout.setVisibility(View.VISIBLE);
		setupStartWheels(solarYear, solarMonth, solarDay);
	}

	/**
	 * 设置公历的拨轮
	 * 
	 * @param solarStartYear
	 * @param solarStartMonth
	 * @param solarStartDay
	 */
	private void setupStartWheels(int solarStartYear, int solarStartMonth,
			int solarStartDay) {

		// The year wheel is centred on currentYear; months 1 to 12 map to items 0 to 11.
		NumericWheelAdapter startYearNumWheel = new NumericWheelAdapter(
				getActivity(), currentYear - yearRange, currentYear
						+ yearRange);
		startYearNumWheel.setLabel(StringUtils.getString(R.string.date_year));
		startYearWheel.setViewAdapter(startYearNumWheel);
		startYearWheel.setCyclic(true);

		NumericWheelAdapter mothNumWheel = new NumericWheelAdapter(
				getActivity(), 1, 12, "%02d");
		mothNumWheel.setLabel(StringUtils.getString(R.string.date_month));
		startMonthWheel.setViewAdapter(mothNumWheel);
		startMonthWheel.setCyclic(true);

		startMonthWheel.addScrollingListener(solarChangeListener);
		startYearWheel.addScrollingListener(solarChangeListener);
		setStartDayWheel(solarStartYear, solarStartMonth);
		startYearWheel.setCurrentItem(solarStartYear
				- (currentYear - yearRange));
		startMonthWheel.setCurrentItem(solarStartMonth - 1);
		startDayWheel.setCurrentItem(solarStartDay - 1);

	}

	/**
	 * 设置公历的天数
	 * 
	 * @param solarYear
	 * @param solarMonth
	 */
	final void setStartDayWheel(int solarYear, int solarMonth) {
		// Runs from 1 to DateUtil.getDaysOfMonth for that solar month, shown as two digits with
		// the day label.
		NumericWheelAdapter numericWheelAdapterDay = new NumericWheelAdapter(
				getActivity(), 1, DateUtil.getDaysOfMonth(solarYear, solarMonth),
				"%02d");
		numericWheelAdapterDay
				.setLabel(StringUtils.getString(R.string.date_day));
		startDayWheel.setViewAdapter(numericWheelAdapterDay);
		startDayWheel.setCyclic(true);

	}

	/**
	 * Reads the solar wheels and wraps a day past the month's end (day 31 in a 30-day month
	 * becomes 1). It then hides the panel and converts to lunar.
	 */
	private void confirmStartDate() {
		solarYear = currentYear - yearRange + startYearWheel.getCurrentItem();
		solarMonth = startMonthWheel.getCurrentItem() + 1;
		solarDay = startDayWheel.getCurrentItem() + 1;
		if (solarDay > DateUtil.getDaysOfMonth(solarYear, solarMonth)) {
			solarDay = solarDay - DateUtil.getDaysOfMonth(solarYear, solarMonth);
		}

		gongliDateLayout.setVisibility(View.GONE);
		syncDates(true);
	}

}
