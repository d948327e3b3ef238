/*
 * Shows a paged month calendar that marks predicted menstrual and ovulation days, with a panel
 * about the selected day underneath. onCreate reads today's date first. loadMensesData then builds
 * cachedMenses from the stored period length, cycle length and last start date. Only after that
 * does initViews hand the list to the three GirlCalendarView pages the pager reuses, so this call
 * order matters. A tapped day reaches onCellSelected, which classifies it and posts a message code
 * to handler. A swipe to another month reaches onMonthChanged, which rewrites the title. The edit
 * tab opens the settings screen and closes this one.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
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

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.date.GirlCalendarViewArray;
import com.ralrobex.calendar.model.Menses;
import com.ralrobex.calendar.scrollercalendar.CalendarPageListener;
import com.ralrobex.calendar.scrollercalendar.ScrollerCalendar;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CalendarViewPager;
import com.ralrobex.calendar.widget.CustomViewPagerAdapter;
import com.ralrobex.calendar.widget.FixedSpeedScroller;
import com.ralrobex.calendar.widget.GirlCalendarView;
import com.ralrobex.calendar.widget.GirlCalendarViewPagerLisenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GirlCalendarActivity extends BaseActivity implements
        View.OnClickListener, CalendarPageListener, GirlCalendarView.CalendarListener {
    // 日历ViewPager
    CalendarViewPager viewPager;

    // 日历view
    ScrollerCalendar pickerView;

    // 日历布局
    private LinearLayout calendarLayout;
    // 选择年月布局
    private LinearLayout yearView;
    // 当前日期 圈显示
    private TextView nowCircleView;
    /**
     * initViewPager overwrites this with the month offset from January 1950 before anything uses
     * it for positioning.
     */
    public int pageIndex = 1389;
    // 当前时间
    private Calendar calendar = Calendar.getInstance();
    // 周日
    private TextView sundayView;
    // 周六
    private TextView saturdayView;
    // 周一
    private TextView mondayView;
    // 周二
    private TextView tuesdayView;

    // 周三
    private TextView wednesdayView;
    // 周四
    private TextView thursdayView;
    // 周五
    private TextView fridayView;
    // 当前年
    private int currentYear;
    // 当前月
    private int currentMonth;
    // 当前日
    private int currentDay;
    protected Time time;
    // 日历视图
    public GirlCalendarView[] calendarViews;
    // 导航条左侧
    private TextView tabLeft;
    // 导航条中间
    private TextView tabCenter;
    // 导航条右侧
    private TextView tabRight;

    // 初始显示的年
    private int year;
    // 初始显示的月
    private int month;
    private String userId;

    // 日历视图对象
    private GirlCalendarViewArray viewArray;

    private CustomViewPagerAdapter<GirlCalendarView> adapter;
    private RelativeLayout topLayout;
    // 今日所在行
    private int todayRow;
    // 今日所在列
    private int todayCol;
    // 被选中时间
    private CalendarDate selectedDate;
    private ScrollView scrollView;
    private RelativeLayout detailMenses;
    private LinearLayout yiandjiLayout;
    public static List<Menses> allMenses = null;
    private LinearLayout emptyView;
    // 今日状态
    TextView todayStatusView;
    // 宜忌吉日
    TextView todayHintView, suitableText, avoidText;

    private SharedPreferences prefs;
    private String type = "";
    /**
     * loadMensesData overwrites both defaults, with "-1" standing for a value the user never set.
     * Later checks against "-1" decide whether predictions and the suitable/avoid panel appear.
     */
    private String daysValue = "5";
    private String cycleValue = "28";
    private String startTime;
    /**
     * Predicted cycles shared with the calendar views through initViewPager. When the list is
     * empty, onCellSelected stops after storing the selected date.
     */
    private ArrayList<Menses> cachedMenses = new ArrayList<Menses>();

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.girl_calendar);
        userId = SharedPreferencesUtil
                .getDefaultSharedPreferencesString(
                        getApplicationContext(), "user.uid");

        // Calendar.MONTH is zero-based, hence the +1. These three fields bound the loop in
        // loadMensesData, so they must be set before it runs.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Must run before initViews, because initViewPager passes cachedMenses into the views it
        // creates.
        loadMensesData();
        initViews();
    }

    /**
     * Fills cachedMenses in two passes. The first adds every predicted cycle whose start falls on
     * or before today, each flagged with setisTrue(0). The second adds exactly three more future
     * cycles without that flag. Each entry holds start, end, ovulation day and a window from
     * getStartWeixian with offsets -5 and 4 around the ovulation day. If either length is still
     * "-1", the list stays empty.
     */
    private void loadMensesData() {
        if (prefs == null) {
            prefs = SharedPreferencesUtil.getSharedPreferences(this, "menses_name");
        }
        daysValue = prefs.getString("menses_days", "-1");
        cycleValue = prefs.getString("menses_cycle", "-1");
        // Without a stored start date, the date the calendar opens on is used.
        startTime = prefs.getString("menses_start_time", new CalendarDate().toString());

        // Cleared first so that a repeated call does not append a second copy of the cycles.
        cachedMenses.clear();
        if (!daysValue.equals("-1") && !cycleValue.equals("-1")) {
            // startTime is stepped once through getAfterStartMenses before the loop compares it
            // with today.
            startTime = DateUtil.getAfterStartMenses(startTime, cycleValue);
            // Both sides go through getTimeMillDay2. Today's side is built as an unpadded
            // year-month-day string, so the loop runs while today is on or after startTime.
            while (DateUtil.getTimeMillDay2(currentYear + "-"
                    + currentMonth + "-" + currentDay) >= DateUtil
                    .getTimeMillDay2(startTime)) {
                Menses mm = new Menses();
                String menses = DateUtil.getStartMenses(startTime,
                        cycleValue);
                String end = DateUtil.getEndMenses(menses, daysValue);
                // The ovulation day comes from the start of the following cycle, because
                // getStartMenses is applied to menses again, not to menses itself.
                String syy = DateUtil.getPailuanri(DateUtil.getStartMenses(
                        menses, cycleValue));
                String weixianqi = DateUtil.getStartWeixian(syy, -5);
                String weixianqiEnd = DateUtil.getStartWeixian(syy, 4);
                // Advancing startTime to this cycle's start is what moves the loop toward its
                // exit.
                startTime = menses;
                mm.setmStartMenses(menses);
                // daysValue is stored as text, so a stored value that is not a number makes
                // parseInt throw here.
                mm.setmMensesDays(Integer.parseInt(daysValue));
                mm.setmYuejingzhouqi(cycleValue);
                mm.setmEndMenses(end);
                mm.setmPailuanri(syy);

                mm.setmStartweixianqi(weixianqi);
                mm.setmEndweixianqi(weixianqiEnd);

                mm.setisTrue(0);
                cachedMenses.add(mm);
            }

            // startTime is stepped once more between the past cycles and the three future ones.
            startTime = DateUtil.getAfterStartMenses(startTime,
                    cycleValue);
            for (int i = 0; i < 3; i++) {
                Menses mm = new Menses();
                String menses = DateUtil.getStartMenses(startTime,
                        cycleValue);
                String end = DateUtil.getEndMenses(menses, daysValue);
                String syy = DateUtil.getPailuanri(DateUtil.getStartMenses(
                        menses, cycleValue));

                String weixianqi = DateUtil.getStartWeixian(syy, -5);
                String weixianqiEnd = DateUtil.getStartWeixian(syy, 4);
                mm.setmStartMenses(menses);
                mm.setmMensesDays(Integer.parseInt(daysValue));
                mm.setmYuejingzhouqi(cycleValue);
                mm.setmEndMenses(end);
                mm.setmPailuanri(syy);
                mm.setmStartweixianqi(weixianqi);
                mm.setmEndweixianqi(weixianqiEnd);
                cachedMenses.add(mm);
                // Unlike the first loop, startTime is advanced after the entry is filled. Each of
                // the three predictions still starts one cycle after the previous one.
                startTime = menses;
            }
        }

    }

    /**
     * 初始化界面，事件监听
     */
    private void initViews() {
        // Reset to the current moment. The year and month fallbacks below and the today check in
        // refreshCurrentMonth read this object.
        calendar = Calendar.getInstance();
        // 初始化启动界面年,月
        year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        type = getIntent().getStringExtra("type");
        month = getIntent().getIntExtra("month",
                calendar.get(Calendar.MONTH) + 1);
        // 初始化控件
        viewPager = (CalendarViewPager) findViewById(R.id.viewpager);
        pickerView = (ScrollerCalendar) findViewById(R.id.pickerView);
        calendarLayout = (LinearLayout) findViewById(R.id.calendar_layout);
        yearView = (LinearLayout) findViewById(R.id.year_view);
        nowCircleView = (TextView) findViewById(R.id.now_circle_view33);
        sundayView = (TextView) findViewById(R.id.Sunday);
        saturdayView = (TextView) findViewById(R.id.Saturday);
        mondayView = (TextView) findViewById(R.id.Monday);
        tuesdayView = (TextView) findViewById(R.id.Tuesday);
        wednesdayView = (TextView) findViewById(R.id.Wednesday);
        thursdayView = (TextView) findViewById(R.id.Thurday);
        fridayView = (TextView) findViewById(R.id.Friday);
        tabCenter = (TextView) findViewById(R.id.tv_tab_center);
        tabLeft = (TextView) findViewById(R.id.tv_tab_left);
        // The left tab finishes the activity and the right tab opens settings; see onClick.
        tabLeft.setText("返回");

        tabRight = (TextView) findViewById(R.id.tv_tab_right);
        tabRight.setText("编辑");

        scrollView = (ScrollView) findViewById(R.id.girl_pull_refresh_scrollview);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);

        yiandjiLayout = (LinearLayout) findViewById(R.id.linear_yiandji);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        detailMenses = (RelativeLayout) findViewById(R.id.detail_menses);
        todayStatusView = (TextView) findViewById(R.id.today_state);
        todayHintView = (TextView) findViewById(R.id.yuji_text);
        suitableText = (TextView) findViewById(R.id.textview_yi);
        avoidText = (TextView) findViewById(R.id.textview_ji);

        emptyView.setVisibility(View.GONE);

        /**
         * tab点击事件监听
         */
        tabLeft.setOnClickListener(this);
        tabCenter.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        // 日期更改监听事件
        pickerView.setController(this);
        // 初始化日历控件
        initViewPager();
        // 返回今天
        nowCircleView.setOnClickListener(new GirlCalendarTodayClickListener(this));

        // true selects the labelling in onWeekStartChanged(1), false the one in
        // onWeekStartChanged(0).
        if (SharedPreferencesUtil.getSundayOrMonday()) {
            onWeekStartChanged(1);
        } else {
            onWeekStartChanged(0);
        }
        // The suitable/avoid section shows only when both lengths have been set. Otherwise a
        // welcome hint takes its place.
        if (!daysValue.equals("-1") && !cycleValue.equals("-1")) {
            yiandjiLayout.setVisibility(View.VISIBLE);
        } else {
            yiandjiLayout.setVisibility(View.GONE);
            todayHintView.setText(StringUtils.getString(R.string.girl_welcome));
        }
    }

    /**
     * 初始化calendarviews
     */
    private void initViewPager() {
        // Created lazily and kept, so a later call to initViewPager reuses the same array helper.
        if (viewArray == null) {
            viewArray = new GirlCalendarViewArray();
        }
        // Only three views exist. Page p of the pager is drawn by calendarViews[p % 3], the index
        // every other method uses.
        calendarViews = viewArray.createGirlViews(this, 3, this, cachedMenses);
        // 以1950年1月为起点计算页码
        pageIndex = (year - 1950) * 12 + month - 1;
        // Adapter, page listener, scroller speed and swipe listener are wired only the first time.
        // A later call only swaps in the new views below.
        if (adapter == null) {
            adapter = new CustomViewPagerAdapter<GirlCalendarView>(calendarViews);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new GirlCalendarViewPagerLisenter(getApplicationContext(), pageIndex, adapter, viewPager));
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getApplicationContext()); //滑动速度控制
            mScroller.attachToPager(viewPager);

            // 滑动监听
            viewPager.setChangeViewPagerListener(new GirlCalendarPageListener(this));
        }

        viewPager.setAdapter(adapter);
        adapter.setItems(calendarViews);
        // 定位到初始显示的月份
        viewPager.setCurrentItem(pageIndex, false);
        // 初始化设置
        refreshCurrentMonth();
    }

    /**
     * 更新当前月份
     * 如果进入日历时默认选中的是当前月，则相应的显示今日被选中状态
     */
    private void refreshCurrentMonth() {
        // Re-measures the rows of the view for the visible page. If the visible month is the
        // current month, it then clicks today's cell at todayRow and todayCol, which stay 0 until
        // onTodayFound runs.
        calendarViews[viewPager.getCurrentItem() % 3].adjustRowCount();
        // This string must be built exactly as setTitle builds the title, or the two never match
        // and today is not selected.
        if ((calendar.get(Calendar.YEAR) + StringUtils.getString(R.string.date_year) + (calendar.get(Calendar.MONTH) + 1) + StringUtils.getString(R.string.date_month)).equals(tabCenter.getText().toString())) {
            calendarViews[viewPager.getCurrentItem() % 3].onCellClicked(
                    todayRow, todayCol, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics sessions need onResume and onPause to be called in pairs, as here.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 导航条点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                this.finish();
                break;
            case R.id.tv_tab_center:
                // Shows the top bar and calendar again and hides the year/month chooser.
                topLayout.setVisibility(View.VISIBLE);
                yearView.setVisibility(View.GONE);
                calendarLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tab_right:
                // The settings screen's back tab restarts this activity, so this one finishes now
                // instead of staying on the back stack.
                startActivity(new Intent(this, GirlCalenderSettingActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 设置一周的首日
     */
    @Override
    public void onWeekStartChanged(final int startDay) {
        // The seven header views keep their names but are relabelled. For 0, each label moves one
        // day on: sundayView reads Monday and saturdayView reads Sunday. For 1, each label matches
        // its name. Any other value leaves the labels as they are.
        if (startDay == 0) {
            sundayView.setText("一");
            saturdayView.setText("日");
            mondayView.setText("二");
            tuesdayView.setText("三");
            wednesdayView.setText("四");
            thursdayView.setText("五");
            fridayView.setText("六");
        } else if (startDay == 1) {
            sundayView.setText("日");
            saturdayView.setText("六");
            mondayView.setText("一");
            tuesdayView.setText("二");
            wednesdayView.setText("三");
            thursdayView.setText("四");
            fridayView.setText("五");
        }
    }

    /**
     * Does nothing, so choosing a year and month in pickerView does not move the pager from here.
     */
    @Override
    public void onYearMonthPicked(int year, int month) {

    }

    /**
     * 单元被选中
     * 点击日期时更改对应日期信息
     */
    @Override
    public void onCellSelected(GirlCalendarView.Cell cell) {
        // The date is stored even when no cycles exist and the method returns early.
        selectedDate = cell.date;
        if (cachedMenses == null || cachedMenses.size() < 1) {
            return;
        }

        // Menstrual days post code 1003. Ovulation-period days post 1005 or 1006, depending on
        // whether hasMensesOn is true for that date. All other days post 1004.
        if (GirlCalendarView.DayType.START_MENSES.equals(cell.dayType) ||
                GirlCalendarView.DayType.END_MENSES.equals(cell.dayType) ||
                GirlCalendarView.DayType.MENSES_DURING.equals(cell.dayType)) {
            //月经期
            handler.sendEmptyMessage(1003);
        } else if (GirlCalendarView.DayType.START_PAILUAN.equals(cell.dayType) ||
                GirlCalendarView.DayType.END_PAILUAN.equals(cell.dayType) ||
                GirlCalendarView.DayType.PAILUAN_DURING.equals(cell.dayType)) {
            //排卵期
            if (GirlCalendarView.hasMensesOn(cell.date.toString())) {

                handler.sendEmptyMessage(1005);
            } else {
                handler.sendEmptyMessage(1006);
            }

        } else {
            handler.sendEmptyMessage(1004);
        }
    }

    @Override
    public void onMonthChanged(CalendarDate date) {
        // 当月份变化时更新标题内容
        setTitle(date.year, date.month);
    }

    @Override
    public void onTodayFound(int row, int col) {
        // Remembered for refreshCurrentMonth, which clicks this cell when the current month is
        // shown.
        todayRow = row;
        todayCol = col;
    }

    @Override
    public void onNextMonthClicked(int row, int col) {
        // Moves one page forward, then selects column 0 of the same row in the view now on screen.
        // Only the backward move has a lower-bound check.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        calendarViews[viewPager.getCurrentItem() % 3].onCellClicked(row, 0, true);
    }

    @Override
    public void onPrevMonthClicked(int row, int col) {
        // Page 0 (January 1950) has no earlier page, so the pager stays put and the click lands on
        // the current view.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
        // The column clicked is 4 when getRowFiveOrSix is true and 5 otherwise, always in the same
        // row as the original tap.
        if (calendarViews[viewPager.getCurrentItem() % 3].getRowFiveOrSix()) {
            calendarViews[viewPager.getCurrentItem() % 3].onCellClicked(row, 4, true);
        } else {
            calendarViews[viewPager.getCurrentItem() % 3].onCellClicked(row, 5, true);
        }
    }

    /**
     * Despite the parameter names, onMonthChanged passes the year and month here.
     * refreshCurrentMonth compares against this exact format.
     */
    public void setTitle(int row, int col) {
        tabCenter.setText(row + StringUtils.getString(R.string.date_year) + col
                + StringUtils.getString(R.string.date_month));
    }

    /**
     * 按选中日期的类型更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new GirlCalendarMessageHandler(this);
}
