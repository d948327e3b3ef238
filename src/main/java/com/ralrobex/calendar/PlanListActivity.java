/*
 * Shows the user's schedule as a pull-to-refresh list in a fragment, building each month from four
 * sources: local rows, expanded repeating series, system-calendar events and subscribed calendars.
 * Loads go through scheduleLoad, which posts a PlanLoadRunnable on TaskScheduler. Static access
 * methods let the listener, runnable and receiver classes reach private steps such as
 * scheduleLoad, showList, queryCalendarInfos and deleteEvent. Deleting starts in deleteEvent, with
 * deleteMode choosing the scope. For a signed-in user a server timestamp request and merge run
 * first, and mergeLocal ends by calling deleteLocal on selectedInfo. Repeating entries are deleted
 * by rewriting the stored series' rule or filter dates in deleteRepeat rather than removing rows.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.help.CalendarSyncHelper;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.TaskScheduler;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.DeleteInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.ConfirmDialogBuilder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * <p/>
 * 日程表
 */

public class PlanListActivity extends Fragment implements View.OnClickListener {

    /*-- 左边,中间,右边tab */
    private TextView leftTextView, centerTextView, rightTextView;

    /*-- 保存的状态与根布局 */
    private Bundle savedBundle;
    /**
     * Inflated once per onCreateView and used by initViews to find every child view, so initViews
     * must run after inflation.
     */
    private View rootView;
    /**
     * Holds the load most recently posted by scheduleLoad, so the next call can cancel it before
     * posting a new one.
     */
    private Runnable refreshRunnable;
    /**
     * The pattern has no separator between day and hour, so it formats as, for example,
     * 2024/03/0114:30.
     */
    private DateFormat dateFormat;
    /*-- 是否需要刷新数据,默认为true */
    public static boolean autoRefresh = true;

    /*-- 当前日期 */
    Calendar today;

    /*-- 刷新列表 */
    PullToRefreshListView planListView;

    /*-- 数据库 */
    CalendarDao calendarDao;
    /**
     * Created lazily on the first queryCalendarInfos call from the shared PcDatabaseHelper
     * instance, then reused.
     */
    private DingYueDao subscribeDao;

    /*-- 列表适配器 */
    private CalendarAdapter adapter;
    /*-- 月度日程 */
    ArrayList<CalendarInfo> monthList = new ArrayList<CalendarInfo>();
    /*-- 日程广播接收器 */
    public BroadcastReceiver programReceiver;
    /*-- 重复日程 */
    CalendarInfo repeatInfo;
    /*-- 当前选中的CalendarInfo */
    private CalendarInfo selectedInfo;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * view.
     */
    public static ArrayList<CalendarInfo> sharedCalendars = new ArrayList<CalendarInfo>();
    /*-- 删除日程 */
    private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
    /*-- 进度条 */
    ProgressDialog progressDialog;
    /*-- 重复日程列表 */
    private ArrayList<CalendarInfo> repeatList = new ArrayList<CalendarInfo>();
    /*-- 系统提醒 */
    private AlarmManager alarmManager;
    /*-- 空布局 */
    private LinearLayout emptyLayout;
    /*-- 今天位置,默认为0 */
    int todayPosition = 0;
    /*-- 更新时间,默认-1 */
    private long updateTime = -1;
    /*-- 删除模式,0普通日程/1仅删除重复日程的当前一次/2删除重复日程的当前及以后 */
    int deleteMode = 0;
    /*-- 登陆退出广播 */
    private BroadcastReceiver loginOutReceiver;
    /*-- 登陆成功广播 */
    private BroadcastReceiver loginSuccessReceiver;
    /*-- 本地编辑列表 */
    ArrayList<CalendarInfo> editList = new ArrayList<CalendarInfo>();
    /*-- 用户ID */
    private String userId;

    /**
     * Sets up state in a fixed order. The alarm manager, receivers, adapter and DAO must exist
     * before initViews binds the list and before the first refresh in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field, but no shown code in this class reads it.
        this.savedBundle = savedInstanceState;
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getActivity().getSystemService(
                    Context.ALARM_SERVICE);
        }
        rootView = inflater.inflate(R.layout.activity_plan_list, container,false);
        today = Calendar.getInstance();
        // Receivers are registered here and unregistered in onDestroy, so each registration lives
        // for the fragment's whole lifetime.
        registerReceivers();
        dateFormat = new SimpleDateFormat("yyyy/MM/ddHH:mm");
        adapter = new CalendarAdapter(getActivity());
        calendarDao = new CalendarDao(getActivity());
        // Reads the stored user id once. Most other methods re-read "user.uid" from preferences,
        // so they see a login or logout that happens later.
        userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
        // Last-sync time read once here and passed to CalendarSyncHelper2 in syncFromServer.
        updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(getActivity(), "user.updatetime");
        initViews();
        return rootView;
    }

    /**
     * Each time the fragment becomes visible, a load runs if refreshData's conditions allow it.
     */
    @Override
    public void onResume() {
        refreshData();
        super.onResume();
    }
    
