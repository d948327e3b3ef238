/*
 * Runs the main calendar screen: a month pager and a week pager of day grids, a list of plans, and
 * weather, horoscope, HuangLi and history cards for the selected date, each card shown only when
 * its setting is on. The shared state is today's date and the selected date, with months 1-based.
 * Toolbar clicks, activity results and date-change broadcasts move the selected date and refill
 * the three grids in each pager. Background MarkDatesTask threads then re-mark the days that have
 * events, and the cards are reloaded. Network callbacks, DAO tasks and a timer report back by
 * sending messages to uiHandler.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.AddPlanActivity;
import com.ralrobex.calendar.activity.DetaiHuangLiActivity;
import com.ralrobex.calendar.activity.DetaiWeatherActivity;
import com.ralrobex.calendar.activity.HistoryListActivity;
import com.ralrobex.calendar.activity.HoroscopeNewActivity;
import com.ralrobex.calendar.activity.YearCalendarActivity;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.adapter.MyPagerAdapter;
import com.ralrobex.calendar.adapter2.CalendarInfoAdapter;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.HuangLiDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.Future;
import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.model.HoroscopeTodayResponse2;
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.CalendarViewUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.UIUtils;
import com.ralrobex.calendar.widget.ActionSheet;
import com.ralrobex.calendar.widget.DeleteEventDialog;
import com.ralrobex.calendar.widget.ObservableScrollView;
import com.ralrobex.calendar.widget.ScrollListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are set in two stages. onCreate sets the DAO, the loaders and the context. The first
 * onCreateView inflates rootView and looks up the views, so any method that touches a view needs
 * onCreateView to have run first.
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class CalendarFragment extends BaseFragment implements View.OnClickListener{
	// Each new grid replaces this adapter, so it holds the adapter of the grid created last. The
	// grids reach their own adapters through getAdapter.
	private CalendarAdapter gridAdapter;
	private MyPagerAdapter pagerAdapter;
	// Today's date as read from Calendar, with the month counted 1 to 12. setupCalendar sets it,
	// and so does resetToToday, which also runs when the date or time zone changes.
	private int todayYear,todayMonth,todayDay;
	// Each list holds three grids. The month list covers the previous, selected and next month;
	// the week list covers the previous, current and next week. The pagers show them, and the
	// update methods refill them in place.
	List<GridView> weekGrids,monthGrids;

	ViewPager monthPager,weekPager;
	private TextView weekLabel1,weekLabel2,weekLabel3,weekLabel4,weekLabel5,weekLabel6,weekLabel7;
	private TextView titleText,todayButton;
	private ImageView addButton;
	private ListView planList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The date receiver is registered on the activity context saved here. onDestroy must
		// unregister it through the same context, or the activity leaks the receiver.
		calendarDao = CalendarDao.getInstance(getActivity());
		lunarLoader = new EventSyncController(getActivity());
		lunarLoader.setListener(lunarCallback);
		remoteLoader = new SyncCoordinator(getActivity());
		remoteLoader.setListener(remoteCallback);
		context = getActivity();
		dateChangeReceiver = new DateChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		context.registerReceiver(dateChangeReceiver,filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation. Setup, including receiver
		// registration, therefore runs only once for each fragment instance, and a second
		// inflation would register every receiver twice.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
			initReceivers();
			initViews();
			setupCalendar();
			bindListeners();
		}
		else{
			// A reused view is still attached to the container that held it before, and a View can
			// have only one parent. It must be detached before it is returned.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if (parent != null) {  
			    parent.removeView(rootView);  
			}
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The plans and event marks are reloaded each time the fragment comes back to the front,
		// so changes made on other screens, such as AddPlanActivity, appear here.
		refreshData();
	}
	Context context;
	CalendarDao calendarDao;
	EventSyncController lunarLoader;
	SyncCoordinator remoteLoader;
	private DateChangeReceiver dateChangeReceiver;
	private BroadcastReceiver toggleReceiver;
	/**登陆广播**/
	private BroadcastReceiver loginReceiver;
	/**登出广播**/
	private BroadcastReceiver logoutReceiver;

	@Override
	public void onDestroy() {
		if (dateChangeReceiver != null) {
			context.unregisterReceiver(dateChangeReceiver);
		}
		if (toggleReceiver != null) {
			context.unregisterReceiver(toggleReceiver);
		}
		if (loginReceiver != null) {
			context.unregisterReceiver(loginReceiver);
		}
		if (logoutReceiver != null) {
			context.unregisterReceiver(logoutReceiver);
		}
		super.onDestroy();
	}
	// The selected date, with the month 1-based. The plan list, the event marks, the cards, the
	// title and the new-plan screen all read it.
	int selectedYear,selectedMonth,selectedDay;	
	private void initReceivers() {
		toggleReceiver = new ToggleSettingsReceiver(this);
		// The three receivers are registered on the activity, and onDestroy unregisters them
		// through the context saved in onCreate.
		getActivity().registerReceiver(toggleReceiver, new IntentFilter("com.lxc.broadcast.reflush.tog.status"));
		loginReceiver = new RefreshReceiver(this);
		getActivity().registerReceiver(loginReceiver, new IntentFilter("com.lxc.broadcast.loginsuccess"));
		logoutReceiver = new ResetReceiver(this);
		getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.lxc.broadcast.loginout"));
	}
	LinearLayout weatherLayout;
	ImageView weatherImage;
	TextView weatherStatusText,weatherSxdText,humidityText,windText,weatherCityText;
	LinearLayout starSignLayout;
	TextView starSignNameText,luckyColorText,luckyNumberText,horoscopeMatchText;
	ImageView horoscopeImage;
	RatingBar horoscopeBar;
	LinearLayout huangLiLayout;
	TextView yearText,yiText,jiText;
	LinearLayout historyLayout;
	TextView historyYear1,historyTitle1,historyYear2,historyTitle2,historyYear3,historyTitle3;
	HuangLiDao calendarCache;
	ImageView guideImage;
	ObservableScrollView scrollView;
	private View rootView;
	// A threshold for the scroll listener. When the scroll y passes tempLocation[1], the week
	// pager is hidden. Until something fills it, index 1 stays 0.
	int[] tempLocation = new int[2];

	private void initViews(){
		// The empty-state view is made as tall as the screen, so the scroll view always has
		// content taller than its own height.
		TextView emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyText.getLayoutParams();
		layoutParams.height = UIUtils.getScreenHeight(context);
		emptyText.setLayoutParams(layoutParams);
		
		weekLabel1 = (TextView) rootView.findViewById(R.id.tv_week_1);
		weekLabel2 = (TextView) rootView.findViewById(R.id.tv_week_2);
		weekLabel3 = (TextView) rootView.findViewById(R.id.tv_week_3);
		weekLabel4 = (TextView) rootView.findViewById(R.id.tv_week_4);
		weekLabel5 = (TextView) rootView.findViewById(R.id.tv_week_5);
		weekLabel6 = (TextView) rootView.findViewById(R.id.tv_week_6);
		weekLabel7 = (TextView) rootView.findViewById(R.id.tv_week_7);
		monthPager = (ViewPager) rootView.findViewById(R.id.vp_calender);
		weekPager = (ViewPager) rootView.findViewById(R.id.vp_calender_week);
		titleText = (TextView) rootView.findViewById(R.id.tv_tab_center);
		todayButton = (TextView) rootView.findViewById(R.id.tv_tab_left_other);
		addButton = (ImageView) rootView.findViewById(R.id.tv_tab_right);
		intervalText = (TextView) rootView.findViewById(R.id.iv_time_interval);
		guideImage = (ImageView) rootView.findViewById(R.id.iv_guide);
		scrollView = (ObservableScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		planList = (ListView) rootView.findViewById(R.id.lv_plan);
		planAdapter = new CalendarInfoAdapter(context);
		planList.setAdapter(planAdapter);
		weatherLayout = (LinearLayout) rootView.findViewById(R.id.layout_weather);
		weatherImage = (ImageView) rootView.findViewById(R.id.weather_image);
		weatherStatusText = (TextView) rootView.findViewById(R.id.weather_status);
		weatherSxdText = (TextView) rootView.findViewById(R.id.weather_sxd);
		humidityText = (TextView) rootView.findViewById(R.id.text_shidu);
		windText = (TextView) rootView.findViewById(R.id.text_wind);
		weatherCityText = (TextView) rootView.findViewById(R.id.weather_city);
		starSignLayout = (LinearLayout) rootView.findViewById(R.id.layout_starSign);
		starSignNameText = (TextView) rootView.findViewById(R.id.text_starSignName);
		luckyColorText = (TextView) rootView.findViewById(R.id.text_luckyColor);
		luckyNumberText = (TextView) rootView.findViewById(R.id.text_luckyNumber);
		horoscopeMatchText = (TextView) rootView.findViewById(R.id.text_horoscope_match);
		horoscopeImage = (ImageView) rootView.findViewById(R.id.image_horoscope);
		horoscopeBar = (RatingBar) rootView.findViewById(R.id.horoscopeBar);
		huangLiLayout = (LinearLayout) rootView.findViewById(R.id.layout_huangli);
		yearText = (TextView) rootView.findViewById(R.id.textview_year);
		yiText = (TextView) rootView.findViewById(R.id.textview_yi);
		jiText = (TextView) rootView.findViewById(R.id.textview_ji);
		historyLayout = (LinearLayout) rootView.findViewById(R.id.layout_todayinhistory);
		historyYear1 = (TextView) rootView.findViewById(R.id.tv_history_year1);
		historyTitle1 = (TextView) rootView.findViewById(R.id.tv_history_title1);
		historyYear2 = (TextView) rootView.findViewById(R.id.tv_history_year2);
		historyTitle2 = (TextView) rootView.findViewById(R.id.tv_history_title2);
		historyYear3 = (TextView) rootView.findViewById(R.id.tv_history_year3);
		historyTitle3 = (TextView) rootView.findViewById(R.id.tv_history_title3);
		historyLayout.setVisibility(View.GONE);
	}

	// The Base fields keep the page index that setupCalendar starts the pagers on. The Index
	// fields hold the current page index. The update methods use that index to work out which grid
	// slot holds which month or week.
	int monthPageBase, monthPageIndex;
	int weekPageBase, weekPageIndex;

	private void setupCalendar(){
		updateWeekHeader();
		if (monthGrids == null) {
			monthGrids = new ArrayList<GridView>();
		}
		else {
			monthGrids.clear();
		}
		// With the day at 31 and a 30-day previous month, Calendar.add clamps the day instead of
		// rolling over. The loop therefore still steps through exactly the previous, current and
		// next months.
		Calendar today = Calendar.getInstance();
		selectedYear = todayYear = today.get(Calendar.YEAR);
		selectedMonth = todayMonth= today.get(Calendar.MONTH) + 1;
		selectedDay = todayDay= today.get(Calendar.DAY_OF_MONTH);
		todayButton.setText(todayDay+"");
		today.add(Calendar.MONTH, -1);		
		for(int i=0;i<3;i++){
			int year = today.get(Calendar.YEAR);
			int month = today.get(Calendar.MONTH) + 1;
			GridView grid = createMonthGrid(year, month);
			monthGrids.add(grid);
			today.add(Calendar.MONTH,1);
		}
		pagerAdapter = new MyPagerAdapter(monthGrids, monthPager);
		monthPager.setAdapter(pagerAdapter);
		// start far from page 0 so both pagers can be swiped in either direction
		weekPageIndex = weekPageBase = monthPageIndex = monthPageBase = monthGrids.size() * 5000 + 1;
		monthPager.setCurrentItem(monthPageIndex);
		// createWeekGrids also sets the weekGrids field. bindListeners depends on that field, so
		// setupCalendar must run before bindListeners.
		List<GridView> weekGrid = createWeekGrids(todayYear, todayMonth, todayDay);
		weekPager.setAdapter(new MyPagerAdapter(weekGrid, weekPager));
		weekPager.setCurrentItem(weekPageIndex);	
		updateTitle();
		// Type 1 marks event days in the month grids and type 2 marks them in the week grids. Each
		// type runs on its own thread.
		loadInBackground(1);
		loadInBackground(2);
		// The week pager's location is only real after layout, so LocationRunnable is posted to
		// read it after the first layout pass.
		weekPager.post(new LocationRunnable(this));
		monthPager.post(new Runnable(){

			@Override
			public void run() {
				// This is how far the content may scroll: the month pager's height minus one week
				// row. The value is read after layout, because before layout both heights are 0.
				scrollHeight = monthPager.getHeight() - weekPager.getHeight();
			}
		});
		monthPager.post(new ScrollOffsetRunnable(this));
		scrollView.setScrollViewListener(new ScrollListener() {
			
			@Override
			public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx,
					int oldy) {
				// Scrolling past scrollHeight snaps back to it. Only the month grid collapses; the
				// content below never scrolls further up than that.
				if(y > scrollHeight){
					
					scrollView.scrollTo(0, scrollHeight);
					return;
				}
				if(y > tempLocation[1]){  
             	   weekPager.setVisibility(View.INVISIBLE);
                } else { 
                     weekPager.setVisibility(View.VISIBLE);
                }				
			}
		});
		// true also shows how many days lie between today and the selected date. At startup the
		// two are equal, so showDateOffset hides the label.
		refreshContent(true);
	}
	int scrollHeight;
	int pendingCount;

	private GridView createMonthGrid(int year,int month){
		// The grid is inflated without a parent, because the pager adapter is the one that
		// attaches it.
		List<MyDate> days = CalendarViewUtils.getMydateOfMonth(year, month);
		GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.calendar_gridview, null);
		gridAdapter = new CalendarAdapter(context, days, false);
		grid.setAdapter(gridAdapter);
		return grid;
	}


	private void bindListeners(){
		monthPager.setOnPageChangeListener(new MonthPageListener(this));
		weekPager.setOnPageChangeListener(new WeekPageListener(this));

		// The month grids and the week grids use different click listeners, so a tap on a day is
		// handled according to which pager the day is in.
		for(GridView gridView:monthGrids){
			gridView.setOnItemClickListener(new DayClickListener(this));
		}
		for(GridView gridView:weekGrids){
			gridView.setOnItemClickListener(new MonthDayClickListener(this));
		}
		planList.setOnItemClickListener(new PlanItemClickListener2(this));
		planList.setOnItemLongClickListener(new PlanItemLongClickListener(this));
		todayButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		addButton.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		starSignLayout.setOnClickListener(this);
		huangLiLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		guideImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_center:
			// The request codes here, 20001 to 20003, are the values that onActivityResult checks.
			startActivityForResult(new Intent(getActivity(),YearCalendarActivity.class), 20001);
			break;		
		case R.id.tv_tab_left_other:
			resetToToday();
			break;
		case R.id.tv_tab_right:
			// The new plan defaults to the selected day, not to today.
			CalendarDate calendarDate = new CalendarDate();
			calendarDate.setYear(selectedYear);
			calendarDate.setMonth(selectedMonth);
			calendarDate.setDay(selectedDay);
			Intent intent = new Intent(getActivity(),AddPlanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("main_click_date",calendarDate);
			intent.putExtras(bundle);
			startActivity(intent);	
			break;
		case R.id.layout_todayinhistory:
			Intent intent1 = new Intent(getActivity(),HistoryListActivity.class);
			Bundle bundle1 = new Bundle();
			// The date is passed as one string built from the year, month and day plus their unit
			// strings. The list passed with it may still be null if no history response has
			// arrived yet.
			bundle1.putSerializable("date", selectedYear+StringUtils.getString(R.string.date_year)+selectedMonth+StringUtils.getString(R.string.date_month)+selectedDay+StringUtils.getString(R.string.date_day));
			bundle1.putSerializable("data", (Serializable)historyPlans);
			intent1.putExtras(bundle1);
			getActivity().startActivity(intent1);
			break;
		case R.id.layout_weather:
			startActivityForResult(new Intent(getActivity(), DetaiWeatherActivity.class),20002);
			break;
		case R.id.layout_starSign:
			// The horoscope detail opens only when the cached result's reason is not that error
			// text and loadHoroscope has already set horoscopeCode. Before the first load, a tap
			// does nothing.
			if(!"System Error!".equals(BaseApplication.horoscopeToday.getData().getReason()) && !StringUtils.isEmpty(horoscopeCode)){
				intent = new Intent(context,HoroscopeNewActivity.class);
				intent.putExtra("horoscopeCode", horoscopeCode);
				startActivityForResult(intent,20003);
			}
			break;
		case R.id.iv_guide:
			// A hidden week pager means the content has scrolled past the threshold. The guide
			// button then calls animateToOffset; otherwise it calls animateToTop.
			if(weekPager.getVisibility()==View.INVISIBLE){
				scrollView.animateToOffset();
			}else{
				scrollView.animateToTop();
			}
			
			break;
		case R.id.layout_huangli:
			Intent intentHuangLi = new Intent(getActivity(),DetaiHuangLiActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("huangli", huangLi);
			intentHuangLi.putExtras(bundle2);
			getActivity().startActivity(intentHuangLi);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the result code the returned screen set. In the 20001 branch,
		// data must not be null, because getIntExtra is called on it directly.
		switch (resultCode) {
		case 20001:
			selectedYear = data.getIntExtra("year",todayYear);
			selectedMonth = data.getIntExtra("month",todayMonth);			
			// A month picked on the year screen always selects its 1st day. The day is reset here
			// before the grids are refilled and the 1st is highlighted.
			selectedDay = 1;
			updateMonthGrids(selectedYear,selectedMonth,selectedDay);
			updateWeekGrids(selectedYear,selectedMonth,selectedDay);
			CalendarViewUtils.setSelsectedItem(monthGrids, monthPageIndex, selectedDay+"");
			CalendarViewUtils.setSelsectedItem(weekGrids, weekPageIndex, selectedDay+"");
			updateTitle();
			loadInBackground(2);
			loadInBackground(1);
			break;
		case 20002:
			loadWeather();
			break;
		case 20003:
			// Clearing the cached horoscope makes loadHoroscope send a new request instead of
			// reusing the old result.
			horoscopeToday = null;
			loadHoroscope();
			break;
		}
	}

	private List<GridView> createWeekGrids(int year,int month,int day){
		weekGrids = new ArrayList<GridView>();
		// Offsets -1, 0 and 1 build the week before, the week containing the given day and the
		// week after, in that order.
		for(int i=-1;i<2;i++){	
			List<MyDate> days = CalendarViewUtils.getMydateOfWeek(year, month, day, i);			
			GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.calendar_gridview, null);
			gridAdapter = new CalendarAdapter(context, days, false);
			grid.setAdapter(gridAdapter);
			weekGrids.add(grid);
		}
		return weekGrids;
	}	


	public void resetToToday(){
		Calendar today = Calendar.getInstance();
		// The day, month and year are all read again, so after midnight or a time zone change the
		// today fields and the today button move as well.
		selectedYear = todayYear = today.get(Calendar.YEAR);
		selectedMonth = todayMonth= today.get(Calendar.MONTH) + 1;
		selectedDay = todayDay= today.get(Calendar.DAY_OF_MONTH);
		todayButton.setText(todayDay+"");
		updateMonthGrids(todayYear, todayMonth, todayDay);
		updateWeekGrids(todayYear, todayMonth, todayDay);
		CalendarViewUtils.setSelsectedItem(monthGrids, monthPageIndex, selectedDay+"");
		CalendarViewUtils.setSelsectedItem(weekGrids, weekPageIndex, selectedDay+"");
		updateTitle();
		refreshData();
		// showOffset is false, because the selected date is now today and no offset label is
		// needed.
		refreshContent(false);
	}

	final void refreshMonthGrid(int position,int offset){
		GridView gridView = monthGrids.get(position);
		CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
		// getNextMonth applies the offset to the selected year and month. The month is turned back
		// to 1-based for getMydateOfMonth.
		Calendar calendar = CalendarViewUtils.getNextMonth(selectedYear, selectedMonth, offset);				
		adapter.setDays(CalendarViewUtils.getMydateOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
	}
	
	final void refreshWeekGrid(int position,int offset){
		GridView gridView = weekGrids.get(position);
		CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();	
		// Here the offset is counted in weeks from the selected day, not in months.
		adapter.setDays(CalendarViewUtils.getMydateOfWeek(selectedYear, selectedMonth, selectedDay, offset));
	}

	// The parameters shadow the fields of the same name, so the grids show the dates passed in
	// even when they differ from the stored selection.
	final void updateMonthGrids(int selectedYear,int selectedMonth,int selectedDay){	
		Calendar today = Calendar.getInstance();	
		today.set(Calendar.YEAR, selectedYear);
		today.set(Calendar.MONTH, selectedMonth - 1);	
		// The day is fixed at 1 before the month is stepped back, so the current day of the month
		// cannot push the computed months out of line.
		today.set(Calendar.DAY_OF_MONTH, 1);
		today.add(Calendar.MONTH, -1);
		// The slot for the previous month comes from the current page index. At index 15002,
		// (15002 - 1) % 3 = 2, so slots 2, 0 and 1 receive the previous, selected and next month.
		int yu = (monthPageIndex - 1) % monthGrids.size();
		for(int i=0;i<3;i++){
			int position = (yu + i)%3;
			int year = today.get(Calendar.YEAR);
			int month = today.get(Calendar.MONTH) + 1;			
			List<MyDate> days = CalendarViewUtils.getMydateOfMonth(year, month);
			CalendarAdapter adapter = (CalendarAdapter)monthGrids.get(position).getAdapter();
			adapter.setDays(days);
			today.add(Calendar.MONTH,1);
		}
	}
	
	final void updateWeekGrids(int selectedYear,int selectedMonth,int selectedDay){	
			// The same slot rule as the month grids, but all three weeks are taken relative to the
			// given day, with offsets -1, 0 and 1.
			int positon = (weekPageIndex - 1) % weekGrids.size();		
			for(int i=0;i<3;i++){	
				int j = i - 1;
				List<MyDate> days = CalendarViewUtils.getMydateOfWeek(selectedYear, selectedMonth, selectedDay, j);
				CalendarAdapter adapter = (CalendarAdapter)weekGrids.get((positon + i)%3).getAdapter();
				adapter.setDays(days);
			}
		}
		
	

	final void updateTitle(){
		// The title shows only the year and month of the selection, each followed by its unit
		// string.
		titleText.setText(selectedYear+StringUtils.getString(R.string.date_year)+selectedMonth+StringUtils.getString(R.string.date_month));
	}
	
	private void updateWeekHeader(){
		String[] weeksArray;
		// Both branches color the two weekend columns with #FF6765 and the remaining edge label
		// grey. With a Sunday start those columns are labels 1 and 7; with a Monday start they are
		// labels 6 and 7. Each string array must hold at least seven names.
		if(SharedPreferencesUtil.getSundayOrMonday()){
			weeksArray = StringUtils.getStringArray(R.array.week_sunday_start);
			weekLabel1.setTextColor(Color.parseColor("#FF6765"));
			weekLabel6.setTextColor(Color.parseColor("#999999"));
			weekLabel7.setTextColor(Color.parseColor("#FF6765"));
		}else{
			weeksArray = StringUtils.getStringArray(R.array.week_monday_start);
			weekLabel1.setTextColor(Color.parseColor("#999999"));
			weekLabel6.setTextColor(Color.parseColor("#FF6765"));
			weekLabel7.setTextColor(Color.parseColor("#FF6765"));
		}		
		weekLabel1.setText(weeksArray[0]);
		weekLabel2.setText(weeksArray[1]);
		weekLabel3.setText(weeksArray[2]);
		weekLabel4.setText(weeksArray[3]);
		weekLabel5.setText(weeksArray[4]);
		weekLabel6.setText(weeksArray[5]);
		weekLabel7.setText(weeksArray[6]);
	}
	
	// This task marks the days that have events in the selected month. type chooses the pager: 1
	// for the month grids, 2 for the week grids. Any other value does nothing.
	class MarkDatesTask implements Runnable{
		private int type;
		
		public MarkDatesTask(int type){
			this.type = type;
		}

		@Override
		public void run() {
			if(type == 1){
				// The month and the page index are read when the thread runs, not when the task is
				// created. A selection that changes in between is marked with the new values.
				for(CalendarInfo info : calendarDao.queryCalendarByMonths(selectedYear, selectedMonth)){
					CalendarViewUtils.setRemarkedItem(monthGrids, monthPageIndex, info.getDay());
					List<CalendarInfo> list = new ArrayList<CalendarInfo>();
					// The day is queried again. It gets the extra mark only if that query still
					// returns at least one entry, and only the current info is passed to
					// setOtherRemarkedItem.
					if(calendarDao.queryCalendarByDay(info.getYear(), info.getMonth(), info.getDay()).size()>0){
						list.add(info);
					}
					if(list.size()>0){
						CalendarViewUtils.setOtherRemarkedItem(monthGrids, monthPageIndex, info.getDay(),list);
					}	
				}
			}
			
			if(type == 2){
				for(CalendarInfo info2 : calendarDao.queryCalendarByMonths(selectedYear, selectedMonth)){
					CalendarViewUtils.setRemarkedItem(weekGrids, weekPageIndex, info2.getDay());
				}
			}
		}
	}
	
	// Each call starts a new thread. Callers usually start type 1 and type 2 together, and the two
	// run at the same time.
	void loadInBackground(int type){		
		new Thread(new MarkDatesTask(type)).start();
	}	
	
	// Besides refilling and re-marking the grids, this rebuilds the weekday header, so a change in
	// the first-day-of-week setting shows up here.
	public void refreshAll(){
		updateMonthGrids(selectedYear, selectedMonth, selectedDay);
		updateWeekGrids(selectedYear, selectedMonth, selectedDay);
		CalendarViewUtils.setSelsectedItem(monthGrids, monthPageIndex, selectedDay+"");	
		CalendarViewUtils.setSelsectedItem(weekGrids, weekPageIndex, selectedDay+"");	
		updateWeekHeader();
		loadInBackground(1);
		loadInBackground(2);
	}

	private Runnable refreshTask;
	public void scheduleRefresh(){
		// Before a new load is queued, the pool is asked to drop the previous one, so repeated
		// calls do not stack up plan loads.
		if (refreshTask != null) {
			ThreadPoolManager.getInstance().removeTask(refreshTask);
		}
		refreshTask = new LoadPlansTask(this);
		ThreadPoolManager.getInstance().execute(refreshTask);
	}
	
	public void refreshData(){
		scheduleRefresh();
		loadInBackground(1);
		loadInBackground(2);
	}
	
	// Holds 2 once showEventMenu has opened an event menu. Other classes read the value.
	int pendingAction = 0;

	Timer hideTimer;
	
	
	CalendarInfoAdapter planAdapter;
	ArrayList<CalendarInfo> monthEvents = new ArrayList<CalendarInfo>();
	ArrayList<CalendarInfo> weekEvents = new ArrayList<CalendarInfo>();
	// Background work sends its results here as numbered messages: 10004 when a forecast day is
	// ready, 10005 after an event is deleted or changed, and 10006 from the offset timer.
	// CalendarMessageHandler handles them on the main thread.
	Handler uiHandler = new Handler(new CalendarMessageHandler(this));

	HoroscopeTodayResponse2 horoscopeToday;	
	HuangLi huangLi;
	// The starting value of -1 is outside the forecast range, so no cached day is used before the
	// first offset is computed.
	int weatherDayOffset = -1;
	
	void refreshContent(boolean showOffset){
		loadWeather();
		loadHoroscope();
		loadHuangLi();
		loadTodayInHistory();
		if(showOffset){
			showDateOffset();
		}
	}
	
	public void loadHoroscope(){
		// The card starts hidden. It is shown only when the setting is on and the selected date is
		// today.
		starSignLayout.setVisibility(View.GONE);
		if(SharedPreferencesUtil.getHoroscope()){
			if(todayYear==selectedYear&&todayMonth==selectedMonth&&todayDay==selectedDay){
				if(horoscopeToday == null){
					horoscopeCode = CalendarViewUtils.getRequestHoroscopeCode(context);
					RequestParams params = new RequestParams();
					params.put("consName", horoscopeCode);
					params.put("type", "today");
					params.put("date", HoroscopeUtils.getHoroscopeDateReq());
					// The card is shown before the response arrives. The handler receives the
					// fragment, so it can fill the views later.
					AsyncHttpHelper.getRequest("http://horoscope.calendar-app.example/api/", params, new HoroscopeFragmentResponseHandler(this, context));
					starSignLayout.setVisibility(View.VISIBLE);			
				}else{
					starSignLayout.setVisibility(View.VISIBLE);
				}
			}else{
				starSignLayout.setVisibility(View.GONE);
			}
		}
		
	}
	private String horoscopeCode;
	public void loadHuangLi() {
		if (!SharedPreferencesUtil.getHuangLi()) {
			huangLiLayout.setVisibility(View.GONE);
		} else {
			// When the setting is on, the layout's visibility is left as it is. LunarInfoTask does
			// the loading on its own thread.
			LunarInfoTask task = new LunarInfoTask(this);
			new Thread(task).start();
		}
	}
	List<HistoryPlan> historyPlans;
	public void loadTodayInHistory(){
		historyLayout.setVisibility(View.GONE);
		if(SharedPreferencesUtil.getTodayInHistory()){
			// A cached list is reused only when it has more than three entries and its first entry
			// has the selected year, month and day. Otherwise a new request is sent.
			if(historyPlans!=null&&historyPlans.size()>3&&historyPlans.get(0).getYear().equals(selectedYear)&&historyPlans.get(0).getMonth().equals(selectedMonth)&&historyPlans.get(0).getDay().equals(selectedDay)){
				historyLayout.setVisibility(View.VISIBLE);
			}else{
				// The selected day's timestamp is sent in seconds, which is why the millisecond
				// value is divided by 1000.
				AsyncHttpHelper.getRequestNoParams("http://api.calendar-app.example/History/select?time="+(DateUtil.getDetailTimeMillDay(DateUtil.getFormatDate(selectedYear, selectedMonth, selectedDay))/1000L),new HistoryCallback(this, BaseApplication.getAppContext()));
			}						
		}
		
	}
	
	public void loadWeather(){
		weatherLayout.setVisibility(View.GONE);		
		if(SharedPreferencesUtil.getWeather()){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dateToday = sdf.parse(DateUtil.myChangeDate(todayYear, todayMonth, todayDay));
				Date dateSelect = sdf.parse(DateUtil.myChangeDate(selectedYear, selectedMonth, selectedDay));
				// The difference in milliseconds is divided by one day's worth, truncating. A date
				// two days after today gives 172,800,000 / 86,400,000 = 2, which picks forecast
				// entry 2.
				long diff = dateSelect.getTime()-dateToday.getTime();
				weatherDayOffset = (int) (diff/(1000*60*60*24));
			} catch (ParseException e1) {
				// If parsing fails, weatherDayOffset keeps its value from the last successful
				// call.
				e1.printStackTrace();
			}
			// the cached forecast only covers today and the next five days
			if(weatherDayOffset >= 0 && weatherDayOffset <= 5){
				// The forecast cached in BaseApplication is used first. A request by city code is
				// sent only when there is no cached forecast and a located city code has been
				// stored; with neither, the card stays hidden.
				if(BaseApplication.cityWeather != null){
					future = BaseApplication.cityWeather.result.future.get(weatherDayOffset);
					uiHandler.sendEmptyMessage(10004);
				}else if(!StringUtils.isEmpty(SharedPreferencesUtil.getLocateCityCode())){
					RequestParams params = new RequestParams();
					params.put("citycode", SharedPreferencesUtil.getLocateCityCode());
					AsyncHttpHelper.getRequest("http://weather.service-host.example/weather/", params, new CityWeatherCallback(this, context));
				}
				
			}
		}
		
	}
	
	Future future;
	
	

	private EventSyncController.SyncResultListener lunarCallback = new DeleteResultListener(this);

	private SyncCoordinator.CoordinatorListener remoteCallback = new ModifyResultListener(this);

	TextView intervalText;
	class RefreshTimerTask extends TimerTask{
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(10006);
		}
	}
	
	private void showDateOffset(){
		String today = todayYear+"-"+todayMonth+"-"+todayDay;
		String selectDay = selectedYear+"-"+selectedMonth+"-"+selectedDay;
		if(!today.equals(selectDay)){
			// DateUtil.dateCompare chooses between the two suffixes after the day count.
			if(DateUtil.dateCompare(today, selectDay)){
				intervalText.setText(DateUtil.getDaysBetween(today,selectDay)+"天前");
			}else{
				intervalText.setText(DateUtil.getDaysBetween(today,selectDay)+"天后");
			}
	        intervalText.setVisibility(View.VISIBLE);  
	        // Any earlier timer is cancelled, so only one timer keeps sending 10006. A new timer
	        // fires after 1.5 seconds and then every 100 seconds.
	        if(hideTimer!=null){
	        	hideTimer.cancel();
	        }	  
	        hideTimer = new Timer();
	        hideTimer.schedule(new RefreshTimerTask(),1500,100000);  
		}else{
			intervalText.setVisibility(View.GONE);  
		}
	}	
    
	void showEventMenu(final CalendarInfo info) {
		// The action is recorded before the menu opens, so the listeners can see that a delete
		// menu is showing.
		pendingAction = 2;
		
		// An event counts as non-repeating when its flag is empty or "0". It gets a plain
		// delete-or-cancel sheet. A repeating event gets DeleteEventDialog, which passes the
		// user's choice to RepeatDeleteListener.
		if(StringUtils.isEmpty(info.getIs_repeat())||"0".equals(info.getIs_repeat())){
			new ActionSheet(context)
			.build()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addItem(StringUtils.getString(R.string.event_delete), null,new DeleteEventListener(this, info))
			.addItem(StringUtils.getString(R.string.cancle), null, new OptionSelectedListener(this)).show();
		}else{
			new DeleteEventDialog(context)
			.build()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.setOnChooseListener(new RepeatDeleteListener(this, info))
			.show();
		}
	}	
	
	

	final void deleteEvent(CalendarInfo info){
		calendarDao = CalendarDao.getInstance(context);
			// A row count above zero counts as success. In both cases 10005 is sent afterwards, so
			// the screen reloads even when the delete fails.
			if(calendarDao.deleteCalendar(info)>0){
				Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			}
			uiHandler.sendEmptyMessage(10005);
	}

	void applyEventAction(CalendarInfo info, int action) {
		// Actions 1 and 2 both update the event by its id and differ only in the message shown.
		// Any other action is ignored and sends no message.
		switch (action) {
		case 1:
				if(calendarDao.updateEventById(info, info.getId())>0){
					Toast.makeText(getActivity(), StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
				}
				uiHandler.sendEmptyMessage(10005);
			break;	
		case 2:			
				if(calendarDao.updateEventById(info, info.getId())>0){
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
				}
				uiHandler.sendEmptyMessage(10005);
			break;	
		default:
			break;
		}
	}
	
	class DateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A change of date or time zone makes the screen jump back to the new today, which
			// also drops any other date the user had selected.
			if (Intent.ACTION_DATE_CHANGED.equals(action)
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				resetToToday();
			}
		}
	}

}
