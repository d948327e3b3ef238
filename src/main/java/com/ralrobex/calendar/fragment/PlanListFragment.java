/*
 * Shows the user's schedule as a pull-to-refresh list and keeps it in step with deletions and
 * edits. A load is queued on ThreadPoolManager as a MonthPlanLoader. For a month, getMonthPlans
 * merges four sources: personal events, repeating events expanded into one copy per matching day,
 * other month events, and subscription rows from DingYueDao. After a delete or edit,
 * refreshAfterChange tells the calendar fragment to refresh. It then either reloads the whole list
 * or removes the affected rows from plans in memory and signals handler with message 1005.
 * filterMode, selectById and selectedId decide which rows that in-memory path removes.
 */
package com.ralrobex.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.SearchActivity;
import com.ralrobex.calendar.adapter.PlanListAdapter;
import com.ralrobex.calendar.base.BaseFragment;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.RepeatUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;
import com.ralrobex.calendar.widget.DeleteEventDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 计划列表类
 *
 */
public class PlanListFragment extends BaseFragment implements View.OnClickListener {

    PullToRefreshListView listView;
    private TextView centerTitle;
    private TextView todayTab;
    private TextView searchTab;
    public static ArrayList<CalendarInfo> allPlans = new ArrayList<CalendarInfo>();

    /**
     * Rows currently backing the list; refreshAfterChange removes entries from it in place instead
     * of querying again.
     */
    ArrayList<CalendarInfo> plans = new ArrayList<CalendarInfo>();
    /**
     * Occurrences produced by expandRepeats for the month being loaded; getMonthPlans clears it
     * before each expansion and then appends it to its result.
     */
    private ArrayList<CalendarInfo> extraPlans = new ArrayList<CalendarInfo>();
    /**
     * Day captured in onCreateView; every full reload is anchored to it, and it is not advanced
     * afterwards in this class.
     */
    Calendar calendar;
    /**
     * List position that the left tab scrolls back to.
     */
    int todayPosition = 0;
    CalendarDao calendarManager;
    private PlanListAdapter adapter;
    private CalendarInfo currentInfo;
    private int selectedId;
    private long updateTime = -1;
    private DateFormat timeFormat;
    private View rootView;
    /**
     * The most recently queued load, kept so scheduleLoad can remove it from the pool before
     * queueing a newer one.
     */
    private Runnable loadTask;
    private DingYueDao dingYueDao;
    private Bundle savedState;
    private LinearLayout emptyLayout;
    private AlarmManager alarmManager;
    boolean selectById = false;
    /**
     * Set to 2 when a delete dialog is opened.
     */
    int actionType = 0;
    /**
     * Chooses how refreshAfterChange finds rows to drop: 2 removes by id from a start time onward
     * (or by selectedId), 1 removes by id at listed start times, any other value removes every row
     * with the id.
     */
    int filterMode = 0;
    List<CalendarInfo> cachedPlans = new ArrayList<CalendarInfo>();
    EventSyncController eventLoader;
    SyncCoordinator remoteLoader;
    /**
     * 定义处理接收的消息
     */
    Handler handler = new PlanListHandler(this);

