/*
 * Shows one shared calendar team: a three-grid month pager, the selected day's events in a list
 * under a collapsible header, and buttons to add events or open the team details. initViews starts
 * a server fetch for the team, sets up the add, edit and delete uploaders and a delete controller,
 * builds three month grids around today and puts the pager at page 15001. displayYear,
 * displayMonth and selectedDay hold the selected date; loadEvents reads that date's events from
 * ShareEventDao, and loadShareData refreshes share data on a worker thread. Dragging at the top of
 * the scroll view resizes the header between 0 and 200 px, and a floating copy of the tab bar
 * shows when the header is fully collapsed.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.adapter.MyPagerAdapter;
import com.ralrobex.calendar.adapter.SharePlanAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.share.AddShareUploader;
import com.ralrobex.calendar.share.DeleteShareController;
import com.ralrobex.calendar.share.DeleteShareUploader;
import com.ralrobex.calendar.share.EditShareUploader;
import com.ralrobex.calendar.share.SyncShareFetcher;
import com.ralrobex.calendar.sort.ShareEventStartComparator;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.CalendarViewUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ShareCalendarScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Handles its own tab-bar clicks; the pager, grid and list listeners are separate classes that
 * take this activity.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "InlinedApi",
		"HandlerLeak" })
public class ShareCalendarActivity extends BaseActivity implements
		OnClickListener {

	Context context;
	// Read from the team extra in initViews and replaced by the respTeam result from the details
	// screen; its rid decides whether the add buttons show.
	ShareCalendarTeam team;
	private TextView backText;
	private TextView titleText;
	private ImageView topRightImage;

	private RelativeLayout floatLayout;
	RelativeLayout topNullLayout;
	private LinearLayout contentLayout;
	private TextView weekText1, weekText2, weekText3, weekText4, weekText5,
			weekText6, weekText7;
	private TextView tabCenterText, floatTabCenterText;
	private TextView tabLeftOtherText, floatTabLeftOtherText;
	private ImageView tabRightImage, floatTabRightImage;
	private ViewPager viewPager;
	// Holds three grids that are reused for every month; which grid holds which month follows
	// currentPage modulo 3.
	List<GridView> monthViews;
	private MyPagerAdapter pagerAdapter;
	private CalendarAdapter calendarAdapter;

	private View emptyView;
	private ListView eventList;
	private SharePlanAdapter planAdapter;

	ShareEventDao shareEventDao;
	ShareEvent selectedEvent;
	String uid;

	// currentPage is the pager position and starts at basePage; refreshAdjacentMonths maps it to a
	// grid index with (currentPage - 1) % 3.
	int currentPage;
	int basePage;
	private int todayYear;
	private int todayMonth;
	private int todayDay;
	// Holds the shown month, one-based, and the selected day; loadEvents and openAddEvent build
	// their date from these.
	int displayYear;
	int displayMonth;
	int selectedDay;
	// Request code for the team details screen, matched in onActivityResult.
	private final int teamRequestCode = 10001;
	// One list instance, cleared and refilled by loadEvents and handed to the plan adapter each
	// time.
	ArrayList<ShareEvent> events = new ArrayList<ShareEvent>();
	// Set on the first pause, so onResume reloads the day's events only on a return to this screen
	// and not on the first resume after onCreate.
	private boolean wasPaused = false;

	Handler handler = new GridRefreshHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_calendar);

		// initViews must run first, because setListeners walks monthViews and eventList, which
		// initViews creates.
		this.initViews();
		this.setListeners();
	}

	private void initViews() {
		context = this;
		team = (ShareCalendarTeam) getIntent().getSerializableExtra("team");

		// The team fetch is started before the other helpers are built; its callback reloads
		// events and share data.
		syncFetcher = new SyncShareFetcher(this);
		syncFetcher.setCallback(fetchCallback);
		syncFetcher.fetch(team);

		addUploader = new AddShareUploader(context);
		addUploader.setCallback(addUploadCallback);
		editUploader = new EditShareUploader(context);
		editUploader.setCallback(editUploadCallback);
		deleteUploader = new DeleteShareUploader(context);
		deleteUploader.setCallback(deleteUploadCallback);
		deleteController = new DeleteShareController(context);
		deleteController.setCallback(deleteCallback);

		shareEventDao = ShareEventDao.getInstance(this);
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context,
				"user.uid");

		backText = (TextView) this.findViewById(R.id.top_left);
		backText.setText(StringUtils.getString(R.string.return_));
		backText.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.top_center);
		titleText.setText(team.getName());
		topRightImage = (ImageView) this.findViewById(R.id.top_right);
		topRightImage.setOnClickListener(this);
		
		tabRightImage = (ImageView) this.findViewById(R.id.tv_tab_right);
		tabRightImage.setOnClickListener(this);
		floatTabRightImage = (ImageView) this
				.findViewById(R.id.tv_float_tab_right);
		floatTabRightImage.setOnClickListener(this);
		
		// rid 1 shows both add buttons and rid 3 hides them; any other rid keeps the visibility
		// set in the layout.
		if("1".equals(team.getRid())) {
			tabRightImage.setVisibility( View.VISIBLE );
			floatTabRightImage.setVisibility( View.VISIBLE );
		}else if("3".equals(team.getRid())) {
			tabRightImage.setVisibility( View.GONE );
			floatTabRightImage.setVisibility( View.GONE );
		}
		
		floatLayout = (RelativeLayout) this
				.findViewById(R.id.top_float_layout);
		topNullLayout = (RelativeLayout) this
				.findViewById(R.id.top_null_layout);
		contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
		// Starts with the header fully expanded at the 200 px maximum, which also keeps the
		// floating tab bar hidden.
		this.setHeaderHeight(200);

		scrollView = (ShareCalendarScrollView) this
				.findViewById(R.id.scroll_share);
		scrollView.setOnTouchListener(touchListener);

		weekText1 = (TextView) this.findViewById(R.id.tv_week_1);
		weekText2 = (TextView) this.findViewById(R.id.tv_week_2);
		weekText3 = (TextView) this.findViewById(R.id.tv_week_3);
		weekText4 = (TextView) this.findViewById(R.id.tv_week_4);
		weekText5 = (TextView) this.findViewById(R.id.tv_week_5);
		weekText6 = (TextView) this.findViewById(R.id.tv_week_6);
		weekText7 = (TextView) this.findViewById(R.id.tv_week_7);

		tabCenterText = (TextView) this.findViewById(R.id.tv_tab_center);
		floatTabCenterText = (TextView) this
				.findViewById(R.id.tv_float_tab_center);

		tabLeftOtherText = (TextView) this
				.findViewById(R.id.tv_tab_left_other);
		tabLeftOtherText.setOnClickListener(this);
		floatTabLeftOtherText = (TextView) this
				.findViewById(R.id.tv_float_tab_left_other);
		floatTabLeftOtherText.setOnClickListener(this);

		emptyView = this.findViewById(R.id.empty_view);
		planAdapter = new SharePlanAdapter(this);
		eventList = (ListView) this.findViewById(R.id.list_event);
		eventList.setAdapter(planAdapter);

		// Weekday labels follow the same Sunday-or-Monday preference that the settings screen
		// toggles.
		String[] weeks = null;
		if (SharedPreferencesUtil.getSundayOrMonday()) {
			weeks = StringUtils.getStringArray(R.array.week_sunday_start);
		} else {
			weeks = StringUtils.getStringArray(R.array.week_monday_start);
		}
		weekText1.setText(weeks[0]);
		weekText2.setText(weeks[1]);
		weekText3.setText(weeks[2]);
		weekText4.setText(weeks[3]);
		weekText5.setText(weeks[4]);
		weekText6.setText(weeks[5]);
		weekText7.setText(weeks[6]);

		viewPager = (ViewPager) findViewById(R.id.vp_calender);
		// Clearing a list that already exists means the loop below always leaves exactly three
		// grids.
		if (monthViews == null) {
			monthViews = new ArrayList<GridView>();
		} else {
			monthViews.clear();
		}

		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added for the one-based month used throughout
		// this class.
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		displayYear = todayYear;
		displayMonth = todayMonth;
		selectedDay = todayDay;
		tabLeftOtherText.setText("" + todayDay);
		floatTabLeftOtherText.setText("" + todayDay);

		// Stepping back one month first makes the loop build the previous, current and next month;
		// for example, in March it builds February, March and April at indices 0, 1 and 2.
		calendar.add(Calendar.MONTH, -1);

		for (int i = 0; i < 3; i++) {
			GridView view = createMonthView(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
			monthViews.add(view);
			calendar.add(Calendar.MONTH, 1);
		}

		pagerAdapter = new MyPagerAdapter(monthViews, viewPager);
		viewPager.setAdapter(pagerAdapter);
		// basePage is 3 * 5000 + 1 = 15001, and refreshAdjacentMonths computes (15001 - 1) % 3 = 0
		// there, so grid 0 gets the previous month, matching the order built above.
		basePage = monthViews.size() * 5000 + 1;
		currentPage = basePage;

		viewPager.setCurrentItem(currentPage);
		updateTitle();

		// The team refresh runs on its own thread once the views exist.
		this.startTeamRefresh();
	}

	private void startTeamRefresh() {
		new Thread(new TeamRefreshRunnable(this)).start();
	}

	// Each of the three grids gets its own day click listener; the event list gets click and
	// long-click handlers.
	private void setListeners() {
		viewPager
				.setOnPageChangeListener(new MonthPageChangeListener(this));
		for (GridView gv : monthViews) {
			gv.setOnItemClickListener(new DayClickListener(this));
		}

		eventList.setOnItemClickListener(new EventItemClickListener(this));
		eventList.setOnItemLongClickListener(new EventLongClickListener(this));
	}

	// Builds the grid for one month; the calendarAdapter field is overwritten on each call, so
	// after initViews it refers to the last grid built.
	private GridView createMonthView(int year, int month) {
		List<MyDate> list = CalendarViewUtils.getMydateOfMonth(year, month);
		GridView gv = (GridView) LayoutInflater.from(context).inflate(
				R.layout.calendar_gridview, null);
		calendarAdapter = new CalendarAdapter(context, list, true);
		gv.setAdapter(calendarAdapter);
		return gv;
	}

	// Refills all three grids with the months before, of and after year/month, starting at the
	// grid that (currentPage - 1) % 3 points to and wrapping around.
	final void refreshAdjacentMonths(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		// Day 1 is set so the month change cannot spill over: on the 31st, setting February with
		// the day left as is would resolve to early March in a lenient calendar.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// 从前一个月开始依次填充三页
		calendar.add(Calendar.MONTH, -1);
		int currentIndex = (currentPage - 1) % monthViews.size();
		for (int i = 0; i < 3; i++) {
			// Example: currentPage 15002 gives currentIndex 1, so grids 1, 2 and 0 get the
			// previous, current and next month.
			int index = (currentIndex + i) % 3;
			List<MyDate> list = CalendarViewUtils.getMydateOfMonth(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
			CalendarAdapter adapter = (CalendarAdapter) monthViews.get(index)
					.getAdapter();
			adapter.setDays(list);

			calendar.add(Calendar.MONTH, 1);
		}
	}

	// Refills one grid with the month that CalendarViewUtils.getNextMonth returns for the shown
	// month and the given offset.
	final void refreshMonthView(int index, int offset) {
		CalendarAdapter adapter = (CalendarAdapter) monthViews.get(index)
				.getAdapter();

		Calendar calendar = CalendarViewUtils.getNextMonth(displayYear,
				displayMonth, offset);
		List<MyDate> list = CalendarViewUtils.getMydateOfMonth(
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

		adapter.setDays(list);
	}

	// Writes the same year-month title to the normal and the floating tab bar, so whichever one is
	// visible is current.
	final void updateTitle() {
		tabCenterText.setText(displayYear
				+ StringUtils.getString(R.string.date_year) + displayMonth
				+ StringUtils.getString(R.string.date_month));
		floatTabCenterText.setText(displayYear
				+ StringUtils.getString(R.string.date_year) + displayMonth
				+ StringUtils.getString(R.string.date_month));
	}

	// Moves the selection back to today without moving the pager: the three grids around
	// currentPage are refilled with today's neighbouring months, today's cell is marked, and
	// events and share data reload.
	public void resetToToday() {
		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		displayYear = todayYear;
		displayMonth = todayMonth;
		selectedDay = todayDay;
		tabLeftOtherText.setText("" + todayDay);
		floatTabLeftOtherText.setText("" + todayDay);

		this.refreshAdjacentMonths(todayYear, todayMonth, todayDay);
		CalendarViewUtils.setSelsectedItem(monthViews, currentPage, ""
				+ selectedDay);

		updateTitle();
		this.loadEvents();
		this.loadShareData();
	}

	// Queries the events on the selected date by the team's c_uid, the current user's uid and the
	// team gid, sorts them by start and hands the shared list to the adapter.
	final void loadEvents() {
		events.clear();
		events.addAll(shareEventDao.queryEventsOnDate(team.getC_uid(), uid,
				team.getGid(), DateUtil.getFormatDate(displayYear, displayMonth,
						selectedDay)));
		Collections.sort(events, new ShareEventStartComparator());
		planAdapter.setData(events);
		eventList.setEmptyView(emptyView);

		// Recomputes the list height from its rows after the new data is set.
		AdapterUtils.setListViewHeightBasedOnChildren(eventList);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wasPaused) {
			// 重新加载日历数据
			this.loadEvents();
		}

		// Share data reloads on every resume, including the first one.
		this.loadShareData();
	}

	final void loadShareData() {
		new Thread(new LoadShareDataRunnable(this)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		wasPaused = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			// RESULT_OK is set before finishing, so the caller gets the same result as with the
			// back key.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.top_right:
			// Opens the team details for a result; onActivityResult handles the result code it
			// returns.
			Intent intent = new Intent(this, DetailShareCalendarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("team", team);
			intent.putExtras(bundle);
			startActivityForResult(intent, teamRequestCode);

			break;
		case R.id.tv_tab_left_other:
			this.resetToToday();
			break;
		case R.id.tv_float_tab_left_other:
			this.resetToToday();
			break;
		case R.id.tv_tab_right:
			this.openAddEvent();
			break;
		case R.id.tv_float_tab_right:
			this.openAddEvent();
			break;

		}
	}

	// Passes the selected date as a CalendarDate, plus the team, to AddShareRiliActivity; no
	// result is expected, and onResume reloads events and share data when that screen closes.
	private void openAddEvent() {
		CalendarDate date = new CalendarDate();
		date.setYear(displayYear);
		date.setMonth(displayMonth);
		date.setDay(selectedDay);

		Intent intent = new Intent(this, AddShareRiliActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("main_click_date", date);
		bundle.putSerializable("team", team);
		intent.putExtras(bundle);

		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK carries the updated team under respTeam, which replaces the field and the
		// title; 10002 from the same screen closes this one as well.
		if (requestCode == teamRequestCode && resultCode == RESULT_OK) {
			team = (ShareCalendarTeam) data.getSerializableExtra("respTeam");
			titleText.setText(team.getName());
		} else if (requestCode == teamRequestCode
				&& resultCode == 10002) {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only sets RESULT_OK here and leaves the finishing to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}

	// Clamps the height to 0..200, applies it to topNullLayout, fades the content background, and
	// shows the floating tab bar only when the header is fully collapsed.
	private void setHeaderHeight(int height) {
		if (height > 200) {
			height = 200;
		} else if (height < 0) {
			height = 0;
		}

		LogUtil.i("dev", "height:" + height);

		ViewGroup.LayoutParams params = topNullLayout.getLayoutParams();
		params.height = height;
		topNullLayout.setLayoutParams(params);

		if (contentLayout != null) {
			Drawable bg = contentLayout.getBackground();
			if (bg != null) {
				// 头部越低背景越不透明，alpha 在 122 到 180 之间
				int alpha = (200 - height) * 58 / 200 + 122;
				LogUtil.i("dev", "alpha = " + alpha + ", height = " + height);
				bg.setAlpha(alpha);
			}
		}

		if (height <= 0) {
			floatLayout.setVisibility(View.VISIBLE);
		} else {
			floatLayout.setVisibility(View.GONE);
		}
	}

	ShareCalendarScrollView scrollView;
	// dragStartY is -1 while no drag is in progress, and move events are ignored then.
	boolean dragging = false;
	float dragStartY;
	// Returns false for every event, so the scroll view still gets the touch and scrolls as usual.
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				dragging = true;
				// Records the press point; the gap on each later move is measured from here, not
				// from the previous move.
				dragStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				dragStartY = -1;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (dragging && dragStartY != -1) {
					int scrollTop = scrollView.getScrollY();

					// The header changes only while the content is scrolled to the very top; once
					// it is scrolled down, the header collapses to 0.
					if (scrollTop == 0) {
						float gap = event.getY() - dragStartY;

						if (gap > 0) {
							// 向下
							float height = topNullLayout.getHeight();
							// Resizing applies only while the header still has some height; at 0
							// it stays collapsed.
							if (height > 0) {
								// Example: height 150 with a gap of 80 would pass 200, so it is
								// capped at 200.
								if (height + gap >= 200) {
									height = 200;
								} else {
									height += gap;
								}

								setHeaderHeight((int) height);
							}
						} else {
							// 向上
							float height = topNullLayout.getHeight();
							if (height > 0) {
								// Example: height 30 with a gap of -50 would go below 0, so it is
								// floored at 0.
								if (height + gap <= 0) {
									height = 0;
								} else {
									height += gap;
								}

								setHeaderHeight((int) height);
							}
						}
					} else {
						setHeaderHeight(0);
					}
				}
			}

			return false;
		}

	};

	private SyncShareFetcher syncFetcher;
	private SyncShareFetcher.SyncCallback fetchCallback = new SyncShareFetcher.SyncCallback() {
		
		@Override
		public void onSuccess(String result , ShareEvent se ) {
			// The fetcher handles the response first, before the reloads below read the day's
			// events.
			syncFetcher.onSuccess(result , se );
			// 同步到的事件刷新列表和月历标记
			loadEvents();
			loadShareData();
		}
	};

	AddShareUploader addUploader;
	// Each upload callback hands the response back to its uploader first, then confirms with a
	// toast.
	private AddShareUploader.UploadCallback addUploadCallback = new AddShareUploader.UploadCallback() {
		@Override
		public void onUploadSuccess(ShareEvent se, String resultStr) {
			addUploader.onUploadSuccess(se, resultStr);
			Toast.makeText(ShareCalendarActivity.this,
					StringUtils.getString(R.string.add_success), Toast.LENGTH_SHORT).show();
		}
	};

	EditShareUploader editUploader;
	private EditShareUploader.EditUploadCallback editUploadCallback = new EditShareUploader.EditUploadCallback() {
		@Override
		public void onUploadSuccess(ShareEvent se, String resultStr) {
			editUploader.onUploadSuccess(se, resultStr);

			Toast.makeText(ShareCalendarActivity.this,
					StringUtils.getString(R.string.edit_suc), Toast.LENGTH_SHORT).show();
		}
	};

	DeleteShareUploader deleteUploader;
	private DeleteShareUploader.DeleteUploadCallback deleteUploadCallback = new DeleteShareUploader.DeleteUploadCallback() {
		@Override
		public void onDeleteSuccess(ShareEvent se) {
			deleteUploader.onDeleteSuccess( se );
			Toast.makeText(ShareCalendarActivity.this,
					StringUtils.getString(R.string.delete_suc), Toast.LENGTH_SHORT).show();
		}
	};

	DeleteShareController deleteController;
	private DeleteShareController.DeleteCallback deleteCallback = new DeleteShareController.DeleteCallback() {
		@Override
		public void onSucceeded() {
			// selectedEvent was stored by the long click before the delete started, because the
			// delete thread is handed only the activity.
			dismissProgress();
			ShareCalendarActivity.this.deleteSharedEvent();
			loadEvents();
			loadShareData();
		}

		@Override
		public void onFailed() {
			// On failure only the progress indicator is dismissed, and the list is left as it was.
			dismissProgress();
		}
	};

	// Runs DeleteShareEventRunnable on a new thread, and that runnable gets only this activity.
	final void deleteSharedEvent() {
		new Thread(new DeleteShareEventRunnable(this)).start();
	}
}
