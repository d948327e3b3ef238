/*
 * Shows a month-paged calendar that marks predicted period days, ovulation days and danger
 * windows. onCreate reads the user id and today's date. loadMensesData then builds mensesRecords
 * from the period length, cycle length and start date stored in the "menses_name" preferences.
 * initViews wires the views and hands those records to CalendarViewFactory, which builds three
 * GirlCalendarView pages that a ViewPager recycles by page position modulo 3. Day taps are sorted
 * by DayState into message codes for MensesHandler. The calendar views call back here to set the
 * week start, change the title and move to the next or previous month.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.calendar.calendar.CalendarDate;
import com.ralrobex.calendar.calendar.CalendarViewFactory;
import com.ralrobex.calendar.model.Menses;
import com.ralrobex.calendar.scrollercalendar.CalendarPickerListener;
import com.ralrobex.calendar.scrollercalendar.ScrollerCalendar;
import com.ralrobex.calendar.util.GirlCalendarDateTool;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.CalendarViewPager;
import com.ralrobex.calendar.widget.CustomViewPagerAdapter;
import com.ralrobex.calendar.widget.GirlCalendarView;
import com.ralrobex.calendar.widget.GirlCalendarViewPagerLisenter;
import com.ralrobex.calendar.widget.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 小日历主界面
 * 
 */
