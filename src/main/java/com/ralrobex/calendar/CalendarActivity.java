/*
 * Fragment for the main calendar screen. It pairs a month pager and a week pager, each backed by
 * three recycled CalendarView pages, and keeps their selection in step through the view callbacks.
 * For the selected date it loads local, repeating, system and subscribed plans into a list, and a
 * footer below the list shows weather, horoscope, almanac and history-on-this-day panels.
 * onCreateView wires views, listeners and broadcast receivers, and onDateSelected reloads weather,
 * plans and history each time a cell is picked. Network replies and background threads return to
 * the UI thread through the shared handler. Deleting a plan goes through confirmDelete, an
 * optional server timestamp check and sync, and then deletePlan or deleteRepeatingPlan.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.ralrobex.calendar.adapter.PlanAdapter;
import com.ralrobex.calendar.core.CalendarDate;
import com.ralrobex.calendar.core.CalendarPageBuilder;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.database.CalendarDao;
import com.ralrobex.calendar.database.CityDao;
import com.ralrobex.calendar.database.DatabaseManager;
import com.ralrobex.calendar.database.PlanStore;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.CalendarSyncHelper;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.Future;
import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.model.HoroscopeTodayResponse2;
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.scrollercalendar.CalendarPickerListener;
import com.ralrobex.calendar.scrollercalendar.ScrollerCalendar;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.DeleteInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.SortTime2;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.CalendarViewPager;
import com.ralrobex.calendar.widget.CalendarViewPagerLisenter;
import com.ralrobex.calendar.widget.ConfirmDialogBuilder;
import com.ralrobex.calendar.widget.CustomViewPagerAdapter;
import com.ralrobex.calendar.widget.ListViewEX;
import com.ralrobex.calendar.widget.ObservableScrollView;
import com.ralrobex.calendar.widget.ViewPagerScroller;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 日历主页面

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarActivity extends Fragment implements View.OnClickListener,
		CalendarPickerListener, CalendarView.CalendarViewListener {

	CalendarViewPager monthPager;// 月视图
	CalendarViewPager weekPager;// 周视图
	/**
	 * Three recycled week pages. The code picks the visible one with weekPager.getCurrentItem() %
	 * 3, so every pager position maps onto one of these three instances.
	 */
	CalendarView[] weekViews;
	/**
	 * Three recycled month pages, held in a static field so other classes can reach them. They are
	 * indexed with monthPager.getCurrentItem() % 3 in the same way as weekViews.
	 */
	public static CalendarView[] monthViews;
	/**
	 * Row of the month grid that holds the selected week. It is passed as the second argument of
	 * month selectDay calls and is updated by onSelectionChanged, onViewChanged and
	 * refreshCalendarViews.
	 */
	public static int selectedIndex;
	public static ArrayList<CalendarInfo> planCache;
	/**
	 * Date last passed to onDateSelected, and null before the first selection. The add-plan and
	 * history click handlers skip their work while it is null.
	 */
	CalendarDate selectedDate;
	/**
	 * Pager position of the start month, counted in months from January 1950. setupCalendarPagers
	 * recomputes it as (startYear - 1950) * 12 + startMonth - 1. For example, a start year 10
	 * years after 1950 with month 3 gives 10 * 12 + 3 - 1 = 122.
	 */
	public int monthIndex = 1389;
	public static int pageIndex = 1;
	LinearLayout huangLiLayout, historyLayout;// 黄历
	CityDao reminderAdapter;
	PlanAdapter planAdapter;// 日程
	TextView historyYear1, historyTitle1, historyYear2, historyTitle2,
			historyYear3, historyTitle3;

	RelativeLayout topLayout;
	RelativeLayout noPlanLayout; // 无日程

	/**
	 * Value passed as the first argument of selectDay, the same slot that receives dayOffset
	 * elsewhere. onSelectionChanged sets it from its randIndex argument.
	 */
	private int selectedRow;
	/**
	 * dayOffset and weekOffset are both written only by setFirstVisibleDay. refreshCalendarViews
	 * reads them to place the initial selection on the current month.
	 */
	private int dayOffset;
	private int weekOffset;
	/**
	 * Set by setWeekStart. refreshCalendarViews uses it as the day to select on the week page when
	 * the week is configured to start on Sunday.
	 */
	private int weekStart;
	private CustomViewPagerAdapter<CalendarView> weekPagerAdapter;
	private CustomViewPagerAdapter<CalendarView> monthPagerAdapter;
	private CalendarPageBuilder weekBuilder;
	private CalendarPageBuilder monthBuilder;
	/**
	 * Value of the intent's "type" extra. The values "year" and "today" change how
	 * refreshCalendarViews places the first selection.
	 */
	private String viewType;

	private View mainView;
	private View footerView;
	private RelativeLayout listContainer;
	private TextView todayCircle;

	private TextView dayText;// 日
	private TextView titleText;
	private ImageView addButton;
	private TextView sundayText;
	private TextView saturdayText;

	private TextView mondayText;
	private TextView tuesdayText;
	private TextView wednesdayText;
	private TextView thursdayText;
	private TextView fridayText;
	/**
	 * startYear and startMonth come from intent extras and default to the current year and 1-based
	 * month. They fix the pager position and the first weather date.
	 */
	private int startYear;
	private int startMonth;

	private ProgressDialog progressDialog;
	ListViewEX planListView;
	private ImageView emptyImage;

	private PlanListActivity planListFragment;
	/**
	 * Created lazily by loadPlansForDate and deletePlan. The sync and delete helpers check it for
	 * null and do nothing until one of those two methods has created it.
	 */
	CalendarDao dbHelper;
	PlanStore planStore;
	/**
	 * Captured once in onCreateView. Everything that uses "today" from this field, such as the
	 * title comparison and the city-change reload, keeps that value until the view is created
	 * again.
	 */
	private Calendar today;
	private DingYueDao dingYueDao;

	ObservableScrollView scrollView;
	LinearLayout weekLayout;
	ImageView monthGuide;
	ScrollerCalendar scrollerCalendar;
	LinearLayout rootLayout;
	float topAlpha = 0.0F;
	int lastPosition = -1;
	private IntentFilter intentFilter = new IntentFilter();

	/**
	 * List the adapter actually shows. Click and long-click positions index into it, so it is
	 * changed only on the UI thread: through handler message 1005 or a deletion.
	 */
	ArrayList<CalendarInfo> todayPlanList = new ArrayList<CalendarInfo>();
	/**
	 * Scratch list that loadPlansForDate fills. Message 1005 copies it into todayPlanList.
	 */
	ArrayList<CalendarInfo> dayPlanList = new ArrayList<CalendarInfo>();
	/**
	 * Entries from the last history reply. onClick passes the same list to the history list
	 * screen.
	 */
	List<HistoryPlan> historyPlans = new ArrayList<HistoryPlan>();

	/**
	 * Eight receivers in all. registerReceivers registers each with the host activity, and
	 * unregisterReceivers removes them from that same activity.
	 */
	private BroadcastReceiver loginSuccessReceiver;
	private BroadcastReceiver loginOutReceiver;
	private BroadcastReceiver refreshListReceiver;
	private BroadcastReceiver firstDayReceiver;
	private BroadcastReceiver programReceiver;
	private BroadcastReceiver cityChangeReceiver;
	private BroadcastReceiver networkReceiver;
	private BroadcastReceiver scopeReceiver;
	/**
	 * Used only to cancel reminder alarms when a plan is deleted.
	 */
	private AlarmManager alarmManager;

	protected Time time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds or reuses the screen's view tree. It binds every child view, restores weather and
	 * horoscope from the application-wide caches, registers receivers and sets up both pagers.
	 * Intent extras decide the initial date and whether the week pager starts open.
	 */
	@SuppressLint({ "InflateParams", "CutPasteId" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Publishes this fragment through a static field in BaseApplication, so code outside the
		// fragment can call it.
		BaseApplication.calendarFragment = this;
		today = Calendar.getInstance();
		reminderAdapter = new CityDao(getActivity());
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getActivity().getSystemService(
					Context.ALARM_SERVICE);
		}
		// Looked up by its "日程" tag in the activity's fragment manager.
		planListFragment = (PlanListActivity) getActivity()
				.getSupportFragmentManager().findFragmentByTag("日程");

		// The month extra is 1-based, matching today.get(Calendar.MONTH) + 1 used as its default.
		Intent intent = getActivity().getIntent();
		startYear = intent.getIntExtra("year", today.get(Calendar.YEAR));
		startMonth = intent.getIntExtra("month", today.get(Calendar.MONTH) + 1);
		// The root view and the footer are inflated only once and then reused. When the fragment
		// view is created again, the cached root still has its old parent, so it is detached below
		// before being returned.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.calendar, container, false);
		}

		if (footerView == null) {
			footerView = inflater.inflate(R.layout.foot_huangli, null, false);
		}
		LogUtil.i("tab", "0");
		// A view can have only one parent. Returning mainView while it is still attached elsewhere
		// would make the framework throw when it adds the view again.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}

		rootLayout = (LinearLayout) mainView.findViewById(R.id.root_layout);
		emptyImage = (ImageView) mainView.findViewById(R.id.empty_imageview);
		monthPager = (CalendarViewPager) mainView.findViewById(R.id.viewpager);
		weekPager = (CalendarViewPager) mainView
				.findViewById(R.id.viewpager_week);
		scrollerCalendar = (ScrollerCalendar) mainView
				.findViewById(R.id.pickerView);
		monthGuide = (ImageView) mainView.findViewById(R.id.month_guide);
		calendarLayout = (LinearLayout) mainView
				.findViewById(R.id.calendar_layout);
		yearLayout = (LinearLayout) mainView.findViewById(R.id.year_view);
		todayCircle = (TextView) mainView
				.findViewById(R.id.now_circle_view33);
		sundayText = (TextView) mainView.findViewById(R.id.Sunday);
		saturdayText = (TextView) mainView.findViewById(R.id.Saturday);
		mondayText = (TextView) mainView.findViewById(R.id.Monday);
		tuesdayText = (TextView) mainView.findViewById(R.id.Tuesday);
		wednesdayText = (TextView) mainView.findViewById(R.id.Wednesday);
		thursdayText = (TextView) mainView.findViewById(R.id.Thurday);
		fridayText = (TextView) mainView.findViewById(R.id.Friday);

		// 标题日期
		titleText = (TextView) mainView.findViewById(R.id.tv_tab_center);
		dayText = (TextView) mainView.findViewById(R.id.tv_tab_left_other);
		dayText.setText(today.get(Calendar.DAY_OF_MONTH) + "");
		addButton = (ImageView) mainView.findViewById(R.id.tv_tab_right);

		planListView = (ListViewEX) mainView
				.findViewById(R.id.main_plan_listview);
		listContainer = (RelativeLayout) mainView.findViewById(R.id.rl_list);
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list gets a fixed id so the footer's RelativeLayout rule BELOW 1 can place the
		// footer under it. Changing one without the other breaks the footer layout.
		planListView.setId(1);
		planAdapter = new PlanAdapter(getActivity());

		planListView.setAdapter(planAdapter);

		footerParams.addRule(RelativeLayout.BELOW, 1);
		// The footer is detached from any previous container before being added to listContainer,
		// for the same single-parent reason as the root view.
		ViewGroup footerParent = (ViewGroup) footerView.getParent();
		if (footerParent != null) {
			footerParent.removeView(footerView);
		}
		listContainer.addView(footerView, footerParams);

		// 天气
		weatherImage = (ImageView) footerView.findViewById(R.id.weather_image);
		weatherStatus = (TextView) footerView.findViewById(R.id.weather_status);
		weatherTemperature = (TextView) footerView.findViewById(R.id.weather_sxd);
		humidityText = (TextView) footerView.findViewById(R.id.text_shidu);
		windText = (TextView) footerView.findViewById(R.id.text_wind);
		cityText = (TextView) footerView.findViewById(R.id.weather_city);
		weatherLayout = (LinearLayout) footerView
				.findViewById(R.id.linear_weather);
		weatherLayout.setOnClickListener(this);

		weatherNoNetLayout = (LinearLayout) footerView
				.findViewById(R.id.linear_weather_nonet);

		// 星座
		starSignLayout = (LinearLayout) footerView.findViewById(R.id.linear_starSign);
		starSignLayout.setOnClickListener(this);
		starSignName = (TextView) footerView.findViewById(R.id.text_starSignName);
		luckyColorText = (TextView) footerView.findViewById(R.id.text_luckyColor);
		luckyNumberText = (TextView) footerView.findViewById(R.id.text_luckyNumber);
		horoscopeMatchText = (TextView) footerView.findViewById(R.id.text_horoscope_match);
		horoscopeImage = (ImageView) footerView.findViewById(R.id.image_horoscope);
		horoscopeBar = (RatingBar) footerView.findViewById(R.id.horoscopeBar);
		starSignNoNetLayout = (LinearLayout) footerView
				.findViewById(R.id.linear_starSign_nonet);

		// 黄历
		huangLiLayout = (LinearLayout) footerView
				.findViewById(R.id.linear_huangli);
		huangLiLayout.setOnClickListener(this);
		huangLiYear = (TextView) footerView.findViewById(R.id.textview_year);
		huangLiSuit = (TextView) footerView.findViewById(R.id.textview_yi);
		huangLiAvoid = (TextView) footerView.findViewById(R.id.textview_ji);

		// 历史上的今天
		historyLayout = (LinearLayout) footerView
				.findViewById(R.id.layout_todayinhistory);
		historyYear1 = (TextView) footerView
				.findViewById(R.id.tv_history_year1);
		historyTitle1 = (TextView) footerView
				.findViewById(R.id.tv_history_title1);
		historyYear2 = (TextView) footerView
				.findViewById(R.id.tv_history_year2);
		historyTitle2 = (TextView) footerView
				.findViewById(R.id.tv_history_title2);
		historyYear3 = (TextView) footerView
				.findViewById(R.id.tv_history_year3);
		historyTitle3 = (TextView) footerView
				.findViewById(R.id.tv_history_title3);
		historyLayout.setOnClickListener(this);
		// The history panel stays hidden until loadTodayInHistory gets a reply it can display.
		historyLayout.setVisibility(View.GONE);

		viewType = intent.getStringExtra("type");

		// For the "year" entry, the weather date is today when the start month is the current
		// month, and otherwise the first day of the start month. For example, start month 3 of
		// another year gives "year-3-1", which updateWeatherForDate parses with its yyyy-MM-dd
		// format.
		if (viewType != null) {
			if (viewType.equals("year")) {
				String dateString;
				if (((today.get(Calendar.YEAR) == startYear))
						&& ((today.get(Calendar.MONTH) + 1) == startMonth)) {
					dateString = today.get(Calendar.YEAR) + "-"
							+ (today.get(Calendar.MONTH) + 1) + "-"
							+ today.get(Calendar.DAY_OF_MONTH);
				} else {
					dateString = startYear + "-" + startMonth + "-" + "1";
				}

				LogUtil.i("cal_cal", dateString.toString());

				updateWeatherForDate(dateString, "true");

			}
		}

		// returnToToday sets the click_weather_today extra when it restarts the screen. In that
		// case the cached BaseApplication.cityWeather is redrawn instead of being fetched again.
		String d1 = intent.getStringExtra("click_weather_today");
		if ("click_weather_today".equals(d1)) {
			if (null != BaseApplication.cityWeather) {
				showCityWeather(BaseApplication.cityWeather);
			}
		} else {
			this.scheduleWeatherRefresh();
		}

		// With no cached horoscope name, the sign is worked out locally and a delayed weather
		// refresh is queued. Otherwise the star-sign panel is filled straight from the cached
		// response.
		if (StringUtils.isEmpty(BaseApplication.horoscopeResponse.getData().getName())) {
			initHoroscopeWithDelay();
		} else {
			resolveHoroscope();
			horoscopeData = BaseApplication.horoscopeResponse.getData();
			starSignName.setText(Html.fromHtml(horoscopeData.getName()));
			luckyColorText.setText(Html.fromHtml(horoscopeData.getColor()));
			luckyNumberText.setText(Html.fromHtml(horoscopeData.getNumber()));
			horoscopeMatchText.setText(Html.fromHtml(horoscopeData.getQFriend()));
			horoscopeImage.setImageResource(Utils.getHoroscopeImage(starSignName.getText()
					.toString()));
			// The number field doubles as the rating value, so it must be text that
			// Float.parseFloat accepts.
			horoscopeBar.setRating(Float.parseFloat(horoscopeData.getNumber()));

			String s1 = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"horoscope");

			// The star-sign panel is shown only when the "horoscope" preference equals "5". Any
			// other value hides both the panel and its no-network variant.
			if ("5".equals(s1)) {
				starSignLayout.setVisibility(View.VISIBLE);
				starSignNoNetLayout.setVisibility(View.GONE);
			} else {
				starSignLayout.setVisibility(View.GONE);
				starSignNoNetLayout.setVisibility(View.GONE);
			}
		}

		// Sent as the last-update time when plans are synced. The login-success receiver reloads
		// it before starting a sync.
		updateTime = SharedPreferencesUtil
				.getDefaultSharedPreferencesLong(getActivity(),
						"user.updatetime");

		// Unregistering first stops repeated onCreateView calls from leaving a second copy of each
		// receiver registered alongside the new one.
		unregisterReceivers();
		registerReceivers();
		scrollView = (ObservableScrollView) this.mainView
				.findViewById(R.id.pull_refresh_scrollview);
		topLayout = (RelativeLayout) mainView.findViewById(R.id.top_layout);
		noPlanLayout = (RelativeLayout) mainView.findViewById(R.id.no_plan);
		weekLayout = (LinearLayout) mainView.findViewById(R.id.week_layout);
		scrollEmptyImage = (ImageView) mainView.findViewById(R.id.empty_imageview);

		// For two device model prefixes, the spacer image height comes from dedicated dimension
		// resources. Other models keep the height from the layout.
		if (Build.MODEL.startsWith("M355")) {
			ViewGroup.LayoutParams l = scrollEmptyImage.getLayoutParams();
			l.height = (int) getActivity().getResources().getDimension(R.dimen.viewpager_height_scroll_other);
			scrollEmptyImage.setLayoutParams(l);
		} else if (Build.MODEL.startsWith("MI 2S")) {//小米
			ViewGroup.LayoutParams l = scrollEmptyImage.getLayoutParams();
			l.height = (int) getActivity().getResources().getDimension(R.dimen.viewpager_height_scroll_other_xiaomi);
			scrollEmptyImage.setLayoutParams(l);
		}

		// 监听
		dayText.setOnClickListener(this);
		titleText.setOnClickListener(this);
		addButton.setOnClickListener(this);
		scrollerCalendar.setListener(this);
		// The scroll view receives the list and both pagers so its own scrolling can take them
		// into account.
		scrollView.setListView(planListView);
		scrollView.setWeekPager(weekPager);
		scrollView.setMonthPager(monthPager);
		planListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Adapter positions include header rows, so the header count is subtracted
						// before indexing todayPlanList. Out-of-range positions, such as the
						// header itself, are ignored.
						int index = position - planListView.getHeaderViewsCount();
						if (index >= 0 && index < todayPlanList.size()) {
							// Both fields are set because deleteRepeatingPlan later edits
							// editingPlan as the stored series, while the argument passed to it
							// stands for the tapped occurrence.
							selectedPlan = todayPlanList.get(index);
							editingPlan = selectedPlan;
							confirmDelete(selectedPlan);
						}
						return true;
					}
				});

		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = position - planListView.getHeaderViewsCount();
				if (index >= 0 && index < todayPlanList.size()) {
					editingPlan = todayPlanList.get(index);
					// The plan is serialized with Gson and passed as the "data" extra. The detail
					// screen receives it as text rather than as a database id.
					String eventString = new Gson().toJson(editingPlan);
					Intent intent = new Intent(getActivity(),
							ShowPlanActivity.class);
					intent.putExtra("data", eventString);
					startActivity(intent);
				}
			}
		});

		// Must run after the pagers are bound and before the click_today branch below, which posts
		// to monthPager and resizes the week pager.
		setupCalendarPagers();

		String d = intent.getStringExtra("click_today");
		// When entered through returnToToday with the week view open, the week pager is shown over
		// a transparent month pager. The weather request is posted to run after layout, and
		// message 1006 sets the week pager to one sixth of the month pager height.
		if ("click_today".equals(d)) {
			weekPager.setVisibility(View.VISIBLE);
			monthGuide.setImageResource(R.drawable.xia);
			ViewHelper.setAlpha(monthPager, 0.0F);
			monthPager.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1003);
				}
			});

			handler.sendEmptyMessageDelayed(1006, 0L);
		} else {
			ViewHelper.setAlpha(monthPager, 1.0F);
			scrollView.scrollToTop();
		}

		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView view, int x, int y,
					int oldx, int oldy) {
				// m is the distance from the top of topLayout to the scrolled top, and the header
				// fades out over two thirds of the screen height. With a view height of 900 the
				// threshold is 600: m = 300 gives a = (600 - 300) / 900 * 3 / 2 = 0.5 and alpha
				// 0.5, while m = 0 gives a = 1 and alpha 0.
				int m = topLayout.getTop() - view.getScrollY();
				if (m >= 0 && m < mainView.getHeight() * 2 / 3) {
					float a = (float) (mainView.getHeight() * 2 / 3 - m)
							/ mainView.getHeight() * 3 / 2;
					ViewHelper.setAlpha(topLayout, a > 1 ? 0 : 1 - a);

				} else if (m < 0) {
					ViewHelper.setAlpha(topLayout, 0);
				} else {
					ViewHelper.setAlpha(topLayout, 1);
				}
			}
		});
		todayCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToToday();
			}
		});

		// This one-shot listener waits until the month pages have been measured, because
		// adjustEmptyMargin needs their row count. It removes itself after the first layout pass.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						adjustEmptyMargin();
						rootLayout.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});

		// The column header order comes from the "week_day" boolean in the "week_day" preferences
		// file. When the boolean is true, the headers start on Sunday.
		if (SharedPreferencesUtil.getBoolean(SharedPreferencesUtil
				.getSharedPreferences(getActivity(), "week_day"),
				"week_day", false)) {
			setWeekHeaders(1);
		} else {
			setWeekHeaders(0);
		}
		return mainView;
	}

	/**
	 * Opens the week strip and has the visible week page show the week that holds the selected
	 * day. The arrow image is swapped to match the open state.
	 */
	final void showWeekView() {
		monthGuide.setImageResource(R.drawable.xia);
		weekPager.setVisibility(View.VISIBLE);
		weekViews[weekPager.getCurrentItem() % 3].showSelectedWeek();
	}

	/**
	 * Closes the week strip and restores the arrow image that points the other way.
	 */
	final void hideWeekView() {
		monthGuide.setImageResource(R.drawable.shang);
		weekPager.setVisibility(View.GONE);
	}

	/**
	 * Works out the star sign now and queues a weather refresh on the handler after three seconds.
	 * The refresh goes through scheduleWeatherRefresh, which adds a further delay of its own.
	 */
	final void initHoroscopeWithDelay() {
		resolveHoroscope();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scheduleWeatherRefresh();
			}
		}, 3000L);
	}

	/**
	 * Sets horoscopeName and horoscopeCode. A logged-in user with a stored birth date gets the
	 * sign from that birth date. Otherwise the sign comes from today's date. A non-empty stored
	 * "horoscopeName" or "horoscopeCode" overrides the computed value in either case. If the birth
	 * date fails to parse, horoscopeName keeps its previous value.
	 */
	private void resolveHoroscope() {
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日");
		if ((!SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getActivity(), "user.uid").equals(""))
				&& (!StringUtils.isEmpty(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.birth")))) {
			String birthString = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.birth");

			try {
				Date birthDate = localSimpleDateFormat.parse(birthString);
				if ("".equals(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"horoscopeName"))) {
					// Date.getMonth() is zero-based, hence the + 1. getDate() returns the day of
					// the month.
					horoscopeName = Utils.getAstro(birthDate.getMonth() + 1,
							birthDate.getDate());
				} else {
					horoscopeName = SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"horoscopeName");
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			if ("".equals(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"horoscopeName"))) {
				horoscopeName = Utils.getAstro(calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				horoscopeName = SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"horoscopeName");
			}
		}

		if ("".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"horoscopeCode"))) {
			horoscopeCode = Utils.getHoroscopeCode(horoscopeName);
		} else {
			horoscopeCode = SharedPreferencesUtil.getDefaultSharedPreferencesString(
					getActivity(), "horoscopeCode");
		}

	}

	/**
	 * A refresh is queued only while weatherState is 1. After a failed reply (0) or a lost network
	 * (-1), the next request comes from the network receiver or from another explicit trigger.
	 */
	private void scheduleWeatherRefresh() {
		if (this.weatherState == 1) {
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CalendarActivity.this.requestWeather(Utils
							.getSelectedCityCode(CalendarActivity.this
									.getActivity()));
				}
			}, 3000L);
		}
	}

	/**
	 * An empty city code sends nothing. A reply that parses with a non-null result sets state 1,
	 * caches the weather application-wide and redraws it. Any other reply sets state 0, shows the
	 * no-network panel and clears the cache. Only onSuccess is overridden, so a failed request
	 * leaves state and panels as they were.
	 */
	private void requestWeather(String cityCode) {
		if (!StringUtils.isEmpty(cityCode)) {
			RequestParams params = new RequestParams();
			params.put("citycode", cityCode);
			HttpHelper.post(
					"http://tqapi.dftianqi.com/RiLiWeather/", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							CityWeather result = new Gson().fromJson(content,
									CityWeather.class);
							if (result != null && result.result != null) {
								weatherState = 1;
								BaseApplication.cityWeather = result;
								CalendarActivity.this.showCityWeather(result);
							} else {
								weatherState = 0;
								weatherNoNetLayout.setVisibility(View.VISIBLE);
								weatherLayout.setVisibility(View.GONE);
								BaseApplication.cityWeather = null;
							}
						}
					});
		}
	}

	/**
	 * Creates the eight receivers and registers each with the host activity. Receivers run on the
	 * main thread, so their handlers can touch views directly.
	 */
	private void registerReceivers() {
		this.scopeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,
					Intent intent) {
				CalendarActivity.this.requestWeather(Utils
						.getSelectedCityCode(CalendarActivity.this
								.getActivity()));
			}
		};
		this.getActivity().registerReceiver(this.scopeReceiver,
				new IntentFilter("com.cal.broadcast.reflushscope"));

		this.loginOutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Logging out clears the uid and the birth date before the horoscope is resolved
				// again. The sign then falls back to today's date, unless a horoscope name is
				// stored.
				SharedPreferencesUtil.setString(SharedPreferencesUtil
						.getDefaultSharedPreferences(getActivity()), "user.uid", "");
				SharedPreferencesUtil.setString(SharedPreferencesUtil
						.getDefaultSharedPreferences(getActivity()), "user.birth", "");
				resolveHoroscope();
			}
		};
		getActivity().registerReceiver(this.loginOutReceiver,
				new IntentFilter("com.cal.broadcast.loginout"));
		this.networkReceiver = new BroadcastReceiver() {
			@SuppressLint("InlinedApi")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Losing the connection marks the weather as unavailable (-1). Regaining it
				// fetches weather again only if the last state was not a success.
				if (!Utils.isNetworkConnected(getActivity())) {
					weatherLayout.setVisibility(View.GONE);
					weatherNoNetLayout.setVisibility(View.VISIBLE);
					weatherState = -1;
				} else if (weatherState != 1) {
					requestWeather(Utils.getSelectedCityCode(getActivity()));
				}
			}
		};
		getActivity().registerReceiver(this.networkReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		this.loginSuccessReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// updateTime is reloaded before syncing because uploadPlans sends this field to
				// the server.
				updateTime = SharedPreferencesUtil
						.getDefaultSharedPreferencesLong(getActivity(),
								"user.updatetime");

				uploadTimestamp(getActivity());

			}
		};
		getActivity().registerReceiver(this.loginSuccessReceiver,
				new IntentFilter("com.cal.broadcast.loginsuccess"));

		this.refreshListReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,
					Intent intent) {
				refreshTodayInHistory();
			}
		};
		getActivity().registerReceiver(this.refreshListReceiver,
				new IntentFilter("com.cal.broadcast.reflushlist"));

		// Both program-refresh actions share one receiver, and each rebuilds the calendar pages
		// through refreshAll.
		IntentFilter routineIntentFilter = new IntentFilter();
		routineIntentFilter.addAction("com.cal.broadcast.reflush.program");
		routineIntentFilter.addAction("com.cal.broadcast.reflush.program1");
		this.programReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,
					Intent intent) {
				refreshAll();
			}
		};
		getActivity().registerReceiver(this.programReceiver, routineIntentFilter);

		// 周首日变更通知
		this.firstDayReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A true extra switches the headers to start on Sunday. The pages are then
				// reloaded so their cell layout matches the new header order.
				boolean firstDay = intent.getBooleanExtra("week_day", false);
				if (firstDay) {
					setWeekHeaders(1);
				} else {
					setWeekHeaders(0);
				}
				resetCalendarViews();
			}
		};
		getActivity().registerReceiver(this.firstDayReceiver,
				new IntentFilter("com.cal.broadcast.reflush.firstday"));

		// 切换城市的广播
		this.cityChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,
					Intent intent) {
				// A city change fetches weather for the newly selected city. It also reloads the
				// plan list for the date held in the today field, not for the selected date.
				requestWeather(Utils
						.getSelectedCityCode(getActivity()));
				refreshHistoryForSelectedDate(today.get(Calendar.YEAR) + "/"
						+ (today.get(Calendar.MONTH) + 1) + "/"
						+ today.get(Calendar.DAY_OF_MONTH));
			}
		};
		getActivity().registerReceiver(this.cityChangeReceiver,
				new IntentFilter("com.cal.broadcast.changeCity"));

	}

	/* 天气 */
	private LinearLayout weatherLayout;
	private LinearLayout weatherNoNetLayout;
	private ImageView scrollEmptyImage;
	private ImageView weatherImage;
	private TextView weatherStatus;
	private TextView weatherTemperature;
	private TextView humidityText;
	private TextView windText;
	private TextView cityText;
	TextView huangLiYear;
	TextView huangLiSuit;
	TextView huangLiAvoid;
	private CityWeather cityWeather = new CityWeather();

	private List<Future> futureWeather = new ArrayList<Future>();

	private boolean weatherVisible = false;
	/**
	 * 1 after a successful weather reply, 0 after a reply without a result, and -1 while the
	 * network receiver reports no connection.
	 */
	int weatherState = 1; // 1：正常，-1：无网络
	/* 日程删除 */
	private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
	/* 时间 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts at -1 and is replaced from the "user.updatetime" preference in onCreateView and on
	 * login success.
	 */
	private long updateTime = -1L;
	/**
	 * Records in onPause whether the weather panel was visible.
	 */
	private int weatherVisibleFlag = 1;
	private LinearLayout calendarLayout;
	private LinearLayout yearLayout;
	private HoroscopeTodayResponse1 horoscopeToday = new HoroscopeTodayResponse1();
	HoroscopeTodayResponse2 horoscopeData = new HoroscopeTodayResponse2();

	/**
	 * Which delete choice applies to a repeating plan: 0 deletes the whole plan, 1 filters out one
	 * occurrence, and 2 ends the series before the occurrence.
	 */
	int deleteMode = 0;

	/**
	 * Rows queryEdited returns for upload after a partial delete of a repeating plan.
	 * markPlansDeleted then changes their edit state.
	 */
	ArrayList<CalendarInfo> editingPlans = new ArrayList<CalendarInfo>();

	/**
	 * Main-thread dispatcher for the screen. 1002 redraws the month pages, 1003 requests weather,
	 * 1005 swaps the freshly loaded plans into the adapter's list, and 1006 sizes the week pager
	 * to one sixth of the month pager height.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				reloadCalendarData();
				break;
			case 1003:
				requestWeather(Utils.getSelectedCityCode(getActivity()));
				break;
			case 1005:
				// Copying into todayPlanList here, rather than in loadPlansForDate, means the
				// adapter's list changes only inside the handler, in one step.
				todayPlanList.clear();
				todayPlanList.addAll(dayPlanList);
				planAdapter.setData(todayPlanList);
				break;
			case 1006:
				ViewGroup.LayoutParams weekParams = weekPager.getLayoutParams();
				weekParams.height = monthPager.getHeight() / 6;
				weekPager.setLayoutParams(weekParams);
				break;
			}
		}
	};

	/**
	 * Each resume redraws or refetches weather when the "weather" preference equals "1", and
	 * reloads the almanac when "huangli" equals "2". It also recomputes the spacer margin, because
	 * the visible month may have changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("tab1", "resume");
		String weatherSwitch = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"weather");

		if (weatherSwitch.equals("1")) {
			String d = getActivity().getIntent().getStringExtra(
					"click_weather_today");
			if ("click_weather_today".equals(d)) {
				if (null != BaseApplication.cityWeather) {
					showCityWeather(BaseApplication.cityWeather);
				}
			} else {
				this.scheduleWeatherRefresh();
			}
		}

		{
			String huangli = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"huangli");
			if ("2".equals(huangli)) {
				loadHuangLiAsync();
			}
		}

		adjustEmptyMargin();
	}

	/**
	 * Sets the bottom margin of the spacer image from the screen height and from whether the
	 * visible month page has five rows or six. A few device models have their own offsets. For
	 * example, the default branch on a 1920-pixel screen gives 1280 - 57 = 1223 for five rows and
	 * 1280 - 42 = 1238 for six. adjustPagerHeights keeps a parallel table, and several of its
	 * values differ from these.
	 */
	private void adjustEmptyMargin() {
		String model = Build.MODEL;
		LogUtil.i("cal_type", model);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyImage.getLayoutParams();

		int H = Utils.getScreenHeight(this.getActivity());
		if ("MI 2S".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = 20;
			} else {
				layoutParams.bottomMargin = 45;
			}
		} else if ("MX4 Pro".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 111 + 8;
			} else {
				layoutParams.bottomMargin = H * 2 / 3 - 93 + 8;
			}
		} else if ("m1 note".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 100;
			} else {
				layoutParams.bottomMargin = H * 2 / 3 - 85;
			}
		} else if ("SM-N9005".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 87;
			} else {
				layoutParams.bottomMargin = H * 2 / 3 - 70;
			}
		} else if ("PE-TL20".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 130;
			} else {

				layoutParams.bottomMargin = H * 2 / 3 - 110;
			}
		} else if ("Lenovo A820t".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 40;
			} else {
				layoutParams.bottomMargin = H * 2 / 3 - 22;
			}
		} else if ("m2 note".equals(model)) {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 80;
			} else {
				layoutParams.bottomMargin = H * 2 / 3 - 65;
			}
		} else {
			if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
				layoutParams.bottomMargin = H * 2 / 3 - 57;
			} else {

				layoutParams.bottomMargin = H * 2 / 3 - 42;
			}
		}
		emptyImage.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds dayPlanList for one date. It collects one-off plans that start that day, repeating
	 * plans whose rule matches it, system calendar events and subscription entries, then sorts
	 * them with SortTime2. The result reaches the adapter only through message 1005.
	 */
	final void loadPlansForDate(String s) {
		LogUtil.i("cal_getdate", s.toString());

		if (dbHelper == null) {
			dbHelper = new CalendarDao(getActivity());
		}
		dbHelper.open();

		// The argument must contain at least three slash-separated parts, or indexing the split
		// result throws. These parts are also joined without separators for the filter-date check.
		String year = s.split("/")[0];
		String month = s.split("/")[1];
		String day = s.split("/")[2];
		Cursor u = dbHelper.queryByDate(year + "/" + month + "/" + day,
				SharedPreferencesUtil.getDefaultSharedPreferencesString(
						getActivity(), "user.uid"));

		dayPlanList.clear();

		u.moveToFirst();
		while (!u.isAfterLast()) {
			CalendarInfo ff = new CalendarInfo();
			ff.setId(u.getInt(u.getColumnIndex("_id")));
			ff.setTitle(u.getString(u.getColumnIndex("tilte")));
			ff.setLoction(u.getString(u.getColumnIndex("loction")));
			ff.setStart_time(u.getString(u.getColumnIndex("start_time")));
			ff.setEnd_time(u.getString(u.getColumnIndex("end_time")));
			ff.setType(u.getString(u.getColumnIndex("type")));
			ff.setAll_day(u.getString(u.getColumnIndex("all_day")));
			ff.setStart_date(u.getString(u.getColumnIndex("start_date")));
			ff.setEnd_date(u.getString(u.getColumnIndex("end_date")));
			ff.setContent(u.getString(u.getColumnIndex("content")));
			ff.setRemind(u.getString(u.getColumnIndex("remind")));
			ff.setAccount(u.getString(u.getColumnIndex("user_id")));
			ff.setAdd_id(u.getString(u.getColumnIndex("add_id")));
			ff.setRec_day(u.getString(u.getColumnIndex("rec_day")));
			ff.setNew_type(u.getString(u.getColumnIndex("new_type")));
			ff.setNew_type_color(u.getInt(u.getColumnIndex("color_id")));
			ff.setType_id(u.getString(u.getColumnIndex("type_id")));
			ff.setUser_defined_remind(u.getString(u.getColumnIndex("user_defined_remind")));
			ff.setIs_repeat(u.getString(u.getColumnIndex("is_repeat")));
			ff.setRuleStr(u.getString(u.getColumnIndex("ruleStr")));
			ff.setFilterDate(u.getString(u.getColumnIndex("filterDate")));
			// A plan is skipped when its whole filterDate string equals the three date parts
			// joined together. For example, the parts "2015", "03", "08" give "20150308".
			boolean b = StringUtil.isEmpty(ff.getFilterDate()) || !ff.getFilterDate().equals(year + month + day);

			// One-off plans appear only on their start date, compared as an exact string. They
			// qualify when is_repeat is empty or "0".
			if (b
					&& (year + "/" + month + "/" + day).equals(ff
							.getStart_date())
					&& ((StringUtils.isEmpty(ff.getIs_repeat()) || ff
							.getIs_repeat().equals("0")))) {
				dayPlanList.add(ff);
			}
			u.moveToNext();
		}
		if (u != null) {
			u.close();
		}

		Cursor y = dbHelper
				.queryRepeating(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.uid"));
		y.moveToFirst();
		while (!y.isAfterLast()) {
			final CalendarInfo gg = new CalendarInfo();
			gg.setId(y.getInt(y.getColumnIndex("_id")));
			gg.setTitle(y.getString(y.getColumnIndex("tilte")));
			gg.setLoction(y.getString(y.getColumnIndex("loction")));
			gg.setStart_time(y.getString(y.getColumnIndex("start_time")));
			gg.setEnd_time(y.getString(y.getColumnIndex("end_time")));
			gg.setType(y.getString(y.getColumnIndex("type")));
			gg.setAll_day(y.getString(y.getColumnIndex("all_day")));
			gg.setStart_date(y.getString(y.getColumnIndex("start_date")));
			gg.setEnd_date(y.getString(y.getColumnIndex("end_date")));
			gg.setContent(y.getString(y.getColumnIndex("content")));
			gg.setRemind(y.getString(y.getColumnIndex("remind")));
			gg.setAccount(y.getString(y.getColumnIndex("user_id")));
			gg.setAdd_id(y.getString(y.getColumnIndex("add_id")));
			gg.setRec_day(y.getString(y.getColumnIndex("rec_day")));
			gg.setNew_type(y.getString(y.getColumnIndex("new_type")));
			gg.setNew_type_color(y.getInt(y.getColumnIndex("color_id")));
			gg.setType_id(y.getString(y.getColumnIndex("type_id")));
			gg.setUser_defined_remind(y.getString(y
					.getColumnIndex("user_defined_remind")));
			gg.setIs_repeat(y.getString(y.getColumnIndex("is_repeat")));
			gg.setRuleStr(y.getString(y.getColumnIndex("ruleStr")));
			gg.setFilterDate(y.getString(y.getColumnIndex("filterDate")));
			boolean b = StringUtil.isEmpty(gg.getFilterDate())
					|| !gg.getFilterDate().equals(year + month + day);
			// A repeating plan is added when is_repeat is set and not "0", Utils.isRepeat accepts
			// the date, and its rule string is not empty.
			if (b
					&& (!StringUtil.isEmpty(gg.getIs_repeat()))
					&& (!(gg.getIs_repeat().equals("0")))
					&& Utils.isRepeat(gg, year + "/" + month + "/" + day,
							getActivity())
					&& (!StringUtil.isEmpty(gg.getRuleStr()))) {
				dayPlanList.add(gg);
			}

			y.moveToNext();
		}
		if (y != null) {
			y.close();
		}
		// System events are cleared from the local table only when "isShowSysCal" is exactly
		// "false". Values such as empty leave them in place. The system query below runs in every
		// case.
		if (!"true".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"isShowSysCal"))) {
			if ("false".equals(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"isShowSysCal"))) {
				dbHelper.clearSystemEvents();
			}
		}
		// 系统日程查询
		Cursor c = dbHelper.querySystemByDate(year + "/" + month + "/" + day);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			CalendarInfo ff = new CalendarInfo();
			ff.setId(c.getInt(c.getColumnIndex("_id")));
			ff.setSystem_id(c.getString(c.getColumnIndex("system_id")));
			ff.setLoction(c.getString(c.getColumnIndex("loction")));
			ff.setContent(c.getString(c.getColumnIndex("content")));
			ff.setTitle(c.getString(c.getColumnIndex("tilte")));
			ff.setStart_time(c.getString(c.getColumnIndex("start_time")));
			ff.setEnd_time(c.getString(c.getColumnIndex("end_time")));
			ff.setStart_date(c.getString(c.getColumnIndex("start_date")));
			ff.setEnd_date(c.getString(c.getColumnIndex("end_date")));
			ff.setIs_system(c.getString(c.getColumnIndex("is_system")));
			ff.setIs_system_allday(c.getString(c
					.getColumnIndex("is_system_allday")));
			ff.setAll_day(c.getString(c.getColumnIndex("is_system_allday")));
			// System events get a fixed type label and color 1. Their all-day flag is copied from
			// is_system_allday.
			ff.setNew_type("本地");
			ff.setNew_type_color(1);
			dayPlanList.add(ff);

			c.moveToNext();
		}
		if (c != null) {
			c.close();
		}

		// The subscription DAO is created once on the shared database and is queried with the raw
		// date string as given.
		if (dingYueDao == null) {
			dingYueDao = new DingYueDao(DatabaseManager.getInstance().getDatabase());
		}

		List<CalendarInfo> ds = dingYueDao.query3(s);
		dayPlanList.addAll(ds);

		Collections.sort(dayPlanList, new SortTime2());

		handler.sendEmptyMessage(1005);

	}

	/**
	 * Builds the three month pages and three week pages and points both pagers at monthIndex.
	 * calendarReady is false while this runs, so the today button ignores taps until the build has
	 * finished.
	 */
	private void setupCalendarPagers() {

		BaseApplication.calendarReady = false;

		if (monthBuilder == null)
			monthBuilder = new CalendarPageBuilder();
		monthViews = monthBuilder.build(getActivity(), 3, this);
		monthIndex = (startYear - 1950) * 12 + startMonth - 1;
		if (weekBuilder == null)
			weekBuilder = new CalendarPageBuilder();
		weekViews = weekBuilder.build(getActivity(), 3, 1, this);
		// Adapters, page listeners, scrollers and scroll-finish hooks are installed only on the
		// first call. Later calls just hand the rebuilt views to the existing adapters.
		if (monthPagerAdapter == null) {
			monthPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
					monthViews);
			monthPager.setAdapter(monthPagerAdapter);
			weekPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
					weekViews);
			weekPager.setAdapter(weekPagerAdapter);
			// Each pager's page-change listener receives the other pager and its views and
			// builder. That lets paging one of them update the other.
			weekPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
					getActivity(), monthIndex, weekPagerAdapter, monthPager,
					monthViews, monthBuilder));

			monthPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
					getActivity(), monthIndex, monthPagerAdapter, weekPager,
					weekViews, weekBuilder));

			new ViewPagerScroller(getActivity()).attach(monthPager);
			new ViewPagerScroller(getActivity()).attach(weekPager);

			handler.sendEmptyMessageDelayed(1002, 0L);

			weekPager.setOnScrollFinishListener(new Runnable() {
				@Override
				public void run() {
				}
			});
			monthPager.setOnScrollFinishListener(new Runnable() {
				@Override
				public void run() {
					// Any pending redraw is removed before a new one is queued, so fast scrolling
					// collapses into one redraw after the scroll finishes.
					handler.removeMessages(1002);
					handler.sendEmptyMessageDelayed(1002, 0);
					refreshCalendarViews(true);
				}
			});
		}
		monthPager.setAdapter(monthPagerAdapter);
		monthPagerAdapter.setViews(monthViews);
		weekPagerAdapter.setViews(weekViews);
		// Both pagers move to the same position without animation, so the week pager starts on the
		// same index as the month.
		monthPager.setCurrentItem(monthIndex, false);
		weekPager.setCurrentItem(monthIndex, false);
		BaseApplication.calendarReady = true;
	}

	/**
	 * Sizes the week pager to one month row and places the selection on both pages. For a month
	 * pager 600 pixels tall, that is 120 for five rows and 100 for six. The open flag is true
	 * after a scroll and false from refreshAll.
	 */
	private void refreshCalendarViews(boolean open) {
		ViewGroup.LayoutParams localLayoutParams = this.weekPager
				.getLayoutParams();
		if (this.monthViews[this.monthPager.getCurrentItem() % 3].isFiveRows())
			localLayoutParams.height = (this.monthPager.getHeight() / 5);
		else {
			localLayoutParams.height = (this.monthPager.getHeight() / 6);
		}
		this.weekPager.setLayoutParams(localLayoutParams);

		Calendar localCalendar = Calendar.getInstance();
		this.monthViews[(this.monthPager.getCurrentItem() % 3)].clearSelection();
		// For the "year" entry on the current month, and for "today", both pages select the day
		// recorded by setFirstVisibleDay. Only the "today" case also records the week row in
		// selectedIndex.
		if (("year".equals(this.viewType))
				&& (this.startYear == localCalendar.get(Calendar.YEAR))
				&& (this.startMonth == 1 + localCalendar.get(Calendar.MONTH))) {
			this.weekViews[(this.weekPager.getCurrentItem() % 3)].setWeekRow(1,
					this.weekOffset);
			this.weekViews[(this.weekPager.getCurrentItem() % 3)].selectDay(
					this.dayOffset, 0, false);
			this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(
					this.dayOffset, this.weekOffset, true);
		} else if ("today".equals(this.viewType)) {
			this.weekViews[(this.weekPager.getCurrentItem() % 3)].setWeekRow(1,
					this.weekOffset);
			this.weekViews[(this.weekPager.getCurrentItem() % 3)].selectDay(
					this.dayOffset, 0, false);
			this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(
					this.dayOffset, this.weekOffset, true);
			selectedIndex = this.weekOffset;
		} else {
			// The weekSelected flag is used once and cleared, so only the next refresh keeps the
			// week row from weekOffset. After that, the week page falls back to row 0.
			if (BaseApplication.weekSelected) {
				BaseApplication.weekSelected = false;
				this.weekViews[(this.weekPager.getCurrentItem() % 3)].setWeekRow(1,
						this.weekOffset);
			} else {
				this.weekViews[(this.weekPager.getCurrentItem() % 3)].setWeekRow(1, 0);
			}
			// When the week starts on Sunday, the week page selects weekStart. Otherwise it
			// selects the first day index the page reports.
			if ((!open)
					|| (this.startYear != localCalendar.get(Calendar.YEAR))
					|| (this.startMonth != 1 + localCalendar.get(Calendar.MONTH))) {
				boolean isFirstDay = SharedPreferencesUtil
						.getBoolean(SharedPreferencesUtil
								.getSharedPreferences(getActivity(),
										"week_day"),
								"week_day", false);
				if (isFirstDay) {
					this.weekViews[(this.weekPager.getCurrentItem() % 3)]
							.selectDay(this.weekStart, 0, false);
				} else {
					int row = this.weekViews[(this.weekPager.getCurrentItem() % 3)]
							.getFirstDayIndex();
					if (row == 0) {
						this.weekViews[(this.weekPager.getCurrentItem() % 3)]
								.selectDay(row, 0, false);
					} else {
						this.weekViews[(this.weekPager.getCurrentItem() % 3)]
								.selectDay(row, 0, false);
					}
				}
			}
			// The title is compared with a string built the same way setMonthTitle builds it, such
			// as "2015年3月". If the title shows the current month, today's cell is selected.
			// Otherwise the first day of the month is selected.
			if (new StringBuilder()
					.append((this.today.get(Calendar.YEAR))).append("年")
					.append((1 + this.today.get(Calendar.MONTH))).append("月")
					.toString().equals(titleText.getText().toString()))

				this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(
						this.dayOffset, this.weekOffset, true, false);
			else {
				int row = this.monthViews[(this.monthPager.getCurrentItem() % 3)]
						.getFirstDayIndex();
				this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(row,
						0, true);
			}

		}
	}

	/**
	 * Receivers are removed here because they were registered on the activity, which can outlive
	 * this fragment.
	 */
	@Override
	public void onDestroy() {
		LogUtil.i("cal_destory", "1des");
		super.onDestroy();
		unregisterReceivers();

	}

	/**
	 * Each receiver is skipped while it is still null, as on the first onCreateView, when none has
	 * been registered yet.
	 */
	private void unregisterReceivers() {
		if (loginSuccessReceiver != null) {
			this.getActivity().unregisterReceiver(loginSuccessReceiver);
		}
		if (refreshListReceiver != null) {
			this.getActivity().unregisterReceiver(refreshListReceiver);
		}
		if (programReceiver != null) {
			this.getActivity().unregisterReceiver(programReceiver);
		}
		if (firstDayReceiver != null) {
			this.getActivity().unregisterReceiver(firstDayReceiver);
		}
		if (cityChangeReceiver != null) {
			this.getActivity().unregisterReceiver(cityChangeReceiver);
		}
		if (networkReceiver != null) {
			this.getActivity().unregisterReceiver(networkReceiver);
		}
		if (loginOutReceiver != null) {
			this.getActivity().unregisterReceiver(loginOutReceiver);
		}
		if (scopeReceiver != null) {
			this.getActivity().unregisterReceiver(scopeReceiver);
		}
	}

	/**
	 * The title uses unpadded numbers, such as "2015年3月". refreshCalendarViews compares against
	 * this exact format.
	 */
	public void setMonthTitle(final int year, final int month) {
		titleText.setText(year + "年" + month + "月");

	}

	/**
	 * Routes taps from the header and the footer panels. The weather panel shows a toast when
	 * offline but opens the detail screen either way. The star-sign panel opens only once a
	 * horoscope code is known. The history and add buttons need a selected date.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_tab_center://点击上面年月
			topLayout.setVisibility(View.GONE);
			yearLayout.setVisibility(View.VISIBLE);
			calendarLayout.setVisibility(View.GONE);
			break;

		case R.id.linear_weather:
			if (!Utils.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络异常，不能更新天气！",
						Toast.LENGTH_SHORT).show();
			}

			Intent weatherIntent = new Intent(getActivity(), DetaiWeatherActivity.class);
			this.startActivity(weatherIntent);
			break;

		case R.id.linear_starSign:
			if (!StringUtils.isEmpty(horoscopeCode)) {
				Intent starSignIntent = new Intent(getActivity(),
						HoroscopeNewActivity.class);
				starSignIntent.putExtra("horoscopeCode", horoscopeCode);
				starSignIntent.putExtra("horoscopeName", horoscopeName);
				this.startActivity(starSignIntent);
			}
			break;

		case R.id.linear_huangli:
			// 黄历详情
			Intent huangliIntent = new Intent(this.getActivity(),
					DetaiHuangLiActivity.class);

			Bundle hl = new Bundle();
			// The current almanac object is passed as is, including when it is null.
			hl.putSerializable("huangli", huangLi);
			huangliIntent.putExtras(hl);
			this.getActivity().startActivity(huangliIntent);
			break;
		case R.id.layout_todayinhistory:
			if (selectedDate != null) {
				// 跳转到历史上的今天
				String date = selectedDate.toString();
				// selectedDate.toString() must give a dash-separated year, month and day. For
				// example, "2015-3-8" becomes "2015年03月08日" through formatChineseDate.
				String dates[] = date.split("-");
				int year = Integer.parseInt(dates[0]);
				int month = Integer.parseInt(dates[1]);
				int day = Integer.parseInt(dates[2]);
				String dateNew = formatChineseDate(year, month, day);
				Intent intent1 = new Intent(getActivity(),
						HistoryListActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("date", dateNew);
				b.putSerializable("data", (Serializable) historyPlans);
				intent1.putExtras(b);
				this.getActivity().startActivity(intent1);
			}
			break;
		case R.id.tv_tab_right:
			if (selectedDate != null) {
				Intent i = new Intent(getActivity(), AddPlanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("main_click_date", selectedDate);
				i.putExtras(bundle);
				startActivity(i);
			}
			break;

		case R.id.tv_tab_left_other:
			// Ignored while setupCalendarPagers is rebuilding the pages.
			if (BaseApplication.calendarReady) {
				returnToToday();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns to today by restarting MainActivity, not by paging in place. The extras tell the new
	 * instance to reuse cached weather and, if the week pager was visible, to open it again.
	 * Nothing happens when today is already selected.
	 */
	private void returnToToday() {
		if (!DateUtil.isToday(this.selectedDate)) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("current_fragment", 0);
			if (this.weekPager.getVisibility() == 0) {
				intent.putExtra("click_today", "click_today");
			}
			intent.putExtra("click_weather_today", "click_weather_today");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getActivity().startActivity(intent);
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
		}
	}

	/**
	 * Rebuilds the visible month and week pages after a program-refresh broadcast, selects the
	 * stored day again, reloads its plans and refreshes selection with open set to false. It needs
	 * selectedDate to be non-null.
	 */
	final void refreshAll() {
		monthBuilder.reset();
		weekBuilder.reset();
		this.monthViews[(this.monthPager.getCurrentItem() % 3)].reload();
		this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(
				this.selectedRow, selectedIndex, true);
		this.weekViews[(this.weekPager.getCurrentItem() % 3)].reload();
		this.weekViews[(this.weekPager.getCurrentItem() % 3)].selectDay(
				this.selectedRow, 0, true);

		Calendar.getInstance();

		final String dayString = Utils.getFormatDate(selectedDate.year,
				selectedDate.month, selectedDate.day);
		loadPlansForDate(dayString);
		refreshCalendarViews(false);

		Utils.parseXml(getActivity(), "2015.xml");
	}

	// 点击日历上得日期
	@Override
	public void onDateSelected(CalendarDate date) {
		// Central handler for a tapped date. It hides the almanac until new data arrives, saves
		// the date string under "click_date", updates the weather panel, reloads the almanac when
		// "huangli" equals "2", reloads the plan list and requests history for the date.
		huangLiLayout.setVisibility(View.GONE);
		this.selectedDate = date;
		final String rl = this.selectedDate.toString();
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()),
				"click_date", rl);
		updateWeatherForDate(this.selectedDate.toString(), "false");

		String s = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"huangli");
		if ("2".equals(s)) {
			loadHuangLiAsync();
		}

		final String dayString = Utils.getFormatDate(selectedDate.year,
				selectedDate.month, selectedDate.day);
		loadPlansForDate(dayString);
		// The history request takes the value from Utils.getMyTimeMill divided by 1000, written as
		// a decimal string.
		final String s2 = String.valueOf(Utils.getMyTimeMill(dayString) / 1000L);

		loadTodayInHistory(s2);

	}

	CalendarInfo selectedPlan;
	CalendarInfo editingPlan;
	TextView starSignName;
	TextView luckyColorText;
	TextView luckyNumberText;
	TextView horoscopeMatchText;
	ImageView horoscopeImage;
	RatingBar horoscopeBar;
	String horoscopeCode;
	private String horoscopeName;
	LinearLayout starSignLayout;
	LinearLayout starSignNoNetLayout;
	private String lastDateText;
	private CalendarInfo deleteTarget;
	private CalendarView currentView;

	/**
	 * Stores the reply and publishes its forecast list through MainActivity.futureList, so
	 * futureWeather and that static field point at the same list. The panel is redrawn only when
	 * today's day and night texts are both present. It tries the selected date first and falls
	 * back to the date text saved in onPause. Exceptions from either attempt are swallowed.
	 */
	private void showCityWeather(CityWeather weather) {
		this.cityWeather = weather;
		MainActivity.futureList = weather.result.future;
		futureWeather = MainActivity.futureList;
		if (!StringUtils.isEmpty(this.cityWeather.result.today.weather_day)
				&& !StringUtils.isEmpty(this.cityWeather.result.today.weather_night)) {
			try {
				updateWeatherForDate(selectedDate.toString(), "false");
			} catch (Exception e1) {
				try {
					updateWeatherForDate(lastDateText.toString(), "false");
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Fills the weather panel for a date zero to five days ahead. When w is "true", the date comes
	 * from s. Otherwise it comes from selectedDate and s is not used. Both dates are cut to
	 * midnight through dateFormat, so the integer division counts whole days: a target two
	 * calendar days ahead gives day = 2. Any exception leaves the panel untouched.
	 */
	private void updateWeatherForDate(final String s, String w) {
		try {
			final Date today = dateFormat.parse(dateFormat.format(Calendar
					.getInstance().getTime()));
			Date currentupdateDate;
			if ("true".equals(w)) {
				currentupdateDate = dateFormat.parse(s);
			} else {
				currentupdateDate = dateFormat.parse(this.selectedDate.toString());
			}
			final long day = (currentupdateDate.getTime() - today.getTime()) /
					(1000L * 60 * 60 * 24);
			LogUtil.i("cal_day", day + "");

			if (day >= 0 && day <= 5) {
				String n = SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"weather");
				if ("1".equals(n)) {
					// Data is drawn when the last request succeeded or a cached reply exists.
					// Otherwise the no-network panel appears only for state -1.
					if ((weatherState == 1 || BaseApplication.cityWeather != null)) {
						if (day == 0) {
							// For today, the first forecast entry is preferred and today's summary
							// is the fallback. Missing day or night text returns early, leaving
							// visibility as it was.
							if (futureWeather.size() > 0) {
								if (StringUtils.isEmpty(futureWeather.get(0).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(0).weather_night)) {
									return;
								} else if (futureWeather.get(0).weather_day
										.equals(futureWeather.get(0).weather_night)) {
									weatherStatus.setText(futureWeather.get(0).weather_day);
								} else {
									// Identical day and night texts show once. When their combined
									// length is 6 or more, the longer one is shown, with day
									// winning a tie. Otherwise they are joined with "~". For
									// example, "晴" and "多云" have 1 + 2 = 3 characters and give
									// "晴~多云", which weatherIconRes maps to the cloudy-to-sunny
									// image.
									if (futureWeather.get(0).weather_day.length()
											+ futureWeather.get(0).weather_night.length() >= 6) {
										weatherStatus.setText(futureWeather.get(0).weather_day
												.length() >= futureWeather.get(0).weather_night
												.length() ? futureWeather
												.get(0).weather_day : futureWeather
												.get(0).weather_night);
									} else {
										weatherStatus.setText(futureWeather.get(0).weather_day
												+ "~"
												+ futureWeather.get(0).weather_night);
									}
								}

								// Temperatures are shown night first and day second, as "low℃ ~
								// high℃". The city, humidity and wind come from today's summary.
								weatherTemperature.setText(futureWeather.get(0).temp_night
										+ "℃ ~ "
										+ futureWeather.get(0).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);
								humidityText.setText(Html
										.fromHtml("湿度&nbsp;<font color = '#333333'>"
												+ cityWeather.result.today.humidity
												+ "</font>"));
								windText.setText(Html
										.fromHtml(cityWeather.result.today.wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ cityWeather.result.today.wind_strength
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								if (StringUtils
										.isEmpty(cityWeather.result.today.weather_day)
										|| StringUtils
										.isEmpty(cityWeather.result.today.weather_night)) {
									return;
								} else if (cityWeather.result.today.weather_day
										.equals(cityWeather.result.today.weather_night)) {
									weatherStatus.setText(cityWeather.result.today.weather_day);
								} else {
									if (cityWeather.result.today.weather_day
											.length()
											+ cityWeather.result.today.weather_night
											.length() >= 6) {
										weatherStatus.setText(cityWeather.result.today.weather_day
												.length() >= cityWeather.result.today.weather_night
												.length() ? cityWeather.result.today.weather_day
												: cityWeather.result.today.weather_night);
									} else {
										weatherStatus.setText(cityWeather.result.today.weather_day
												+ "~"
												+ cityWeather.result.today.weather_night);
									}
								}

								weatherTemperature.setText(cityWeather.result.today.temp_night
										+ "℃ ~ "
										+ cityWeather.result.today.temp_day
										+ "℃");
								cityText.setText(cityWeather.result.today.city);
								humidityText.setText(Html
										.fromHtml("湿度&nbsp;<font color = '#333333'>"
												+ cityWeather.result.today.humidity
												+ "</font>"));
								windText.setText(Html
										.fromHtml(cityWeather.result.today.wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ cityWeather.result.today.wind_strength
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							}
						}

						// Days 1 to 5 read the forecast entry with the same index and show a
						// placeholder when its texts are missing. Humidity is not set in these
						// branches, so it keeps the last value written.
						if (day == 1) {

							if (futureWeather.size() > 0) {
								if (StringUtils
										.isEmpty(futureWeather.get(1).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(1).weather_night)) {
									weatherStatus.setText("暂无数据");

								} else if (futureWeather.get(1).weather_day
										.equals(futureWeather.get(1).weather_night)) {
									weatherStatus.setText(futureWeather.get(1).weather_day);
								} else {
									if (futureWeather.get(1).weather_day.length()
											+ futureWeather.get(1).weather_night
											.length() >= 6) {
										weatherStatus.setText(futureWeather.get(1).weather_day
												.length() >= futureWeather.get(1).weather_night
												.length() ? futureWeather
												.get(1).weather_day : futureWeather
												.get(1).weather_night);
									} else {
										weatherStatus.setText((futureWeather.get(1).weather_day
												+ "~" + futureWeather.get(1).weather_night));
									}
								}

								weatherTemperature.setText(futureWeather.get(1).temp_night
										+ "℃ ~ "
										+ futureWeather.get(1).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);

								windText.setText(Html
										.fromHtml(futureWeather.get(1).wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ futureWeather.get(1).wind_level
												+ "</font>"));

								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								// An empty forecast list hides both weather panels for future
								// days.
								weatherLayout.setVisibility(View.GONE);
								weatherNoNetLayout.setVisibility(View.GONE);
								return;
							}

						}

						if (day == 2) {

							if (futureWeather.size() > 0) {
								if (StringUtils
										.isEmpty(futureWeather.get(2).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(2).weather_night)) {
									weatherStatus.setText("暂无数据");
								} else if (futureWeather.get(2).weather_day
										.equals(futureWeather.get(2).weather_night)) {
									weatherStatus.setText(futureWeather.get(2).weather_day);
								} else {
									if (futureWeather.get(2).weather_day.length()
											+ futureWeather.get(2).weather_night
											.length() >= 6) {
										weatherStatus.setText(futureWeather.get(2).weather_day
												.length() >= futureWeather.get(2).weather_night
												.length() ? futureWeather
												.get(2).weather_day : futureWeather
												.get(2).weather_night);
									} else {
										weatherStatus.setText(futureWeather.get(2).weather_day
												+ "~"
												+ futureWeather.get(2).weather_night);
									}
								}

								weatherTemperature.setText(futureWeather.get(2).temp_night
										+ "℃ ~ "
										+ futureWeather.get(2).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);

								windText.setText(Html
										.fromHtml(futureWeather.get(2).wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ futureWeather.get(2).wind_level
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								weatherLayout.setVisibility(View.GONE);
								weatherNoNetLayout.setVisibility(View.GONE);
								return;
							}

						}

						if (day == 3) {

							if (futureWeather.size() > 0) {
								if (StringUtils
										.isEmpty(futureWeather.get(3).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(3).weather_night)) {
									weatherStatus.setText("暂无数据");

								} else if (futureWeather.get(3).weather_day
										.equals(futureWeather.get(3).weather_night)) {
									weatherStatus.setText(futureWeather.get(3).weather_day);
								} else {
									if (futureWeather.get(3).weather_day.length()
											+ futureWeather.get(3).weather_night
											.length() >= 6) {
										weatherStatus.setText(futureWeather.get(3).weather_day
												.length() >= futureWeather.get(3).weather_night
												.length() ? futureWeather
												.get(3).weather_day : futureWeather
												.get(3).weather_night);
									} else {
										weatherStatus.setText(futureWeather.get(3).weather_day
												+ "~"
												+ futureWeather.get(3).weather_night);
									}
								}

								weatherTemperature.setText(futureWeather.get(3).temp_night
										+ "℃ ~ "
										+ futureWeather.get(3).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);

								windText.setText(Html
										.fromHtml(futureWeather.get(3).wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ futureWeather.get(3).wind_level
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								weatherLayout.setVisibility(View.GONE);
								weatherNoNetLayout.setVisibility(View.GONE);
								return;
							}

						}
						if (day == 4) {
							if (futureWeather.size() > 0) {
								if (StringUtils
										.isEmpty(futureWeather.get(4).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(4).weather_night)) {
									weatherStatus.setText("暂无数据");
								} else if (futureWeather.get(4).weather_day
										.equals(futureWeather.get(4).weather_night)) {
									weatherStatus.setText(futureWeather.get(4).weather_day);
								} else {
									if (futureWeather.get(4).weather_day.length()
											+ futureWeather.get(4).weather_night
											.length() >= 6) {
										weatherStatus.setText(futureWeather.get(4).weather_day
												.length() >= futureWeather.get(4).weather_night
												.length() ? futureWeather
												.get(4).weather_day : futureWeather
												.get(4).weather_night);
									} else {
										weatherStatus.setText(futureWeather.get(4).weather_day
												+ "~"
												+ futureWeather.get(4).weather_night);
									}
								}

								weatherTemperature.setText(futureWeather.get(4).temp_night
										+ "℃ ~ "
										+ futureWeather.get(4).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);

								windText.setText(Html
										.fromHtml(futureWeather.get(4).wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ futureWeather.get(4).wind_level
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								weatherLayout.setVisibility(View.GONE);
								weatherNoNetLayout.setVisibility(View.GONE);
								return;
							}

						}

						if (day == 5) {

							if (futureWeather.size() > 0) {
								if (StringUtils
										.isEmpty(futureWeather.get(5).weather_day)
										|| StringUtils
										.isEmpty(futureWeather.get(5).weather_night)) {
									weatherStatus.setText("暂无数据");
								} else if (futureWeather.get(5).weather_day
										.equals(futureWeather.get(5).weather_night)) {
									weatherStatus.setText(futureWeather.get(5).weather_day);
								} else {
									if (futureWeather.get(5).weather_day.length()
											+ futureWeather.get(5).weather_night
											.length() >= 6) {
										weatherStatus.setText(futureWeather.get(5).weather_day
												.length() >= futureWeather.get(5).weather_night
												.length() ? futureWeather
												.get(5).weather_day : futureWeather
												.get(5).weather_night);
									} else {
										weatherStatus.setText(futureWeather.get(5).weather_day
												+ "~"
												+ futureWeather.get(5).weather_night);
									}
								}

								weatherTemperature.setText(futureWeather.get(5).temp_night
										+ "℃ ~ "
										+ futureWeather.get(5).temp_day + "℃");
								cityText.setText(cityWeather.result.today.city);

								windText.setText(Html
										.fromHtml(futureWeather.get(5).wind_direction
												+ "&nbsp;<font color = '#333333'>"
												+ futureWeather.get(5).wind_level
												+ "</font>"));
								weatherImage.setImageResource(weatherIconRes(weatherStatus
										.getText().toString()));
							} else {
								weatherLayout.setVisibility(View.GONE);
								weatherNoNetLayout.setVisibility(View.GONE);
								return;
							}

						}
						// After drawing, the panel is shown only if the "weather" preference still
						// equals "1".
						final String s1 = SharedPreferencesUtil
								.getDefaultSharedPreferencesString(getActivity(),
										"weather");
						if ("1".equals(s1)) {
							weatherLayout.setVisibility(View.VISIBLE);
							weatherNoNetLayout.setVisibility(View.GONE);
						} else {
							weatherLayout.setVisibility(View.GONE);
							weatherNoNetLayout.setVisibility(View.GONE);
						}
					} else {
						if (weatherState == -1) {
							weatherNoNetLayout.setVisibility(View.VISIBLE);
							weatherLayout.setVisibility(View.GONE);
						}
					}
				} else {
					weatherLayout.setVisibility(View.GONE);
					weatherNoNetLayout.setVisibility(View.GONE);
				}
			} else {
				weatherLayout.setVisibility(View.GONE);
				weatherNoNetLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Pads month and day to two digits. For example, (2015, 3, 8) gives "2015-03-08".
	 */
	public String formatDate(int iYear, int iMonth, int iDay) {
		DecimalFormat df = new DecimalFormat("00");
		return "" + iYear + "-" + df.format(iMonth) + "-" + df.format(iDay);
	}

	/**
	 * Same padding with Chinese separators. For example, (2015, 3, 8) gives "2015年03月08日", the
	 * date string the history list screen receives.
	 */
	public String formatChineseDate(int iYear, int iMonth, int iDay) {
		DecimalFormat df = new DecimalFormat("00");
		return "" + iYear + "年" + df.format(iMonth) + "月" + df.format(iDay)
				+ "日";
	}

	/**
	 * Called when a month page becomes current. It sizes the week pager to one row (month height /
	 * 5 or / 6) and sets the spacer margin per device model and row count. Layout changes are
	 * skipped while any view is still null, but the title is always updated.
	 */
	@Override
	public void adjustPagerHeights(CalendarDate date, int iY) {
		if (weekPager != null && monthPager != null && monthViews != null && emptyImage != null) {
			ViewGroup.LayoutParams weekParams = weekPager.getLayoutParams();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyImage.getLayoutParams();
			int H = Utils.getScreenHeight(this.getActivity());
			if ("MI 2S".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = 20;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = 45;
				}
			} else if ("PE-TL20".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 130;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 110;
				}
			} else if ("MX4 Pro".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 103;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 85;
				}
			} else if ("m1 note".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 100;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 81;
				}
			} else if ("SM-N9005".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 87;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 60;
				}
			} else if ("Lenovo A820t".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 40;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 22;
				}
			} else if ("m2 note".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 80;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 65;
				}
			} else {
				if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
					weekParams.height = (monthPager.getHeight() / 5);
					linearParams.bottomMargin = H * 2 / 3 - 57;
				} else {
					weekParams.height = (monthPager.getHeight() / 6);
					linearParams.bottomMargin = H * 2 / 3 - 38;
				}
			}
			weekPager.setLayoutParams(weekParams);
			emptyImage.setLayoutParams(linearParams);
		}

		setMonthTitle(date.year, date.month);
	}

	/**
	 * Writes the header labels. Mode 1 starts the row with 日 and each field shows its own day.
	 * Mode 0 starts with 一, so each field holds the label of the following day and saturdayText
	 * shows 日.
	 */
	@Override
	public void setWeekHeaders(int firstDay) {
		if (firstDay == 0) {
			sundayText.setText("一");
			saturdayText.setText("日");
			mondayText.setText("二");
			tuesdayText.setText("三");
			wednesdayText.setText("四");
			thursdayText.setText("五");
			fridayText.setText("六");
		} else if (firstDay == 1) {
			sundayText.setText("日");
			saturdayText.setText("六");
			mondayText.setText("一");
			tuesdayText.setText("二");
			wednesdayText.setText("三");
			thursdayText.setText("四");
			fridayText.setText("五");
		}
	}

	@Override
	public void setCurrentView(CalendarView calendarView) {
		// Kept so resetCalendarViews can refresh the page the view layer last reported.
		this.currentView = calendarView;
	}

	@Override
	public void onPageScrolled(int position, int positionOffsetPixels,
			float positionOffset) {
	}

	/**
	 * Records the tapped cell. Unless the direction is 1, the week page also jumps to the tapped
	 * row, and that row becomes selectedIndex.
	 */
	@Override
	public void onSelectionChanged(int direction, int randIndex, int columnIndex,
			CalendarView.Cell[] cells) {
		this.selectedRow = randIndex;
		if (direction != 1) {
			this.weekViews[(this.weekPager.getCurrentItem() % 3)].setWeekRow(1,
					columnIndex);
			selectedIndex = columnIndex;
		}
	}

	/**
	 * In mode 1, the month row is found whose first cell's day number matches the first cell of
	 * the visible week page. Only day numbers are compared, so the first matching row wins. Then
	 * the selection is mirrored: mode 1 updates the month page, any other mode updates the week
	 * page.
	 */
	@Override
	public void onViewChanged(CalendarView.Cell[] cells,
			int mode) {
		if (mode == 1) {
			CalendarView.Cell[] arrayOfCalendarCell1 = this.weekViews[(this.weekPager
					.getCurrentItem() % 3)].getCells();
			CalendarView.Row[] arrayOfCalendarRow = this.monthViews[(this.monthPager
					.getCurrentItem() % 3)].getRows();
			for (int i1 = 0; i1 < arrayOfCalendarRow.length; i1++) {
				if (arrayOfCalendarRow[i1] != null) {
					CalendarView.Cell[] rowCells = arrayOfCalendarRow[i1].cells;
					if ((rowCells[0] != null)
							&& (arrayOfCalendarCell1[0] != null)
							&& (rowCells[0].date.day == arrayOfCalendarCell1[0].date.day)) {
						selectedIndex = i1;
						break;
					}
				}
			}
		}

		if ((this.weekViews != null) && (this.weekPager != null))
			if (mode != 1) {
				this.weekViews[(this.weekPager.getCurrentItem() % 3)].selectDay(
						this.selectedRow, 0, false);
			} else {
				this.monthViews[(this.monthPager.getCurrentItem() % 3)].selectDay(
						this.selectedRow, selectedIndex, true);
			}

	}

	@Override
	public void setFirstVisibleDay(int iDayCount, int iWeekIndex) {
		this.dayOffset = iDayCount;
		this.weekOffset = iWeekIndex;
	}

	/**
	 * 根据选定日期查询黄历
	 */
	private Runnable huangLiRunnable;

	/**
	 * Runs the cached runnable on a new thread, and that thread posts the UI update to the
	 * handler. The panel is shown only when huangLi has a result with a non-empty day. Without a
	 * selected date nothing happens.
	 */
	private void loadHuangLiAsync() {
		if (selectedDate != null) {
			if (huangLiRunnable == null) {
				huangLiRunnable = new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (null != huangLi && null != huangLi.getResult()
										&& !StringUtils.isEmpty(huangLi
												.getResult().getDay())) {
									huangLiLayout.setVisibility(View.VISIBLE);
									huangLiYear.setText(huangLi.getResult()
											.getYear() + "");
									huangLiSuit.setText(Html.fromHtml(huangLi
											.getResult().getSuit()));
									huangLiAvoid.setText(Html.fromHtml(huangLi
											.getResult().getAvoid()));
								} else {
									huangLiLayout.setVisibility(View.GONE);
								}
							}
						});
					}
				};
			}
			new Thread(huangLiRunnable).start();
		}
	}

	HuangLi huangLi;

	/**
	 * Requests history entries for the given time value only when the preference returned by
	 * SharedPreferencesUtil.getTodayInHistory() allows it. The panel is hidden first and reappears
	 * only after a reply that passes every check.
	 */
	public void loadTodayInHistory(String date) {
		historyLayout.setVisibility(View.GONE);
		if (SharedPreferencesUtil.getTodayInHistory()) {
			String url = "http://testapi.calendar.example/History/select?time=" + date;
			HttpHelper.get(url,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String string) {
							if (string != null && (!string.equals(""))) {
								// Cleared before parsing, so a reply that fails partway leaves an
								// empty or partial list, and the size checks below act on that.
								historyPlans.clear();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(string);
									String msg = jsonObject.getString("msg");
									// Entries are read only when msg equals the expected success
									// text. Any other message hides the panel.
									if ("获取成功".equals(msg)) {
										JSONArray dataArray = jsonObject
												.getJSONArray("data");
										for (int i = 0; i < dataArray.length(); i++) {
											historyPlans.add(new Gson()
													.fromJson(dataArray
																	.getString(i),
															HistoryPlan.class));
										}

									} else {
										historyLayout.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									historyLayout.setVisibility(View.GONE);
								}

								// Up to three entries fill the rows, and unused rows are hidden.
								// If any shown entry has a year or title equal to "0", the whole
								// panel is hidden. Only the three-entry branch sets rows 2 and 3
								// visible again.
								if (historyPlans.size() == 1) {
									historyYear1.setText(historyPlans.get(0)
											.getTime());
									historyTitle1
											.setText(historyPlans.get(0)
													.getTitle());
									historyYear2.setVisibility(View.GONE);
									historyTitle2.setVisibility(View.GONE);
									historyYear3.setVisibility(View.GONE);
									historyTitle3.setVisibility(View.GONE);

									if ("0".equals(historyPlans.get(0)
											.getYear())
											|| "0".equals(historyPlans.get(0)
													.getTitle())) {
										historyLayout.setVisibility(View.GONE);
									} else {
										historyLayout
												.setVisibility(View.VISIBLE);
									}
								} else if (historyPlans.size() == 2) {
									historyYear1.setText(historyPlans.get(0)
											.getTime());
									historyTitle1
											.setText(historyPlans.get(0)
													.getTitle());
									historyYear2.setText(historyPlans.get(1)
											.getTime());
									historyTitle2
											.setText(historyPlans.get(1)
													.getTitle());
									historyYear3.setVisibility(View.GONE);
									historyTitle3.setVisibility(View.GONE);

									if ("0".equals(historyPlans.get(0)
											.getYear())
											|| "0".equals(historyPlans.get(0)
													.getTitle())
											|| "0".equals(historyPlans.get(1)
													.getYear())
											|| "0".equals(historyPlans.get(1)
													.getTitle())) {
										historyLayout.setVisibility(View.GONE);
									} else {
										historyLayout
												.setVisibility(View.VISIBLE);
									}
								} else if (historyPlans.size() >= 3) {
									historyYear1.setText(historyPlans.get(0)
											.getTime());
									historyTitle1
											.setText(historyPlans.get(0)
													.getTitle());
									historyYear2.setText(historyPlans.get(1)
											.getTime());
									historyTitle2
											.setText(historyPlans.get(1)
													.getTitle());
									historyYear3.setText(historyPlans.get(2)
											.getTime());
									historyTitle3
											.setText(historyPlans.get(2)
													.getTitle());
									historyYear2.setVisibility(View.VISIBLE);
									historyTitle2.setVisibility(View.VISIBLE);
									historyYear3.setVisibility(View.VISIBLE);
									historyTitle3.setVisibility(View.VISIBLE);

									if ("0".equals(historyPlans.get(0)
											.getYear())
											|| "0".equals(historyPlans.get(0)
													.getTitle())
											|| "0".equals(historyPlans.get(1)
													.getYear())
											|| "0".equals(historyPlans.get(1)
													.getTitle())
											|| "0".equals(historyPlans.get(2)
													.getYear())
											|| "0".equals(historyPlans.get(2)
													.getTitle())) {
										historyLayout.setVisibility(View.GONE);
									} else {
										historyLayout
												.setVisibility(View.VISIBLE);
									}
								} else {
									historyLayout.setVisibility(View.GONE);
								}
							}
						}
					});
		}
	}

	@Override
	public void setWeekStart(int i, int month) {
		// Only the day index is kept.
		weekStart = i;
	}

	/**
	 * Fetches the server timestamp and compares its first ten characters with the first ten of the
	 * stored "user.updatetime". For example, a server value "123456789012" against a local
	 * 1234567899000 compares 1234567890 with 1234567899, so uploadPlans gets "1". An empty reply,
	 * a status other than "1", or a lower local value gives "2". A value shorter than ten
	 * characters throws inside the try, and no sync starts.
	 */
	public void uploadTimestamp(final Context context) {
		HttpHelper.get("http://tj.calendar.example/rilistatistics/timestamp", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				try {
					if (StringUtil.isEmpty(result)) {
						uploadPlans("2");
					} else {
						JSONObject jsonObject = new JSONObject(result);
						String s = jsonObject.getString("status");
						if ("1".equals(s)) {
							JSONObject obj = jsonObject
									.getJSONObject("data");
							String timestamp = obj
									.getString("timestamp");
							String p = timestamp.substring(0, 10);
							long calDbTimestamp = SharedPreferencesUtil
									.getDefaultSharedPreferencesLong(
											context,
											"user.updatetime");
							String s1 = String.valueOf(calDbTimestamp).substring(0, 10);
							if (Long.parseLong(s1) >= Long.parseLong(p)) {
								uploadPlans("1");
							} else {
								uploadPlans("2");
							}
						} else {
							uploadPlans("2");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts a sync with the user id, updateTime and the mode from uploadTimestamp. The reply's
	 * "data" array is merged into the local database. Only onSuccess is handled here.
	 */
	final void uploadPlans(String s) {
		CalendarSyncHelper2 calendarSyncHelper2 = new CalendarSyncHelper2(
				getActivity());
		calendarSyncHelper2.sync(getActivity(), SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.uid"), updateTime, s,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							syncRemotePlans(new JSONObject(content).getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Converts the server plans into local rows and merges them. It does nothing until dbHelper
	 * exists. Items that fail to parse are skipped one by one, so a single bad item does not stop
	 * the rest.
	 */
	private void syncRemotePlans(JSONArray array) {
		LogUtil.i("array", array.toString());
		if (dbHelper != null) {
			dbHelper.open();
			ArrayList<CalendarInfo> remotePlans = new ArrayList<CalendarInfo>();
			ArrayList<CalendarInfo> localPlans = new ArrayList<CalendarInfo>();
			Cursor c = dbHelper
					.queryByUser(SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"user.uid"));
			localPlans = Utils.queryCalendar(c);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						CalendarInfo calendarInfo = new CalendarInfo();
						Gson gson = new Gson();
						calendarInfo = gson.fromJson(array.getString(i),
								CalendarInfo.class);
						// The server's eid becomes the local add_id, which mergeSyncedPlans
						// matches on.
						calendarInfo.setAdd_id(calendarInfo.getEid());
						// For all-day items, only dates are taken from the millisecond times. For
						// timed items, each time is formatted as date and time separated by one
						// space and split in two.
						if (calendarInfo.is_day.equals("1")) {
							calendarInfo.setStart_date(Utils
									.getDateForMill(Long
											.parseLong(calendarInfo.getStart_time())));
							calendarInfo.setEnd_date(Utils
									.getDateForMill(Long
											.parseLong(calendarInfo.getEnd_time())));
						} else {
							// The date must be taken before start_time is overwritten, because the
							// original start_time holds the millisecond number that both lines
							// parse. The same order applies to end_date and end_time.
							calendarInfo.setStart_date(Utils
									.getTimeForMill(
											Long.parseLong(calendarInfo
													.getStart_time()))
									.split(" ")[0]);
							calendarInfo.setStart_time(Utils
									.getTimeForMill(
											Long.parseLong(calendarInfo
													.getStart_time()))
									.split(" ")[1]);
							calendarInfo.setEnd_date(Utils
									.getTimeForMill(
											Long.parseLong(calendarInfo
													.getEnd_time())).split(" ")[0]);
							calendarInfo.setEnd_time(Utils
									.getTimeForMill(
											Long.parseLong(calendarInfo
													.getEnd_time())).split(" ")[1]);
						}
						// Non-repeating plans keep no rule string, which matches the is_repeat
						// checks in loadPlansForDate.
						if ("0".equals(calendarInfo.getIs_repeat())) {
							calendarInfo.setRuleStr("");
						}
						calendarInfo.setFilterDate(Utils
								.toLocalFilter(calendarInfo.getFilterDate()));
						// Each incoming row is stamped with the stored "user.updatetime".
						calendarInfo.setUpdate_time(SharedPreferencesUtil
								.getDefaultSharedPreferencesLong(
										getActivity(),
										"user.updatetime")
								+ "");
						remotePlans.add(calendarInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			mergeSyncedPlans(localPlans, remotePlans);
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * With no local rows, every remote plan is inserted. Otherwise each remote plan is matched by
	 * add_id. A live match keeps the local type if the remote one is empty and may update the row.
	 * A deleted match marks the local row deleted. A live plan with no match is inserted. A delete
	 * waiting from confirmDelete then runs, whether or not anything was merged.
	 */
	private void mergeSyncedPlans(ArrayList<CalendarInfo> localPlans, ArrayList<CalendarInfo> remotePlans) {
		if (remotePlans != null && remotePlans.size() > 0 && dbHelper != null) {
			dbHelper.open();
			if (localPlans == null || localPlans.size() == 0) {
				for (int i = 0; i < remotePlans.size(); i++) {
					dbHelper.insert(remotePlans.get(i));
				}
			} else {
				for (int i = 0; i < remotePlans.size(); i++) {
					// 未删除且本地没有对应记录时才插入
					boolean isAdd = false;
					CalendarInfo remotePlanInfo = remotePlans.get(i);
					for (int j = 0; j < localPlans.size(); j++) {
						CalendarInfo localPlanInfo = localPlans.get(j);
						// The scan stops at the first match. Mismatches before it can set isAdd,
						// but a live match resets it, so a matched plan is not inserted a second
						// time.
						if (remotePlanInfo.getAdd_id().equals(
								localPlanInfo.getAdd_id())) {
							if (remotePlanInfo.getIs_delete().equals("0")) {
								if (StringUtil.isEmpty(remotePlans.get(i).getType())) {
									remotePlans.get(i).setType(localPlanInfo.getType());
								}
								updateAddId(localPlanInfo, remotePlanInfo);
								isAdd = false;
							} else {
								dbHelper.updateDeleteState(
										localPlanInfo.getId(), "1");
							}
							break;
						} else {
							if (remotePlanInfo.getIs_delete().equals("0")) {
								isAdd = true;
							}
						}

					}
					if (isAdd) {
						dbHelper.insert(remotePlans.get(i));
					}
				}
			}
		}
		if (deleteTarget != null) {
			deletePlan(deleteTarget);
		}
	}

	/**
	 * The local row is overwritten from the remote plan only when its update_id equals "-1".
	 */
	private void updateAddId(CalendarInfo localPlanInfo,
			CalendarInfo remotePlanInfo) {
		String addId = "-1";
		if (localPlanInfo.getUpdate_id().equals(addId)) {
			dbHelper.updateByAddId(remotePlanInfo, remotePlanInfo.getAdd_id());
		}
	}

	@Override
	public void onNextPage(int paramInt1, int paramInt2) {
	}

	/**
	 * Reloads all six pages and gives them back to the adapters, then refreshes the page last
	 * reported through setCurrentView. It reloads the plan list for the date held in the today
	 * field, not the selected date.
	 */
	final void resetCalendarViews() {
		int i1 = 0;
		for (int i = 0; i < weekViews.length; i++) {
			weekViews[i].reload();
		}
		for (; i1 < monthViews.length; i1++) {
			monthViews[i1].reload();
		}
		weekPagerAdapter.setViews(weekViews);
		monthPagerAdapter.setViews(monthViews);
		Calendar.getInstance();

		final String str = today.get(Calendar.YEAR) + "/"
				+ (today.get(Calendar.MONTH) + 1) + "/"
				+ today.get(Calendar.DAY_OF_MONTH);

		if (currentView != null) {
			currentView.refresh();
		}

		refreshHistoryForSelectedDate(str);
	}

	/**
	 * Only logs the date and reloads the plan list for it.
	 */
	private void refreshHistoryForSelectedDate(String s) {

		LogUtil.i("cal_refdate", s.toString());
		loadPlansForDate(s);
	}

	/**
	 * Empties the shared cell cache, then redraws every month page. The new thread only posts the
	 * invalidation back to the handler.
	 */
	final void reloadCalendarData() {
		CalendarView.cellCache.clear();
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (monthViews != null) {
							for (CalendarView view : monthViews) {
								view.invalidate();
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Saves the almanac visibility flag as "isShowHL". It also saves the selected date as text,
	 * which showCityWeather falls back to; that text is "null" when nothing is selected. The
	 * weather panel's visibility is recorded in weatherVisibleFlag.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("cal_life", "pause");
		SharedPreferencesUtil.setBoolean(
				SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()),
				"isShowHL", weatherVisible);
		lastDateText = "" + selectedDate;
		LogUtil.i("cal_life", "pause" + lastDateText);
		if (weatherLayout.getVisibility() == View.VISIBLE) {
			weatherVisibleFlag = 1;
		} else {
			weatherVisibleFlag = 0;
		}
	}

	/**
	 * Advances the month pager by one position and sets MainActivity.isLocating first.
	 */
	@Override
	public void onPrevPage(int paramInt1, int paramInt2) {
		MainActivity.isLocating = true;
		monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
	}

	/**
	 * Moves the month pager back one position when possible. It then selects the given column in
	 * the last row, which is index 4 for five-row months and 5 for six-row months, and shows that
	 * same week on the week pager.
	 */
	@Override
	public void onEmptyEvent(int paramInt1, int paramInt2) {
		MainActivity.isLocating = true;
		if (monthPager.getCurrentItem() > 0) {
			monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);
		}
		if (monthViews[monthPager.getCurrentItem() % 3].isFiveRows()) {
			monthViews[monthPager.getCurrentItem() % 3].selectDay(paramInt1, 4, true);

			weekViews[weekPager.getCurrentItem() % 3].setWeekRow(1, 4);
			weekViews[weekPager.getCurrentItem() % 3].selectDay(paramInt1, 0, true);
			weekViews[weekPager.getCurrentItem() % 3].showSelectedWeek();

		} else {
			monthViews[monthPager.getCurrentItem() % 3].selectDay(paramInt1, 5, true);

			weekViews[weekPager.getCurrentItem() % 3].setWeekRow(1, 5);
			weekViews[weekPager.getCurrentItem() % 3].selectDay(paramInt1, 0, true);
			weekViews[weekPager.getCurrentItem() % 3].showSelectedWeek();
		}
	}

	// 判断 text 是否包含 keyword（忽略大小写）
	public static boolean containsIgnoreCase(String keyword, String text) {
		// Lowercases both strings before the substring search. For example, "Light Rain" contains
		// "rain".
		return text.toLowerCase().indexOf(keyword.toLowerCase()) != -1;
	}

	/**
	 * Maps a weather text to a background image. The checks run in order and the first match wins,
	 * so "Sunny Showers" gets the sunny image because "sun" is tested before "shower". Texts that
	 * match nothing are checked for 雷, then 雨, then 雪. A text without 云 ends up sunny, and one
	 * containing 云 keeps the overcast default.
	 */
	public static int weatherIconRes(String weatherString) {
		int weatherResId = R.drawable.bg_overcast_new;// 默认多云
		if (weatherString.equals("晴") || containsIgnoreCase("sun", weatherString)
				|| containsIgnoreCase("clear", weatherString)
				|| containsIgnoreCase("fine", weatherString)) {
			weatherResId = R.drawable.bg_sunny_new;
		} else if (weatherString.equals("阴") || containsIgnoreCase("cloud", weatherString)) {
			weatherResId = R.drawable.bg_overcast_new;
		} else if (weatherString.equals("雾") || containsIgnoreCase("fog", weatherString)) {
			weatherResId = R.drawable.bg_dense_fog_new;
		} else if (weatherString.equals("霾")) {
			weatherResId = R.drawable.bg_dense_mai;
		} else if (weatherString.equals("多云")) {
			weatherResId = R.drawable.bg_overcast_new;
		} else if (weatherString.equals("多云~晴")) {
			weatherResId = R.drawable.bg_cloudy_to_sunny_new;
		} else if (weatherString.equals("晴~多云")) {
			weatherResId = R.drawable.bg_cloudy_to_sunny_new;
		} else if (weatherString.equals("多云~阴") || weatherString.equals("小雨~阴")
				|| weatherString.equals("小雨~多云")
				|| weatherString.equals("阴~多云")) {
			weatherResId = R.drawable.bg_overcast_new;
		} else if (weatherString.equals("小雨") || weatherString.equals("中雨~小雨") || containsIgnoreCase("rain", weatherString)) {
			weatherResId = R.drawable.bg_small_rain_new;
		} else if (weatherString.equals("小到中雨") || weatherString.equals("小雨~中雨")
				|| weatherString.equals("阵雨~中雨") || containsIgnoreCase("shower", weatherString)) {
			weatherResId = R.drawable.bg_moderate_rain_new;
		} else if (weatherString.equals("中雨")) {
			weatherResId = R.drawable.bg_zhongyu_new;
		} else if (weatherString.equals("阵雨")) {
			weatherResId = R.drawable.bg_zhenyu_new;
		} else if (weatherString.equals("大雨")) {
			weatherResId = R.drawable.bg_dayu_new;
		} else if (weatherString.equals("暴雨")) {
			weatherResId = R.drawable.bg_baoyu_new;
		} else if (weatherString.equals("阴~小雨")
				|| weatherString.equals("多云~小雨")) {
			weatherResId = R.drawable.bg_small_rain_new;
		} else if (weatherString.equals("小雪") || containsIgnoreCase("snow", weatherString)) {
			weatherResId = R.drawable.bg_small_snow_new;
		} else if (weatherString.equals("小到中雪") || weatherString.equals("中雪")
				|| weatherString.equals("大雪") || weatherString.equals("暴雪")) {
			weatherResId = R.drawable.bg_xiaodaozhongxue_new;
		} else if (weatherString.equals("雨夹雪")) {
			weatherResId = R.drawable.bg_yujiaxue_new;
		} else if (weatherString.equals("中到大雨")) {
			weatherResId = R.drawable.bg_zhongdaodayu_new;
		} else if (weatherString.equals("冻雨")) {
			weatherResId = R.drawable.bg_dongyu_new;
		} else if (weatherString.equals("阵雪")) {
			weatherResId = R.drawable.bg_zhenxue_new;
		} else if (weatherString.indexOf("雷") != -1) {
			weatherResId = R.drawable.bg_leizhenyu_new;
		} else if (weatherString.indexOf("雨") != -1) {
			weatherResId = R.drawable.bg_zhongyu_new;
		} else if (weatherString.indexOf("雪") != -1) {
			weatherResId = R.drawable.bg_xiaodaozhongxue_new;
		} else if (weatherString.indexOf("云") == -1) {
			weatherResId = R.drawable.bg_sunny_new;
		}
		return weatherResId;
	}

	/**
	 * Without cached weather, state 1 hides both panels and any other state shows the no-network
	 * panel. With cached weather, the main panel is shown without being redrawn.
	 */
	public void refreshWeatherVisibility() {
		if (BaseApplication.cityWeather == null || StringUtils.isEmpty(BaseApplication.cityWeather.result.today.weather_day)) {
			if (weatherState == 1) {
				weatherLayout.setVisibility(View.GONE);
				weatherNoNetLayout.setVisibility(View.GONE);
			} else {
				weatherLayout.setVisibility(View.GONE);
				weatherNoNetLayout.setVisibility(View.VISIBLE);
			}

		} else {
			weatherLayout.setVisibility(View.VISIBLE);
			weatherNoNetLayout.setVisibility(View.GONE);
		}
	}

	public void hideWeather() {
		weatherLayout.setVisibility(View.GONE);
		weatherNoNetLayout.setVisibility(View.GONE);
	}

	public void showHuangLi() {
		// The flag is persisted as "isShowHL" in onPause.
		weatherVisible = true;
		loadHuangLiAsync();
	}

	public void hideHuangLi() {
		weatherVisible = false;
		huangLiLayout.setVisibility(View.GONE);
	}

	public void showHoroscope() {
		// Shown only once the horoscope data has a number.
		if (!StringUtils.isEmpty(horoscopeData.getNumber())) {
			starSignLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideHoroscope() {
		starSignLayout.setVisibility(View.GONE);
		starSignNoNetLayout.setVisibility(View.GONE);
	}

	/**
	 * Uses the same time value as onDateSelected, so it needs a selected date.
	 */
	public void refreshTodayInHistory() {
		loadTodayInHistory(String.valueOf(Utils.getMyTimeMill(Utils.getFormatDate(
				selectedDate.year, selectedDate.month, selectedDate.day)) / 1000L));

	}

	/**
	 * Stores the plan as the pending delete target. Repeating plans get a dialog, and the chosen
	 * index becomes deleteMode. Other plans use mode 0. For a logged-in user, the deletion runs at
	 * the end of the sync chain started by uploadTimestamp, in mergeSyncedPlans. Without a user id
	 * it runs straight away.
	 */
	private void confirmDelete(final CalendarInfo ff) {
		this.deleteTarget = ff;
		String is_repeat = ff.getIs_repeat();
		if (!StringUtils.isEmpty(is_repeat) && !"0".equals(is_repeat)) {
			new ConfirmDialogBuilder(getActivity()).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setOnItemClickListener(new ConfirmDialogBuilder.OnItemClickListener() {
						@Override
						public void onClick(int which) {
							deleteMode = which;
							showProgress("正在删除事件...");
							if (!StringUtil
									.isEmpty(SharedPreferencesUtil
											.getDefaultSharedPreferencesString(
													getActivity(),
													"user.uid"))) {
								uploadTimestamp(getActivity());
							} else {
								deletePlan(ff);
							}
						}
					}).show();
		} else {
			showProgress("正在删除事件...");
			deleteMode = 0;
			if (!StringUtil.isEmpty(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.uid"))) {
				uploadTimestamp(getActivity());
			} else {
				deletePlan(ff);
			}
		}
	}

	/**
	 * deleteTarget is cleared first so a later merge does not delete the same plan again. In mode
	 * 0, a plan whose add_id is "-1" is removed from the table, and any other plan is only marked
	 * deleted and then reported to the server. Modes 1 and 2 edit the repeating series instead.
	 * The month pages are redrawn afterwards.
	 */
	private void deletePlan(CalendarInfo rle) {
		deleteTarget = null;

		if (dbHelper == null)
			dbHelper = new CalendarDao(getActivity());
		dbHelper.open();
		if (deleteMode == 0) {
			if (rle.getAdd_id().equals("-1")) {
				if (dbHelper.delete(rle) > 0) {
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					dismissProgress();
					todayPlanList.remove(rle);
					planListView.requestLayout();
					planAdapter.setData(todayPlanList);
					Intent i = new Intent(getActivity(),
							RemindReceiver.class);
					// The alarm is identified by RemindReceiver as target and the plan id as
					// request code. cancel removes only an alarm that was registered with a
					// matching PendingIntent.
					PendingIntent p = PendingIntent.getBroadcast(
							getActivity(), rle.getId(), i, 0);
					alarmManager.cancel(p);

				} else {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			} else {
				if (dbHelper.updateDeleteState(rle.getId(), "1") > 0) {
					Intent i = new Intent(getActivity(),
							RemindReceiver.class);
					PendingIntent p = PendingIntent.getBroadcast(
							getActivity(), rle.getId(), i, 0);
					alarmManager.cancel(p);
					deleteInfos.clear();
					deleteInfos = queryDeleteInfos();
					uploadDeleteInfos(deleteInfos);
				} else {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			}
		} else {
			if (deleteMode == 1) {
				deleteRepeatingPlan(rle);
			} else if (deleteMode == 2) {
				deleteRepeatingPlan(rle);
			}
		}
		reloadCalendarData();

	}

	/**
	 * Turns every row from queryDeleted into a DeleteInfo holding its add_id and user id. The list
	 * is empty when dbHelper is null.
	 */
	private ArrayList<DeleteInfo> queryDeleteInfos() {
		ArrayList<DeleteInfo> ds = new ArrayList<DeleteInfo>();
		if (dbHelper != null) {
			dbHelper.open();
			Cursor q = dbHelper.queryDeleted();
			q.moveToFirst();
			while (!q.isAfterLast()) {
				DeleteInfo dd = new DeleteInfo();
				String add_id = q.getString(q
						.getColumnIndex("add_id"));
				dd.setEid(add_id);
				String user_id = q.getString(q
						.getColumnIndex("user_id"));
				dd.setUid(user_id);
				ds.add(dd);
				q.moveToNext();
			}
			if (q != null) {
				q.close();
			}
			return ds;
		}
		return ds;
	}

	/**
	 * Requests the server timestamp. Either outcome dismisses the progress dialog, and a
	 * successful reply also broadcasts a list refresh.
	 */
	private void uploadDeleteInfos(final ArrayList<DeleteInfo> rls) {
		HttpHelper.get("http://tj.calendar.example/rilistatistics/timestamp",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String result) {
						dismissProgress();
					}

					@Override
					public void onSuccess(String result) {
						dismissProgress();
						sendRefreshBroadcast();
					}
				});
	}

	/**
	 * Changes editingPlan, the stored series, for the occurrence passed in. Mode 1 adds the
	 * occurrence's date digits to the comma-separated filter, so "2015/03/08" becomes "20150308",
	 * and an existing filter F becomes "F,20150308". Mode 2 ends the series the day before, or
	 * marks the whole plan deleted when the occurrence is its first date.
	 */
	private void deleteRepeatingPlan(CalendarInfo rle) {
		String updateFilter;
		if (dbHelper != null) {
			dbHelper.open();
			if (StringUtil.isEmpty(editingPlan.getFilterDate())) {
				updateFilter = rle.getStart_date().replace("/", "");
			} else {
				updateFilter = editingPlan.getFilterDate() + ","
						+ rle.getStart_date().replace("/", "");
			}

			if (deleteMode == 1) {
				editingPlan.setFilterDate(updateFilter);
			} else if (deleteMode == 2) {
				String ruleStrNew;
				String ruleStr = editingPlan.getRuleStr();
				String ruleEndDate = rle.getStart_date();
				if (editingPlan.getStart_date().equals(ruleEndDate)) {
					editingPlan.setIs_delete("1");
				} else {
					// The UNTIL date is the occurrence's date minus 86400000 ms, which is one day,
					// written without slashes and followed by "T".
					ruleEndDate = Utils.getDateForMill(Utils
							.getDetailTimeMillDay(ruleEndDate)
							- 86400000L);
					if (StringUtil.isEmpty(ruleStr)
							|| !ruleStr.contains("UNTIL=")) {
						editingPlan.setRuleStr(editingPlan.getRuleStr()
								+ ";UNTIL="
								+ ruleEndDate.replace("/", "")
								+ "T");
					} else {
						// Removing 16 characters removes a clause in the form this method appends:
						// ";UNTIL=" (7) + eight digits (8) + "T" (1) = 16.
						int clip = ruleStr.length() - 16;
						ruleStrNew = ruleStr.substring(0, clip)
								+ ";UNTIL="
								+ ruleEndDate.replace("/", "")
								+ "T";
						editingPlan.setRuleStr(ruleStrNew);
					}
				}
			}

			if (dbHelper.update(editingPlan, editingPlan.getId()) > 0) {
				// Without a user id, everything stays local: a series deleted from its first date
				// loses its row, and any other change only broadcasts a refresh. With a user id, a
				// full delete is reported as a deleted row, and a partial change uploads the
				// edited rows.
				if (StringUtil.isEmpty(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.uid"))) {
					if (editingPlan.getStart_date().equals(
							rle.getStart_date())
							&& (deleteMode == 2)) {
						if (dbHelper.delete(rle) > 0) {
							Toast.makeText(getActivity(), "删除成功",
									Toast.LENGTH_SHORT).show();
							dismissProgress();
							todayPlanList.remove(rle);
							planListView.requestLayout();
							planAdapter.setData(todayPlanList);
							Intent i = new Intent(getActivity(),
									RemindReceiver.class);
							PendingIntent p = PendingIntent
									.getBroadcast(getActivity(), rle.getId(), i, 0);
							alarmManager.cancel(p);
						} else {
							Toast.makeText(getActivity(), "删除失败",
									Toast.LENGTH_SHORT).show();
							dismissProgress();
						}
					} else {
						sendRefreshBroadcast();
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
								.show();
						dismissProgress();
					}
				} else {
					if (editingPlan.getStart_date().equals(
							rle.getStart_date())
							&& (deleteMode == 2)) {
						Intent i = new Intent(getActivity(),
								RemindReceiver.class);
						PendingIntent p = PendingIntent.getBroadcast(
								getActivity(), rle.getId(), i, 0);
						alarmManager.cancel(p);
						deleteInfos = queryDeleteInfos();
						uploadDeleteInfos(deleteInfos);
					} else {
						loadEditCalendars(rle);
					}

				}
			} else {
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		}
	}

	/**
	 * Received by refreshListReceiver in this fragment, which reloads the history panel for the
	 * selected date.
	 */
	final void sendRefreshBroadcast() {
		Intent intent = new Intent("com.cal.broadcast.reflushlist");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Collects the account's edited rows. If there are any, it fetches the server timestamp and
	 * passes the reply to the upload.
	 */
	private void loadEditCalendars(CalendarInfo rle) {
		if (dbHelper != null) {
			dbHelper.open();
			editingPlans.clear();
			Cursor o = dbHelper.queryEdited(editingPlan.getAccount());
			editingPlans = Utils.queryEditCalendar(o);
			if (o != null) {
				o.close();
			}
			if (editingPlans != null && editingPlans.size() > 0) {
				HttpHelper.get("http://tj.calendar.example/rilistatistics/timestamp",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(final String result) {
								uploadPlansRemote(result);
							}
						});
			}
		}
	}

	/**
	 * Uploads the collected rows as JSON together with the timestamp reply. On success their edit
	 * state is changed locally, the dialog closes and the list is refreshed.
	 */
	final void uploadPlansRemote(String s) {
		CalendarSyncHelper calendarSyncHelper = new CalendarSyncHelper();
		calendarSyncHelper.upload(getActivity(), Utils.getJsonString(this.editingPlans), s,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						markPlansDeleted();
						dismissProgress();
						sendRefreshBroadcast();
					}
				});
	}

	/**
	 * Sets the edit state of each uploaded row to "-1".
	 */
	final void markPlansDeleted() {
		if (dbHelper != null) {
			dbHelper.open();
			for (int i = 0; i < editingPlans.size(); i++) {
				dbHelper.updateEditState(editingPlans.get(i).getId(), "-1");
			}
			return;
		}
	}

	/**
	 * The dialog is created once and reused. The back key can cancel it, but a tap outside cannot.
	 * Errors while showing it, such as a missing activity, are printed and ignored.
	 */
	protected void showProgress(String message) {
		try {
			if (this.progressDialog == null)
				this.progressDialog = new ProgressDialog(getActivity());
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setMessage(message);
			this.progressDialog.show();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Safe to call when no dialog was ever created, because the null check skips it.
	 */
	protected void dismissProgress() {
		try {
			if (this.progressDialog != null)
				this.progressDialog.dismiss();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
