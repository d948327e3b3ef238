/*
 * Searches the user's calendar events by the text in the search field and deletes a chosen result.
 * Typing filters the in-memory list borrowed from PlanListActivity by title, or, when that list is
 * empty, queues a SearchRunnable on TaskScheduler; the keyboard's search action always queues one.
 * queryInfos builds one month's matches from four sources: local events, repeating events expanded
 * day by day, system calendar events and DingYueDao results. Deleting a system event removes it
 * directly. Other events go through requestDelete, which either deletes locally or starts a
 * timestamp request. mergeLocalData finishes by deleting currentInfo, so requestDelete must have
 * set that field before any merge runs.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.adapter.SearchResultAdapter;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.DatabaseManager;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.help.TaskScheduler;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.DeleteInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;

/**
 * Suppresses the lint warning for the SimpleDateFormat that onCreate builds without a Locale.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SearchActivity extends Activity implements View.OnClickListener,
		TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Shown only when there are results; showResults and the text handlers always toggle it
	 * opposite emptyLayout.
	 */
	PullToRefreshListView listView;
	private DateFormat dateFormat;
	private SearchResultAdapter resultAdapter;
	private CalendarDao calendarDao;
	private DingYueDao dingYueDao;

	/**
	 * Cleared before every new search; onTextChanged fills it with the sourceInfos entries whose
	 * title contains the key.
	 */
	ArrayList<CalendarInfo> searchResults = new ArrayList<CalendarInfo>();

	ArrayList<CalendarInfo> loadedInfos = new ArrayList<CalendarInfo>();

	private TextView leftTab;

	private LinearLayout emptyLayout;

	private EditText searchEdit;

	/**
	 * Captured once when the activity is created, so every search date passed to scheduleSearch is
	 * the creation day, even if the screen stays open past midnight.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Stays -1 until onCreate reads the stored update time; syncServer passes it to the sync
	 * helper.
	 */
	private long updateTime = -1;

	/**
	 * Read once in onCreate; an empty value sends requestDelete down the local-only delete path.
	 */
	private String uid;

	private PopupWindow popupWindow = null;

	/**
	 * Replaced after each flagged delete with every row the database marks as deleted, then
	 * serialized and reported.
	 */
	private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();

	/**
	 * 重复事件
	 */
	private ArrayList<CalendarInfo> repeatInfos = new ArrayList<CalendarInfo>();

	/**
	 * Every successful non-system delete in deleteLocalInfo sends this together with the list and
	 * program broadcasts; a system-event delete sends only this one.
	 */
	private void broadcastSearchReflush() {
		sendBroadcast(new Intent("com.lxc.broadcast.reflushsearch"));
	}

	/**
	 * Registered on the list in onCreate; a starts a LoadMoreTask and b starts a RefreshTask, and
	 * each task receives this handler.
	 */
	class PullRefreshHandler implements
			PullToRefreshBase.f<ListView> {

		private PullToRefreshListView listView;

		public PullRefreshHandler(PullToRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void a(PullToRefreshBase<ListView> refreshView) {
			new LoadMoreTask(this).execute();

		}

		@Override
		public void b(PullToRefreshBase<ListView> refreshView) {
			new RefreshTask(this).execute();
		}
	}

	/**
	 * A null or empty list hides the results and shows the empty layout; otherwise the adapter
	 * receives the list as given.
	 */
	private void showResults(ArrayList<CalendarInfo> infos) {
		if (infos == null || infos.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			resultAdapter.setData(infos);
		}
	}

	/**
	 * Removes the previously queued search before queuing the new one, so fast typing does not
	 * build up a backlog of stale searches from this activity.
	 */
	private void scheduleSearch(String text, int mode) {
		if (pendingSearch != null) {
			TaskScheduler.getInstance().remove(pendingSearch);
		}
		pendingSearch = new SearchRunnable(this, text, mode);
		TaskScheduler.getInstance().execute(pendingSearch);
	}

	private Runnable pendingSearch;
	/**
	 * Event being deleted; set by requestDelete and read again at the end of mergeLocalData.
	 */
	CalendarInfo currentInfo;

	/**
	 * Walks the month one day at a time, adding index days to its first day, and stops as soon as
	 * the computed month changes. For month "2" in a non-leap year, indexes 0 to 27 stay in
	 * February, index 28 lands on March 1, and the loop ends after checking 28 days. For each day
	 * and each repeating event that Utils.isRepeat accepts, a copy dated to that day goes into
	 * repeatInfos.
	 */
	private void addRepeatedInstances(ArrayList<CalendarInfo> infos, String year,
			String month) {
		if (infos == null || infos.size() < 1) {
			return;
		}
		int yearInt = Integer.parseInt(year);
		int monthInt = Integer.parseInt(month);
		int index = 0;
		int currentMonth = monthInt;
		// currentMonth starts equal to monthInt, so the loop always runs at least once.
		while (currentMonth == monthInt) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, yearInt);
			cal.set(Calendar.MONTH, monthInt - 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, index);
			// Calendar months are zero-based; adding 1 gives 1 to 12 to compare with the parsed
			// month.
			currentMonth = cal.get(Calendar.MONTH) + 1;
			int tempYear = cal.get(Calendar.YEAR);
			int tempMonth = cal.get(Calendar.MONTH) + 1;
			int tempDay = cal.get(Calendar.DAY_OF_MONTH);
			++index;
			// Skips the final pass, which has already moved into the next month.
			if (currentMonth == monthInt) {
				for (int i = 0; i < infos.size(); i++) {
					CalendarInfo info = infos.get(i);
					// The Gson round trip makes an independent copy, so setting the dates below
					// leaves the original event unchanged for the next day's check.
					String jsonString = new Gson().toJson(info);
					Gson gson = new Gson();
					CalendarInfo info2 = gson.fromJson(jsonString,
							CalendarInfo.class);
					String date = Utils.getFormatDate(tempYear, tempMonth,
							tempDay);

					boolean isRepeat = Utils.isRepeat(info, date, this);
					if (isRepeat) {
						info2.setStart_date(date);
						info2.setEnd_date(date);
						this.repeatInfos.add(info2);
					}
				}
			}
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

	/**
	 * Year and month arrive as numeric strings; a non-numeric value makes Integer.parseInt throw.
	 * repeatInfos is cleared first because addRepeatedInstances only appends to it. Every source
	 * is matched against the same trimmed search text.
	 */
	private ArrayList<CalendarInfo> queryInfos(String year, String month) {
		calendarDao.open();
		ArrayList<CalendarInfo> calendars = new ArrayList<CalendarInfo>();
		repeatInfos.clear();
		Cursor cursor = null;
		// A local uid read fresh from preferences here; it hides the field of the same name.
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				this, "user.uid");
		String content = searchEdit.getText().toString().trim();
		cursor = calendarDao.queryEvents(content, uid, year, month);

		// On an empty cursor, isAfterLast is true at once and the loop body never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CalendarInfo calendar = new CalendarInfo();
			calendar.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			// Column names such as tilte and loction are spelled as the table stores them.
			calendar.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			calendar.setLoction(cursor.getString(cursor
					.getColumnIndex("loction")));
			calendar.setStart_time(cursor.getString(cursor
					.getColumnIndex("start_time")));
			calendar.setEnd_time(cursor.getString(cursor
					.getColumnIndex("end_time")));
			calendar.setType(cursor.getString(cursor.getColumnIndex("type")));
			calendar.setAll_day(cursor.getString(cursor
					.getColumnIndex("all_day")));
			calendar.setStart_date(cursor.getString(cursor
					.getColumnIndex("start_date")));
			calendar.setEnd_date(cursor.getString(cursor
					.getColumnIndex("end_date")));
			calendar.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			calendar.setRemind(cursor.getString(cursor
					.getColumnIndex("remind")));
			calendar.setAccount(cursor.getString(cursor
					.getColumnIndex("user_id")));
			calendar.setAdd_id(cursor.getString(cursor
					.getColumnIndex("add_id")));
			calendar.setNew_type(cursor.getString(cursor
					.getColumnIndex("new_type")));
			calendar.setNew_type_color(cursor.getInt(cursor
					.getColumnIndex("color_id")));
			calendar.setType_id(cursor.getString(cursor
					.getColumnIndex("type_id")));
			calendar.setIs_repeat(cursor.getString(cursor
					.getColumnIndex("is_repeat")));
			calendar.setRuleStr(cursor.getString(cursor
					.getColumnIndex("ruleStr")));
			calendar.setUser_defined_remind(cursor.getString(cursor
					.getColumnIndex("user_defined_remind")));

			// Keeps non-deleted rows that are not repeating: an empty or "0" is_repeat with an
			// empty rule, or a rule of exactly "FREQ=null". Repeating events are added separately
			// below as expanded copies from queryRepeatEvents.
			if ((StringUtil.isEmpty(calendar.getIs_delete()) || calendar
					.getIs_delete().equals("0"))
					&& (!StringUtil.isEmpty(calendar.getRuleStr())
							|| StringUtil.isEmpty(calendar.getIs_repeat()) || calendar
							.getIs_repeat().equals("0"))
					&& ((StringUtil.isEmpty(calendar.getIs_repeat()) || calendar
							.getIs_repeat().equals("0"))
							&& StringUtil.isEmpty(calendar.getRuleStr())
							|| calendar.getRuleStr().equals("FREQ=null"))) {
				calendars.add(calendar);
			}
			cursor.moveToNext();
		}

		if (cursor != null) {
			cursor.close();
		}
		String isShowSysCal = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "isShowSysCal");
		// Together the two tests reduce to the preference being exactly "false"; an unset value
		// keeps system events.
		if (!"true".equals(isShowSysCal) && "false".equals(isShowSysCal))

		{
			calendarDao.clearSystemEvents();
		}
		// Repeating events are queried without a month limit; addRepeatedInstances then keeps only
		// the instances that fall on days of the requested month.
		Cursor repeatCursor = calendarDao.queryRepeatEvents(uid, content);

		ArrayList<CalendarInfo> repeats = Utils.parseRepeatCursor(repeatCursor);
		addRepeatedInstances(repeats, year, month);
		calendars.addAll(repeatInfos);
		// System calendar events are matched on the same trimmed text and limited to the given
		// year and month.
		cursor = calendarDao.querySystemEvents(searchEdit.getText().toString().trim(), year,
				month);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			CalendarInfo info = new CalendarInfo();
			info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			info.setSystem_id(cursor.getString(cursor
					.getColumnIndex("system_id")));
			info.setLoction(cursor.getString(cursor.getColumnIndex("loction")));
			info.setContent(cursor.getString(cursor.getColumnIndex("content")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("tilte")));
			info.setStart_time(cursor.getString(cursor
					.getColumnIndex("start_time")));
			info.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
			info.setStart_date(cursor.getString(cursor
					.getColumnIndex("start_date")));
			info.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
			info.setIs_system(cursor.getString(cursor
					.getColumnIndex("is_system")));
			info.setIs_system_allday(cursor.getString(cursor
					.getColumnIndex("is_system_allday")));
			// all_day is copied from is_system_allday so that StartTimeComparator reads system
			// events the same way as local ones.
			info.setAll_day(cursor.getString(cursor
					.getColumnIndex("is_system_allday")));

			calendars.add(info);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		// The subscription DAO is created lazily on the shared DatabaseManager database the first
		// time a month is queried.
		if (dingYueDao == null) {
			DatabaseManager manager = DatabaseManager.getInstance();
			dingYueDao = new DingYueDao(manager.getDatabase());
		}
		int yearInt = Integer.parseInt(year);
		int monthInt = Integer.parseInt(month);
		// The range runs from day 1 to the last day that DateUtil.getMonthDays gives for this
		// month.
		String endDate = Utils.getFormatDate(yearInt, monthInt,
				DateUtil.getMonthDays(yearInt, monthInt));
		String beginDate = Utils.getFormatDate(yearInt, monthInt, 1);
		calendars.addAll(dingYueDao.fuzzyQuery(
				beginDate, endDate, searchEdit.getText().toString().trim()));

		return calendars;
	}

	/**
	 * Acts only on the search action and returns true for every action, so the editor treats every
	 * action as handled.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			hideKeyboard();
			// Trimming makes text of only spaces count as empty.
			int length = searchEdit.getText().toString().trim().length();
			if (length <= 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);

			} else {
				searchResults.clear();
				// Passes the creation day as year, month plus one and day of month, with mode 0.
				scheduleSearch(Utils.getFormatDate(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH)), 0);
			}
			break;
		}
		return true;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Hides the keyboard only when the input method is active and a focused view still has a
		// window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Logged-in users (non-empty uid) first go through the timestamp request; otherwise the event
	 * is deleted locally at once.
	 */
	private void requestDelete(CalendarInfo info) {
		currentInfo = info;
		if (!StringUtil.isEmpty(uid)) {
			reportTimestamp(this);
		} else {
			deleteLocalInfo(info);
		}

	}

	/**
	 * Issues the timestamp request; the response goes to a StatsCallback holding both this
	 * activity and the given context.
	 */
	public void reportTimestamp(Context cxt) {
		HttpHelper.request("http://stats.example/statistics/timestamp",
				new StatsCallback(this, cxt));
	}

	/**
	 * Reads the uid again from preferences, then hands it, the stored updateTime and the given
	 * timestamp to CalendarSyncHelper2, with an UploadCallback for the result.
	 */
	private void syncServer(String timeStamp) {
		CalendarSyncHelper2 syncHelper = new CalendarSyncHelper2(this);
		String uid = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this,
						"user.uid");
		syncHelper.sync(this, uid, updateTime, timeStamp,
				new UploadCallback(SearchActivity.this));
	}

	/**
	 * 删除本地记录
	 */
	private void deleteLocalInfo(CalendarInfo info) {
		// The DAO is created on demand and opened before either delete path; info and its add_id
		// must be non-null.
		if (calendarDao == null) {
			calendarDao = new CalendarDao(this);
		}
		calendarDao.open();
		// An add_id of "-1" removes the row outright. Any other add_id only sets the row's delete
		// flag to "1" and then reports all flagged rows.
		if (info.getAdd_id().equals("-1")) {
			// 直接删除本地记录
			int result = calendarDao.deleteEvent(info);
			if (result > 0) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				broadcastSearchReflush();
				broadcastListReflush();
				broadcastProgramReflush();
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 本地记录标记为删除，再上报已删除的记录
			int result = calendarDao.updateDeleteFlag(info.getId(), "1");
			if (result > 0) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				// The list is rebuilt from the database, so every pending deletion is reported
				// each time, not just this one.
				deleteInfos.clear();
				deleteInfos = loadDeletedInfos();
				String jsonDeleteInfoString = Utils
						.getJsonDeleteInfoString(deleteInfos);
				reportDeletes(jsonDeleteInfoString);
				broadcastSearchReflush();
				broadcastListReflush();
				broadcastProgramReflush();
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Collects the add_id and user_id of each row the DAO returns as deleted; with no DAO it
	 * returns an empty list.
	 */
	private ArrayList<DeleteInfo> loadDeletedInfos() {
		ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
		Cursor cursor = null;
		if (calendarDao != null) {
			calendarDao.open();
			cursor = calendarDao.queryDeletedEvents();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DeleteInfo deleteInfo = new DeleteInfo();
				deleteInfo.setEid(cursor.getString(cursor.getColumnIndex("add_id")));
				deleteInfo.setUid(cursor.getString(cursor.getColumnIndex("user_id")));
				deleteInfos.add(deleteInfo);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
			return deleteInfos;
		}
		return deleteInfos;
	}

	/**
	 * Sends the same request as reportTimestamp, but with a DeleteUploadCallback that carries the
	 * serialized deletions.
	 */
	private void reportDeletes(String deleteString) {
		HttpHelper.request("http://stats.example/statistics/timestamp",
				new DeleteUploadCallback(this, this, deleteString));
	}

	/**
	 * array must be non-null because it is logged before any check. Each element is parsed with
	 * Gson, given its eid as add_id, and has its millisecond start and end converted to strings.
	 * The parsed list is then merged with the user's local events.
	 */
	private void mergeServerData(JSONArray array) {
		LogUtil.i("array", array.toString());
		if (calendarDao != null) {
			calendarDao.open();
			ArrayList<CalendarInfo> server = new ArrayList<CalendarInfo>();
			ArrayList<CalendarInfo> local = new ArrayList<CalendarInfo>();
			Cursor cursor = calendarDao.queryUserEvents(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(this,
							"user.uid"));
			local = Utils.queryCalendar(cursor);
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					try {
						CalendarInfo info = new CalendarInfo();
						Gson gson = new Gson();
						info = gson.fromJson(array.getString(i),
								CalendarInfo.class);
						info.setAdd_id(info.getEid());
						// With is_day "1" only dates are set. Otherwise the formatted time string
						// is split on its space: part 0 becomes the date and part 1 the time.
						if (info.is_day.equals("1")) {
							info.setStart_date(Utils.getDateForMill(Long
									.parseLong(info.getStart_time())));
							info.setEnd_date(Utils.getDateForMill(Long
									.parseLong(info.getEnd_time())));
						} else {
							info.setStart_date(Utils.getTimeForMill(
									Long.parseLong(info.getStart_time())).split(
									" ")[0]);
							info.setStart_time(Utils.getTimeForMill(
									Long.parseLong(info.getStart_time())).split(
									" ")[1]);
							info.setEnd_date(Utils.getTimeForMill(
									Long.parseLong(info.getEnd_time()))
									.split(" ")[0]);
							info.setEnd_time(Utils.getTimeForMill(
									Long.parseLong(info.getEnd_time()))
									.split(" ")[1]);
						}
						info.setFilterDate(Utils.toLocalFilter(info
								.getFilterDate()));
						info.setUpdate_time(SharedPreferencesUtil
								.getDefaultSharedPreferencesLong(SearchActivity.this,
										"user.updatetime")
								+ "");
						server.add(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			mergeLocalData(local, server);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * With no local events, every server item is inserted. Otherwise a non-deleted server item is
	 * inserted only when no local item shares its add_id; a match updates the local row instead.
	 * For local [A, X] and server X, A clears isInsert, then X sets it back and breaks, so nothing
	 * is inserted. A deleted server item only flags its match. currentInfo is deleted at the end
	 * in every case.
	 */
	private void mergeLocalData(ArrayList<CalendarInfo> local,
			ArrayList<CalendarInfo> server) {
		if (server != null && server.size() > 0 && calendarDao != null) {
			calendarDao.open();
			if (local == null || local.size() == 0) {
				// 插入所有数据
				for (int i = 0; i < server.size(); i++) {
					calendarDao.insertEvent(server.get(i));
				}
			} else {
				// 先与本地数据做对比，有相同的再决定是不是要删除本地数据。
				for (int i = 0; i < server.size(); i++) {
					boolean isInsert = true;
					CalendarInfo info2 = server.get(i);
					for (int j = 0; j < local.size(); j++) {
						CalendarInfo info1 = local.get(j);
						if (info2.getAdd_id().equals(info1.getAdd_id())) {
							if (info2.getIs_delete().equals("0")) {
								// A server item with no type keeps the matching local event's
								// type.
								if (StringUtil.isEmpty(server.get(i).getType())) {
									server.get(i).setType(info1.getType());
								}
								isInsert = true;
								updateLocalId(info1, info2);
							} else {
								calendarDao.updateDeleteFlag(info1.getId(), "1");
							}
							break;
						} else {
							if (info2.getIs_delete().equals("0")) {
								isInsert = false;
							}
						}
					}
					if (!isInsert) {
						calendarDao.insertEvent(server.get(i));
					}
				}
			}
		}
		deleteLocalInfo(currentInfo);
	}

	/**
	 * Overwrites the local row that has the server's add_id, but only when the local update_id is
	 * "-1".
	 */
	private void updateLocalId(CalendarInfo local, CalendarInfo server) {
		if (local.getUpdate_id().equals("-1")) {
			calendarDao.updateEventByAddId(server, server.getAdd_id());
		}
	}

	private void broadcastProgramReflush() {
		sendBroadcast(new Intent("com.lxc.broadcast.reflush.program"));
	}

	private void broadcastListReflush() {
		sendBroadcast(new Intent("com.lxc.broadcast.reflushlist"));
	}

	/**
	 * Holds the same list object as PlanListActivity.sharedCalendars, so later changes made there
	 * are visible in onTextChanged.
	 */
	private ArrayList<CalendarInfo> sourceInfos = new ArrayList<CalendarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// uid and updateTime are read once below and not refreshed afterward while the activity
		// lives.
		calendarDao = new CalendarDao(SearchActivity.this);
		sourceInfos = PlanListActivity.sharedCalendars;
		listView = (PullToRefreshListView) findViewById(R.id.detail_list);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		((TextView) findViewById(R.id.tv_tab_center)).setText("搜索");
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText("返回");
		// The pattern has no separator between day and hour because StartTimeComparator joins
		// start_date and start_time directly, for example yyyy/MM/dd followed by HH:mm.
		dateFormat = new SimpleDateFormat("yyyy/MM/ddHH:mm");
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"user.uid");
		updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(
				this, "user.updatetime");
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		new Handler();
		resultAdapter = new SearchResultAdapter(SearchActivity.this);
		listView.a(resultAdapter);
		listView.a(new PullRefreshHandler(listView));
		leftTab.setOnClickListener(new BackClickListener5(this));
		listView.a(new ListScrollListener2(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text hides both the list and the empty layout, unlike the search action, which
		// shows the empty layout.
		int length = s.toString().trim().length();
		if (length <= 0) {
			hideKeyboard();
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			searchResults.clear();
			// When the shared list has entries, it filters in memory with a case-sensitive
			// substring match on title, which must be non-null, and then messages the handler.
			// Only when the list is null or empty does a database search get queued.
			if (sourceInfos != null && sourceInfos.size() > 0) {
				String key = searchEdit.getText().toString().trim();
				for (int i = 0; i < sourceInfos.size(); i++) {
					CalendarInfo info = new CalendarInfo();
					info = sourceInfos.get(i);
					if (info.getTitle().contains(key)) {
						searchResults.add(info);
					}
				}
				handler.sendEmptyMessage(1005);
			} else {
				scheduleSearch(Utils.getFormatDate(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH)), 0);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * A SearchHandler built with this activity; onTextChanged sends it message 1005 after
	 * filtering in memory.
	 */
	Handler handler = new SearchHandler(this);

	/**
	 * Orders events by their parsed start. An all-day event counts from 00:00 on its start date,
	 * and getAll_day must be non-null.
	 */
	class StartTimeComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			CalendarInfo info1 = (CalendarInfo) arg0;
			CalendarInfo info2 = (CalendarInfo) arg1;
			return compareByStart(info1, info2);
		}

		private Date parseStartDate(CalendarInfo info) {
			String dateStr = null;
			if (info.getAll_day().equals("1")) {
				dateStr = info.getStart_date() + "00:00";
			} else {
				dateStr = info.getStart_date() + info.getStart_time();
			}
			Date date = null;

			// A null start date or a string the pattern cannot parse leaves the result null.
			if (info != null && info.getStart_date() != null) {
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					/*
					 * 忽略
					 */
				}
			}
			return date;
		}

		public int compareByStart(CalendarInfo date1, CalendarInfo date2) {
			Date parseStartDate1 = parseStartDate(date1);
			Date parseStartDate2 = parseStartDate(date2);

			// Events without a usable start sort before all others; two such events compare as
			// equal.
			if (parseStartDate1 == null && parseStartDate2 == null) {
				return 0;
			} else if (parseStartDate1 == null) {
				return -1;
			} else if (parseStartDate2 == null) {
				return 1;
			}
			return parseStartDate1.compareTo(parseStartDate2);
		}
	}

	/**
	 * Sets the whole window's alpha; both popup buttons reset it to 1.0 when they dismiss the
	 * popup.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Event chosen in the popup; it must be non-null when the confirm view is clicked.
	 */
	private CalendarInfo selectedInfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_confirm:
			// A system event is removed from the system calendar by its system_id, and its local
			// mirror row is removed only if that first delete succeeded. Any other event goes
			// through requestDelete.
			if ("1".equals(selectedInfo.getIs_system())) {

				if (calendarDao == null) {
					calendarDao = new CalendarDao(this);
				}
				calendarDao.open();
				int result = 0;
				result = calendarDao.deleteFromSystemCalendar(Long.parseLong(selectedInfo
						.getSystem_id()));
				if (result > 0) {
					result = calendarDao.deleteSystemEvent(Long.parseLong(selectedInfo
							.getSystem_id()));
					if (result > 0) {
						Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
						broadcastSearchReflush();
					}
				} else {
					Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				requestDelete(selectedInfo);
			}
			// Both buttons dismiss the popup and restore full opacity, so popupWindow must exist
			// whenever this listener fires.
			popupWindow.dismiss();
			setWindowAlpha(1.0f);
			break;
		case R.id.textview_cancle:
			popupWindow.dismiss();
			setWindowAlpha(1.0f);
			break;
		}
	}

}
