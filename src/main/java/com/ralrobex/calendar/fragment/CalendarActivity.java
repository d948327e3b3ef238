/*
 * Runs the main calendar tab as a fragment. A month pager and a week pager each cycle three
 * CalendarView instances, picked by page index modulo 3, and they stay in step through cross-wired
 * page listeners and the CalendarView.CalendarListener callbacks. Below the pagers, a scrollable
 * footer shows the plan list plus weather, horoscope, almanac and history cards. Selecting a date
 * stores the day, redraws the weather card from the cached forecast and starts the almanac and
 * history loads. Deleting an event runs from confirmDelete through deleteEvent or
 * deleteEventOnDate; for signed-in users it waits on a server timestamp request, and mergeEvents
 * finally calls deleteEvent with currentEvent.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.AddPlanActivity;
import com.ralrobex.calendar.activity.DetaiHuangLiActivity;
import com.ralrobex.calendar.activity.DetaiWeatherActivity;
import com.ralrobex.calendar.activity.HistoryListActivity;
import com.ralrobex.calendar.activity.HoroscopeNewActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.YearCalendarActivity;
import com.ralrobex.calendar.adapter2.CalendarInfoAdapter;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.date.CalendarViewArray;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.HuangLiDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.CalendarSyncer;
import com.ralrobex.calendar.help.SyncRequester;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.DeleteInfo;
import com.ralrobex.calendar.model.Future;
import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.model.HoroscopeTodayResponse1;
import com.ralrobex.calendar.model.HoroscopeTodayResponse2;
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.scrollercalendar.CalendarPageListener;
import com.ralrobex.calendar.service.RemindReceiver;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.NetUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.UIUtils;
import com.ralrobex.calendar.util.XMLUtils;
import com.ralrobex.calendar.weather.WeatherFetchTask;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.CalendarViewPager;
import com.ralrobex.calendar.widget.CalendarViewPagerLisenter;
import com.ralrobex.calendar.widget.CustomViewPagerAdapter;
import com.ralrobex.calendar.widget.DeleteEventDialog;
import com.ralrobex.calendar.widget.FixedSpeedScroller;
import com.ralrobex.calendar.widget.ListViewEX;
import com.ralrobex.calendar.widget.ObservableScrollView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The fragment serves as click listener for the header buttons and footer cards, as
 * CalendarPageListener for the pagers and as the CalendarView listener for cell and row callbacks.
 * onCreateView publishes the same instance in BaseApplication.calendarActivity, and it is passed
 * to the handler, receivers and response handlers, which call back into its package-private
 * methods.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarActivity extends BaseFragment implements
		View.OnClickListener, CalendarPageListener, CalendarView.CalendarListener {

	public static int needRefresh = 1;
	/**
	 * Start value for currentPageIndex; setupCalendarPagers overwrites it with the page computed
	 * from year and month before either pager is positioned.
	 */
	private static final int CALENDAR_MONTH_RANGE = 1389;
	/**
	 * Sent to handler with no delay once the pager adapters are first created in
	 * setupCalendarPagers.
	 */
	private static final int MSG_TODAY_SELECT = 1002;
	/**
	 * Sent to handler right away when the fragment is opened with the click_today extra.
	 */
	private static final int MSG_REFRESH_WEATHER = 1006;
	/**
	 * Static, so code outside this fragment can reach the three month views; the visible one is
	 * always monthViews[monthPager.getCurrentItem() % 3].
	 */
	public static CalendarView[] monthViews;
	/**
	 * Last view reported through onViewSelected; refreshAllViews rebuilds its rows when it is set.
	 */
	private CalendarView currentCalendarView;
	private LinearLayout calendarLayout;

	private TextView dayText;
	private ImageView todayButton;

	CalendarDao calendarDao;
	CalendarDao planInfoDao;
	CalendarInfoAdapter planAdapter;
	/**
	 * Events shown in the plan list; local deletions remove the event here and then push the whole
	 * list back into planAdapter.
	 */
	ArrayList<CalendarInfo> eventList = new ArrayList<CalendarInfo>();
	ArrayList<CalendarInfo> repeatList = new ArrayList<CalendarInfo>();
	/**
	 * The repeating event being edited when a single occurrence or a tail of occurrences is
	 * deleted; deleteEventOnDate and deleteRemoteEvent read its filter date, rule, start date, id
	 * and account, so it must be set before either runs.
	 */
	CalendarInfo editingEvent;
	CalendarInfo selectedEvent;
	/**
	 * Event whose deletion is pending; confirmDelete stores it so that mergeEvents can hand it
	 * back to deleteEvent after a sync finishes.
	 */
	private CalendarInfo currentEvent;
	private PlanListFragment planListFragment;

	LinearLayout rootLayout;
	
	private TextView Sunday;
	private TextView Monday;
	private TextView Tuesday;
	private TextView Wednesday;
	private TextView Thurday;
	private TextView Friday;
	private TextView Saturday;

	private TextView titleText;
	
	HuangLiDao planDao;
	/**
	 * History entries for the selected day, passed as a serializable extra when the history card
	 * is tapped.
	 */
	List<HistoryPlan> historyPlans = new ArrayList<HistoryPlan>();

	ListViewEX planListView;

	private LinearLayout weatherNoNetLayout;
	private LinearLayout weatherLayout;
	LinearLayout huangLiLayout;
	LinearLayout starSignLayout;
	LinearLayout starSignNoNetLayout;
	LinearLayout todayHistoryLayout;

	TextView historyYear1, historyTitle1, historyYear2, historyTitle2,
	 historyYear3, historyTitle3;

	private TextView weatherStatusText;
	
	private RelativeLayout footLayout;
	RelativeLayout noPlanLayout;
	RelativeLayout topLayout;

	ImageView monthGuideImage;
	ImageView horoscopeImage;
	private ImageView emptyImage;
	private ImageView emptyImageForHeight;
	private ImageView weatherImage;

	private TextView weatherSxdText;
	private TextView windText;
	private TextView weatherCityText;
	private TextView humidityText;
	TextView starSignNameText;
	TextView luckyColorText;
	TextView luckyNumberText;
	TextView horoscopeMatchText;
	RatingBar horoscopeBar;
	TextView lunarYearText;
	TextView yiText;
	TextView jiText;

	LinearLayout weekLayout;
	ObservableScrollView scrollView;

	/**
	 * Day currently selected; null until the first onDateSelected, which is why the add-plan and
	 * history clicks and loadHuangLi check it.
	 */
	CalendarDate selectedDay;

	private AlarmManager alarmManager;
	/**
	 * One dialog reused by showProgress and dismissProgress for every delete operation.
	 */
	private ProgressDialog progressDialog7;

	// 广播接收器
	private BroadcastReceiver firstDayReceiver;
	private BroadcastReceiver programReceiver;
	private BroadcastReceiver spareReceiver;
	private BroadcastReceiver connectivityReceiver;
	private BroadcastReceiver loginSuccessReceiver;
	private BroadcastReceiver refreshListReceiver;
	private BroadcastReceiver loginOutReceiver;
	private BroadcastReceiver refreshScopeReceiver;

	/**
	 * Builds and refreshes the three month views; kept across view recreation and created only
	 * when still null.
	 */
	private CalendarViewArray monthBuilder;
	/**
	 * Counterpart of monthBuilder for the week strip.
	 */
	private CalendarViewArray weekBuilder;

	private CustomViewPagerAdapter<CalendarView> monthPagerAdapter;
	private CustomViewPagerAdapter<CalendarView> weekPagerAdapter;

	CalendarViewPager monthPager;
	CalendarViewPager weekPager;

	/**
	 * Static; holds the colIndex of the last month selection, which the code uses as the row the
	 * week pager shows and as the second argument of month selectCell calls.
	 */
	public static int selectedRow;
	/**
	 * Row index of the last selected cell, reused for both month and week selectCell calls in
	 * refreshCalendar and onRowCellsChanged.
	 */
	private int selectedIndex;
	/**
	 * Today's position, as reported by onTodayPositioned; layoutCalendarCells uses it to reselect
	 * today.
	 */
	private int firstRowIndex;
	private int firstColIndex;
	/**
	 * Row reported by onSelectionPositioned; selected in the week view when the week-start
	 * preference is set.
	 */
	private int weekStartIndex;

	/**
	 * Shared page position for both pagers; for a given year and month it is 12 pages per year
	 * after 1950 plus the zero-based month.
	 */
	public int currentPageIndex = CALENDAR_MONTH_RANGE;
	CalendarView[] weekViews;

	/**
	 * Text form of selectedDay captured in onPause; showWeather falls back to it, and it is the
	 * string "null" when no day had been selected.
	 */
	private String lastDateText;

	/**
	 * Sign name chosen by loadHoroscopeInfo, from a stored override, the user's birthday or
	 * today's date.
	 */
	private String horoscopeName;
	float scrollOffset = 0;

	/**
	 * Code matching horoscopeName; the star-sign card opens the detail screen only when this is
	 * non-empty.
	 */
	String horoscopeCode;

	/**
	 * Year and 1-based month from the launch intent, defaulting to the current ones.
	 */
	private int year;
	private int month;
	/**
	 * Launch mode from the "type" extra; "year" and "today" change how layoutCalendarCells chooses
	 * the initial selection.
	 */
	private String type;

	private Calendar calendarNow;
	private View contentView;
	private View footView;

	/**
	 * Created once and started on a new thread for each loadHuangLi call.
	 */
	private Runnable huangLiRunnable;

	private IntentFilter intentFilter = new IntentFilter();

	/**
	 * Today's weather plus forecast as last passed to showWeather; loadWeatherForDate reads the
	 * city, humidity and wind from it.
	 */
	private CityWeather cityWeather = new CityWeather();
	// 未来几天的天气
	private List<Future> futureWeathers = new ArrayList<Future>();

	/**
	 * Persisted under "isShowHL" in onPause.
	 */
	private boolean huangLiShown = false;
	/**
	 * Weather state: 1 lets scheduleWeatherRefresh post a fetch and lets loadWeatherForDate fill
	 * the card, -1 shows the no-network layout, and other values change neither.
	 */
	int weatherStatus = 1;

	/**
	 * Formats and parses whole days; loadWeatherForDate formats "now" and parses it back to get
	 * midnight, so day differences come out as whole days.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Last sync time sent to CalendarSyncer; -1 until onCreateView reads "user.updatetime".
	 */
	private long updateTime = -1;

	/**
	 * Set in onPause to 1 when the weather card was visible, otherwise 0.
	 */
	private int weatherVisibleFlag = 1;
	private HoroscopeTodayResponse1 horoscopeResponse1 = new HoroscopeTodayResponse1();
	HoroscopeTodayResponse2 horoscopeResponse2 = new HoroscopeTodayResponse2();
	HuangLi huangLiInfo;
	/**
	 * Delete mode: 0 removes a single event, 1 hides only the chosen occurrence of a repeating
	 * event, 2 cuts the series from the chosen occurrence onward (the whole series if that is its
	 * first date).
	 */
	int deleteMode = 0;
	/**
	 * Edited events that deleteRemoteEvent loads from the database and uploadEventsJson serialises
	 * for upload.
	 */
	List<CalendarInfo> pendingEvents = new ArrayList<CalendarInfo>();

	@SuppressLint("HandlerLeak")
	Handler handler = new CalendarHandler(this);

	int parsePos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint({"InflateParams", "CutPasteId"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Published first so that components started during the rest of setup can already call
		// back into this instance.
		BaseApplication.calendarActivity = this;

		calendarNow = Calendar.getInstance();

		// Both DAOs come from getInstance, so every fragment instance shares the same objects.
		calendarDao = CalendarDao.getInstance(getActivity());
		planDao = HuangLiDao.getInstance(getActivity());

		if (alarmManager == null) {
			alarmManager = (AlarmManager) getActivity().getSystemService(
					Context.ALARM_SERVICE);
		}
		// Looks up the plan list fragment by its tag "日程" in the hosting activity's fragment
		// manager; the result is null when that fragment has not been added.
		planListFragment = (PlanListFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag("日程");

		Intent intent = getActivity().getIntent();
		// Calendar.MONTH is zero-based, so the default month adds 1 to match the 1-based "month"
		// extra.
		year = intent.getIntExtra("year", calendarNow.get(Calendar.YEAR));
		month = intent
				.getIntExtra("month", calendarNow.get(Calendar.MONTH) + 1);

		// Inflated only once per fragment instance; a later onCreateView reuses the same tree with
		// its views and listeners.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.calendar, container, false);
		}
		// Inflated without a parent; it is attached to footLayout further down.
		if (footView == null) {
			footView = inflater.inflate(R.layout.foot_huangli, null, false);
		}
		LogUtil.i("tab", "0");
		// A reused contentView may still belong to the container of an earlier view creation, and
		// a view with a parent cannot be added again, so it is detached first.
		ViewGroup p = (ViewGroup) contentView.getParent();
		if (p != null) {
			p.removeView(contentView);
		}

		rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
		emptyImage = (ImageView) contentView.findViewById(R.id.empty_imageview);
		monthPager = (CalendarViewPager) contentView
				.findViewById(R.id.viewpager);
		weekPager = (CalendarViewPager) contentView
				.findViewById(R.id.viewpager_week);
		monthGuideImage = (ImageView) contentView
				.findViewById(R.id.month_guide);

		calendarLayout = (LinearLayout) contentView
				.findViewById(R.id.calendar_layout);

		Sunday = (TextView) contentView.findViewById(R.id.Sunday);
		Saturday = (TextView) contentView.findViewById(R.id.Saturday);
		Monday = (TextView) contentView.findViewById(R.id.Monday);
		Tuesday = (TextView) contentView.findViewById(R.id.Tuesday);
		Wednesday = (TextView) contentView.findViewById(R.id.Wednesday);
		Thurday = (TextView) contentView.findViewById(R.id.Thurday);
		Friday = (TextView) contentView.findViewById(R.id.Friday);

		titleText = (TextView) contentView.findViewById(R.id.tv_tab_center);
		dayText = (TextView) contentView
				.findViewById(R.id.tv_tab_left_other);
		dayText.setText("" + calendarNow.get(Calendar.DAY_OF_MONTH));
		todayButton = (ImageView) contentView
				.findViewById(R.id.tv_tab_right);
		planListView = (ListViewEX) contentView
				.findViewById(R.id.main_plan_listview);
		footLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_list);

		// Full-width, content-height params for attaching the footer into footLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		planAdapter = new CalendarInfoAdapter(getActivity());
		planListView.setAdapter(planAdapter);
		// Places the footer below the sibling whose id is 1 inside the RelativeLayout.
		params.addRule(RelativeLayout.BELOW, 1);
		// Same detach-before-add step as for contentView, because the footer view is also kept
		// across view recreation.
		ViewGroup footParent = (ViewGroup) footView.getParent();
		if (footParent != null) {
			footParent.removeView(footView);
		}
		footLayout.addView(footView, params);

		weatherImage = (ImageView) footView.findViewById(R.id.weather_image);
		// 天气
		weatherStatusText = (TextView) footView.findViewById(R.id.weather_status);
		weatherSxdText = (TextView) footView.findViewById(R.id.weather_sxd);
		humidityText = (TextView) footView .findViewById(R.id.text_shidu);
		windText = (TextView) footView .findViewById(R.id.text_wind);

		weatherCityText = (TextView) footView .findViewById(R.id.weather_city);

		weatherLayout = (LinearLayout) footView .findViewById(R.id.linear_weather);
		weatherLayout.setOnClickListener(this);
		weatherNoNetLayout = (LinearLayout) footView .findViewById(R.id.linear_weather_nonet);
		
		// 星座
		starSignLayout = (LinearLayout) footView .findViewById(R.id.linear_starSign);
		starSignLayout.setOnClickListener(this);
		starSignNameText = (TextView) footView .findViewById(R.id.text_starSignName);
		luckyColorText = (TextView) footView .findViewById(R.id.text_luckyColor);
		luckyNumberText = (TextView) footView .findViewById(R.id.text_luckyNumber);
		horoscopeMatchText = (TextView) footView .findViewById(R.id.text_horoscope_match);
		horoscopeImage = (ImageView) footView .findViewById(R.id.image_horoscope);
		horoscopeBar = (RatingBar) footView .findViewById(R.id.horoscopeBar);
		starSignNoNetLayout = (LinearLayout) footView .findViewById(R.id.linear_starSign_nonet);
		
		// 黄历
		huangLiLayout = (LinearLayout) footView .findViewById(R.id.linear_huangli);
		huangLiLayout.setOnClickListener(this);
		lunarYearText = (TextView) footView .findViewById(R.id.textview_year);
		yiText = (TextView) footView .findViewById(R.id.textview_yi);
		jiText = (TextView) footView .findViewById(R.id.textview_ji);

		// 历史上的今天
		todayHistoryLayout = (LinearLayout) footView .findViewById(R.id.layout_todayinhistory);
		historyYear1 = (TextView) footView .findViewById(R.id.tv_history_year1);
		historyTitle1 = (TextView) footView .findViewById(R.id.tv_history_title1);
		historyYear2 = (TextView) footView .findViewById(R.id.tv_history_year2);
		historyTitle2 = (TextView) footView .findViewById(R.id.tv_history_title2);
		historyYear3 = (TextView) footView .findViewById(R.id.tv_history_year3);
		historyTitle3 = (TextView) footView .findViewById(R.id.tv_history_title3);
		todayHistoryLayout.setOnClickListener(this);
		// The history card stays hidden until loadHistoryToday receives data.
		todayHistoryLayout.setVisibility(View.GONE);

		type = intent.getStringExtra("type");

		// When opened from the year view, the weather card is computed for today if the chosen
		// month is the current one, otherwise for the first of the chosen month. The string has no
		// zero padding, e.g. month 3 day 4 gives "y-3-4", which the yyyy-MM-dd parser still
		// accepts. "true" makes loadWeatherForDate parse this string instead of selectedDay.
		if (type != null && type.equals("year")) {
			String date = "";
			if (calendarNow.get(Calendar.YEAR) == year
					&& ((calendarNow.get(Calendar.MONTH)) + 1) == month) {
				date = calendarNow.get(Calendar.YEAR) + "-"
						+ (calendarNow.get(Calendar.MONTH) + 1) + "-"
						+ calendarNow.get(Calendar.DATE) + "";
			} else {
				date = year + "-" + (month) + "-1";
			}
			LogUtil.i("lxc_lxc", "" + date.toString());
			loadWeatherForDate(date, "true");
		}

		// 如果首页已经成功获取到天气
		if ("click_weather_today".equals(intent
				.getStringExtra("click_weather_today"))) {
			if (BaseApplication.cityWeather != null) {
				showWeather(BaseApplication.cityWeather);
			}
		} else {
			scheduleWeatherRefresh();
		}
		// 如果首页成功获取到星座信息
		if (StringUtils.isEmpty(BaseApplication.horoscopeToday.getData()
				.getName())) {
			loadHoroscopeDelayed();
		} else {
			loadHoroscopeInfo();
			horoscopeResponse2 = BaseApplication.horoscopeToday.getData();
			starSignNameText.setText(Html.fromHtml(horoscopeResponse2.getName()));
			luckyColorText.setText(Html.fromHtml(horoscopeResponse2.getColor()));
			luckyNumberText.setText(Html
					.fromHtml(horoscopeResponse2.getNumber()));
			horoscopeMatchText.setText(Html.fromHtml(horoscopeResponse2
					.getQFriend()));
			horoscopeImage.setImageResource(HoroscopeUtils
					.getHoroscopeImage(starSignNameText.getText().toString()));

			// The lucky number doubles as the bar rating; a non-numeric value gives a zero rating.
			try {
				horoscopeBar
						.setRating(Float.parseFloat(horoscopeResponse2.getNumber()));
			} catch (NumberFormatException e) {
				horoscopeBar.setRating(0.0f);
			}

			// The star-sign card is shown only when the "horoscope" preference equals "5"; in
			// every other case both the card and its no-network variant are hidden.
			if ("5".equals(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"horoscope"))) {
				starSignLayout.setVisibility(View.VISIBLE);
				starSignNoNetLayout.setVisibility(View.GONE);
			} else {
				starSignLayout.setVisibility(View.GONE);
				starSignNoNetLayout.setVisibility(View.GONE);
			}
		}

		// 最后一次同步数据的时间
		updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(
				getActivity(), "user.updatetime");

		// Unregistering before registering means a second onCreateView on the same instance
		// replaces the receivers from the first call instead of adding duplicates.
		unregisterReceivers();
		registerReceivers();

		scrollView = (ObservableScrollView) contentView
				.findViewById(R.id.pull_refresh_scrollview);
		topLayout = (RelativeLayout) contentView.findViewById(R.id.top_layout);
		noPlanLayout = (RelativeLayout) contentView.findViewById(R.id.no_plan);
		weekLayout = (LinearLayout) contentView.findViewById(R.id.week_layout);

		// 设置高度
		emptyImageForHeight = (ImageView) contentView
				.findViewById(R.id.empty_imageview);
		// Two model-name prefixes get dedicated spacer heights from dimension resources; every
		// other model keeps the height from the layout.
		if (Build.MODEL.startsWith("M355")) {
			ViewGroup.LayoutParams para = emptyImageForHeight.getLayoutParams();
			para.height = (int) getActivity().getResources().getDimension(
					R.dimen.viewpager_height_scroll_other);
			emptyImageForHeight.setLayoutParams(para);
		} else if (Build.MODEL.startsWith("MI 2S")) {
			ViewGroup.LayoutParams para1 = emptyImageForHeight.getLayoutParams();
			para1.height = (int) getActivity().getResources().getDimension(
					R.dimen.viewpager_height_scroll_other_xiaomi);
			emptyImageForHeight.setLayoutParams(para1);
		}

		dayText.setOnClickListener(this);
		titleText.setOnClickListener(this);
		todayButton.setOnClickListener(this);
		
		// Gives the scroll view the plan list and both pagers, so its scroll handling can work
		// with them.
		scrollView.setListViewEX(planListView);
		scrollView.setWeekView(weekPager);
		scrollView.setView(monthPager);

		planListView.setOnItemLongClickListener(new EventLongClickListener(this));
		planListView.setOnItemClickListener(new PlanItemClickListener(this));
		// The pagers are built here, after all views are bound and before the click_today branch,
		// which changes the visibility and alpha of both pagers.
		setupCalendarPagers();

		// 点击今天按钮显示周视图
		if ("click_today".equals(intent
				.getStringExtra("click_today"))) {
			weekPager.setVisibility(View.VISIBLE);
			monthGuideImage.setImageResource(R.drawable.xia);
			ViewHelper.setAlpha(monthPager, 0.0f);
			monthPager.post(new ExpandHeaderTask(this));
			handler.sendEmptyMessageDelayed(MSG_REFRESH_WEATHER, 0);
		} else {
			ViewHelper.setAlpha(monthPager, 1.0f);
		}

		// 滚动效果(监听滚动视图的状态)
		scrollView .setScrollViewListener(new ScrollVisibilityListener(this));
		// 布局变化监听
		final KeyboardLayoutListener globalLayoutListener = new KeyboardLayoutListener(this);
		// The same listener object stays registered on the root layout's tree observer for as long
		// as the view tree lives.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener( globalLayoutListener);
		
		// The stored week-start flag maps true to 1 and false to 0, matching the two label layouts
		// in onWeekStartChanged.
		if (SharedPreferencesUtil.getSundayOrMonday()) {
			onWeekStartChanged(1);
		} else {
			onWeekStartChanged(0);
		}

		return contentView;
	}

	// 显示周视图
	final void expandHeader() {
		// Shows the week strip and switches the guide arrow; registerAdRefresh is called on the
		// week view the pager currently shows.
		monthGuideImage.setImageResource(R.drawable.xia);
		weekPager.setVisibility(View.VISIBLE);
		weekViews[weekPager.getCurrentItem() % 3].registerAdRefresh();
	}

	// 影藏周视图
	final void collapseHeader() {
		// Hides the week strip and sets the opposite guide arrow from expandHeader.
		monthGuideImage.setImageResource(R.drawable.shang);
		weekPager.setVisibility(View.GONE);
	}

	/**
	 * Works out the sign name and code synchronously, then posts HoroscopeRequestTask to the
	 * handler 3000 ms later.
	 */
	final void loadHoroscopeDelayed() {
		loadHoroscopeInfo();
		handler.postDelayed(new HoroscopeRequestTask(this), 3000L);
	}

	/*
	 * 根据生日或当前日期确定星座名称和代码
	 */
	private void loadHoroscopeInfo() {
		// Parses the stored birthday in the year-month-day form with Chinese unit characters.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The birthday is used only when both a user id and a birthday are stored. A non-empty
		// "horoscopeName" preference overrides it, and a parse failure leaves horoscopeName as it
		// was.
		if (!(SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getActivity(), "user.uid").equals(""))
				&& !StringUtils
						.isEmpty(SharedPreferencesUtil
								.getDefaultSharedPreferencesString(
										getActivity(),
										"user.birth"))) {
			String date = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.birth");
			try {
				Date dates = sdf.parse(date);
				@SuppressWarnings("deprecation")
				int months = dates.getMonth() + 1;
				@SuppressWarnings("deprecation")
				int day = dates.getDate();
				if ("".equals(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"horoscopeName"))) {
					horoscopeName = HoroscopeUtils.getAstro(months, day);
				} else {
					horoscopeName = SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"horoscopeName");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a signed-in birthday the sign comes from today's month and day, unless a
			// stored name overrides it.
			Calendar now = Calendar.getInstance();
			if ("".equals(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"horoscopeName"))) {
				horoscopeName = HoroscopeUtils.getAstro(
						now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
			} else {
				horoscopeName = SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"horoscopeName");
			}
		}

		// A stored "horoscopeCode" wins; otherwise the code is derived from whatever horoscopeName
		// now holds.
		if ("".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(
				getActivity(), "horoscopeCode"))) {
			horoscopeCode = HoroscopeUtils.getHoroscopeCode(horoscopeName);
		} else {
			horoscopeCode = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"horoscopeCode");
		}
	}

	/**
	 * Only weatherStatus 1 leads to a fetch: CityCodeTask is posted to run 3000 ms later. -1 and
	 * any other value post nothing.
	 */
	private void scheduleWeatherRefresh() {
		if (weatherStatus == 1) {
			handler.postDelayed(new CityCodeTask(this), 3000L);
		} else if (weatherStatus == -1) {
		}
	}
	/**
	 * 加载天气数据 
	 */
	void requestWeather(String cityName) {
		// A null or empty argument skips the request entirely. The value goes out as the
		// "citycode" parameter, and WeatherResponseHandler gets the reply.
		if (!StringUtils.isEmpty(cityName)) {
			RequestParams params = new RequestParams();
			params.put("citycode", cityName);
			AsyncHttpHelper.getRequest("http://weather-api.example/RiLiWeather/", params,
					new WeatherResponseHandler(this, getActivity()));
		}
	}

	/**
	 * Registers seven receivers on the hosting activity; each field keeps its receiver so
	 * unregisterReceivers can remove it.
	 */
	private void registerReceivers() {
		refreshScopeReceiver = new CalendarRefreshReceiver(this);
		getActivity().registerReceiver(refreshScopeReceiver,
				new IntentFilter("com.lxc.broadcast.reflushscope"));
		// 广播(用户退出后)
		loginOutReceiver = new CalendarPageRefreshReceiver(this);
		getActivity().registerReceiver(loginOutReceiver,
				new IntentFilter("com.lxc.broadcast.loginout"));

		connectivityReceiver = new CalendarNetworkReceiver(this);

		getActivity().registerReceiver(connectivityReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		loginSuccessReceiver = new CalendarReloadReceiver(this);
		getActivity().registerReceiver(loginSuccessReceiver,
				new IntentFilter("com.lxc.broadcast.loginsuccess"));

		refreshListReceiver = new CalendarUpdateReceiver(this);
		getActivity().registerReceiver(refreshListReceiver,
				new IntentFilter("com.lxc.broadcast.reflushlist"));

		// A local filter that takes both program-refresh actions, so one receiver serves both.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lxc.broadcast.reflush.program");
		intentFilter.addAction("com.lxc.broadcast.reflush.program1");
		programReceiver = new CalendarProgramReflushReceiver(this);
		getActivity().registerReceiver(programReceiver, intentFilter);

		firstDayReceiver = new CalendarRefreshReceiver2(this);
		getActivity().registerReceiver(firstDayReceiver,
				new IntentFilter("com.lxc.broadcast.reflush.firstday"));

	}

	/**
	 * Stores the weather and its forecast list for later per-day lookups, then fills the card from
	 * today's data.
	 */
	void showWeather(CityWeather weather) {
		this.cityWeather = weather;
		futureWeathers = weather.result.future;

		// With both day and night text present: equal texts show once. When they differ, a
		// combined length of 6 or more shows only the longer text, with day winning ties (e.g.
		// lengths 3 and 4 show the 4-character one). Shorter pairs show "day~night", e.g. two
		// 2-character texts.
		if (!StringUtils.isEmpty(cityWeather.result.today.weather_day)
				&& !StringUtils.isEmpty(cityWeather.result.today.weather_night)) {
			if (cityWeather.result.today.weather_day
					.equals(cityWeather.result.today.weather_night)) {
				weatherStatusText.setText(cityWeather.result.today.weather_day);
			} else {
				int weatherLong = cityWeather.result.today.weather_day.length()
						+ cityWeather.result.today.weather_night.length();
				if (weatherLong >= 6) {
					String status = (cityWeather.result.today.weather_day
							.length() >= cityWeather.result.today.weather_night
							.length()) ? cityWeather.result.today.weather_day
							: cityWeather.result.today.weather_night;
					weatherStatusText.setText(status);
				} else {
					weatherStatusText.setText(cityWeather.result.today.weather_day
							+ "~"
							+ cityWeather.result.today.weather_night);
				}
			}

		} else {
			weatherStatusText
					.setText(StringUtils.getString(R.string.no_data));
		}

		// Shown as night temperature then day temperature, i.e. low ~ high.
		weatherSxdText.setText(cityWeather.result.today.temp_night + "℃ ~ "
				+ cityWeather.result.today.temp_day + "℃");

		weatherCityText.setText(cityWeather.result.today.city);
		humidityText.setText(Html.fromHtml("湿度&nbsp;<font color = '#333333'>"
				+ cityWeather.result.today.humidity + "</font>"));
		windText.setText(Html
				.fromHtml((cityWeather.result.today.wind_direction
						+ "&nbsp;<font color = '#333333'>"
						+ cityWeather.result.today.wind_strength + "</font>")));

		// The icon is chosen from the status text just set, so it follows the same day/night
		// choice.
		weatherImage.setImageResource(WeatherFetchTask
				.getWeatherIconNew(weatherStatusText.getText().toString()));
		
		// Redraws the card for the selected day. If selectedDay is null the call throws before
		// running, and the saved lastDateText is tried instead; a failure there is ignored.
		try {
			loadWeatherForDate(selectedDay.toString(), "false");
		} catch (Exception e) {
			try {
				loadWeatherForDate(lastDateText.toString(), "true");
			} catch (Exception e2) {
				
			}
		}
	}

	/*
	 * 删除事件的确认并询问是否删除重复事件的程序
	 */
	private void confirmDelete(final CalendarInfo e) {
		// Kept so that mergeEvents can complete this deletion after a sync.
		currentEvent = e;

		// A missing or "0" repeat flag means a single event.
		if (StringUtils.isEmpty(e.getIs_repeat()) || "0".equals(e.getIs_repeat())) {
			showProgress(StringUtils
					.getString(R.string.event_deleting));
			deleteMode = 0;
			// Signed-out users delete immediately. Signed-in users first sync through syncPlans,
			// and mergeEvents then calls deleteEvent with currentEvent.
			if (StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"))) {
				deleteEvent(e);
			} else {
				syncPlans(getActivity());
			}
		} else {
			// Repeating events ask which occurrences to delete; DeleteChoiceListener receives the
			// chosen event and takes the choice from there.
			new DeleteEventDialog(getActivity()).build()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.setOnChooseListener(new DeleteChoiceListener(this, e))
					.show();
		}
	}

	/**
	 * 删除本地和服务端事件
	 */
	void deleteEvent(CalendarInfo e) {
		// Mode 0 handles a single event; modes 1 and 2 both go to deleteEventOnDate, which tells
		// them apart.
		if (deleteMode == 0) {
			// An add_id of "-1" removes the row from the database. Any other id only sets the
			// delete flag and reports the deletion to the server.
			if (e.getAdd_id().equals("-1")) {
				// 删除本地事件
				if (calendarDao.deleteCalendar(e) > 0) {
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
					dismissProgress();
					// 将当前事件从列表中去除
					eventList.remove(e);
					planListView.requestLayout();
					planAdapter.setCalendarInfos(eventList);
					
					Intent intent = new Intent(getActivity(), RemindReceiver.class);
					// Rebuilds the reminder PendingIntent with the event id as request code;
					// AlarmManager.cancel only removes an alarm whose PendingIntent matches the
					// same request code and RemindReceiver intent.
					PendingIntent sender = PendingIntent.getBroadcast(getActivity(), e.getId(), intent, 0);
					alarmManager.cancel(sender);

				} else {
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			} else {
				// Flags the row as deleted with "1" rather than removing it, then cancels the
				// reminder and starts the upload.
				if (calendarDao.markDeleted(e.getId(), "1") > 0) {
					// 取消事件提醒
					Intent intent = new Intent(getActivity(), RemindReceiver.class);
					PendingIntent sender = PendingIntent.getBroadcast(getActivity(), e.getId(), intent, 0);
					alarmManager.cancel(sender);
					// 填写删除的数据
					deleteInfos.clear();
					deleteInfos = createDeleteList();
					// 调用上传服务端的操作
					uploadDeleteInfo(deleteInfos);
				} else {
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			}
		} else if (deleteMode == 1) {
			deleteEventOnDate(e);
		} else if (deleteMode == 2) {
			deleteEventOnDate(e);
		}
		// Runs after every mode and on failure too, reloading the calendar data on
		// CalendarDataLoadThread.
		syncData();
	}

	private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();

	/**
	 * Returns a new list on each call; its entries are what uploadDeleteInfo passes on.
	 */
	private ArrayList<DeleteInfo> createDeleteList() {
		ArrayList<DeleteInfo> deletes = new ArrayList<DeleteInfo>();
		return deletes;
	}

	// 请求服务器时间戳后上传删除信息
	private void uploadDeleteInfo(ArrayList<DeleteInfo> list) {
		// Fetches the server timestamp first; DeleteResponseHandler receives both the timestamp
		// response and the list to upload.
		AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/rilistatistics/timestamp", new DeleteResponseHandler(this, getActivity(), list));
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("tab1", "resume");

		if (SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "weather").equals("1")) {
			if ("click_weather_today".equals(getActivity().getIntent().getStringExtra("click_weather_today"))) {
				if (BaseApplication.cityWeather != null) {
					showWeather(BaseApplication.cityWeather);
				}
			} else {
				scheduleWeatherRefresh();
			}
		}
		
		if ("2".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"huangli"))) {
			loadHuangLi();
		}

		adjustEmptyImageMargin();
	}

	/**
	 * Sets the spacer image's bottom margin from the screen height and the month view's row flag;
	 * each branch covers one device model string, and the last covers all others.
	 */
	private void adjustEmptyImageMargin() {
		String type = Build.MODEL;
		LogUtil.i("lxc_type", type);

		// The cast assumes the spacer image sits in a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyImage
				.getLayoutParams();
		int screenHeight = UIUtils.getScreenHeight(getActivity());
		if ("MI 2S".equals(type)) {
			// Each model branch picks one of two offsets depending on getRowFiveOrSix of the
			// visible month view.
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = 20;
			} else {
				params.bottomMargin = 45;
			}

		} else if ("MX4 Pro".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 103;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 85;
			}
		} else if ("m1 note".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 100;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 85;
			}
		} else if ("SM-N9005".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 87;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 70;
			}
		} else if ("PE-TL20".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 130;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 110;
			}
		} else if ("Lenovo A820t".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 40;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 22;
			}
		} else if ("m2 note".equals(type)) {
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 80;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 65;
			}
		} else {
			// Default case: with a 1920 px screen, 1920 * 2 / 3 = 1280, giving 1223 when
			// getRowFiveOrSix is true and 1238 otherwise.
			if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
				params.bottomMargin = screenHeight * 2 / 3 - 57;
			} else {
				params.bottomMargin = screenHeight * 2 / 3 - 42;
			}
		}

		emptyImage.setLayoutParams(params);

	}

	private void setupCalendarPagers() {
		// Cleared while the pagers are rebuilt; onClick skips the jump-to-today action until it is
		// set again at the end.
		BaseApplication.isShareEnabled = false;
		if (monthBuilder == null) {
			monthBuilder = new CalendarViewArray();
		}
		// Three month views are recreated on every call; the pager shows view position % 3 for any
		// page.
		monthViews = monthBuilder.createViewsDefault(getActivity(), 3, this);
		// 当前月份的位置
		currentPageIndex = (year - 1950) * 12 + month - 1;

		if (weekBuilder == null) {
			weekBuilder = new CalendarViewArray();
		}

		// Three week views, built with the extra argument 1, which the month views do not get.
		weekViews = weekBuilder.createViews(getActivity(), 3, 1, this);

		// Adapters, page listeners, scrollers and the today message are set up only the first
		// time; later calls just swap in the new views below.
		if (monthPagerAdapter == null) {
			monthPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
					monthViews);
			monthPager.setAdapter(monthPagerAdapter);

			weekPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
					weekViews);
			weekPager.setAdapter(weekPagerAdapter);

			// Each pager's listener is given the other pager, its adapter's views and the other
			// builder, so swiping one pager can move the other.
			weekPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
					getActivity(), currentPageIndex, weekPagerAdapter,
					monthPager, monthViews, monthBuilder));
			monthPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
					getActivity(), currentPageIndex, monthPagerAdapter,
					weekPager, weekViews, weekBuilder));

			FixedSpeedScroller scroller1 = new FixedSpeedScroller(
					getActivity());
			FixedSpeedScroller scroller2 = new FixedSpeedScroller(
					getActivity());
			scroller1.attachToPager(monthPager);
			scroller2.attachToPager(weekPager);

			// Queued once, when the adapters are first created.
			handler.sendEmptyMessageDelayed(MSG_TODAY_SELECT, 0);
			
			weekPager .setChangeViewPagerListener(new SecondaryPagerListener(this));
			monthPager .setChangeViewPagerListener(new PrimaryPagerListener(this));
		}

		// Re-setting the adapter and items points both pagers at the views created in this call.
		monthPager.setAdapter(monthPagerAdapter);
		monthPagerAdapter.setItems(monthViews);
		weekPagerAdapter.setItems(weekViews);

		// Both pagers jump to the same page without animation, so their positions match from the
		// start.
		monthPager.setCurrentItem(currentPageIndex, false);
		weekPager.setCurrentItem(currentPageIndex, false);

		BaseApplication.isShareEnabled = true;

	}

	/**
	 * Sizes the week strip to one grid row, then chooses the initial selection in both pagers from
	 * the launch type, the auto-login flag and whether the current month is shown.
	 */
	void layoutCalendarCells(boolean keepSelection) {
		ViewGroup.LayoutParams params = weekPager.getLayoutParams();
		// With getRowFiveOrSix true the strip gets a fifth of the month pager height, otherwise a
		// sixth; a 600 px pager gives 120 or 100 px.
		if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
			params.height = monthPager.getHeight() / 5;
		} else {
			params.height = monthPager.getHeight() / 6;
		}

		weekPager.setLayoutParams(params);

		Calendar todayCalendar = Calendar.getInstance();
		monthViews[monthPager.getCurrentItem() % 3].updateCellSize();

		// When opened from the year view on the current month, today is selected from the position
		// stored by onTodayPositioned.
		if ("year".equals(type) && year == todayCalendar.get(Calendar.YEAR)
				&& month == (todayCalendar.get(Calendar.MONTH)) + 1) {
			weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1,
					firstColIndex);
			weekViews[weekPager.getCurrentItem() % 3].selectCell(firstRowIndex,
					0, false);

			monthViews[monthPager.getCurrentItem() % 3].selectCell(firstRowIndex,
					firstColIndex, true);
		} else if ("today".equals(type)) {
			weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1,
					firstColIndex);
			weekViews[weekPager.getCurrentItem() % 3].selectCell(firstRowIndex,
					0, false);

			monthViews[monthPager.getCurrentItem() % 3].selectCell(firstRowIndex,
					firstColIndex, true);
			selectedRow = firstColIndex;
		} else {
			// The auto-login flag is one-shot: it is cleared here and only that first pass keeps
			// today's row in the week strip.
			if (BaseApplication.isAutoLogin) {
				BaseApplication.isAutoLogin = false;
				weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1,
						firstColIndex);
			} else {
				weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1, 0);
			}

			// The week selection moves to the week start unless the caller asked to keep it and
			// the current month is shown.
			if (!keepSelection
					|| year != todayCalendar.get(Calendar.YEAR)
					|| month != (todayCalendar.get(Calendar.MONTH)) + 1) {
				if (SharedPreferencesUtil.getSundayOrMonday()) {
					weekViews[weekPager.getCurrentItem() % 3].selectCell(
							weekStartIndex, 0, false);
				} else {
					int firstDayPosition = weekViews[weekPager.getCurrentItem() % 3]
							.getFirstDayPostion();
					if (firstDayPosition == 0) {
						weekViews[weekPager.getCurrentItem() % 3].selectCell(
								firstDayPosition, 0, false);
					} else {
						weekViews[weekPager.getCurrentItem() % 3].selectCell(
								firstDayPosition, 0, false);
					}
				}
			}
			// The title is compared with a literal built with the characters 年 and 月, so this
			// branch runs only when setMonthTitle's string resources render the same way. Then
			// today is selected with notification; otherwise the first day of the shown month is
			// selected.
			if ((calendarNow.get(Calendar.YEAR) + "年"
					+ (calendarNow.get(Calendar.MONTH) + 1) + "月")
					.equals(titleText.getText().toString())) {
				monthViews[monthPager.getCurrentItem() % 3].selectCellAndNotify(
						firstRowIndex, firstColIndex, true, false);
			} else {
				int firstDayPosition = monthViews[monthPager.getCurrentItem() % 3]
						.getFirstDayPostion();
				monthViews[monthPager.getCurrentItem() % 3].selectCell(
						firstDayPosition, 0, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i("lxc_destory", "1des");
		super.onDestroy();
		// Removes the receivers registered in onCreateView.
		unregisterReceivers();
	}

	/**
	 * Only non-null receivers are unregistered; the fields keep their references afterwards.
	 */
	private void unregisterReceivers() {
		if (loginSuccessReceiver != null) {
			getActivity().unregisterReceiver(loginSuccessReceiver);
		}

		if (refreshListReceiver != null) {
			getActivity().unregisterReceiver(refreshListReceiver);
		}

		if (programReceiver != null) {
			getActivity().unregisterReceiver(programReceiver);
		}

		if (firstDayReceiver != null) {
			getActivity().unregisterReceiver(firstDayReceiver);
		}
		if (spareReceiver != null) {
			getActivity().unregisterReceiver(spareReceiver);
		}

		if (connectivityReceiver != null) {
			getActivity().unregisterReceiver(connectivityReceiver);
		}

		if (loginOutReceiver != null) {
			getActivity().unregisterReceiver(loginOutReceiver);
		}

		if (refreshScopeReceiver != null) {
			getActivity().unregisterReceiver(refreshScopeReceiver);
		}
	}

	public void setMonthTitle(int year, int month) {
		// Builds the header title as year, year unit, month and month unit, without zero padding.
		titleText.setText(year
				+ StringUtils
						.getString(R.string.date_year)
				+ month
				+ StringUtils
						.getString(R.string.date_month));
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_center:
			startActivity(new Intent(getActivity(), YearCalendarActivity.class));
			break;
		case R.id.tv_tab_left_other:
			// Ignored while setupCalendarPagers is rebuilding the pagers.
			if (BaseApplication.isShareEnabled) {
				jumpToToday();
			}
			break;
		case R.id.tv_tab_right:
			// Opens the add-plan screen with the selected day as a serializable extra; does
			// nothing before a day is selected.
			if (selectedDay != null) {
				Intent plan = new Intent(getActivity(),
						AddPlanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("main_click_date", selectedDay);
				plan.putExtras(bundle);
				startActivity(plan);
			}
			break;
		// 天气
		case R.id.linear_weather:
			// Offline, the user gets a toast, but the weather detail screen opens anyway.
			if (!NetUtils.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(),
						StringUtils.getString(R.string.net_error_updateweather),
						Toast.LENGTH_SHORT).show();
			}
			Intent www = new Intent(getActivity(), DetaiWeatherActivity.class);
			startActivity(www);
			break;
		// 星座
		case R.id.linear_starSign:
			// Opens the horoscope screen only once a sign code has been worked out.
			if (!StringUtils.isEmpty(horoscopeCode)) {
				Intent intent = new Intent(getActivity(),HoroscopeNewActivity.class);
				intent.putExtra("horoscopeCode", horoscopeCode);
				intent.putExtra("horoscopeName", horoscopeName);
				startActivity(intent);
			}
			break;
		// 黄历
		case R.id.linear_huangli:
			// Passes whatever almanac data is currently held, which may be null if no load has
			// finished yet.
			Intent huangli = new Intent(getActivity(),DetaiHuangLiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("huangli", huangLiInfo);
			huangli.putExtras(bundle);
			getActivity().startActivity(huangli);
			break;
		case R.id.layout_todayinhistory:
			if (selectedDay != null) {
				// Expects selectedDay's text as year-month-day separated by "-"; the parts are
				// re-formatted with two-digit month and day for the history screen.
				String date = selectedDay.toString();
				String[] dates = date.split("-");
				String searchDate = formatDateChinese( Integer.parseInt(dates[0]),  Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
				Intent history = new Intent(getActivity(),HistoryListActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("date", searchDate);
				bundle1.putSerializable("data",(Serializable) historyPlans);
				history.putExtras(bundle1);
				getActivity().startActivity(history);
			}
			break;

		}
	}

	private void jumpToToday() {
		// Does nothing when today is already selected. Otherwise it restarts MainActivity on tab 0
		// without animation, passing click_today if the week strip is open and always passing
		// click_weather_today, so the new instance reuses the cached weather.
		if (!DateUtil.isToday(selectedDay)) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("current_fragment", 0);
			if (weekPager.getVisibility() == View.VISIBLE) {
				intent.putExtra("click_today",
						"click_today");
			}
			intent.putExtra("click_weather_today",
					"click_weather_today");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getActivity().startActivity(intent);
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
		}
	}

	final void refreshCalendar() {
		// Rebuilds all cached views, then reselects the stored positions in the month and week
		// views.
		monthBuilder.refreshAll();
		weekBuilder.refreshAll();
		monthViews[monthPager.getCurrentItem() % 3].refreshView();
		monthViews[monthPager.getCurrentItem() % 3].selectCell(selectedIndex,
				selectedRow, true);
		weekViews[weekPager.getCurrentItem() % 3].refreshView();
		weekViews[weekPager.getCurrentItem() % 3].selectCell(selectedIndex, 0,
				true);

		Calendar.getInstance();
		// false means the week selection is always moved back to the week start.
		layoutCalendarCells(false);
		// Parses a bundled XML asset through XMLUtils after the views are refreshed.
		XMLUtils.parseXml(getActivity(), "2015.xml");
	}

	@Override
	public void onDateSelected(CalendarDate date) {
		// The almanac card stays hidden until loadHuangLi refills it for the new day.
		huangLiLayout.setVisibility(View.GONE);
		selectedDay = date;
		SharedPreferences share = SharedPreferencesUtil
				.getDefaultSharedPreferences(getActivity());
		// Persists the selected day under "click_date".
		SharedPreferencesUtil.setString(share, "click_date",
				selectedDay.toString());

		// "false" makes loadWeatherForDate work from selectedDay rather than the passed string.
		loadWeatherForDate(selectedDay.toString(), "false");
		// 每次切换日程，需要刷新黄历
		if ("2".equals(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(getActivity(),
						"huangli"))) {
			loadHuangLi();
		}
		// The history request takes the selected day's start in seconds, so the millisecond value
		// from DateUtil is divided by 1000.
		loadHistoryToday(DateUtil.getDetailTimeMillDay(DateUtil.getFormatDate(selectedDay.year, selectedDay.month, selectedDay.day))/1000 + "");
	}

	private void loadWeatherForDate(String date, String empty) {
		try {
			// Formatting and re-parsing the current time drops the clock part, giving today's
			// midnight.
			Date currentDate = dateFormat.parse(dateFormat.format(Calendar
					.getInstance().getTime()));
			Date d1;
			if ("true".equals(empty)) {
				d1 = dateFormat.parse(date);
			} else {
				d1 = dateFormat.parse(selectedDay.toString());
			}
			// Whole days from today to the target, e.g. three days ahead is 259200000 / 86400000 =
			// 3, which selects futureWeathers entry 3.
			long day = (d1.getTime() - currentDate.getTime()) / 86400000;
			LogUtil.i("lxc_day", day + "");
			// Dates before today, more than five days ahead, or a "weather" preference other than
			// "1" hide both the card and its no-network variant.
			if ((day < 0)
					|| (day > 5)
					|| (!"1".equals(SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"weather")))) {
				weatherLayout.setVisibility(View.GONE);
				weatherNoNetLayout.setVisibility(View.GONE);
			} else {
				// Cached app weather allows the card to be filled even when weatherStatus is not
				// 1.
				if (weatherStatus == 1 || BaseApplication.cityWeather != null) {
					// Today uses forecast entry 0 for status and temperatures but the current-day
					// record for city, humidity and wind.
					if (day == 0) {
						if (!StringUtils
								.isEmpty(futureWeathers.get(0).weather_day)
								&& !StringUtils.isEmpty(futureWeathers.get(0).weather_night)) {
							if (futureWeathers.get(0).weather_day.equals(futureWeathers.get(0).weather_night)) {
								weatherStatusText.setText(futureWeathers.get(0).weather_day);
							} else {
								int weatherLong = futureWeathers.get(0).weather_day.length()
										+ futureWeathers.get(0).weather_night.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(0).weather_day.length() >= futureWeathers
											.get(0).weather_night.length()) ? futureWeathers
											.get(0).weather_day : futureWeathers
											.get(0).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText.setText(futureWeathers
											.get(0).weather_day
											+ "~"
											+ futureWeathers.get(0).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}

						weatherSxdText.setText(futureWeathers.get(0).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(0).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						humidityText
								.setText(Html
										.fromHtml("湿度&nbsp;<font color = '#333333'>"
												+ cityWeather.result.today.humidity
												+ "</font>"));
						windText.setText(Html
								.fromHtml(cityWeather.result.today.wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ cityWeather.result.today.wind_strength
										+ "</font>"));
					}
					// Days 1 to 5 repeat the status rule with their own forecast entry and take
					// wind from wind_level; humidity keeps whatever text it already had.
					if (day == 1) {
						if (!StringUtils.isEmpty(futureWeathers.get(1).weather_day)
								&& !StringUtils
										.isEmpty(futureWeathers.get(1).weather_night)) {
							if (futureWeathers.get(1).weather_day
									.equals(futureWeathers.get(1).weather_night)) {
								weatherStatusText
										.setText(futureWeathers.get(1).weather_day);
							} else {
								int weatherLong = futureWeathers.get(1).weather_day
										.length()
										+ futureWeathers.get(1).weather_night
												.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(1).weather_day
											.length() >= futureWeathers.get(1).weather_night
											.length()) ? futureWeathers.get(1).weather_day
											: futureWeathers.get(1).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText
											.setText(futureWeathers.get(1).weather_day
													+ "~"
													+ futureWeathers.get(1).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}
						weatherSxdText.setText(futureWeathers.get(1).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(1).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						windText.setText(Html
								.fromHtml(futureWeathers.get(1).wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ futureWeathers.get(1).wind_level
										+ "</font>"));
					}
					if (day == 2) {
						if (!StringUtils.isEmpty(futureWeathers.get(2).weather_day)
								&& !StringUtils
										.isEmpty(futureWeathers.get(2).weather_night)) {
							if (futureWeathers.get(2).weather_day
									.equals(futureWeathers.get(2).weather_night)) {
								weatherStatusText
										.setText(futureWeathers.get(2).weather_day);
							} else {
								int weatherLong = futureWeathers.get(2).weather_day
										.length()
										+ futureWeathers.get(2).weather_night
												.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(2).weather_day
											.length() >= futureWeathers.get(2).weather_night
											.length()) ? futureWeathers.get(2).weather_day
											: futureWeathers.get(2).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText
											.setText(futureWeathers.get(2).weather_day
													+ "~"
													+ futureWeathers.get(2).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}
						weatherSxdText.setText(futureWeathers.get(2).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(2).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						windText.setText(Html
								.fromHtml(futureWeathers.get(2).wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ futureWeathers.get(2).wind_level
										+ "</font>"));
					}
					if (day == 3) {
						if (!StringUtils.isEmpty(futureWeathers.get(3).weather_day)
								&& !StringUtils
										.isEmpty(futureWeathers.get(3).weather_night)) {
							if (futureWeathers.get(3).weather_day
									.equals(futureWeathers.get(3).weather_night)) {
								weatherStatusText
										.setText(futureWeathers.get(3).weather_day);
							} else {
								int weatherLong = futureWeathers.get(3).weather_day
										.length()
										+ futureWeathers.get(3).weather_night
												.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(3).weather_day
											.length() >= futureWeathers.get(3).weather_night
											.length()) ? futureWeathers.get(3).weather_day
											: futureWeathers.get(3).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText
											.setText(futureWeathers.get(3).weather_day
													+ "~"
													+ futureWeathers.get(3).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}
						weatherSxdText.setText(futureWeathers.get(3).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(3).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						windText.setText(Html
								.fromHtml(futureWeathers.get(3).wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ futureWeathers.get(3).wind_level
										+ "</font>"));
					}
					if (day == 4) {
						if (!StringUtils.isEmpty(futureWeathers.get(4).weather_day)
								&& !StringUtils
										.isEmpty(futureWeathers.get(4).weather_night)) {
							if (futureWeathers.get(4).weather_day
									.equals(futureWeathers.get(4).weather_night)) {
								weatherStatusText
										.setText(futureWeathers.get(4).weather_day);
							} else {
								int weatherLong = futureWeathers.get(4).weather_day
										.length()
										+ futureWeathers.get(4).weather_night
												.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(4).weather_day
											.length() >= futureWeathers.get(4).weather_night
											.length()) ? futureWeathers.get(4).weather_day
											: futureWeathers.get(4).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText
											.setText(futureWeathers.get(4).weather_day
													+ "~"
													+ futureWeathers.get(4).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}
						weatherSxdText.setText(futureWeathers.get(4).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(4).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						windText.setText(Html
								.fromHtml(futureWeathers.get(4).wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ futureWeathers.get(4).wind_level
										+ "</font>"));
					}
					if (day == 5) {
						if (!StringUtils.isEmpty(futureWeathers.get(5).weather_day)
								&& !StringUtils
										.isEmpty(futureWeathers.get(5).weather_night)) {
							if (futureWeathers.get(5).weather_day
									.equals(futureWeathers.get(5).weather_night)) {
								weatherStatusText
										.setText(futureWeathers.get(5).weather_day);
							} else {
								int weatherLong = futureWeathers.get(5).weather_day
										.length()
										+ futureWeathers.get(5).weather_night
												.length();
								if (weatherLong >= 6) {
									String status = (futureWeathers.get(5).weather_day
											.length() >= futureWeathers.get(5).weather_night
											.length()) ? futureWeathers.get(5).weather_day
											: futureWeathers.get(5).weather_night;
									weatherStatusText.setText(status);
								} else {
									weatherStatusText
											.setText(futureWeathers.get(5).weather_day
													+ "~"
													+ futureWeathers.get(5).weather_night);
								}
							}

						} else {
							weatherStatusText.setText(StringUtils
									.getString(R.string.no_data));
						}
						weatherSxdText.setText(futureWeathers.get(5).temp_night
								+ "℃ ~ "
								+ futureWeathers.get(5).temp_day
								+ "℃");
						weatherCityText.setText(cityWeather.result.today.city);
						windText.setText(Html
								.fromHtml(futureWeathers.get(5).wind_direction
										+ "&nbsp;<font color = '#333333'>"
										+ futureWeathers.get(5).wind_level
										+ "</font>"));
					}
					// Visibility is checked against the preference once more after the texts are
					// filled.
					if ("1".equals(SharedPreferencesUtil
							.getDefaultSharedPreferencesString(getActivity(),
									"weather"))) {
						weatherLayout.setVisibility(View.VISIBLE);
						weatherNoNetLayout.setVisibility(View.GONE);
					} else {
						weatherLayout.setVisibility(View.GONE);
						weatherNoNetLayout.setVisibility(View.GONE);
					}
				} else if (weatherStatus == -1) {
					weatherNoNetLayout.setVisibility(View.VISIBLE);
					weatherLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
	}

	public String formatDateString(int year, int month, int day) {
		// Pads month and day to two digits, e.g. month 3 and day 4 give "-03-04" after the year.
		DecimalFormat df = new DecimalFormat("00");
		return year + "-" + df.format(month) + "-" + df.format(day) + "";
	}

	public String formatDateChinese(int year, int month, int day) {
		// Same padding as formatDateString, but uses the year, month and day unit strings in place
		// of dashes.
		DecimalFormat df = new DecimalFormat("00");
		return year
				+ StringUtils.getString(R.string.date_year)
				+ df.format(month)
				+ StringUtils
						.getString(R.string.date_month)
				+ df.format(day)
				+ StringUtils.getString(R.string.date_day);
	}

	// 滑动月份视图的时候调用的接口
	@Override
	public void onDateChanged(CalendarDate startDate, int cellCount) {
		// The layout work is skipped when any of the pagers, the month array or the spacer is not
		// yet set, but the title below is still updated.
		if (weekPager != null && monthPager != null && monthViews != null
				&& emptyImage != null) {
			ViewGroup.LayoutParams params = weekPager.getLayoutParams();
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) emptyImage
					.getLayoutParams();
			int screenHeight = UIUtils.getScreenHeight(getActivity());
			// Per-model table like adjustEmptyImageMargin, also setting the week strip to a fifth
			// or sixth of the month pager height; a few six-row offsets differ from that method's
			// table.
			if ("MI 2S".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = 20;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = 45;
				}

			} else if ("PE-TL20".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 130;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 110;
				}

			} else if ("MX4 Pro".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 103;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 85;
				}
			} else if ("m1 note".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 100;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 81;
				}
			} else if ("SM-N9005".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 87;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 60;
				}
			} else if ("Lenovo A820t".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 40;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 22;
				}
			} else if ("m2 note".equals(Build.MODEL)) {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 80;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 65;
				}
			} else {
				if (monthViews[monthPager.getCurrentItem() % 3]
						.getRowFiveOrSix()) {
					params.height = monthPager.getHeight() / 5;
					params1.bottomMargin = screenHeight * 2 / 3 - 57;
				} else {
					params.height = monthPager.getHeight() / 6;
					params1.bottomMargin = screenHeight * 2 / 3 - 38;
				}

			}
			weekPager.setLayoutParams(params);
			emptyImage.setLayoutParams(params1);
		}
		setMonthTitle(startDate.year, startDate.month);
	}

	// 切换周一周日
	@Override
	public void onWeekStartChanged(int weekStart) {
		// 0 gives each label its own weekday string. 1 shifts every label one string index down
		// (Monday shows index 0, Sunday shows index 6), rotating the header by one column.
		if (weekStart == 0) {
			Sunday.setText(StringUtils.getString(R.string.am_days_0));
			Saturday.setText(StringUtils
					.getString(R.string.am_days_6));
			Monday.setText(StringUtils.getString(R.string.am_days_1));
			Tuesday.setText(StringUtils.getString(R.string.am_days_2));
			Wednesday.setText(StringUtils.getString(R.string.am_days_3));
			Thurday.setText(StringUtils.getString(R.string.am_days_4));
			Friday.setText(StringUtils.getString(R.string.am_days_5));
		} else if (weekStart == 1) {
			Sunday.setText(StringUtils.getString(R.string.am_days_6));
			Saturday.setText(StringUtils
					.getString(R.string.am_days_5));
			Monday.setText(StringUtils.getString(R.string.am_days_0));
			Tuesday.setText(StringUtils.getString(R.string.am_days_1));
			Wednesday.setText(StringUtils.getString(R.string.am_days_2));
			Thurday.setText(StringUtils.getString(R.string.am_days_3));
			Friday.setText(StringUtils.getString(R.string.am_days_4));
		}
	}

	@Override
	public void onViewSelected(CalendarView newView) {
		currentCalendarView = newView;
	}

	@Override
	public void onCellSizeChanged(int width, int height, float scale) {

	}

	// 点击某一天更新视图
	@Override
	public void onCellsSelected(int viewMode, int rowIndex, int colIndex,
			CalendarView.DayCell[] cells) {
		// The row is always recorded. For any view mode other than 1, the week pager is switched
		// to the selected colIndex, and selectedRow records it.
		selectedIndex = rowIndex;
		if (viewMode != 1) {
			weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1,
					colIndex);
			selectedRow = colIndex;
		}
	}

	// 改变某一行对应的视图
	@Override
	public void onRowCellsChanged(CalendarView.DayCell[] cells, int weekIndex) {
		// After the week view changes, the month view's matching row is found by comparing the day
		// of month of the first cells; the first match wins and becomes selectedRow.
		if (weekIndex == 1) {
			CalendarView.DayCell[] weekCells = weekViews[weekPager.getCurrentItem() % 3]
					.getCellsWeek();

			CalendarView.WeekRow[] rows = monthViews[monthPager.getCurrentItem() % 3].getRows();

			for (int i = 0; i < rows.length; i++) {
				if (rows[i] != null) {
					CalendarView.DayCell[] row = rows[i].cells;
					if (row[0] != null && weekCells[0] != null) {
						if (row[0].date.day == weekCells[0].date.day) {
							selectedRow = i;
							break;
						}
					}
				}
			}
		}

		// A change reported for the month side reselects in the week view; a change from the week
		// side reselects in the month view at the row just found.
		if (weekViews != null && weekPager != null) {
			if (weekIndex != 1) {
				weekViews[weekPager.getCurrentItem() % 3].selectCell(
						selectedIndex, 0, false);
			} else {
				monthViews[monthPager.getCurrentItem() % 3].selectCell(
						selectedIndex, selectedRow, true);
			}
		}

	}

	// 重新定位今天的位置
	@Override
	public void onTodayPositioned(int row, int col) {
		// Stored for layoutCalendarCells to select today later.
		firstRowIndex = row;
		firstColIndex = col;
	}

	private void loadHuangLi() {
		// Nothing happens before a day is selected; otherwise the shared HolidayLoadTask runs on a
		// fresh thread, so two quick calls can run it twice at once.
		if (selectedDay == null) {
			return;
		}

		if (huangLiRunnable == null) {
			huangLiRunnable = new HolidayLoadTask(this);
		}

		new Thread(huangLiRunnable).start();
	}

	public void loadHistoryToday(String date) {
		// The card is hidden first and stays hidden when the history setting is off;
		// HistoryPlanResponseHandler receives the reply with the app context.
		todayHistoryLayout.setVisibility(View.GONE);
		if (!SharedPreferencesUtil.getTodayInHistory()) {
			return;
		}
		AsyncHttpHelper.getRequestNoParams("http://api.calendar.example/History/select?time=" + date, new HistoryPlanResponseHandler(this, BaseApplication
				.getAppContext()));
	}

	@Override
	public void onSelectionPositioned(int row, int col) {
		// Stored for layoutCalendarCells to select when weeks start on the configured day.
		weekStartIndex = row;
	}

	public void syncPlans(Context context) {
		// First step of a sync: asks for the server timestamp, and PlanSyncResponseHandler gets
		// the reply along with this fragment.
		AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/rilistatistics/timestamp", new PlanSyncResponseHandler(this,context));
	}

	/**
	 * 上传日程到服务端
	 */
	void uploadEvents(String timeStamp) {
		// Sends the user id, the last sync time read at view creation and the server timestamp;
		// EventSyncCallback receives the result.
		CalendarSyncer syncUtil = new CalendarSyncer(getActivity());
		syncUtil.syncCalendar(getActivity(),
				SharedPreferencesUtil.getDefaultSharedPreferencesString(
						getActivity(), "user.uid"), updateTime + "",
				timeStamp, new EventSyncCallback(this));
	}

	void parseEvents(JSONArray jsonArray) {
		LogUtil.i("array", jsonArray.toString());
		ArrayList<CalendarInfo> localEvents = new ArrayList<CalendarInfo>();
		ArrayList<CalendarInfo> remoteEvents = new ArrayList<CalendarInfo>();
		// localEvents is passed on empty, so mergeEvents inserts every parsed remote event.
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					CalendarInfo calendarInfo = new CalendarInfo();
					calendarInfo = new Gson().fromJson(jsonArray.getString(i), CalendarInfo.class);
					// The server's eid becomes add_id, so these rows later take the
					// flag-and-report branch of deleteEvent instead of the "-1" local branch.
					calendarInfo.setAdd_id(calendarInfo.getEid());
					// All-day events turn start and end milliseconds into date strings only.
					if (calendarInfo.is_day.equals("1")) {
						calendarInfo.setStart_date(DateUtil
								.getDateForMill(Long.parseLong(calendarInfo
										.getStart_time())));
						calendarInfo.setEnd_date(DateUtil
								.getDateForMill(Long.parseLong(calendarInfo
										.getEnd_time())));
					} else {
						// Timed events split the formatted timestamp at the space into date and
						// time. The start date must be set before start_time is overwritten,
						// because both read the original millisecond value from start_time; the
						// same holds for the end fields.
						calendarInfo.setStart_date(DateUtil
								.getTimeForMill(
										Long.parseLong(calendarInfo
												.getStart_time()))
								.split(" ")[0]);
						calendarInfo.setStart_time(DateUtil
								.getTimeForMill(
										Long.parseLong(calendarInfo
												.getStart_time()))
								.split(" ")[1]);
						calendarInfo.setEnd_date(DateUtil
								.getTimeForMill(
										Long.parseLong(calendarInfo
												.getEnd_time()))
								.split(" ")[0]);
						calendarInfo.setEnd_time(DateUtil
								.getTimeForMill(
										Long.parseLong(calendarInfo
												.getEnd_time()))
								.split(" ")[1]);
					}
					// A repeat flag of "0" clears the rule string.
					if ("0".equals(calendarInfo.getIs_repeat())) {
						calendarInfo.setRuleStr("");
					}
					calendarInfo.setFilterDate(StringUtils.toLocalFilter(calendarInfo.getFilterDate()));
					// Every parsed event is stamped with the stored last-sync time.
					calendarInfo.setUpdate_time(SharedPreferencesUtil.getDefaultSharedPreferencesLong(getActivity(),"user.updatetime")+"");
					remoteEvents.add(calendarInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 将数据写入数据库
		mergeEvents(localEvents, remoteEvents);
	}

	/**
	 * 合并数据并写入数据库
	 */
	private void mergeEvents(ArrayList<CalendarInfo> localEvents,
			ArrayList<CalendarInfo> remoteEvents) {
		// Remote events are matched to local ones by add_id. An unmatched, non-deleted remote
		// event is inserted. A matched, non-deleted one is not inserted and only lends the local
		// type when its own is empty. A matched, deleted one flags the local row deleted, and an
		// unmatched, deleted one is ignored.
		if (remoteEvents != null && remoteEvents.size() > 0) {
			if (localEvents == null || localEvents.size() == 0) {
				for (int i = 0; i < remoteEvents.size(); i++) {
					calendarDao.insertCalendar(remoteEvents.get(i));
				}
			} else {
				for (int i = 0; i < remoteEvents.size(); i++) {
					CalendarInfo remoteEvent = remoteEvents.get(i);
					// count starts at 1 and drops to 0 at the first non-matching local event, but
					// only when the remote event is not deleted; a later match resets it to 1 and
					// stops the scan.
					int count = 1;
					for (int j = 0; j < localEvents.size(); j++) {
						CalendarInfo localEvent = localEvents.get(j);
						// 找到匹配
						if (remoteEvent.getAdd_id().equals(localEvent.getAdd_id())) {
							if (remoteEvent.getIs_delete().equals("0")) {
								if (StringUtils.isEmpty(remoteEvents.get(i).getType())) {
									remoteEvents.get(i).setType(localEvents.get(j).getType());
								}
								count = 1;
								break;
							} else {
								// 如果服务端返回事件为删除状态，则本地标记为删除状态
								calendarDao.markDeleted(localEvent.getId(), "1");
								break;
							}
						}
						if (remoteEvent.getIs_delete().equals("0")) {
							count = 0;
						}
					}
					if (count == 0) {
						calendarDao.insertCalendar(remoteEvents.get(i));
					}
				}
			}
		}
		// Always runs, even when nothing came back, so the deletion stored by confirmDelete
		// completes after the sync.
		deleteEvent(currentEvent);
	}

	@Override
	public void onYearMonthPicked(int position, int weekPostion) {

	}

	final void refreshAllViews() {
		// Redraws every cached view, resets both adapters' items and rebuilds the rows of the last
		// selected view, then logs a date string built from calendarNow.
		for (int i = 0; i < weekViews.length; i++) {
			weekViews[i].refreshView();
		}
		for (int i = 0; i < monthViews.length; i++) {
			monthViews[i].refreshView();
		}
		weekPagerAdapter.setItems(weekViews);
		monthPagerAdapter.setItems(monthViews);

		Calendar.getInstance();
		String now = calendarNow.get(Calendar.YEAR) + "/" + calendarNow.get(Calendar.MONTH)
				+ "1/" + calendarNow.get(Calendar.DAY_OF_MONTH);
		if (currentCalendarView != null) {
			currentCalendarView.buildRows();
		}
		logRefreshDate(now);
	}

	private void logRefreshDate(String now) {
		LogUtil.i("lxc_refdate", now.toString());
	}

	final void syncData() {
		// Starts a new CalendarDataLoadThread on every call.
		new CalendarDataLoadThread(this).start();
	}

	@Override
	public void onPause() {
		// Saves the almanac flag and the selected day's text, and records whether the weather card
		// was visible, for use when the fragment returns.
		super.onPause();
		LogUtil.i("lxc_life", "pause");
		SharedPreferencesUtil.setBoolean(
				SharedPreferencesUtil.getDefaultSharedPreferences(getActivity()),
				"isShowHL", huangLiShown);
		lastDateText = "" + selectedDay;
		LogUtil.i("lxc_life", "pause" + lastDateText);
		if (weatherLayout.getVisibility() == View.VISIBLE) {
			weatherVisibleFlag = 1;
		} else {
			weatherVisibleFlag = 0;
		}
	}

	@Override
	public void onCellClicked(int rowIndex, int colIndex) {
		// Moves the month pager forward one page.
		MainActivity.calendarShown = true;
		monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
	}

	@Override
	public void onAlternateCellClicked(int rowIndex, int colIndex) {
		// Moves back one page unless already at page 0, then selects column 4 or 5 of the given
		// row, depending on the visible month's row flag, in both pagers.
		MainActivity.calendarShown = true;
		if (monthPager.getCurrentItem() > 0) {
			monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);
		}
		if (monthViews[monthPager.getCurrentItem() % 3].getRowFiveOrSix()) {
			monthViews[monthPager.getCurrentItem() % 3].selectCell(rowIndex, 4, true);
			weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1, 4);
			weekViews[weekPager.getCurrentItem() % 3].selectCell(rowIndex, 0, true);
			weekViews[weekPager.getCurrentItem() % 3].registerAdRefresh();
		} else {
			monthViews[monthPager.getCurrentItem() % 3].selectCell(rowIndex, 5, true);
			weekViews[weekPager.getCurrentItem() % 3].setViewModeAtRow(1, 5);
			weekViews[weekPager.getCurrentItem() % 3].selectCell(rowIndex, 0, true);
			weekViews[weekPager.getCurrentItem() % 3].registerAdRefresh();
		}
	}

	// 删除当前日期的重复事件
	void deleteEventOnDate(final CalendarInfo e) {

		// Builds the exclusion list by appending the occurrence's start date without slashes to
		// editingEvent's comma-separated filter. For example an existing "A" and a start "y/m/d"
		// give "A,ymd"; an empty filter gives just "ymd".
		String filter = StringUtils.isEmpty(editingEvent.getFilterDate()) ? e
				.getStart_date().replace("/", "") : editingEvent
				.getFilterDate() + "," + e.getStart_date().replace("/", "");

		// Mode 1 only adds the occurrence to the exclusion filter, so the series stays but skips
		// that date.
		if (deleteMode == 1) {// 仅删除当前
			editingEvent.setFilterDate(filter);
		} else if (deleteMode == 2) {// 删除将来
			String rule = editingEvent.getRuleStr();
			String startDate = e.getStart_date();
			// When the chosen occurrence is the series start, mode 2 marks the whole series
			// deleted.
			if (editingEvent.getStart_date().equals(startDate)) {// 删除全部
				editingEvent.setIs_delete("1");
			} else {// 修改重复规则，增加最后重复日期
				// Otherwise the series is ended the day before the chosen occurrence, computed as
				// its midnight minus 86400000 ms.
				long millWeek = DateUtil.getDetailTimeMillDay(startDate);
				millWeek -= 86400000;
				String last = DateUtil.getDateForMill(millWeek);
				// A rule that already has "UNTIL=" loses its last 16 characters before a new
				// ";UNTIL=" clause ending in "T" is appended; other rules get the clause appended
				// directly.
				if (!StringUtils.isEmpty(rule) && rule.contains("UNTIL=")) {
					rule = rule.substring(0, rule.length() - 16);
					rule = rule + ";UNTIL=" + last.replace("/", "") + "T";
					editingEvent.setRuleStr(rule);
				} else {
					editingEvent.setRuleStr(editingEvent.getRuleStr() + ";UNTIL="
							+ last.replace("/", "") + "T");
				}

			}

		}
		// The changed series is written back by id; a zero row count gives the failure toast.
		if (calendarDao.updateEventById(editingEvent, editingEvent.getId()) > 0) {
			// Signed out, deleting the whole series also removes the passed event's row and its
			// reminder. Any other case only broadcasts a list refresh, which this fragment's own
			// receiver also picks up.
			if (StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"))) {
				if (editingEvent.getStart_date().equals(e.getStart_date()) && deleteMode == 2) {
					// 删除本地事件
					if (calendarDao.deleteCalendar(e) > 0) {
						Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
						dismissProgress();
						// 将当前事件从列表中去除
						eventList.remove(e);
						planListView.requestLayout();
						planAdapter.setCalendarInfos(eventList);
						
						Intent intent = new Intent(getActivity(), RemindReceiver.class);
						PendingIntent sender = PendingIntent.getBroadcast(getActivity(), e.getId(), intent, 0);
						alarmManager.cancel(sender);
					} else {
						Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				} else {
					sendReflushBroadcast();
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			} else {
				// Signed in, deleting the whole series cancels its reminder and reports the
				// deletion. Partial changes upload the edited events through deleteRemoteEvent.
				if (editingEvent.getStart_date().equals(e.getStart_date()) && deleteMode == 2) {
					// 取消事件提醒
					Intent intent = new Intent(getActivity(), RemindReceiver.class);
					PendingIntent sender = PendingIntent.getBroadcast(getActivity(), e.getId(), intent, 0);
					alarmManager.cancel(sender);
					// 填写删除的数据
					deleteInfos = createDeleteList();
					// 调用上传服务端的操作
					uploadDeleteInfo(deleteInfos);
				} else {
					deleteRemoteEvent(e);
				}
			}
		} else {
			Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	final void sendReflushBroadcast() {
		// Fires the list-refresh action that refreshListReceiver in registerReceivers listens for.
		Intent intent = new Intent("com.lxc.broadcast.reflushlist");
		getActivity().sendBroadcast(intent);
	}

	private void deleteRemoteEvent(CalendarInfo e) {
		// Loads the events edited under editingEvent's account. The timestamp request is made only
		// when there is at least one, and RemoteDeleteResponseHandler then takes over.
		pendingEvents.clear();
		pendingEvents = calendarDao.queryEditedEvents(editingEvent.getAccount());

		if (pendingEvents != null && pendingEvents.size() > 0) {
			AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/rilistatistics/timestamp", new RemoteDeleteResponseHandler(this, getActivity()));
		}
	}

	final void uploadEventsJson(String stamp) {
		// Uploads pendingEvents as JSON with the server timestamp; DeletePlanCallback receives the
		// result.
		SyncRequester requester = new SyncRequester();
		requester.syncData(
				getActivity(),
				JsonUtils.getJsonString(pendingEvents),
				stamp,
				new DeletePlanCallback(this));
	}

	final void scanEvents() {
		for (int i = 0; i < pendingEvents.size(); i++) {
		}
	}
	
	@Override
	public void showProgress(String title) {
		// Reuses one dialog: back can cancel it, but outside touches cannot. Any failure to show
		// it is only logged.
		try {
			if (progressDialog7 == null) {
				progressDialog7 = new ProgressDialog(getActivity());
			}
			progressDialog7.setCanceledOnTouchOutside(false);
			progressDialog7.setCancelable(true);
			progressDialog7.setMessage(title);
			progressDialog7.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissProgress() {
		// Safe to call before any dialog exists; failures while dismissing are only logged.
		try {
			if (progressDialog7 != null) {
				progressDialog7.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