    private EventSyncController.SyncResultListener syncListener = new DeleteResultCallback(this);
    private SyncCoordinator.CoordinatorListener loaderListener = new ModifyResultCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Bundle is kept for later use; calendar and the formats are rebuilt on each view
        // creation.
        savedState = savedInstanceState;
        calendarManager = CalendarDao.getInstance(getActivity());
        eventLoader = new EventSyncController(getActivity());
        // Listeners are attached before any sync call can be made, so results are never delivered
        // to a null listener.
        eventLoader.setListener(syncListener);
        remoteLoader = new SyncCoordinator(getActivity());
        remoteLoader.setListener(loaderListener);
        // The AlarmManager is fetched only once and reused if the view is created again.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getActivity().getSystemService(
                    Context.ALARM_SERVICE);
        }

        rootView = inflater.inflate(R.layout.activity_plan_list, container, false);
        calendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat("yyyy/MM/ddHH:mm");

        adapter = new PlanListAdapter(getActivity());
        calendarManager = CalendarDao.getInstance(getActivity());
        updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(
                getActivity(), "user.updatetime");
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment resumes; the load itself is skipped unless
        // BaseApplication.isVisible is set.
        refreshPlans();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again through show/hide, onResume does not run, so the list
        // is reloaded here instead.
        if (!hidden) {
            refreshPlans();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads only while BaseApplication.isVisible is set (refreshCalnedarAndPlanList sets it,
     * PlanListHandler clears it once the list is shown). It clears the cached plans and
     * queues a load for the day held in calendar, which is captured in onCreateView.
     * Calendar.MONTH is zero-based, hence the +1.
     */
    public void refreshPlans() {
        if (BaseApplication.isVisible) {
            showProgress(StringUtils.getString(R.string.loading));
            plans.clear();
            scheduleLoad(DateUtil.getFormatDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)),
                    0);
        }
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        centerTitle = (TextView) rootView.findViewById(R.id.tv_tab_center);
        todayTab = (TextView) rootView.findViewById(R.id.tv_tab_left);
        searchTab = (TextView) rootView.findViewById(R.id.tv_tab_right);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_plan);

        centerTitle.setText(StringUtils.getString(R.string.schedule));
        searchTab.setText(StringUtils.getString(R.string.search));
        // The left tab shows today's day of month, for example "7", and clicking it scrolls to
        // todayPosition.
        todayTab.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        todayTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        listView.setAdapter(adapter);
        // BOTH enables pulling at either end; PullRefreshListener maps the top pull and the bottom
        // pull to different load tasks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullRefreshListener(listView));
        listView.setOnItemClickListener(new PlanItemClickListener3(this));
        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(new PlanItemLongClickListener2(this));
    }

    // 获取数据
    void scheduleLoad(String time, int flag) {
        // Removing the old task before queueing keeps at most one pending load from this fragment,
        // so repeated refreshes do not queue loads that would overwrite each other's results.
        if (loadTask != null) {
            ThreadPoolManager.getInstance().removeTask(loadTask);
        }
        loadTask = new MonthPlanLoader(this, time, flag);
        ThreadPoolManager.getInstance().execute(loadTask);
    }

    /**
     * An empty or null result hides the list and shows the empty layout without updating the
     * adapter, so the adapter keeps its previous rows while hidden.
     */
    void showPlans(ArrayList<CalendarInfo> plans) {
        if (plans == null || plans.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setData(plans);
        }
    }

    /**
     * Forwards pull gestures to load tasks; the fragment field gives those tasks access to the
     * outer fragment's state.
     */
    class PullRefreshListener implements
            PullToRefreshBase.OnRefreshListener2<ListView> {

        private PullToRefreshListView listView;
        final PlanListFragment fragment = PlanListFragment.this;

        public PullRefreshListener(PullToRefreshListView listView) {
            this.listView = listView;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull from the top starts a PrevMonthLoadTask.
            new PrevMonthLoadTask(this).execute();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull from the bottom starts a NextMonthLoadTask.
            new NextMonthLoadTask(this).execute();

        }

    }

    /**
     * Despite their names, startdate must hold the year and enddate the month as numeric strings,
     * for example "2" for February; a non-numeric value throws NumberFormatException. Rows are
     * appended in a fixed order: personal events, expanded repeats, month events, then
     * subscription rows.
     */
    ArrayList<CalendarInfo> getMonthPlans(String startdate,
                                              String enddate, int calendarType) {
        ArrayList<CalendarInfo> plans = new ArrayList<CalendarInfo>();
        // expandRepeats appends to extraPlans and returns early when there are no repeat events,
        // so clearing here keeps occurrences from the previous month out of this result.
        extraPlans.clear();
        // The month queries take the month's first and last day as yyyy/MM/dd.
        int year = Integer.parseInt(startdate), month = Integer.parseInt(enddate);
        String monthStart = DateUtil.getFormatDate(year, month, 1);
        // The last day comes from getDaysOfMonth, for example 29 for February of a leap year,
        // which gives a range ending on the 29th.
        String monthEnd = DateUtil.getFormatDate(year, month, DateUtil.getDaysOfMonth(year, month));
        // 加载个人日历事件
        plans.addAll(calendarManager.queryUserMonthEvents(monthStart, monthEnd,
                SharedPreferencesUtil.getDefaultSharedPreferencesString(
                        getActivity(), "user.uid")));
        // 加载个人日历的重复事件并展开到本月
        expandRepeats(calendarManager.queryRepeatEvents(SharedPreferencesUtil
                .getDefaultSharedPreferencesString(getActivity(), "user.uid")), startdate,
                enddate);
        plans.addAll(extraPlans);
        plans.addAll(calendarManager.queryMonthEvents(monthStart, monthEnd));
        // The subscription DAO is created lazily on the first month load and reused afterwards.
        if (dingYueDao == null) {
            dingYueDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
        }
        // The subscription query receives the raw year and month strings, not the formatted day
        // range.
        plans.addAll(dingYueDao.query2(startdate, enddate));

        return plans;
    }

    /**
     * expandRepeats:把每个重复事件的起始和结束时间算出来
     */
    @SuppressLint("SimpleDateFormat")
    private void expandRepeats(List<CalendarInfo> originRepeats,
                               String startdate, String enddate) {
        long startTime = System.currentTimeMillis();
        if (originRepeats == null || originRepeats.size() < 1)
            return;
        // As in getMonthPlans, startdate is the year and enddate the month.
        int yearInt = Integer.parseInt(startdate);
        int monthInt = Integer.parseInt(enddate);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearInt);
        // Calendar.MONTH is zero-based, so month 3 is set as 2; DATE is set to 1 so the day walk
        // below starts on the first.
        calendar.set(Calendar.MONTH, monthInt - 1);
        calendar.set(Calendar.DATE, 1);
        String monthStartDate = DateUtil.getFormatDate(yearInt, monthInt, 1);
        String monthEndDate = DateUtil.getFormatDate(yearInt, monthInt,
                DateUtil.getDaysOfMonth(yearInt, monthInt));
        // Each removal is followed by i-- so that the element shifted into slot i is checked next
        // instead of being skipped.
        for (int i = 0; i < originRepeats.size(); i++) {
            CalendarInfo info = originRepeats.get(i);
            String rule = info.getRuleStr();
            Log.i("mh", "rule=" + rule);
            // An event whose first date is after the month's last day cannot occur in this month.
            if (CalendarDate.isAfterSlashDate(info.getStart_date(), monthEndDate)) {
                originRepeats.remove(i--);
                continue;
            }
            // An event without a rule string cannot be expanded.
            if (StringUtils.isEmpty(rule)) {
                originRepeats.remove(i--);
                continue;
            }
            // RepeatUtils.isLimit decides, from the rule and the month's first day, whether the
            // rule no longer applies.
            if (RepeatUtils.isLimit(rule, monthStartDate))
                originRepeats.remove(i--);
        }
        // The loop runs while the walking Calendar is still in the target month; after the last
        // day, add(DATE, 1) rolls into the next month and ends it. For a 30-day month this gives
        // 30 iterations.
        while (monthInt == calendar.get(Calendar.MONTH) + 1) {
            monthInt = calendar.get(Calendar.MONTH) + 1;
            yearInt = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DATE);
            if (monthInt == calendar.get(Calendar.MONTH) + 1) {
                for (int j = 0; j < originRepeats.size(); j++) {
                    CalendarInfo cinfo = originRepeats.get(j);
                    // Each occurrence is a separate clone, so changing its dates leaves the stored
                    // repeat event unchanged.
                    CalendarInfo _cinfo = (CalendarInfo) cinfo.clone();
                    // 遍历到的日期符合重复规则时，找到该次重复事件自己的起始和结束时间
                    String tempDate = DateUtil.getFormatDate(yearInt, m, d);
                    if (RepeatUtils.isRepeat(cinfo, tempDate, getActivity())) {
                        _cinfo.setStart_date(tempDate);
                        // 结束日期的算法：原起始日期和原结束日期的天数差，和重复事件起始日期的天数和，保持一样，就能得到重复时间的结束日期
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy/MM/dd");
                            DecimalFormat df = new DecimalFormat("00");
                            Date startDate = sdf.parse(cinfo.getStart_date());
                            Date endDate = sdf.parse(cinfo.getEnd_date());
                            // The span is measured in whole days. Math.round absorbs a 23- or
                            // 25-hour day around a daylight-saving change: 1.96 or 2.04 days both
                            // become 2. An event from the 10th to the 12th has a span of 2, so an
                            // occurrence on the 20th ends on the 22nd.
                            final int duration = (int) Math.round((endDate.getTime() - startDate
                                    .getTime()) / (1000.0 * 60 * 60 * 24));
                            Calendar calendar1 = Calendar.getInstance();
                            final Date parse = sdf
                                    .parse(_cinfo.getStart_date());
                            calendar1.setTime(parse);
                            // Calendar.add rolls past the month end, so an occurrence on the 30th
                            // with a span of 2 ends on the 2nd of the next month.
                            calendar1.add(Calendar.DATE, duration);
                            // The month and day are padded by the "00" format, giving the same
                            // yyyy/MM/dd shape that the parser above reads.
                            _cinfo.setEnd_date(calendar1.get(Calendar.YEAR)
                                    + "/"
                                    + df.format(calendar1.get(Calendar.MONTH) + 1)
                                    + "/"
                                    + df.format(calendar1.get(Calendar.DATE)));
                        } catch (ParseException e) {
                            // On a parse failure the occurrence is still added, with its start set
                            // and its end date left as the clone had it.
                            e.printStackTrace();
                        }
                        Log.d("zhangning", "shicha = "+(System.currentTimeMillis() - startTime));
                        extraPlans.add(_cinfo);
                    }
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_tab_left:
                // 列表回到当天
                Log.d("PlanListActivity", "toDayItme = " + todayPosition);
                ((ListView) listView.getRefreshableView()).setSelection(todayPosition);
                break;

            case R.id.tv_tab_right:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    void showDeleteDialog(CalendarInfo cinfo) {
        actionType = 2;
        if (StringUtils.isEmpty(cinfo.getIs_repeat())
                || "0".equals(cinfo.getIs_repeat())) {// 刪除非重複事件提示
            // A non-repeating event (is_repeat empty or "0") gets a simple delete/cancel sheet;
            // any other value gets DeleteEventDialog, whose choice goes to
            // RecurringDeleteListener.
            new ActionSheet(getActivity())
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(StringUtils.getString(R.string.event_delete), null, new EventDeleteListener(this, cinfo))
                    .addItem(StringUtils.getString(R.string.cancle), null, new NoOpCallback(this)).show();
        } else {
            new DeleteEventDialog(getActivity())
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnChooseListener(new RecurringDeleteListener(this, cinfo)).show();
        }
    }

    /**
     * Only records the id; nothing is deleted here. refreshAfterChange reads this id when
     * filterMode is 2 and selectById is true.
     */
    void deletePlanById(int id) {
        selectedId = id;
    }

    private int getSelectedId() {
        return selectedId;
    }

    final void deletePlan(CalendarInfo cinfo) {
        int result;
        // The DAO instance is fetched again before the delete rather than relying on the field.
        calendarManager = CalendarDao.getInstance(getActivity());
        result = calendarManager.deleteCalendar(cinfo);
        // A positive result is taken as rows deleted. On failure the progress indicator is
        // dismissed here; on success refreshAfterChange takes over.
        if (result > 0) {
            Toast.makeText(getActivity(),
                    StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT)
                    .show();
            refreshAfterChange(cinfo);
        } else {
            Toast.makeText(getActivity(),
                    StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT)
                    .show();
            dismissProgress();
        }
    }

    /**
     * Values 1 and 2 both save the event through updateEventById and differ only in the success or
     * failure message. Any other value does nothing, and a failed save does not refresh the list.
     */
    void deleteRepeatPlan(CalendarInfo cinfo, int arg1) {
        switch (arg1) {
            // 编辑成功后,定义回调方法来显示编辑成功
            case 1:
                if (calendarManager.updateEventById(cinfo, cinfo.getId()) > 0) {
                    Toast.makeText(getActivity(),
                            StringUtils.getString(R.string.modify_successed),
                            Toast.LENGTH_SHORT).show();
                    refreshAfterChange(cinfo);
                } else {
                    Toast.makeText(getActivity(),
                            StringUtils.getString(R.string.modify_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (calendarManager.updateEventById(cinfo, cinfo.getId()) > 0) {
                    Toast.makeText(getActivity(),
                            StringUtils.getString(R.string.delete_successed),
                            Toast.LENGTH_SHORT).show();
                    // 删除一个日程后调用的方法
                    refreshAfterChange(cinfo);
                } else {
                    Toast.makeText(getActivity(),
                            StringUtils.getString(R.string.delete_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 删除以后刷新页面 <br/>
     * 1、从本地缓存中删除相应数据<br/>
     * 2、通知日历更新<br/>
     * 3、刷新页面<br/>
     *
     * @param cinfo 被修改或删除的事件
     */
    final void refreshAfterChange(CalendarInfo cinfo) {
        ((CalendarFragment) MainActivity.fragmentManager
                .findFragmentByTag(StringUtils.getString(R.string.calendar))).refreshData();
        CalenderInfoUtils.refreshCalnedarAndPlanList();
        // Rows to drop are collected first and removed with one removeAll afterwards, so the index
        // loops never see the list shrink under them.
        ArrayList<CalendarInfo> planAll = new ArrayList<CalendarInfo>();
        // With nothing loaded, or no event to match against, the whole day is reloaded instead of
        // being filtered in memory.
        if (plans == null || plans.size() == 0 || cinfo == null) {
            plans.clear();// 清空數據，重新加載
            scheduleLoad(DateUtil.getFormatDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)), 0);

        } else {

            if (filterMode == 2) {
                if (!selectById) {
                    // Drops rows with the event's id whose start (paseStartDate) is at or after
                    // the changed event's time (parseUtilDate). Earlier occurrences of the series
                    // stay in the list.
                    for (int i = 0; i < plans.size(); i++) {
                        Log.i("mh", "集合长度=======" + plans.size());
                        CalendarInfo info = plans.get(i);
                        Log.i("mh", "集合中的。。。。。。。。。。。。。" + DateUtil.paseStartDate(info));
                        Log.i("mh", "传入的。。。。。。。" + DateUtil.parseUtilDate(cinfo));
                        if (info.getId() == cinfo.getId()
                                && DateUtil.paseStartDate(info) >= DateUtil
                                .parseUtilDate(cinfo)) {
                            Log.i("mh", "比较的值" + !CalendarDate.isAfterSlashDate(cinfo.getStart_date(), info.getStart_date()));
                            planAll.add(info);
                        }
                    }
                    plans.removeAll(planAll);
                } else {

                    // When selecting by id, every row carrying the id stored by deletePlanById is
                    // dropped, whatever its start.
                    int selectId = getSelectedId();
                    for (int i = 0; i < plans.size(); i++) {
                        CalendarInfo info = plans.get(i);
                        if (info.getId() == selectId) {
                            planAll.add(info);
                        }
                    }
                    plans.removeAll(planAll);
                }

            } else if (filterMode == 1) {
                // parseFilterDate yields comma-separated numeric times. A row is dropped when it
                // has the event's id and its start equals one of them, so "t1,t2" removes exactly
                // the two occurrences starting at t1 and t2. A non-numeric piece throws
                // NumberFormatException.
                String[] dates = DateUtil.parseFilterDate(cinfo).split(",");
                for (int i = 0; i < plans.size(); i++) {
                    CalendarInfo info = plans.get(i);
                    for (int j = 0; j < dates.length; j++) {
                        long filterTime = Long.parseLong(dates[j]);
                        if (info.getId() == cinfo.getId()
                                && DateUtil.paseStartDate(info) == filterTime) {
                            planAll.add(info);
                        }
                    }
                }
                plans.removeAll(planAll);
            } else {
                // Default mode drops every row sharing the event's id, for every occurrence.
                for (int i = 0; i < plans.size(); i++) {
                    CalendarInfo info = plans.get(i);
                    Log.d("mh", "cinfo.getId()====" + info.getId());
                    if (info.getId() == cinfo.getId()) {
                        planAll.add(info);
                    }
                }
                plans.removeAll(planAll);
            }
            // Message 1005 asks handler to show the trimmed list; this branch never calls
            // scheduleLoad, so the database is not queried again.
            handler.sendEmptyMessage(1005);
        }
    }

    final void setCurrentInfo(CalendarInfo currentInfo) {
        this.currentInfo = currentInfo;
    }

    final CalendarInfo getCurrentInfo() {
        return currentInfo;
    }
}