    /**
     * A fragment shown again after hide() gets no onResume, so the reload runs here whenever the
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	if (!hidden) {
    		refreshData();
		}
    	super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

        // Loads only when autoRefresh is set and MainActivity.hasLoaded is false. A spinner
        // already on screen is reused, not stacked. Calendar.MONTH is zero-based, hence the +1: 14
        // March gives month 3.
        if (autoRefresh && !MainActivity.hasLoaded) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                showProgress("加载中...");
            }
            // Cleared before the new load so entries from an earlier month don't stay in the list.
            monthList.clear();
            scheduleLoad(Utils.getFormatDate(today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)), 0);
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        centerTextView = (TextView) rootView.findViewById(R.id.tv_tab_center);
        leftTextView = (TextView) rootView.findViewById(R.id.tv_tab_left);
        rightTextView = (TextView) rootView.findViewById(R.id.tv_tab_right);
        planListView = (PullToRefreshListView) rootView
                .findViewById(R.id.lv_plan);
        centerTextView.setText("日程表");
        rightTextView.setText("搜索");
        leftTextView.setText(today.get(Calendar.DATE) + "");
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // Binds the adapter and registers the refresh listener, pull listener and long-click
        // listener. The long-click handler hands the item to deleteEvent.
        planListView.a(adapter);
        planListView.a(PullToRefreshBase.b.BOTH);
        planListView.a(new PlanRefreshListener(planListView));
        planListView.a(new PlanListPullListener(this));
        /*-- ListView长按事件 */
        ((ListView) planListView.j()).setOnItemLongClickListener(new PlanItemLongClickListener(this));
    }

    /**
     * Static entry point that lets helper classes in this package call the private scheduleLoad.
     */
    static void access$2600(PlanListActivity activity, String date, int delayMillis) {
        activity.scheduleLoad(date, delayMillis);
    }

    /**
     * 加载日程
     *
     * @param date
     */
    private void scheduleLoad(final String date, final int delayMillis) {
        // Only the newest request stays queued: the earlier runnable is passed to
        // TaskScheduler.cancel before the replacement is posted.
        if (refreshRunnable != null) {
            TaskScheduler.getInstance().cancel(refreshRunnable);
        }
        refreshRunnable = new PlanLoadRunnable(this, date, delayMillis);
        TaskScheduler.getInstance().post(refreshRunnable);
    }

    /**
     * Static entry point that lets helper classes hand a finished list to the private showList.
     */
    static void access$2700(PlanListActivity activity, ArrayList calendarInfos) {
        activity.showList(calendarInfos);
    }

    /**
     * 显示日程数据
     *
     * @param calendarInfos
     */
    private void showList(ArrayList<CalendarInfo> calendarInfos) {
        // A null or empty result hides the list and shows the empty layout without touching the
        // adapter, so the adapter keeps its previous data while hidden.
        if (calendarInfos == null || calendarInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            planListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            planListView.setVisibility(View.VISIBLE);
            adapter.setData(calendarInfos);
        }
    }

    /**
     * Static entry point that lets helper classes run the private month query.
     */
    static ArrayList access$2800(PlanListActivity activity, String year, String month, int date) {
        return activity.queryCalendarInfos(year, month, date);
    }

    /**
     * 按月份查询日程
     */
    private ArrayList<CalendarInfo> queryCalendarInfos(String year, String month, int date) {
        // Builds one month in a fixed order: the user's own rows first, then repeat occurrences,
        // then system events, then subscriptions. The date argument takes no part in the query.
        ArrayList<CalendarInfo> mCalendarInfos = new ArrayList<CalendarInfo>();
        // Must be cleared first because expandRepeats appends its occurrences to this field rather
        // than returning them.
        repeatList.clear();
        calendarDao.open();
		Cursor cursor = calendarDao.queryMonth(year,month, SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"));
		mCalendarInfos = Utils.parseCursorList(cursor);
		if (cursor != null) {
			cursor.close();
		}	
		//查询循环日程
		Cursor cursorRepeat = calendarDao.queryRepeat(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"));
		ArrayList<CalendarInfo> repeatInfos = Utils.parseRepeatCursor(cursorRepeat);
		// Passes the stored series as a parameter that shadows the repeatList field. The expanded
		// occurrences land in the field, which the next line copies.
		expandRepeats(repeatInfos, year, month);
		mCalendarInfos.addAll(repeatList);
		if (cursorRepeat !=null) {
			cursorRepeat.close();
		}

        // Both tests hold only when "isShowSysCal" is exactly "false". In that case stored system
        // events are deleted before the system query runs; any other value, including a missing
        // one, keeps them.
        if (!"true".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "isShowSysCal"))
                && "false".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "isShowSysCal"))) {
            calendarDao.deleteSystemEvents();
        }
        Cursor cursorSys = calendarDao.querySystemMonth(year, month);
        ArrayList<CalendarInfo> mListSys = Utils.parseCursorForSys(cursorSys);
        mCalendarInfos.addAll(mListSys);
        if (cursorSys != null) {
            cursorSys.close();
        }
        if (subscribeDao == null) {
            subscribeDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
        }
        ArrayList<CalendarInfo> subScribeCalendars = new ArrayList<CalendarInfo>();
        // Subscribed-calendar entries for the month come from DingYueDao.query2 and are appended
        // last.
        subScribeCalendars = subscribeDao.query2(year, month);
        mCalendarInfos.addAll(subScribeCalendars);

        return mCalendarInfos;
    }

    /**
     * 扩展重复日程
     *
     * @param repeatList
     * @param year
     * @param month
     */
    @SuppressLint("SimpleDateFormat")
	private void expandRepeats(ArrayList<CalendarInfo> repeatList, String year, String month) {
    	// Used only for the timing value logged under the "planrepeat" tag.
    	long startTime = System.currentTimeMillis();
		// A null or empty series list leaves the repeatList field untouched, so the month gets no
		// repeat occurrences.
		if (repeatList == null) {
			return;
		}
		if (repeatList.size() < 1) {
			return;
		}

		// Month arrives one-based, as in "3" for March. It is set on the Calendar as monthEx - 1
		// because Calendar months start at 0.
		int yearEx = Integer.parseInt(year);
		int monthEx = Integer.parseInt(month);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, yearEx);
		cal.set(Calendar.MONTH, monthEx - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		String start_date = Utils.getFormatDate(yearEx, monthEx, 1);
		String end_date = Utils.getFormatDate(yearEx, monthEx, DateUtil.getDaysOfMonth(yearEx, monthEx));

		// Drops series that can't occur in this month: those starting after the month's last day,
		// those with an empty rule and those Utils.isLimit flags against the month's first day.
		// The index steps back after each removal so the element shifted into slot i is still
		// checked.
		for (int i = 0; i < repeatList.size(); i++) {
			CalendarInfo repeatInfo = repeatList.get(i);
			String repeat_detail = repeatInfo.getRuleStr();
			if ((CalendarDate.isAfter(repeatInfo.getStart_date(), end_date)) || (StringUtils.isEmpty(repeat_detail)) || (Utils.isLimit(repeat_detail, start_date))) {
				repeatList.remove(i);
				i--;
			}
		}

		// Walks the month one day at a time from day 1. On the first day of the next month monthEx
		// changes, the inner test fails and the loop ends. For March that is 31 iterations plus
		// one that adds nothing.
		while (monthEx == Integer.parseInt(month)) {
			monthEx = cal.get(Calendar.MONTH) + 1;
			int year_new = cal.get(Calendar.YEAR);
			int month_new = cal.get(Calendar.MONTH) + 1;
			int day_new = cal.get(Calendar.DAY_OF_MONTH);
			if (monthEx == Integer.parseInt(month)) {
				for (int i = 0; i < repeatList.size(); i++) {
					CalendarInfo repeatInfo_new = repeatList.get(i);
					// Each occurrence is a clone, so setting its dates leaves the stored series
					// object untouched.
					CalendarInfo info = (CalendarInfo) repeatInfo_new.clone();
					String dateEx = Utils.getFormatDate(year_new, month_new, day_new);
					// Utils.isRepeat decides, per series and per day, whether an occurrence falls
					// on dateEx.
					if (Utils.isRepeat(repeatInfo_new, dateEx, getActivity())) {
						info.setStart_date(dateEx);
						String startDateStr = repeatInfo_new.getStart_date();
						String endDateStr = repeatInfo_new.getEnd_date();
						SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
						DecimalFormat df = new DecimalFormat("00");
						try {
							Date startDate = formater.parse(startDateStr);
							Date endDate = formater.parse(endDateStr);
							// Keeps each occurrence's length. The stored series' span in whole
							// days (the millisecond difference, rounded) is added to
							// the occurrence's start. A series spanning two days, for instance,
							// yields an occurrence on the 10th that ends on the 12th, with month
							// and day padded to two digits.
							long longDays = Math.round((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000.0));
							int days = (int) longDays;
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(formater.parse(info.getStart_date()));
							calendar.add(Calendar.DATE, days);
							String end = calendar.get(Calendar.YEAR) + "/" +df.format(calendar.get(Calendar.MONTH) + 1) + "/" +df.format(calendar.get(Calendar.DATE));
							info.setEnd_date(end);
						} catch (ParseException e) {
							
							// If either stored date fails to parse, the occurrence is still added
							// below with the series' original end date.
							e.printStackTrace();

						}	
						long endTime = System.currentTimeMillis();
						Log.d("planrepeat",  "shicha = " + (endTime - startTime));
						// Appends to the field, not the parameter, so queryCalendarInfos can read
						// the occurrences after this returns.
						this.repeatList.add(info);
					}
				}
			}
			cal.add(Calendar.DATE, +1);
		}
	}

    /**
     * 获取结束重复日期
     */
    public static String getUntilDate(CalendarInfo mCalendarInfo) {
        // Returns an empty string when the rule is empty or has no "UNTIL=". Otherwise it takes
        // the last ";"-separated segment, so "FREQ=DAILY;UNTIL=20240315T" gives "20240315". This
        // assumes UNTIL is the last segment, which is where deleteRepeat writes it.
        String time = "";
        String detail = mCalendarInfo.getRuleStr();
        if (StringUtils.isEmpty(detail)) {
            return time;
        }
        if (detail.contains("UNTIL=")) {
            String[] splits = detail.split(";");
            time = splits[splits.length - 1].replace("UNTIL=", "").replace("T", "");
        }
        return time;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The left tab shows today's day number and scrolls the list to the row in todayPosition;
        // the right tab opens SearchActivity.
        switch (v.getId()) {
            /*-- 跳转到今天日程 */
            case R.id.tv_tab_left:
                Log.d("PlanListActivity", "toDayItme = " + todayPosition);
                ((ListView) planListView.j()).setSelection(todayPosition);
                break;
            /*-- 跳转到搜索界面 */
            case R.id.tv_tab_right:
                this.startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Static entry point that lets helper classes start deletion of an entry.
     */
    static void access$2900(PlanListActivity activity, CalendarInfo info) {
        activity.deleteEvent(info);
    }
    
    /**
     * 删除日程
     */
	private void deleteEvent(final CalendarInfo info) {
		// Stored before any sync starts, because mergeLocal ends by calling
		// deleteLocal(selectedInfo) after the server data is merged.
		selectedInfo = info;
		// An empty or "0" is_repeat means a single entry. Without a stored user id it is deleted
		// locally at once. With one, the server sync runs first and the delete happens at the end
		// of mergeLocal.
		if (StringUtils.isEmpty(info.getIs_repeat())
				|| "0".equals(info.getIs_repeat())) {
			deleteMode = 0;
			showProgress("正在刪除...");
			if (StringUtils.isEmpty(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.uid"))) {
				deleteLocal(selectedInfo);
			} else {
				syncCalendars(getActivity());
			}
		} else {
			// Repeating entries first ask the user, through RepeatDeleteDialogListener, how much
			// of the series to remove.
			new ConfirmDialogBuilder(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.setCallback(new RepeatDeleteDialogListener(this, info)).show();
		}
	}

	/**
	 * 显示进度条
	 */
	public void showProgress(String message) {
        // Each call creates and shows a new dialog and overwrites the field, so only the newest
        // dialog can be dismissed through progressDialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 删除本地日程
     */
    final void deleteLocal(CalendarInfo info) {
        // Recreates the DAO if needed so this method also works when reached from a sync callback.
        if (calendarDao == null) {
            calendarDao = new CalendarDao(getActivity());
        }
        calendarDao.open();
        // deleteMode picks the path: 0 handles a single entry here, while 1 and 2 both go to
        // deleteRepeat, which reads deleteMode again to choose between adding a filter date and
        // cutting the rule short.
        if (deleteMode == 0) {
            /*-- 普通日程 */
            if (info.getAdd_id().equals("-1")) {
            	int delete = calendarDao.deleteCalendar(info);
            	if (delete > 0) {
                    removeFromList(info);
                    /*-- 取消提醒 */
                    Intent intent = new Intent(getActivity(), RemindReceiver.class);
                    // The request code is the entry id and the intent targets RemindReceiver. The
                    // cancel matches only an alarm set with that same id and component.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),
                            info.getId(), intent, 0);
                    if (alarmManager == null) {
                        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    }
                    alarmManager.cancel(pendingIntent);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else {
            	int delete = calendarDao.markDeleted(info.getId(), "1");
            	if (delete > 0) {
                    // Cleared so the server request carries only this entry, keyed by its add_id
                    // and account.
                    deleteInfos.clear();
                    DeleteInfo deleteInfo = new DeleteInfo();
                    deleteInfo.setEid(info.getAdd_id());
                    deleteInfo.setUid(info.getAccount());
                    deleteInfos.add(deleteInfo);
                    syncDelete(deleteInfos, info);
                    /*-- 取消提醒 */
                    Intent intent = new Intent(getActivity(), RemindReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(),
                            info.getId(), intent, 0);
                    if (alarmManager == null) {
                        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    }
                    alarmManager.cancel(pendingIntent);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (deleteMode == 1) {
            /*-- 重复日程:仅删除当前 */
            deleteRepeat(info);
        } else if (deleteMode == 2) {
            /*-- 重复日程:删除当前及以后 */
            deleteRepeat(info);
        }
    }

	/**
	 * Gathers every row queryDeleted returns into eid/uid pairs from the add_id and user_id
	 * columns. An empty cursor gives an empty list, because isAfterLast is already true after
	 * moveToFirst.
	 */
	private ArrayList<DeleteInfo> getDeleteInfos() {

		ArrayList<DeleteInfo> infos = new ArrayList<DeleteInfo>();
		if (calendarDao != null) {
			calendarDao.open();
			Cursor cursorDelete = calendarDao.queryDeleted();
			cursorDelete.moveToFirst();
			while (!cursorDelete.isAfterLast()) {
				DeleteInfo deleteInfo = new DeleteInfo();
				deleteInfo.setEid(cursorDelete.getString(cursorDelete
						.getColumnIndex("add_id")));
				deleteInfo.setUid(cursorDelete.getString(cursorDelete
						.getColumnIndex("user_id")));
				infos.add(deleteInfo);
				cursorDelete.moveToNext();
			}
			if (cursorDelete != null) {
				cursorDelete.close();
			}
		}
		return infos;
	}
    
    /**
     * 按条件删除日程
     */
	private void syncDelete(final ArrayList<DeleteInfo> list,
			final CalendarInfo info) {
		AsyncHttpHelper.getRequestNoParams("http://stats.example/statistics/timestamp",
				new DeleteTimestampListener(this, getActivity(), list, info));
	}
    
	/**
	 * Also starts with a timestamp request. SyncTimestampListener carries the flow on from the
	 * server's reply.
	 */
	public void syncCalendars(final Context context) {
		AsyncHttpHelper.getRequestNoParams("http://stats.example/statistics/timestamp", new SyncTimestampListener(this, context));
	}

    /**
     * Static entry point that lets the timestamp listener start the private pull from the server.
     */
    static void access$3100(PlanListActivity activity, String datetime) {
        activity.syncFromServer(datetime);
    }
    
	/**
	 * Pulls changes for the stored user since updateTime, tagged with the server datetime. The
	 * outcome goes to CalendarSyncListener.
	 */
	private void syncFromServer(String datetime) {
        CalendarSyncHelper2 mCalendarSyncHelper = new CalendarSyncHelper2(getActivity());
        mCalendarSyncHelper.sync(getActivity(), SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid"), updateTime, datetime, new CalendarSyncListener(this));
    }
    
	Handler handler = new PlanListHandler(this);

    /**
     * Static entry point that lets the sync callback hand server rows to the private
     * mergeServerData.
     */
    static void access$3200(PlanListActivity activity, JSONArray arrays) {
        activity.mergeServerData(arrays);
    }
    
    /**
     * 批量删除、更新、插入服务器数据
     */
	private void mergeServerData(JSONArray arrays) {
		LogUtil.i("array", arrays.toString());
		if (calendarDao != null) {
			calendarDao.open();
			ArrayList<CalendarInfo> insertList = new ArrayList<CalendarInfo>();
			ArrayList<CalendarInfo> mergList = new ArrayList<CalendarInfo>();
			Cursor cursor = calendarDao.queryByUser(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(getActivity(),
							"user.uid"));
			mergList = Utils.queryCalendar(cursor);

			if (arrays != null && arrays.length() > 0) {
				for (int k = 0; k < arrays.length(); k++) {
					// Each element is converted on its own. An element that fails to parse, or has
					// no is_day (the equals call then throws), is logged and skipped, and the rest
					// still go through.
					try {
						CalendarInfo serverInfo = new CalendarInfo();
						Gson gson = new Gson();
						serverInfo = gson.fromJson(arrays.getString(k),
								CalendarInfo.class);
						// The server's eid becomes the local add_id, which mergeLocal uses to
						// match server rows against local ones.
						serverInfo.setAdd_id(serverInfo.getEid());
						// Start and end arrive as millisecond strings. All-day entries ("1") keep
						// only the dates. Timed entries split the formatted value at the space
						// into its date and time parts.
						if (serverInfo.is_day.equals("1")) {
							serverInfo.setStart_date(Utils.getDateForMill(Long
									.parseLong(serverInfo.getStart_time())));
							serverInfo.setEnd_date(Utils.getDateForMill(Long
									.parseLong(serverInfo.getEnd_time())));
						} else {
							serverInfo.setStart_date(Utils
									.getTimeForMill(
											Long.parseLong(serverInfo
													.getStart_time()))
									.split(" ")[0]);
							serverInfo.setStart_time(Utils
									.getTimeForMill(
											Long.parseLong(serverInfo
													.getStart_time()))
									.split(" ")[1]);
							serverInfo.setEnd_date(Utils
									.getTimeForMill(
											Long.parseLong(serverInfo
													.getEnd_time())).split(" ")[0]);
							serverInfo.setEnd_time(Utils
									.getTimeForMill(
											Long.parseLong(serverInfo
													.getEnd_time())).split(" ")[1]);
						}

						// A non-repeating server entry gets an empty rule, so expandRepeats will
						// drop it if it ever reaches there.
						if ("0".equals(serverInfo.getIs_repeat())) {
							serverInfo.setRuleStr("");
						}
						/* 将服务器的过滤日期转换为本地格式 */
						String mTime = Utils.toLocalFilter(serverInfo.getFilterDate());
						serverInfo.setFilterDate(mTime);
						/*-- 更新时间 */
						serverInfo.setUpdate_time(SharedPreferencesUtil.getDefaultSharedPreferencesLong(getActivity(), "user.updatetime") + "");

						insertList.add(serverInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			mergeLocal(mergList, insertList);
			if (cursor != null) {
				cursor.close();
			}
		}
	}
    
	/**
	 * Matches server entries to local rows by add_id. A match that isn't deleted may overwrite the
	 * local row through updateAddId, and a deleted match flags the local row. A server entry is
	 * inserted only when the local list is empty or when no row matched and its is_delete is "0".
	 */
	private void mergeLocal(ArrayList<CalendarInfo> mergList,
			ArrayList<CalendarInfo> insertList) {
		if (insertList != null && insertList.size() > 0
				&& calendarDao != null) {
			calendarDao.open();
			if (mergList == null || mergList.size() == 0) {
				for (int i = 0; i < insertList.size(); i++) {
					calendarDao.insertCalendar(insertList.get(i));
				}
			} else {
				for (int i = 0; i < insertList.size(); i++) {
					CalendarInfo infoInsert = insertList.get(i);
					boolean isNew = true;
					for (int j = 0; j < mergList.size(); j++) {
						CalendarInfo infoMerge = mergList.get(j);
						if (infoInsert.getAdd_id().equals(
								infoMerge.getAdd_id())) {
							if (infoInsert.getIs_delete().equals("0")) {
								if (StringUtils.isEmpty(insertList.get(i)
										.getType())) {
									insertList.get(i).setType(
											infoMerge.getType());
								}
								updateAddId(infoMerge, infoInsert);
							} else {
								calendarDao.markDeleted(infoMerge.getId(), "1");
							}
							// A match sets isNew back to true and leaves the loop, so a matched
							// entry is never inserted. Only an unmatched, undeleted entry ends
							// with isNew false.
							isNew = true;
							break;
						} else if (infoInsert.getIs_delete().equals("0")) {
							isNew = false;
						}
					}
					if (isNew == false) {
						calendarDao.insertCalendar(insertList.get(i));
					}
				}
			}
		}
		// Runs even when nothing was merged. This is the step that completes a delete started by
		// deleteEvent for a signed-in user.
		deleteLocal(selectedInfo);
	}

    /**
     * Updates the in-memory list after a delete. The cached CalendarView cells are cleared so the
     * month grid redraws.
     */
    final void removeFromList(CalendarInfo info) {
        CalendarView.cellCache.clear();
        ArrayList<CalendarInfo> newList = new ArrayList<CalendarInfo>();
        // In mode 2 every monthList entry with the same id is removed when
        // CalendarDate.isAfter(selected start, entry start) is false. Other modes remove just the
        // given object.
        if (deleteMode == 2) {
            for (int i = 0; i < monthList.size(); i++) {
                CalendarInfo tmp = monthList.get(i);
                if (tmp.getId() == info.getId()) {
                    if (!CalendarDate.isAfter(info.getStart_date(), tmp.getStart_date())) {
                        newList.add(tmp);
                    }
                }
            }
            monthList.removeAll(newList);
        } else {
            monthList.remove(info);
        }
        // When the last entry is removed, today's data is reloaded so the screen doesn't stay on
        // an empty list.
        if (monthList == null || monthList.size() == 0) {
            monthList.clear();
            scheduleLoad(Utils.getFormatDate(today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)), 0);
        }
        // Message 1005 goes to PlanListHandler, then a PlanListRefreshThread is started.
        handler.sendEmptyMessage(1005);
        new PlanListRefreshThread(this).start();
    }

    /**
     * Overwrites the local row with the server version only when its update_id is "-1". Any other
     * update_id keeps the local data.
     */
    private void updateAddId(CalendarInfo infoMerge, CalendarInfo infoInsert) {
        if (infoMerge.getUpdate_id().equals("-1")) {
			calendarDao.updateByAddId(infoInsert, infoInsert.getAdd_id());
		}
	}

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // One receiver handles both program-refresh actions. unregisterReceiver removes all of its
        // filters with a single call.
        programReceiver = new PlanRefreshReceiver(this);
        getActivity().registerReceiver(programReceiver,
                new IntentFilter("com.lxc.broadcast.reflush.program"));
        getActivity().registerReceiver(programReceiver,
                new IntentFilter("com.lxc.broadcast.reflush.program1"));
        /*-- 登出 */
        loginOutReceiver = new PlanLoginOutReceiver(this);
        getActivity().registerReceiver(loginOutReceiver,
                new IntentFilter("com.lxc.broadcast.loginout"));
        /*-- 登进 */
        loginSuccessReceiver = new PlanLoginSuccessReceiver(this);
        getActivity().registerReceiver(loginSuccessReceiver,
                new IntentFilter("com.lxc.broadcast.loginsuccess"));

    }

    /**
     * 注销广播
     */
    private void unregisterReceivers() {
        // Each null check covers a receiver that was never created, so onDestroy doesn't throw.
        if (programReceiver != null) {
            getActivity().unregisterReceiver(programReceiver);
        }
        if (loginOutReceiver != null) {
            getActivity().unregisterReceiver(loginOutReceiver);
        }
        if (loginSuccessReceiver != null) {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        }

    }

    /**
     * 删除重复日程
     */
    private void deleteRepeat(final CalendarInfo info) {
        // Works on the series held in the repeatInfo field, which must be set before deleteLocal
        // reaches here. info is the tapped occurrence, and its date picks what to remove.
        if (calendarDao != null) {
            calendarDao.open();
            // Filter dates are a comma-separated list of dates without slashes. An existing
            // "20240301" plus the occurrence on 2024/03/08 becomes "20240301,20240308". Only mode
            // 1 stores it.
            String filterDate = "";
            if (StringUtils.isEmpty(repeatInfo.getFilterDate())) {
                filterDate = info.getStart_date().replace("/", "");
            } else {
                filterDate = repeatInfo.getFilterDate() + ","
                        + info.getStart_date().replace("/", "");
            }
            if (deleteMode == 1) {
                /*-- 仅删除当前 */
                repeatInfo.setFilterDate(filterDate);

            } else if (deleteMode == 2) {
                /*-- 删除当前和未来 */
                String repeat_details = repeatInfo.getRuleStr();
                String selectedDate = info.getStart_date();
                // Deleting from the series' first date removes the whole series by setting
                // is_delete to "1". A later date ends the series the day before.
                if (repeatInfo.getStart_date().equals(selectedDate)) {
                    /*-- 删除整个日程 */
                    repeatInfo.setIs_delete("1");
                } else {
                    // Subtracts one day in milliseconds from the selected date, giving the new
                    // last day of the series.
                    String date = Utils.getDateForMill(Utils
                            .getDetailTimeMillDay(selectedDate) - 86400000);
                    if (!StringUtils.isEmpty(repeat_details) && repeat_details.contains("UNTIL=")) {
                        // Cuts the last 16 characters, the length of ";UNTIL=" plus an eight-digit
                        // date plus "T", so an existing end at the tail is replaced.
                        // "FREQ=WEEKLY;UNTIL=20241231T" cut at 2024/06/10 becomes
                        // "FREQ=WEEKLY;UNTIL=20240609T".
                        String newRetails = repeat_details.substring(0,
                                repeat_details.length() - 16)
                                + ";UNTIL=" + date.replace("/", "") + "T";
                        repeatInfo.setRuleStr(newRetails);
                    } else {
                        repeatInfo.setRuleStr(repeatInfo.getRuleStr()
                                + ";UNTIL=" + date.replace("/", "") + "T");
                    }
                }

            }
			// Saves the edited series first. A result of 0 or less leaves everything else undone
			// and shows the failure toast.
			int update = calendarDao.updateEventById(repeatInfo, repeatInfo.getId());
			if (update > 0) {
				// Without a stored user id, everything is local: removing the whole series deletes
				// the row, while other changes keep the updated row.
				if (StringUtils.isEmpty(SharedPreferencesUtil
						.getDefaultSharedPreferencesString(getActivity(),
								"user.uid"))) {
					if (repeatInfo.getStart_date().equals(info.getStart_date())
							&& deleteMode == 2) {
						/* 本地采用物理删除 */
						calendarDao.deleteCalendar(repeatInfo);
						removeFromList(info);
						/* 取消提醒 */
						Intent intent = new Intent(getActivity(),
								RemindReceiver.class);
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(getActivity(), info.getId(),
										intent, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getActivity()
									.getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pendingIntent);
					} else {
						/* 取消提醒 */
						Intent intent = new Intent(getActivity(),
								RemindReceiver.class);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(
								getActivity(), info.getId(), intent, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getActivity()
									.getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pendingIntent);
						removeFromList(info);
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// For a signed-in user the whole-series row stays flagged as deleted, and
					// every flagged row is sent to the server through syncDelete.
					if (repeatInfo.getStart_date().equals(info.getStart_date())
							&& deleteMode == 2) {
						// 日程同步到服务器
						deleteInfos = getDeleteInfos();
						syncDelete(deleteInfos, repeatInfo);
						/* 取消提醒 */
						Intent intent = new Intent(getActivity(),
								RemindReceiver.class);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(
								getActivity(), info.getId(), intent, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getActivity()
									.getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pendingIntent);
					} else {
						if (!StringUtils.isEmpty(SharedPreferencesUtil
								.getDefaultSharedPreferencesString(getActivity(),
										"user.uid"))) {
							// Sends the changed rule or filter date to the server, together with
							// all locally edited rows for the account.
							syncEditCalendar(info);
						} else {
							/* 取消提醒 */
							Intent intent = new Intent(getActivity(),
									RemindReceiver.class);
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(getActivity(), info.getId(),
											intent, 0);
							if (alarmManager == null) {
								alarmManager = (AlarmManager) getActivity()
										.getSystemService(Context.ALARM_SERVICE);
							}
							alarmManager.cancel(pendingIntent);
							removeFromList(info);
							Toast.makeText(getActivity(), "删除成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			} else {

				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			}
        }
    }    
    
	/**
	 * Loads every locally edited row for the entry's account into editList. A server timestamp is
	 * requested only when at least one exists; EditTimestampListener continues from there.
	 */
	private void syncEditCalendar(final CalendarInfo info) {
		if (calendarDao != null) {
			calendarDao.open();
			editList.clear();
			Cursor cursor = calendarDao.queryEdited(info.getAccount());
			editList = Utils.queryEditCalendar(cursor);
			if (cursor != null) {
				cursor.close();
			}
			if (editList != null && editList.size() > 0) {
				AsyncHttpHelper.getRequestNoParams("http://stats.example/statistics/timestamp",
						new EditTimestampListener(this, getActivity(), info));
			}
		}
	}    

    /**
     * Static entry point that lets the edit timestamp listener start the upload.
     */
    static void access$3400(PlanListActivity activity, String datetime, CalendarInfo info) {
        activity.deleteOnServer(datetime, info);
    }
    
	/**
	 * Uploads editList as JSON with the server datetime. EditSyncListener receives the outcome
	 * along with the deleted occurrence.
	 */
	private void deleteOnServer(String datetime, final CalendarInfo info) {
		new CalendarSyncHelper().upload(
				getActivity(),
				Utils.getJsonString(editList),
				datetime,
				new EditSyncListener(this, info));
	}
    
	/**
	 * 更新本地编辑状态
	 */
	final void resetEditState() {
		// Sets the edit state of every row in editList to "-1". A DAO that was never opened leaves
		// the rows as they are.
		if (calendarDao != null) {
			calendarDao.open();
			for (int i = 0; i < editList.size(); i++) {
				calendarDao.updateEditState(editList.get(i).getId(), "-1");
			}

		}
	}
    
    /**
     * 刷新listView类
     */
	class PlanRefreshListener implements PullToRefreshBase.f<ListView> {
		/**
		 * Kept from the constructor; neither callback shown reads it.
		 */
		private PullToRefreshListView listView;

		public PlanRefreshListener(PullToRefreshListView listView) {
			this.listView = listView;
		}

		/**
		 * Runs PullDownRefreshTask on each pull-down callback; b does the same with
		 * PullUpRefreshTask.
		 */
		@Override
		public void a(PullToRefreshBase<ListView> refreshView) {
			new PullDownRefreshTask(this).execute(new Void[0]);
		}

		@Override
		public void b(PullToRefreshBase<ListView> refreshView) {
			new PullUpRefreshTask(this).execute(new Void[0]);
		}

	}

}
