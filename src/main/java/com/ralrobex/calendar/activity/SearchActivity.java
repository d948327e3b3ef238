/*
 * Searches calendar entries by title as the user types and shows the matches in a pull-to-refresh
 * list, with an empty layout when nothing matches. Typing filters the shared in-memory plan list
 * when it has entries; otherwise it queues a background month load on the thread pool.
 * searchFromDb gathers one month's matches from regular events, expanded repeating events, system
 * events and subscription entries. expandRepeats turns each repeating event into virtual copies,
 * one per matching day, and appends them to the shared repeatInfos list, so callers clear that
 * list first and read it right after. Static flags and entries set from outside are applied when
 * the activity comes back to the front, either trimming deleted entries or reloading entries by
 * id.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.SearchPlanAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.ThreadPoolManager;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.DeleteInfo;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.RepeatUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {


    /**
     * Chooses how deleteFromList trims results: 0 removes by id, 1 removes the start times listed
     * for filterInfo, 2 removes a whole series or the part from filterInfo's date on.
     */
    public static int deleteMode;
    public static int listType = 0;
    PullToRefreshListView listView;
    public static boolean deleteAllRepeats;
    private SearchPlanAdapter adapter;
    private CalendarInfo currentInfo;
    private EditText searchEdit;

   
    
    private String uid;
    private DateFormat timeFormat;
    private long updateTime = -1;

    private PopupWindow popupWindow = null;
    /**
     * Read by applyPendingChanges on resume and restart; pendingDelete is handled before
     * pendingRefresh.
     */
    public static boolean pendingDelete = false;
    public static boolean pendingRefresh = false;
    public static boolean autoRefresh = true;
    private List<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
    /**
     * Output of expandRepeats, which only appends, so every caller clears it before expanding.
     */
    private ArrayList<CalendarInfo> repeatInfos = new ArrayList<CalendarInfo>();
    private LinearLayout emptyLayout;
    public static boolean hasChanged;
    /**
     * Its id is reloaded by refreshList, and its dates drive delete modes 1 and 2.
     */
    public static CalendarInfo filterInfo;
    private TextView leftTabView;
    public static CalendarInfo selectedInfo;
    private CalendarDao calendarDatabase;
    /**
     * Working list of matches; refreshList and deleteFromList rebuild it and then copy it into
     * displayList for the adapter.
     */
    ArrayList<CalendarInfo> results = new ArrayList<CalendarInfo>();
    ArrayList<CalendarInfo> displayList = new ArrayList<CalendarInfo>();
    /**
     * Replaced in onCreate by the fragment's static list; when that list is non-empty, typing
     * filters it in memory instead of querying the database.
     */
    private ArrayList<CalendarInfo> allPlans = new ArrayList<CalendarInfo>();
    /**
     * Fixed at construction, so every search started here is keyed on the date this instance was
     * created; nothing in this class moves it.
     */
    private Calendar calendar = Calendar.getInstance();
    Handler handler = new SearchHandler(this);
    /**
     * Last queued loader, removed from the pool before a new one is queued so a fresh keystroke
     * replaces a pending search.
     */
    private Runnable searchTask;
    private DingYueDao subscribeDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered first so the close broadcast can finish this screen; onDestroy unregisters
        // it.
        registerCloseReceiver();
        calendarDatabase = CalendarDao.getInstance(this);
        allPlans = PlanListFragment.allPlans;
        listView = (PullToRefreshListView) findViewById(R.id.detail_list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        ((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.search));
        leftTabView = (TextView) findViewById(R.id.tv_tab_left);
        leftTabView.setText(StringUtils.getString(R.string.return_));
        // Start date and start time are joined with no separator before parsing, so the pattern
        // has none between day and hour.
        timeFormat = new SimpleDateFormat("yyyy/MM/ddHH:mm");
        uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(SearchActivity.this, "user.uid");
        updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(SearchActivity.this, "user.updatetime");

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        new Handler();
        adapter = new SearchPlanAdapter(SearchActivity.this);
        listView.setAdapter(adapter);
    	listView.setOnRefreshListener(new PullRefreshListener(listView));

        leftTabView.setOnClickListener(new SearchBackClickListener(this));
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    void putParams(CalendarInfo info) {
        currentInfo = info;
    }

    private CalendarInfo getCurrentInfo() {
        return currentInfo;
    }

    /**
     * A null or empty list hides the list and shows the empty layout; otherwise the list becomes
     * visible and the adapter gets the given list.
     */
    void showResults(ArrayList<CalendarInfo> resultList) {
        if (resultList == null || resultList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(resultList);
        }
    }

    /**
     * type is passed through to SearchMonthLoader along with the yyyy/MM/dd-style id built by the
     * callers.
     */
    void scheduleSearch(String id, int type) {
        if (null != searchTask) {
            ThreadPoolManager.getInstance().removeTask(searchTask);
        }
        searchTask = new SearchMonthLoader(this, id, type);
        ThreadPoolManager.getInstance().execute(searchTask);
    }

    /**
     * The first pass drops series that start after the month's last day, have no repeat rule, or
     * are rejected by RepeatUtils.isLimit for the month's first day; removing at i and stepping i
     * back keeps the next element from being skipped. The second pass walks the month one day at a
     * time and, for each series that repeats on that day, adds a clone moved to that day to
     * repeatInfos.
     */
    private void expandRepeats(List<CalendarInfo> list, String year, String month) {
    	long  starttime =System.currentTimeMillis();
        if (null == list || list.size() < 1) {
            return;
        }
        int currentYear = Integer.parseInt(year);
        int currentMonth = Integer.parseInt(month);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String searchStartTime = DateUtil.getFormatDate(currentYear, currentMonth, 1);//搜索开始时间
        int count = DateUtil.getDaysOfMonth(currentYear, currentMonth);
        String searchEndTime = DateUtil.getFormatDate(currentYear, currentMonth, count);//搜索结束时间
        for (int i = 0; i < list.size(); i++) {
            CalendarInfo info = list.get(i);
            String rule = info.getRuleStr();
            Log.i("mh", "rule=" + rule);
            if (CalendarDate.isAfterSlashDate(info.getStart_date(), searchEndTime)) {//开始日期大于搜索的结束时间
                list.remove(i);
                i--;
            
            } else if (StringUtils.isEmpty(rule)) {

                list.remove(i);
                i--;
            
            } else if (RepeatUtils.isLimit(rule, searchStartTime)) {//日期不符合

                list.remove(i);
                i--;
            }
        }

        // endDay holds the month of the day cursor; the loop stops the first time the cursor
        // reaches the next month. For month 2 of a 28-day February, days 1 to 28 run, then day 29
        // rolls to month 3 and the loop ends without adding.
        int endDay = currentMonth;
        while (endDay == currentMonth) {
            endDay = calendar.get(Calendar.MONTH) + 1;
            int eachYear = calendar.get(Calendar.YEAR);
            int eachMonth = calendar.get(Calendar.MONTH) + 1;
            int eachDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (endDay == currentMonth) {

                for (int i = 0; i < list.size(); i++) {

                    CalendarInfo repeat = list.get(i);
                    CalendarInfo vir = (CalendarInfo) repeat.clone();
                    String virStart = DateUtil.getFormatDate(eachYear, eachMonth, eachDay);
                    if (RepeatUtils.isRepeat(repeat, virStart, this)) {
                        vir.setStart_date(virStart);
                        try {
                            String old = repeat.getStart_date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            DecimalFormat df = new DecimalFormat("00");
                            long time = sdf.parse(old).getTime();
                            long oldEnd = sdf.parse(repeat.getEnd_date()).getTime();
                            // Length of the original event in whole days; dividing by a double and
                            // rounding absorbs a daylight-saving hour, so 23 or 25 hours still
                            // gives 1. An event spanning 2 days copied to day 10 ends on day 12.
                            int days = (int) Math.round((oldEnd - time) / (24 * 3600 * 1000.0));
                            Calendar virCa = Calendar.getInstance();
                            virCa.setTime(sdf.parse(vir.getStart_date()));
                            virCa.add(Calendar.DATE, days);
                            // Month and day are padded to two digits, matching the yyyy/MM/dd form
                            // used for start dates.
                            String end = virCa.get(Calendar.YEAR) + "/" + df.format(virCa.get(Calendar.MONTH) + 1) + "/" + df.format(virCa.get(Calendar.DATE));
                            vir.setEnd_date(end);
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                    	long  curtime =System.currentTimeMillis();
                    	Log.d("searchtiming", "shicha = "+(curtime-starttime));
                        repeatInfos.add(vir);
                    }
                }
            }
            calendar.add(Calendar.DATE, 1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending changes are applied only while BaseApplication.isVisible is set.
        if (BaseApplication.isVisible) {
            applyPendingChanges();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Coming back from a stopped state runs onRestart and then onResume, so applyPendingChanges
     * may run twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (BaseApplication.isVisible) {
            applyPendingChanges();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Deletion runs before refresh, so a refresh reloads from the already trimmed results.
     */
    private void applyPendingChanges() {
        if (pendingDelete) {
            deleteFromList();
        }
        if (pendingRefresh) {
            refreshList();
        }


    }

    /**
     * Collects the ids of the current results plus filterInfo and selectedInfo into a set, so each
     * event is loaded once, reloads each one from the database and skips ids no longer found.
     * Repeating events are expanded again and single ones kept as loaded, then everything is
     * sorted by start time and shown.
     */
    private void refreshList() {

        List<CalendarInfo> virtual = new ArrayList<CalendarInfo>();
        Set<Integer> set = new HashSet<Integer>();
        //从数据库中读取当页的重复日程
        for (int i = 0; i < results.size(); i++) {
            set.add(results.get(i).getId());
        }
        if (null != filterInfo) {
            set.add(filterInfo.getId());
        }
        if (null != selectedInfo) {
            set.add(selectedInfo.getId());
        }
        Calendar rightNow = Calendar.getInstance();

        Log.i("mh3", "set的长度" + set.size());
        results.clear();
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()) {
            Integer id = it.next();
            CalendarInfo info = calendarDatabase.getEventById(id.intValue());
            if (null == info) {

                continue;
            }
            if ("1".equals(info.getIs_repeat())) {
                virtual.add(info);
                Log.i("mh3", "添加到集合中");

            } else {
                results.add(info);

            }

        }


        repeatInfos.clear();
        // The expansion uses the month on the device clock, not the month that was searched.
        expandRepeats(virtual, "" + rightNow.get(Calendar.YEAR), "" + (rightNow.get(Calendar.MONTH) + 1));
        Log.i("mh3", "mVirArrayList的长度" + repeatInfos.size());
        results.addAll(repeatInfos);
        Collections.sort(results, new DateComparator());
        displayList.clear();
        displayList.addAll(results);

        showResults(displayList);
        listView.onRefreshComplete();

    }

    /**
     * Matches on currentInfo's id. Any mode other than 0, 1 or 2 leaves results unchanged but
     * still redisplays them and ends the refresh animation.
     */
    private void deleteFromList() {
        int deleteId;
        CalendarInfo deleteInfo = getCurrentInfo();
        List<CalendarInfo> waitingRemove = new ArrayList<CalendarInfo>();
        switch (deleteMode) {
            case 0:
                deleteId = deleteInfo.getId();
                Log.i("mh2", "走了删除了0");
                for (int i = 0; i < results.size(); i++) {
                    CalendarInfo info = results.get(i);
                    if (deleteId == info.getId()) {
                        results.remove(info);
                        // Stepping back after remove keeps the element that shifted into slot i
                        // from being skipped.
                        i--;

                    }
                }
                break;
            case 1:
                Log.i("mh2", "走了删除了1");

                String filterDate = DateUtil.parseFilterDate(filterInfo);
                String[] times;
                // parseFilterDate yields comma-separated start times as longs; an entry is removed
                // when its parsed start equals any of them.
                times = filterDate.split(",");
                for (int i = 0; i < results.size(); i++) {
                    CalendarInfo info = results.get(i);
                    for (int j = 0; j < times.length; j++) {
                        long time = Long.parseLong(times[j]);
                        if (info.getId() == deleteInfo.getId() && DateUtil.paseStartDate(info) == time) {
                            waitingRemove.add(info);
                        }
                    }

                }
                // Matches are collected first and removed afterwards, so the list is not changed
                // while it is being scanned.
                results.removeAll(waitingRemove);
                break;
            case 2:
                Log.i("mh2", "走了删除了2");
                if (deleteAllRepeats) {
                    for (int i = 0; i < results.size(); i++) {
                        CalendarInfo info = results.get(i);
                        if (deleteInfo.getId() == info.getId()) {
                            waitingRemove.add(info);
                        }
                    }
                    results.removeAll(waitingRemove);
                } else {

                    for (int i = 0; i < results.size(); i++) {
                        CalendarInfo info = results.get(i);
                        // Keeps earlier occurrences of the series and removes the one at
                        // filterInfo's date and all later ones.
                        if (deleteInfo.getId() == info.getId() && DateUtil.paseStartDate(info) >= DateUtil.parseUtilDate(filterInfo)) {
                            waitingRemove.add(info);
                        }
                    }
                    results.removeAll(waitingRemove);

                }
                break;

        }

        displayList.clear();
        displayList.addAll(results);
        showResults(displayList);
        listView.onRefreshComplete();
    }


    /**
     * Orders entries by start date and time, treating all-day entries as starting at 00:00;
     * entries whose start cannot be parsed sort before all others.
     */
    class DateComparator implements Comparator<CalendarInfo> {

        @Override
        public int compare(CalendarInfo info1, CalendarInfo info2) {
            return compareStartTime(info1, info2);
        }

        private Date parseStartTime(CalendarInfo info) {
            Date date = null;
            String dateStr = "";
            if (info.getAll_day().equals("1")) {//全天
                dateStr = info.getStart_date() + "00:00";
            } else {
                dateStr = info.getStart_date() + info.getStart_time();
            }
            if (info != null && info.getStart_date() != null) {

                try {
                    date = timeFormat.parse(dateStr);
                } catch (ParseException pe) {
                    date = null;
                }
            }
            return date;
        }

        public int compareStartTime(CalendarInfo info1, CalendarInfo info2) {
            Date date1 = parseStartTime(info1);
            Date date2 = parseStartTime(info2);
            if (date1 == null && date2 == null) {
                // Two unparseable entries compare equal, so a stable sort keeps their relative
                // order.
                return 0;
            } else if (date1 == null) {
                return -1;
            } else if (date2 == null) {
                return 1;
            } else {
                return date1.compareTo(date2);
            }
        }

    }


    /**
     * first and second are the year and month strings. The four sources are appended in a fixed
     * order with no deduplication or sorting here.
     */
    ArrayList<CalendarInfo> searchFromDb(String first, String second) {
        ArrayList<CalendarInfo> wholeList = new ArrayList<CalendarInfo>();
        // Cleared here because expandRepeats appends to it, and its contents are copied into
        // wholeList below.
        repeatInfos.clear();
        String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
                "user.uid");
        String queryString = searchEdit.getText().toString().trim();
        // first and second are the year and month; the queries take the month's bounds.
        int currentYear = Integer.parseInt(first);
        int currentMonth = Integer.parseInt(second);
        String endTime = DateUtil.getFormatDate(currentYear, currentMonth, DateUtil.getDaysOfMonth(currentYear, currentMonth));
        String startTime = DateUtil.getFormatDate(currentYear, currentMonth, 1);
        List<CalendarInfo> result = calendarDatabase.searchEvents(queryString, uid,
                startTime, endTime);
        
        wholeList.addAll(result);
        List<CalendarInfo> repeatList = calendarDatabase.
                searchRepeatEventsByTitle(uid, queryString);
        expandRepeats(repeatList, first, second);
        wholeList.addAll(repeatInfos);
        List<CalendarInfo> sysResult = calendarDatabase.
                querySystemEventsByTitle(searchEdit.getText().toString().trim(), startTime, endTime);
        wholeList.addAll(sysResult);
        // The subscription DAO is created on the first search and reused afterwards.
        if(subscribeDao == null){
        	subscribeDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
        }
        List<CalendarInfo> userDy = subscribeDao.fuzzyQuery(startTime, endTime, searchEdit.getText().toString().trim());
        wholeList.addAll(userDy);
        return wholeList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    }

    /**
     * A blank query hides both the list and the empty layout, leaving the area blank rather than
     * showing "no results". Otherwise, when the plan list is loaded, titles containing the query
     * (case-sensitive substring) are gathered and message 1005 is posted to the handler; with no
     * plan list, a month search is queued for the stored date with type 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() <= 0) {
            hideSoftInput();
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            results.clear();
            if(allPlans !=null && allPlans.size()>0){
            	String key = searchEdit.getText().toString().trim();
            	for (int i = 0; i < allPlans.size(); i++) {
            		CalendarInfo info = allPlans.get(i);
            		if(info.getTitle().contains(key)){
            			results.add(info);
            		}
            	}
            	handler.sendEmptyMessage(1005);
            }else{
            	scheduleSearch(DateUtil.getFormatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            			calendar.get(Calendar.DAY_OF_MONTH)), 0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private BroadcastReceiver closeReceiver;
    /**
     * Only the search key is handled, yet true is returned for every action, so the editor treats
     * all actions as consumed. A blank query here shows the empty layout, unlike a blank query
     * while typing.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                hideSoftInput();
                if (searchEdit.getText().toString().trim().length() <= 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    results.clear();
                    scheduleSearch(DateUtil.getFormatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH)), 0);
                }
                break;
        }
        return true;
    }

    private void registerCloseReceiver() {
        closeReceiver = new SearchFinishReceiver(this);
        registerReceiver(closeReceiver,
                new IntentFilter("com.lxc.broadcast.close.search"));
    }

    private void unregisterCloseReceiver() {
        // closeReceiver is set in onCreate, so this is null only when onCreate did not reach
        // registration.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }
    
    /**
     * Pulling down loads the previous month and pulling up the next, each through an AsyncTask
     * handed this listener.
     */
    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
  {
    private PullToRefreshListView listView;
    final SearchActivity searchActivity = SearchActivity.this;

    public PullRefreshListener(PullToRefreshListView listView)
    {
      this.listView = listView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      SearchPreviousMonthTask task = new SearchPreviousMonthTask(this);
      task.execute(new Void[0]);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      SearchNextMonthTask task = new SearchNextMonthTask(this);
      task.execute(new Void[0]);
    }
  }

}