public class GirlCalendarActivity extends Activity implements
		View.OnClickListener, CalendarPickerListener, GirlCalendarView.CalendarEventListener {

	/** 顶部layout */
	private RelativeLayout topLayout;
	private TextView titleView, backView, editView;
	protected Time time;
	/**
	 * Three pages are recycled; pager position p is always drawn by views[p % 3].
	 */
	public GirlCalendarView views[];
	private int selectedYear, selectedMonth;
	/** 当前pagerid */
	public int pageIndex = 1389;
	private Calendar calendar = Calendar.getInstance();
	private int targetYear, targetMonth;
	private LinearLayout calendarLayout, yearLayout;
	private TextView todayCircleView;
	private TextView sundayView, saturdayView, mondayView, tuesdayView,
			wednesdayView, fridayView, thursdayView;
	ScrollerCalendar pickerView;
	CalendarViewPager viewPager;
	/** 初次登录获取的月经周期闭经周期 */
	private String mensesDays = "5", mensesCycle = "28";
	private ArrayList<Menses> mensesRecords = new ArrayList<Menses>();
	private CalendarViewFactory calendarViewFactory; // 创建日历
	private CustomViewPagerAdapter<GirlCalendarView> pagerAdapter; // 日历适配器
	private String calendarType = "";
	private String mensesStartTime;
	private SharedPreferences preferences;
	private String userId;
	private CalendarDate selectedDate;
	private int currentYear, currentMonth, currentDay;
	TextView todayState;// 今日状态
	TextView yujiText;// 预计信息
	TextView yiText;// 要做
	TextView jiText;// 不能做
	private LinearLayout yiJiLayout;
	private LinearLayout emptyView;
	public static List<Menses> mensesList = null;
	private RelativeLayout detailLayout;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.girl_calendar);
		userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getApplicationContext(), "user.uid");
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		loadMensesData(); // 获得到闭经日期
		initViews();
	}

	/**
	 * 获得到到闭经日期 加载本地的经期记录
	 */
	private void loadMensesData() {
		if (preferences == null) {
			preferences = SharedPreferencesUtil.getSharedPreferences(this,
					"menses_name");
		}
		// If either value is "-1", no records are built and initViews hides the do and avoid
		// panel.
		mensesDays = preferences.getString("menses_days", "-1");
		mensesCycle = preferences.getString("menses_cycle", "-1");
		// Without a stored start, today's CalendarDate string is used.
		mensesStartTime = preferences.getString("menses_start_time",
				new CalendarDate().toString());
		mensesRecords.clear();
		if (mensesDays.equals("-1") || mensesCycle.equals("-1")) {
			// 未在首页设置月经信息
		} else {
			mensesStartTime = GirlCalendarDateTool.getAfterStartMenses(
					mensesStartTime, mensesCycle);
			// Cycles are generated while today is on or after mensesStartTime, compared by day,
			// and each pass moves mensesStartTime to the new start. The loop ends only once
			// getStartMenses yields a date after today.
			while (Utils.getTimeMillDay2(currentYear + "-" + currentMonth + "-"
					+ currentDay) >= Utils.getTimeMillDay2(mensesStartTime)) {
				Menses menses = new Menses();
				// 开始经期
				String strStartMenses = GirlCalendarDateTool.getStartMenses(
						mensesStartTime, mensesCycle);
				// 结束经期
				String strEndMenses = GirlCalendarDateTool.getEndMenses(
						strStartMenses, mensesDays);
				// 排卵日
				String strPailuanri = GirlCalendarDateTool.getPailuanri(
						GirlCalendarDateTool.getStartMenses(
								strStartMenses, mensesCycle));
				// 开始危险期
				String strWeixianStartTime = GirlCalendarDateTool
						.getStartWeixian(strPailuanri, -5);
				// 结束危险期
				String strWeixianEndTime = GirlCalendarDateTool
						.getStartWeixian(strPailuanri, 4);

				mensesStartTime = strStartMenses;
				menses.setmStartMenses(strStartMenses);
				// Integer.parseInt throws NumberFormatException if the stored period length is not
				// numeric.
				menses.setmMensesDays(Integer.parseInt(mensesDays));
				menses.setmYuejingzhouqi(mensesCycle);
				menses.setmEndMenses(strEndMenses);
				menses.setmPailuanri(strPailuanri);
				menses.setmStartweixianqi(strWeixianStartTime);
				menses.setmEndweixianqi(strWeixianEndTime);
				// Only records from this loop are marked with setisTrue(0); the forecast records
				// below are left unset.
				menses.setisTrue(0);

				mensesRecords.add(menses);
			}

			mensesStartTime = GirlCalendarDateTool.getAfterStartMenses(
					mensesStartTime, mensesCycle);
			// Three future cycles are appended after the loop, each chained from the previous
			// start.
			for (int i = 0; i < 3; i++) {
				Menses menses = new Menses();
				// 开始经期
				String strStartMenses = GirlCalendarDateTool.getStartMenses(
						mensesStartTime, mensesCycle);
				// 结束经期
				String strEndMenses = GirlCalendarDateTool.getEndMenses(
						strStartMenses, mensesDays);
				// 排卵日
				String strPailuanri = GirlCalendarDateTool.getPailuanri(
						GirlCalendarDateTool.getStartMenses(
								strStartMenses, mensesCycle));
				// 开始危险期
				String strWeixianStartTime = GirlCalendarDateTool
						.getStartWeixian(strPailuanri, -5);
				// 结束危险期
				String strWeixianEndTime = GirlCalendarDateTool
						.getStartWeixian(strPailuanri, 4);

				menses.setmStartMenses(strStartMenses);
				menses.setmMensesDays(Integer.parseInt(mensesDays));
				menses.setmYuejingzhouqi(mensesCycle);
				menses.setmEndMenses(strEndMenses);
				menses.setmPailuanri(strPailuanri);
				menses.setmStartweixianqi(strWeixianStartTime);
				menses.setmEndweixianqi(strWeixianEndTime);
				mensesRecords.add(menses);
				mensesStartTime = strStartMenses;
			}
		}
	}

	/** 初始化控件 */
	private void initViews() {
		calendar = Calendar.getInstance();
		Intent intent = getIntent();
		// The target year and month default to the current ones; month is 1-based.
		targetYear = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		// getStringExtra returns null when the intent has no "type" extra.
		calendarType = intent.getStringExtra("type");
		targetMonth = intent.getIntExtra("month",
				(calendar.get(Calendar.MONTH) + 1));
		// 布局全部使用findViewById的引用
		viewPager = (CalendarViewPager) this.findViewById(R.id.viewpager);
		pickerView = (ScrollerCalendar) findViewById(R.id.pickerView);
		calendarLayout = (LinearLayout) this
				.findViewById(R.id.calendar_layout);
		yearLayout = (LinearLayout) this.findViewById(R.id.year_view);
		todayCircleView = (TextView) this
				.findViewById(R.id.now_circle_view33);
		sundayView = (TextView) this.findViewById(R.id.Sunday);
		saturdayView = (TextView) this.findViewById(R.id.Saturday);
		mondayView = (TextView) this.findViewById(R.id.Monday);
		tuesdayView = (TextView) this.findViewById(R.id.Tuesday);
		wednesdayView = (TextView) this.findViewById(R.id.Wednesday);
		thursdayView = (TextView) this.findViewById(R.id.Thurday);
		fridayView = (TextView) this.findViewById(R.id.Friday);
		titleView = (TextView) this.findViewById(R.id.tv_tab_center);
		backView = (TextView) this.findViewById(R.id.tv_tab_left);
		backView.setText("返回");
		editView = (TextView) this.findViewById(R.id.tv_tab_right);
		editView.setText("编辑");
		scrollView = (ScrollView) this.findViewById(R.id.girl_pull_refresh_scrollview);
		topLayout = (RelativeLayout) this.findViewById(R.id.top_layout);
		yiJiLayout = (LinearLayout) this.findViewById(R.id.linear_yiandji);
		emptyView = (LinearLayout) this.findViewById(R.id.empty_view);
		detailLayout = (RelativeLayout) findViewById(R.id.detail_menses);
		todayState = (TextView) this.findViewById(R.id.today_state);
		yujiText = (TextView) this.findViewById(R.id.yuji_text);
		yiText = (TextView) this.findViewById(R.id.textview_yi);
		jiText = (TextView) this.findViewById(R.id.textview_ji);

		emptyView.setVisibility(View.GONE);

		backView.setOnClickListener(this);
		titleView.setOnClickListener(this);// 选取年月
		editView.setOnClickListener(this);
		pickerView.setOnPickListener((CalendarPickerListener) this);

		setupViewPager(); // 初始化日历控件

		todayCircleView.setOnClickListener(new TodayClickListener(this));

		SharedPreferences sp = SharedPreferencesUtil
				.getSharedPreferences(getApplicationContext(), "week_day");
		boolean weekDay = SharedPreferencesUtil.getBoolean(sp, "week_day",
				false);
		// The stored week_day flag picks the header labels: true gives Sunday-first labels, false
		// gives Monday-first.
		if (weekDay == true) {
			setWeekStartDay(1);
		} else {
			setWeekStartDay(0);
		}

		// With no stored cycle data, the panel is hidden and a welcome prompt is shown instead of
		// a forecast.
		if (mensesDays.equals("-1") || mensesCycle.equals("-1")) {
			// 未在首页设置月经信息
			yiJiLayout.setVisibility(View.GONE);
			yujiText.setText("欢迎来到女生日历，快去记录你的第一条小日历吧!");
		} else {
			// 显示宜做、不宜做
			yiJiLayout.setVisibility(View.VISIBLE);
			
		}

	}

	/** 更新视图 */
	private void setupViewPager() {
		if (calendarViewFactory == null) {
			calendarViewFactory = new CalendarViewFactory();
		}

		// 构造日历
		views = calendarViewFactory.createCalendarViews(this, 3, this, mensesRecords);

		// Pages count months from January 1950; for example 2024 and month 3 give
		// (2024-1950)*12+3-1 = 890, drawn by views[890 % 3] = views[2].
		pageIndex = (targetYear - 1950) * 12 + targetMonth - 1;

		// The page listener, scroller and swipe listener are attached only on the first call,
		// while the adapter's views are reset every time.
		if (pagerAdapter == null) {
			pagerAdapter = new CustomViewPagerAdapter<GirlCalendarView>(views);

			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new GirlCalendarViewPagerLisenter(
					getApplicationContext(), pageIndex, pagerAdapter, viewPager));
			// 设置viewPager切换时间
			ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getApplicationContext());
			viewPagerScroller.attachTo(viewPager);

			viewPager.setOnSwipeListener(new PagerSwipeListener(this));
		}

		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setViews(views);
		// The pager jumps to the target page without animation, then the page is refreshed.
		viewPager.setCurrentItem(pageIndex, false);
		refreshCurrentPage();
	}

	/** 刷新当前页，显示当前月时恢复选中项 */
	private void refreshCurrentPage() {
		// The current page is always refreshed. The stored selection is restored only when the
		// title matches today's year and month, in the same format updateTitle writes.
		views[viewPager.getCurrentItem() % 3].refresh();
		if ((calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月").equals(titleView
				.getText().toString())) {
			views[viewPager.getCurrentItem() % 3].selectCell(selectedYear,
					selectedMonth, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_center:// 点击头部的年月
			topLayout.setVisibility(View.VISIBLE);
			yearLayout.setVisibility(View.GONE);
			calendarLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_tab_left:// 左头布局
			this.finish();
			break;
		case R.id.tv_tab_right:// 右头布局 并跳转到设置页面
			// The calendar closes before the settings screen starts, so returning from settings
			// does not come back here.
			this.finish();
			startActivity(new Intent(this, GirlCalenderSettingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void setWeekStartDay(int weekStart) {
		// The header views are fixed columns, so only their labels shift: 0 labels the first
		// column Monday, 1 labels it Sunday.
		if (weekStart == 0) {// 一开始
			sundayView.setText("一");
			saturdayView.setText("日");
			mondayView.setText("二");
			tuesdayView.setText("三");
			wednesdayView.setText("四");
			thursdayView.setText("五");
			fridayView.setText("六");
		} else if (weekStart == 1) {
			sundayView.setText("日");
			saturdayView.setText("六");
			mondayView.setText("一");
			tuesdayView.setText("二");
			wednesdayView.setText("三");
			thursdayView.setText("四");
			fridayView.setText("五");
		}
	}

	@Override
	public void onDayClicked(GirlCalendarView.DayInfo clickedDayInfo) {
		// selectedDate is stored even when there are no records, before the early return.
		selectedDate = clickedDayInfo.date;
		if (mensesRecords == null || mensesRecords.size() < 1) {
			return;
		}

		// Period days send 1003; ovulation-window days send 1005 or 1006 depending on
		// GirlCalendarView.isActualDate; every other state sends 1004.
		if (GirlCalendarView.DayState.START_MENSES.equals(clickedDayInfo.state)
				|| GirlCalendarView.DayState.END_MENSES
						.equals(clickedDayInfo.state)
				|| GirlCalendarView.DayState.MENSES_DURING
						.equals(clickedDayInfo.state)) {
			handler.sendEmptyMessage(1003);
		} else if (GirlCalendarView.DayState.START_PAILUAN
				.equals(clickedDayInfo.state)
				|| GirlCalendarView.DayState.END_PAILUAN
						.equals(clickedDayInfo.state)
				|| GirlCalendarView.DayState.PAILUAN_DURING
						.equals(clickedDayInfo.state)) {
			if (GirlCalendarView.isActualDate(clickedDayInfo.date
					.toString())) {
				handler.sendEmptyMessage(1005);
			} else {
				handler.sendEmptyMessage(1006);
			}
		} else {
			handler.sendEmptyMessage(1004);
		}
	}
	

	@Override
	public void onMonthYearChanged(CalendarDate calendarDate) {
		updateTitle(calendarDate.year, calendarDate.month);
	}
	
	@Override
	public void setSelectedDate(int year, int month) {
		// Kept for refreshCurrentPage, which passes these back to selectCell.
		selectedYear = year;
		selectedMonth = month;
	}

	@Override
	public void onNextMonth(int year, int month) {
		// The pager moves forward one page, then the newly current view gets selectCell with 0 as
		// its second argument.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		views[viewPager.getCurrentItem() % 3].selectCell(year, 0, true);
	}

	@Override
	public void onPreviousMonth(int year, int month) {
		// Position 0 is the lowest page, so the pager stays there, but a cell is still selected.
		if (viewPager.getCurrentItem() > 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
		// The second argument is 4 when the page has five rows and 5 otherwise.
		if (views[viewPager.getCurrentItem() % 3].hasFiveRows()) {
			views[viewPager.getCurrentItem() % 3].selectCell(year, 4, true);
		} else {
			views[viewPager.getCurrentItem() % 3].selectCell(year, 5, true);
		}
	}

	public void updateTitle(int year, int month) {
		// The title format must match the string built in refreshCurrentPage, or the selection is
		// never restored.
		titleView.setText(year + "年" + month + "月");
	}

	@Override
	public void onMonthIdle(int year, int month) {
		 
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new MensesHandler(this);
}
