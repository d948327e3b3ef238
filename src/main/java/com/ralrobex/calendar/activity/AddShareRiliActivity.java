/*
 * Lets the user build an event for a shared calendar team and hands it to AddShareController for
 * saving. onCreate reads the user uid and the 'main_click_date' and 'team' intent extras, seeds a
 * start date and a one-hour slot rounded up to five minutes, and wires the form rows to onClick.
 * Tapping a date or time row records pickerType and opens a bottom popup; when that popup closes,
 * refreshDisplay keeps the start date from falling after the end date, then redraws the labels and
 * durations. Reminder, type, description and location choices come back through dialogs and
 * onActivityResult into fields that submitEvent reads later. Save checks the title, disables
 * itself and sends the assembled ShareEvent, whose outcome returns through presenterCallback.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.share.AddShareController;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加共用日历的行程
 */
@SuppressLint({"InlinedApi", "InflateParams"})
public class AddShareRiliActivity extends BaseActivity implements View.OnClickListener {
    
    // Created in onCreate with presenterCallback attached; submitEvent calls its start method, and
    // the outcome comes back through that callback.
    private AddShareController presenter;
    
    //左上角取消
    private TextView leftTabText;     
    
    // Header title, set to the add-schedule string in onCreate.
    private TextView centerTabText;
    //保存
    TextView rightTabText;      
    //标题--输入框 
    private EditText contentEdit;    
    //更多--布局         
    private RelativeLayout moreLayout;     
    //展开布局        
    private LinearLayout showMoreLayout;        
    //描述--布局    
    private RelativeLayout describeLayout;            
    //描述--文本      
    private TextView describeText;                          
    //地址--布局       
    private RelativeLayout locationLayout;           
    //地址--文本
    private TextView locationText;                          
    //类型--布局       
    private LinearLayout newTypeLayout; 
    //类型--文本       
    private TextView newTypeText;    
    //色块
    private ImageView newTypeColorImage;      
    //提醒--布局    
    private RelativeLayout remindLayout;                   
    //提醒--文本
    private TextView remindText;  
    //日期--布局   
    LinearLayout dateNotAllDayLayout;   
    //日期--文本               
    private TextView dateNotAllDayText;                      
    //标语--文本
    private TextView todayNotAllDayText;  
    //时间--布局               
    LinearLayout timeNotAllDayLayout;  
    //时间--文本       
    private TextView timeNotAllDayText;                     
    //时长--文本
    private TextView durationNotAllDayText;        
    //开始日期布局         
    LinearLayout startDateAllDayLayout;                 
    //开始日期--文本        
    private TextView startDateAllDayText;     
    //标语--文本               
    private TextView todayAllDayText;                       
    //终止日期布局      
    LinearLayout endDateAllDayLayout;                      
    //终止日期--文本
    private TextView endDateAllDayText;       
    //时长--文本               
    private TextView durationAllDayText;                    
    //选择添加到个人日历
    CheckBox addToPersonalCheckBox;                      
    //CHEKBOX--全天    
    CheckBox allDayCheckBox;                 
    //底部出入的日期窗口            
    PopupWindow datePopup;                             
    // Root of the date/time popup, inflated again on every showDatePopup call; the picker and
    // caption fields below are rebound each time, so they point only at the latest popup.
    private View dialogView;   
    //日期选择器布局                    
    private LinearLayout dateChoseLayout;                  
    //全天(年月日显示)
    AllDayPicker allDayPicker;                
    //不是全天--日期
    AllDayPicker dateNotAllDayPicker;            
    //时间选择器
    TimePicker timeNotAllDayPicker;    
    //开始日期选择按钮
    TextView startDateChoseText;            
    //结束日期选择按钮
    TextView endDateChoseText;       
    //日期显示
    TextView dateShowText;       
    //时间显示
    TextView timeShowText;       
    //箭头
    private ImageView arrowImage;                 
    //选择确认打勾
    private ImageView ensureImage;  
    //添加分享日历的必要条件
    private ShareCalendarTeam shareCalendarTeam;                     
    //自定义提醒的提前时间
    private String userDefinedRemind;    
    //分享事件对象
    private ShareEvent shareEvent;
    //放弃编辑的确认框
    private PopupWindow confirmPopup;                             
    //点击进入该页面的时间日期(首先显示)
    private CalendarDate mainClickDate;               
    
    // Current user id from the default shared preferences key 'user.uid'; submitEvent sends it as
    // current_uid and, when the personal checkbox is ticked, as a 'uid:'-prefixed sync entry.
    private String uid;
    
    // Year the form opened on: the clicked date's year, or the current year when no date was
    // passed.
    private int currentYear;
    // Start date parts; the month is 1-based (Calendar.MONTH + 1), and the week holds
    // Calendar.DAY_OF_WEEK, which has to be recomputed whenever year, month or day change.
    int startYear;
    int startMonth;
    int startDay;
    int startWeek;
    
    // End date parts, with the same conventions as the start; refreshDisplay keeps this date from
    // falling before the start date.
    int endYear;
    int endMonth;
    int endDay;
    int endWeek;
    
    // Clock minute at creation, read only by roundMinutesToFive to seed startMinute and endMinute.
    private int currentMinute;  
    // Start time in 24-hour form, within 0–23 once onCreate has wrapped any overflow from
    // rounding.
    int startHour;
    int startMinute;
    
    // End time; onCreate sets it one hour after the start, and adjustEndDate pushes it past the
    // start when both fall on the same date.
    int endHour;
    int endMinute;
    
    //非全天提醒的索引
    int remindIndex = 0;                             
    //自定义提醒时给的分钟数
    String customMinuteValue = "30"; 
    //自定义提醒时给的小时数                      
    String customHourValue = "01";      
    //自定义提醒时给的单位                 
    String customMinuteUnit = StringUtils.getString(R.string.date_minutes);  
    //全天提前提醒的索引
    int allDayRemindIndex = 0;      
    //全天提醒，提醒时刻的分钟
    String allDayMinuteValue = "00";
    //全天提醒，提醒时刻的小时       
    String allDayHourValue = "09";        
    //全天提醒，记录提前几天提醒
    String allDayDaysBefore = "00";  
    //全天提醒，记录提前几周提醒   
    String allDayWeeksBefore = "00";    
    //全天提醒，默认单位是天                
    String allDayUnit = StringUtils.getString(R.string.date_days);  
    //记录当前的选择器类型(0日期，1时间，4全天开始日期，5全天结束日期) 
    int pickerType = 0;                            
    //类型id                                  
    private String typeId = "0";  
    //颜色id                        
    private int colorId = 0;
    //同步uid组                                  
    private List<String> syncUids = new ArrayList<>();    
    
    //AllDay数据监听
    AllDayPicker.OnDateChangeListener allDayChangeListener = new AllDayDateSetListener(this);  
    //时间数据监听                
    TimePicker.OnTimeChangeListener timeChangeListener = new TimeSetListener(this);  
    
    
    
    // Builds the form: the presenter and intent data come first because the date seeding reads
    // mainClickDate, then the default one-hour slot is computed, then views are bound and filled
    // from those fields.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_rili);
        
        // presenterCallback is a field initializer, and instance initializers run when the
        // activity object is constructed, so it is already non-null when it is passed here.
        presenter = new AddShareController(this);
        presenter.setCallback(presenterCallback);
        
        // Must run before the date block below, which branches on mainClickDate.
        loadInitialData();
        
        Calendar calendar = Calendar.getInstance();
        // With a clicked date, start and end both land on that day, and the Calendar is moved to
        // it so DAY_OF_WEEK can be read and any later day rollover counts from it; Calendar.MONTH
        // is 0-based, hence startMonth - 1.
        if (mainClickDate != null) {
            currentYear = mainClickDate.year;
            startYear = currentYear;
            endYear = currentYear;
            startMonth = mainClickDate.month;
            endMonth = startMonth;
            startDay = mainClickDate.day;
            endDay = startDay;
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, startMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, startDay);
            startWeek = calendar.get(Calendar.DAY_OF_WEEK);
            endWeek = startWeek;
        } else {
            // Without a clicked date, today is used; 1 is added to the 0-based Calendar.MONTH to
            // keep months in 1–12.
            currentYear = calendar.get(Calendar.YEAR);
            startYear = currentYear;
            endYear = currentYear;
            startMonth = calendar.get(Calendar.MONTH) + 1;
            endMonth = startMonth;
            startDay = calendar.get(Calendar.DATE);
            endDay = startDay;
            startWeek = calendar.get(Calendar.DAY_OF_WEEK);
            endWeek = startWeek;
        }
        // The hour is always the current clock hour, even with a clicked date, because the set
        // calls above changed only date fields; the end starts one hour later and may reach 24
        // here.
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        endHour = startHour + 1;

        // 获取当前minute
        currentMinute = calendar.get(Calendar.MINUTE);
        // Rounding can add one to both hours, so it must come after the hour assignments above.
        // Example: 14:42 gives 14:45–15:45, and 22:57 gives 23:00–24:00 before the wrap below.
        roundMinutesToFive();
        // Hours past 23 move onto the following day.
        if (startHour > 23) {
            // Reached only when rounding pushed 23:5x to hour 24, so both times wrap and both
            // dates move. Example: 23:58 becomes 00:00–01:00 on the next date.
            startHour = startHour - 24;
            endHour = endHour - 24;
            calendar.add(Calendar.DATE, 1);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DATE);
            startWeek = calendar.get(Calendar.DAY_OF_WEEK);
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
            endWeek = startWeek;
        }
        // Reached when only the end crosses midnight, e.g. 23:00–24:00 becomes 23:00–00:00 with
        // the end date one day on; after the block above endHour is at most 1, so the Calendar is
        // never advanced twice.
        if (endHour > 23) {
            endHour = endHour - 24;
            calendar.add(Calendar.DATE, 1);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DATE);
            endWeek = calendar.get(Calendar.DAY_OF_WEEK);
        }

        // Cancel does not finish the screen directly; onClick shows the discard confirmation.
        leftTabText = (TextView) findViewById(R.id.tv_tab_left);
        leftTabText.setText(StringUtils.getString(R.string.cancle));
        leftTabText.setOnClickListener(this);

        centerTabText = (TextView) findViewById(R.id.tv_tab_center);
        centerTabText.setText(StringUtils.getString(R.string.add_schedule));

        // Save goes through title validation and submitEvent in onClick.
        rightTabText = (TextView) findViewById(R.id.tv_tab_right);
        rightTabText.setText(StringUtils.getString(R.string.save_));
        rightTabText.setOnClickListener(this);
        
        contentEdit = (EditText) findViewById(R.id.plan_content_tv);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        moreLayout.setOnClickListener(this);
        // Extra fields stay hidden until the 'more' row is tapped.
        showMoreLayout = (LinearLayout) findViewById(R.id.ll_showmore);

        describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);
        describeLayout.setOnClickListener(this);
        describeText = (TextView) findViewById(R.id.textview_describe);

        locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.textview_location);

        newTypeLayout = (LinearLayout) findViewById(R.id.newType_relativelayout);
        newTypeLayout.setOnClickListener(this);
        newTypeText = (TextView) findViewById(R.id.textview_newType);
        newTypeColorImage = (ImageView) findViewById(R.id.newType_color);

        remindLayout = (RelativeLayout) findViewById(R.id.remind_relativelayout);
        remindLayout.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.tv_remind_time);
        // Matches the default remindIndex of 0, the first timed preset in updateRemindText.
        remindText.setText(StringUtils.getString(R.string.notice_before_10_no));

        dateNotAllDayLayout = (LinearLayout) findViewById(R.id.ll_date_not_allday);
        dateNotAllDayLayout.setOnClickListener(this);
        dateNotAllDayText = (TextView) findViewById(R.id.tv_date_not_allday);
        // Month, day and weekday of the start; refreshDisplay rebuilds this label with the same
        // pattern after each picker closes.
        dateNotAllDayText.setText(DateUtil.parseToString(startMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(startWeek));

        todayNotAllDayText = (TextView) findViewById(R.id.tv_istody_not_allday);

        timeNotAllDayLayout = (LinearLayout) findViewById(R.id.ll_time_not_allday);
        timeNotAllDayLayout.setOnClickListener(this);
        timeNotAllDayText = (TextView) findViewById(R.id.tv_time_not_allday);
        // Shows the seeded range, e.g. 14:45-15:45; updateDurationText rewrites it together with
        // the duration label once a picker has closed.
        timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":"
                + DateUtil.parseToString(startMinute) + "-"
                + DateUtil.parseToString(endHour) + ":"
                + DateUtil.parseToString(endMinute));

        // Stays empty until updateDurationText first runs.
        durationNotAllDayText = (TextView) findViewById(R.id.tv_duration_not_allday);

        startDateAllDayLayout = (LinearLayout) findViewById(R.id.ll_startdate_allday);
        startDateAllDayLayout.setOnClickListener(this);
        startDateAllDayText = (TextView) findViewById(R.id.tv_startdate_allday);
        // All-day start and end labels carry the same seeded dates, so they already agree with the
        // timed row if the checkbox switches modes.
        startDateAllDayText.setText(DateUtil.parseToString(startMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(startWeek));

        todayAllDayText = (TextView) findViewById(R.id.tv_istoday_allday);

        endDateAllDayLayout = (LinearLayout) findViewById(R.id.ll_enddate_allday);
        endDateAllDayLayout.setOnClickListener(this);
        endDateAllDayText = (TextView) findViewById(R.id.tv_enddate_allday);
        endDateAllDayText.setText(DateUtil.parseToString(endMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(endDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(endWeek));

        durationAllDayText = (TextView) findViewById(R.id.tv_duration_allday);

        // Read only at submit time: when ticked, the event also lists this user's own uid for
        // syncing.
        addToPersonalCheckBox = (CheckBox) findViewById(R.id.checkbox_add_to_personal);

        // Starts unchecked, so updateRemindText and submitEvent take their timed branches until it
        // is ticked.
        allDayCheckBox = (CheckBox) findViewById(R.id.checkbox);
        allDayCheckBox.setChecked(false);
        allDayCheckBox.setOnCheckedChangeListener(new RiliCheckedListener(this));
        

        // Compared with the real current date, not mainClickDate, so the today labels show only
        // when the start date is the current date.
        updateTodayVisibility(Calendar.getInstance());
        
        
    }

    
    // Loads the values the rest of the screen depends on; submitEvent dereferences
    // shareCalendarTeam without a null check, so the 'team' extra has to be supplied.
    private void loadInitialData(){
        uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
        
        mainClickDate = (CalendarDate) getIntent().getSerializableExtra(
                "main_click_date");
        shareCalendarTeam = (ShareCalendarTeam) getIntent().getSerializableExtra("team");
    }

    // Rounds currentMinute up to the next multiple of five and uses it for both start and end
    // minutes. Example: 42 gives 45, 40 stays 40, and 57 gives 60, which becomes 0 with both hours
    // advanced by one for onCreate to wrap past 23.
    private void roundMinutesToFive() {
        // Already on a five-minute mark, so dividing and multiplying by 5 leaves the value
        // unchanged.
        if (currentMinute % 5 == 0) {
            startMinute = currentMinute / 5 * 5;
            endMinute = startMinute;
        } else {
            int i = currentMinute / 5;
            startMinute = (i + 1) * 5;
            endMinute = (i + 1) * 5;
            // Only minutes 56–59 reach 60 here.
            if (endMinute == 60) {
                startMinute = 0;
                endMinute = 0;
                startHour = startHour + 1;
                endHour = endHour + 1;
            }
        }
    }
    
    /**
     * 实现日期选择弹出窗
     * 
     * @param dateStyle
     */
    private void showDatePopup(int dateStyle) {
        // Closes the keyboard so it does not cover the popup while the title field has focus.
        hideSoftInput();

        // A new view and new picker instances are made on every opening, so wheel positions come
        // from the fields below rather than from an earlier popup.
        dialogView = View.inflate(this, R.layout.dialog_select_time, null);

        // (日期.时间选择)的窗口的布局
        startDateChoseText = (TextView) dialogView
                .findViewById(R.id.tv_startdate_chose);
        endDateChoseText = (TextView) dialogView
                .findViewById(R.id.tv_enddate_chose);
        arrowImage = (ImageView) dialogView
                .findViewById(R.id.iv_arrow_chose);
        ensureImage = (ImageView) dialogView
                .findViewById(R.id.iv_ensure_chose);

        // 全天选择的窗口布局
        allDayPicker = (AllDayPicker) dialogView
                .findViewById(R.id.wv_alldaypicker_allday);
        // 选择(开始,结束)日期，根据选择初始化时间
        if (dateStyle == 4 || dateStyle == 0) {
            // Date-only styles: 0 and 4 start the wheel on the start date, 2 and 5 on the end
            // date.
            allDayPicker.updateWheels(startYear, startMonth, startDay);
        } else if (dateStyle == 5 || 2 == dateStyle) {
            allDayPicker.updateWheels(endYear, endMonth, endDay);
        }
        allDayPicker.setOnChangeListener(allDayChangeListener);

        // (日期.时间选择)的窗口的布局
        dateNotAllDayPicker = (AllDayPicker) dialogView
                .findViewById(R.id.wv_datechose_notallday);
        // Timed styles: 1 starts on the start date, 3 on the end date; both date wheels report to
        // the same allDayChangeListener.
        if (1 == dateStyle) {
            dateNotAllDayPicker.updateWheels(startYear, startMonth, startDay);
        } else if (3 == dateStyle) {
            dateNotAllDayPicker.updateWheels(endYear, endMonth, endDay);
        }
        dateNotAllDayPicker.setOnChangeListener(allDayChangeListener);

        timeNotAllDayPicker = (TimePicker) dialogView
                .findViewById(R.id.wv_timepicker_notallday);
        // The time wheel gets the matching start or end time; for the date-only styles no time is
        // set on it.
        if (1 == dateStyle) {
            timeNotAllDayPicker.setTime(startHour, startMinute);
        } else if (3 == dateStyle) {
            timeNotAllDayPicker.setTime(endHour, endMinute);
        }
        timeNotAllDayPicker.setOnChangeListener(timeChangeListener);

        // 根据点击选择器的类型，显示所选择的日期
        dateShowText = (TextView) dialogView.findViewById(R.id.tv_date_show);
        // Reads the pickerType field rather than dateStyle; each onClick branch assigns pickerType
        // just before passing it in, so the two agree there. Types 0, 1 and 4 show the start date,
        // and 2, 3 and 5 the end date.
        if (4 == pickerType || pickerType == 0 || 1 == pickerType) {
            dateShowText.setText(startYear
                    + StringUtils.getString(R.string.date_year)
                    + DateUtil.parseToString(startMonth)
                    + StringUtils.getString(R.string.date_month)
                    + DateUtil.parseToString(startDay)
                    + StringUtils.getString(R.string.date_day) + " "
                    + DateUtil.getWeekByNum(startWeek));
        } else if (5 == pickerType || 2 == pickerType || 3 == pickerType) {
            dateShowText.setText(endYear
                    + StringUtils.getString(R.string.date_year)
                    + DateUtil.parseToString(endMonth)
                    + StringUtils.getString(R.string.date_month)
                    + DateUtil.parseToString(endDay)
                    + StringUtils.getString(R.string.date_day) + " "
                    + DateUtil.getWeekByNum(endWeek));
        }

        // 时间显示
        timeShowText = (TextView) dialogView.findViewById(R.id.tv_time_show);
        // Always the start time, whichever side is being edited; it is made visible only for style
        // 1.
        timeShowText.setText(DateUtil.parseToString(startHour) + ":"
                + DateUtil.parseToString(startMinute));

        // 日期选择器布局
        dateChoseLayout = (LinearLayout) dialogView
                .findViewById(R.id.ll_datechose_notallday);

        // Focusable, so it takes touches and key input; setOutsideTouchable together with a
        // background drawable lets a touch outside close it.
        datePopup = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        datePopup.setOutsideTouchable(true);
        // Dims the activity while the popup is up; DismissRefresher undoes this, so every way of
        // closing the popup ends in refreshDisplay.
        setWindowAlpha(0.5f);
        datePopup.setOnDismissListener(new DismissRefresher());

        // 根据点击的类型，显示不同的布局
        if (dateStyle == 0 || 2 == dateStyle || 4 == dateStyle || 5 == dateStyle) {
            // 只选日期
            startDateChoseText.setEnabled(false);
            // Date-only layout: one disabled caption, the full-date wheel, and no time display.
            arrowImage.setVisibility(View.GONE);
            endDateChoseText.setVisibility(View.GONE);

            allDayPicker.setVisibility(View.VISIBLE);
            dateChoseLayout.setVisibility(View.GONE);

            // timeShowText is hidden in both branches; only the caption differs, and styles 4 and
            // 5 overwrite it just below.
            if (dateStyle == 0 || 2 == dateStyle) {
                timeShowText.setVisibility(View.GONE);
                startDateChoseText.setText(StringUtils
                        .getString(R.string.date));
            } else {
                timeShowText.setVisibility(View.GONE);
            }
            if (4 == dateStyle) {
                startDateChoseText.setText(StringUtils
                        .getString(R.string.start_date));
            }
            if (5 == dateStyle) {
                startDateChoseText.setText(StringUtils
                        .getString(R.string.end_date));
            }
        } else if (1 == dateStyle || 3 == dateStyle) {
            // 选择日期和时间
            startDateChoseText.setEnabled(false);
            // Timed layout: start and end captions with an arrow between them and the combined
            // date and time wheels; the end caption stays enabled.
            arrowImage.setVisibility(View.VISIBLE);
            endDateChoseText.setVisibility(View.VISIBLE);
            endDateChoseText.setEnabled(true);

            allDayPicker.setVisibility(View.GONE);
            dateChoseLayout.setVisibility(View.VISIBLE);

            if (1 == dateStyle) {
                timeShowText.setVisibility(View.VISIBLE);
            } else {
                timeShowText.setVisibility(View.GONE);
            }
        }

        // Listeners are attached again to the new views each time; the start caption's listener is
        // handed dateStyle.
        startDateChoseText.setOnClickListener(new RiliDateSelectClickListener(this,
                        dateStyle));
        
        endDateChoseText.setOnClickListener(new RiliDateOffsetClickListener(this));
        
        // The tick control's listener is built around this activity, like the two caption
        // listeners.
        ensureImage.setOnClickListener(new AddShareDismissClickListener(this));
    }
    
    /**
     * 刷新显示(一般情况下)
     */
    final void refreshDisplay() {
        // Start is adjusted first, pulling it back for end-side edits, and adjustEndDate then
        // pushes the end forward for start-side edits; after both calls the start date is not
        // after the end date for any pickerType from 0 to 5.
        adjustStartDate();
        adjustEndDate();

        // The timed row shows only the start date; an end on another day appears only through the
        // duration text.
        dateNotAllDayText.setText(DateUtil.parseToString(startMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(startWeek));
        // timeShowText is assigned only in showDatePopup, so this method needs a popup to have
        // been built first, which DismissRefresher ensures.
        timeShowText.setText(DateUtil.parseToString(startHour) + ":"
                + DateUtil.parseToString(startMinute) + "——" + DateUtil.parseToString(endHour) + ":"
                + DateUtil.parseToString(endMinute));

        startDateAllDayText.setText(DateUtil.parseToString(startMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(startWeek));

        endDateAllDayText.setText(DateUtil.parseToString(endMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(endDay)
                + StringUtils.getString(R.string.date_day) + " "
                + DateUtil.getWeekByNum(endWeek));
        
        // Recomputes both duration labels and the timed range text from the adjusted fields.
        updateDurationText();
    }
    
    // Builds two duration strings from field-by-field differences of the two dates: an inclusive
    // years-months-days count for all-day mode, and an exclusive count down to minutes for timed
    // mode. A negative day difference adds DateUtil.getDaysOfPreviousMonth; parts that come out as
    // zero are left empty rather than printed.
    private void updateDurationText() {
        // Holds the current moment, used only for the today check.
        Calendar calendar = Calendar.getInstance();

        String years;
        if (endYear - startYear == 0) {
            years = "";
        } else {
            years = endYear - startYear
                    + StringUtils.getString(R.string.date_year);
        }
        String months;
        if ((endMonth - startMonth) == 0) {
            months = "";
        } else {
            months = endMonth - startMonth
                    + StringUtils.getString(R.string.date_month);
        }
        String days;
        // The all-day count includes both ends, hence the +1: the 5th to the 7th is 3 days. A
        // result of 0 means the end day number is one below the start's, e.g. the 15th to the 14th
        // of the next month, which prints as 1 month with no day part.
        if ((endDay - startDay) + 1 == 0) {
            days = "";
        } else {
            days = (endDay - startDay) + 1
                    + StringUtils.getString(R.string.date_days);
        }

        // 全天的时长(包含首尾两天)，不足时向上一级借位
        if ((endDay - startDay) + 1 < 0) {
            // The day part borrows the previous month's length, and the month part drops by one
            // to pay for it, borrowing a year only when the months run short.
            days = DateUtil.getDaysOfPreviousMonth(endYear, endMonth)
                    + ((endDay - startDay) + 1)
                    + StringUtils.getString(R.string.date_days);
            // Example: Jan 30 to Feb 2 gives 2-30+1 = -27; with a helper result of 31 that is 4
            // days, the months come to 2-1-1 = 0 and the years to 0, so only the days are printed.
            if (endMonth - startMonth - 1 < 0) {
                if (endMonth + 12 - startMonth - 1 == 0) {
                    months = "";
                } else {
                    months = endMonth + 12 - startMonth - 1
                            + StringUtils.getString(R.string.date_month);
                }
            } else {
                if (endMonth - startMonth - 1 == 0) {
                    months = "";
                } else {
                    months = endMonth - startMonth - 1
                            + StringUtils.getString(R.string.date_month);
                }
            }

            // The year count drops by one only when the month borrow above had to reach into the
            // year; zero or less prints nothing.
            int yearDiff = endMonth - startMonth - 1 < 0 ? endYear - startYear - 1 : endYear - startYear;
            if (yearDiff <= 0) {
                years = "";
            } else {
                years = yearDiff
                        + StringUtils.getString(R.string.date_year);
            }
        } else if (endMonth - startMonth < 0) {
            // Days did not borrow, but the end month is earlier in the year, so the year pays
            // twelve months. Example: Nov 5 to Feb 10 of the next year gives 6 days, 2+12-11 = 3
            // months and 1-1 = 0 years.
            if (endYear - startYear - 1 <= 0) {
                years = "";
            } else {
                years = endYear - startYear - 1
                        + StringUtils.getString(R.string.date_year);
            }
            if (endMonth + 12 - startMonth == 0) {
                months = "";
            } else {
                months = endMonth + 12 - startMonth
                        + StringUtils.getString(R.string.date_month);
            }
        }
        // The parts are appended straight after the prefix string with no separators.
        durationAllDayText.setText(StringUtils
                .getString(R.string.continued_time_point) + years + months
                + days);
        // The today labels follow the start date, which the pickers may just have changed.
        updateTodayVisibility(calendar);

        // The timed count is exclusive: equal day numbers give no day part, and the borrow rules
        // match the all-day ones without the +1. The months and years recomputed here are the
        // values the timed text below uses.
        String dayDiff;
        if ((endDay - startDay) == 0) {
            dayDiff = "";
        } else {
            dayDiff = endDay - startDay
                    + StringUtils.getString(R.string.date_days);
        }
        // Example: the 30th to the 2nd gives 2-30 = -28; with a helper result of 31 that is 3
        // days.
        if ((endDay - startDay) < 0) {
            dayDiff = DateUtil.getDaysOfPreviousMonth(endYear, endMonth)
                    + (endDay - startDay)
                    + StringUtils.getString(R.string.date_days);
            if (endMonth - startMonth - 1 < 0) {
                if (endMonth + 12 - startMonth - 1 == 0) {
                    months = "";
                } else {
                    months = endMonth + 12 - startMonth - 1
                            + StringUtils.getString(R.string.date_month);
                }
            } else {
                if (endMonth - startMonth - 1 == 0) {
                    months = "";
                } else {
                    months = endMonth - startMonth - 1
                            + StringUtils.getString(R.string.date_month);
                }
            }

            int yearDiff = endMonth - startMonth - 1 < 0 ? endYear - startYear - 1 : endYear - startYear;
            if (yearDiff <= 0) {
                years = "";
            } else {
                years = yearDiff
                        + StringUtils.getString(R.string.date_year);
            }
        } else if (endMonth - startMonth < 0) {
            if (endYear - startYear - 1 <= 0) {
                years = "";
            } else {
                years = endYear - startYear - 1
                        + StringUtils.getString(R.string.date_year);
            }
            if (endMonth + 12 - startMonth == 0) {
                months = "";
            } else {
                months = endMonth + 12 - startMonth
                        + StringUtils.getString(R.string.date_month);
            }
        }

        // End clock time is not earlier than the start's, so hour and minute differences are used
        // directly, borrowing an hour when the minutes run negative.
        if (startHour <= endHour) {
            timeNotAllDayText.setText(DateUtil.parseToString(startHour)
                    + ":" + DateUtil.parseToString(startMinute) + "-"
                    + DateUtil.parseToString(endHour) + ":"
                    + DateUtil.parseToString(endMinute));
            // Example: 09:10 to 09:40 on one day gives 30 minutes; 09:10 to 11:40 gives 2 hours 30
            // minutes.
            if (startMinute < endMinute) {
                if (endHour == startHour) {
                    durationNotAllDayText.setText(StringUtils
                            .getString(R.string.continued_time_point)
                            + years
                            + months
                            + dayDiff
                            + (endMinute - startMinute)
                            + StringUtils.getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText.setText(StringUtils
                            .getString(R.string.continued_time_point)
                            + years
                            + months
                            + dayDiff
                            + (endHour - startHour)
                            + StringUtils.getString(R.string.date_hour)
                            + (endMinute - startMinute)
                            + StringUtils.getString(R.string.date_minutes));
                }
            } else if (startMinute == endMinute) {
                // Equal minutes print whole hours only, e.g. 09:15 to 11:15 gives 2 hours with no
                // minute part.
                durationNotAllDayText.setText(StringUtils
                        .getString(R.string.continued_time_point)
                        + years
                        + months
                        + dayDiff
                        + (endHour - startHour)
                        + StringUtils.getString(R.string.date_hour));
            } else {
                // The start minute is past the end minute, so an hour is borrowed: 09:50 to 11:10
                // gives 1 hour and 10+60-50 = 20 minutes.
                int hours;
                String day;
                int minutes;
                if (startHour < endHour) {
                    hours = endHour - startHour - 1;
                    minutes = endMinute + 60 - startMinute;
                    // The day part is shown only when the raw day numbers differ; the check uses
                    // endDay - startDay, not the borrowed dayDiff.
                    if (endDay - startDay == 0) {
                        day = "";
                    } else {
                        day = dayDiff;
                    }
                } else {
                    // Same clock hour with a smaller end minute leaves the span a day short of the
                    // day difference: 23 hours plus the borrowed minutes, and one day fewer.
                    // Example: 10:40 on the 5th to 10:20 on the 7th gives 1 day, 23 hours and 40
                    // minutes.
                    hours = endHour - startHour + 24 - 1;
                    minutes = endMinute + 60 - startMinute;
                    // Subtracting that day can go negative across a month boundary, so the
                    // helper's month length is added back in that case.
                    int dayCount = endDay - startDay - 1 + (endDay - startDay < 0
                            ? DateUtil.getDaysOfPreviousMonth(endYear, endMonth) : 0);
                    if (dayCount == 0) {
                        day = "";
                    } else {
                        day = dayCount
                                + StringUtils.getString(R.string.date_days);
                    }
                }
                // A zero hour part is left out, e.g. 09:50 to 10:10 prints only 20 minutes.
                if (hours == 0) {
                    durationNotAllDayText.setText(StringUtils
                            .getString(R.string.continued_time_point)
                            + years
                            + months
                            + day
                            + minutes
                            + StringUtils.getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText
                            .setText(StringUtils
                                    .getString(R.string.continued_time_point)
                                    + years
                                    + months
                                    + day
                                    + hours
                                    + StringUtils
                                            .getString(R.string.date_hour)
                                    + minutes
                                    + StringUtils
                                            .getString(R.string.date_minutes));
                }
            }
        } else {
            // 结束的钟点早于开始的钟点，跨过了一天
            int endHours = endHour - startHour;
            // Example: 22:00 to 01:30 gives 1+24-22 = 3 hours; 22:40 to 01:10 gives 1+24-22-1 = 2
            // hours, with the 30 borrowed minutes added below.
            if (startMinute <= endMinute) {
                endHours = endHour + 24 - startHour;
            } else if (startMinute > endMinute) {
                endHours = endHour + 24 - startHour - 1;
            }
            String hours;
            // hours already carries its unit string, so the outputs below append it without adding
            // another one.
            if (endHours == 0) {
                hours = "";
            } else {
                hours = endHours + StringUtils.getString(R.string.date_hour);
            }
            String day;
            // Passing midnight is already counted in the hours, so one day is subtracted: the 5th
            // to the 6th gives no day part.
            if (endDay - startDay - 1 == 0) {
                day = "";
            } else {
                day = endDay - startDay - 1
                        + StringUtils.getString(R.string.date_days);
            }

            // Example: Jan 31 to Feb 1 gives 1-31-1 = -31; with a helper result of 31 the borrowed
            // count is 0, so no day part is shown, and the months come to 2-1-1 = 0.
            if (endDay - startDay - 1 < 0) {
                int borrowedDays = DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay - 1);
                day = borrowedDays == 0 ? "" : borrowedDays
                        + StringUtils.getString(R.string.date_days);
                if (endMonth - startMonth - 1 < 0) {
                    if (endMonth + 12 - startMonth - 1 == 0) {
                        months = "";
                    } else {
                        months = endMonth + 12 - startMonth - 1
                                + StringUtils.getString(R.string.date_month);
                    }
                } else {
                    if (endMonth - startMonth - 1 == 0) {
                        months = "";
                    } else {
                        months = endMonth - startMonth - 1
                                + StringUtils.getString(R.string.date_month);
                    }
                }
                int yearDiff = endMonth - startMonth - 1 < 0 ? endYear - startYear - 1 : endYear - startYear;
                if (yearDiff <= 0) {
                    years = "";
                } else {
                    years = yearDiff
                            + StringUtils.getString(R.string.date_year);
                }
            } else if (endMonth - startMonth < 0) {
                if (endYear - startYear - 1 <= 0) {
                    years = "";
                } else {
                    years = endYear - startYear - 1
                            + StringUtils.getString(R.string.date_year);
                }
                if (endMonth + 12 - startMonth == 0) {
                    months = "";
                } else {
                    months = endMonth + 12 - startMonth
                            + StringUtils.getString(R.string.date_month);
                }
            }
            // Uses the same range format as the other branch, so the row shows start and end clock
            // times even across days.
            timeNotAllDayText.setText(DateUtil.parseToString(startHour)
                    + ":" + DateUtil.parseToString(startMinute) + "-"
                    + DateUtil.parseToString(endHour) + ":"
                    + DateUtil.parseToString(endMinute));

            // Example: 22:00 on the 5th to 01:30 on the 6th prints no day part, the hours string
            // for 3, then 30 minutes.
            if (startMinute < endMinute) {
                if (endHour == startHour) {
                    durationNotAllDayText
                            .setText(StringUtils
                                    .getString(R.string.continued_time_point)
                                    + years
                                    + months
                                    + day
                                    + (endMinute - startMinute)
                                    + StringUtils
                                            .getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText
                            .setText(StringUtils
                                    .getString(R.string.continued_time_point)
                                    + years
                                    + months
                                    + day
                                    + hours
                                    + (endMinute - startMinute)
                                    + StringUtils
                                            .getString(R.string.date_minutes));
                }
            } else if (startMinute == endMinute) {
                // Equal minutes end on the hours string, which is empty only when endHours is 0.
                durationNotAllDayText.setText(StringUtils
                        .getString(R.string.continued_time_point)
                        + years
                        + months
                        + day
                        + hours);
            } else {
                // Borrowed minutes, e.g. 22:40 to 01:10 gives 10+60-40 = 30.
                int minutes = endMinute + 60 - startMinute;

                durationNotAllDayText
                        .setText(StringUtils
                                .getString(R.string.continued_time_point)
                                + years
                                + months
                                + day
                                + hours
                                + minutes
                                + StringUtils
                                        .getString(R.string.date_minutes));
            }
        }
    }
    
    // Shows both today labels only when the start date equals the date held by calendar; INVISIBLE
    // keeps their space so the rows do not shift.
    private void updateTodayVisibility(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        if (startYear == year && startMonth == month && startDay == day) {
            todayAllDayText.setVisibility(View.VISIBLE);
            todayNotAllDayText.setVisibility(View.VISIBLE);
        } else {
            todayAllDayText.setVisibility(View.INVISIBLE);
            todayNotAllDayText.setVisibility(View.INVISIBLE);
        }
    }
    
    // Acts only for end-side pickers (2, 3 and 5), pulling the start back so it is not after the
    // edited end.
    private void adjustStartDate() {
        // 按照不同日期类型(全天和非全天)判断 开始时间的处理
        if (5 == pickerType || 2 == pickerType || 3 == pickerType) {
            // Timed end edit: on the same date with the end at or before the start time, the start
            // becomes one hour before the end and takes the end's minute.
            if (2 == pickerType || 3 == pickerType) {
                if ((startHour > endHour && startDay == endDay
                        && startYear == endYear && startMonth == endMonth)
                        || (startMinute >= endMinute && startHour == endHour
                                && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
                    startHour = endHour - 1;
                    // An end at hour 0 puts the start at 23 on the previous day; day 0 steps back
                    // into the previous month, on day DateUtil.getDaysOfMonth of that month.
                    // Example: an end of 00:15 on the 1st gives a start at 23:15 in the previous
                    // month.
                    if (endHour == 0) {
                        startHour = 23;
                        startDay = endDay - 1;
                        if (startDay <= 0) {
                            startMonth = startMonth - 1;
                            // endMonth is tested because startMonth has already been decremented;
                            // the same-date condition above made them equal before that.
                            if (endMonth == 1) {
                                startMonth = 12;
                                startYear = startYear - 1;
                            }
                            startDay = DateUtil.getDaysOfMonth(startYear,
                                    startMonth);
                        }
                        // DAY_OF_WEEK has to follow the moved start date, so it is read from a
                        // Calendar set to that date.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, startYear);
                        calendar.set(Calendar.MONTH, startMonth - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, startDay);
                        startWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    }
                    startMinute = endMinute;
                }
                // Separately, a start date after the end date is reset to the end date, while the
                // start's time of day is kept.
                if (startYear > endYear
                        || (startMonth > endMonth && startYear == endYear)
                        || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                    startYear = endYear;
                    startMonth = endMonth;
                    startDay = endDay;
                    startWeek = endWeek;
                }
            } else {
                // All-day end edit (type 5): only dates count, so a start after the end is moved
                // onto the end date.
                if (startYear > endYear
                        || (startMonth > endMonth && startYear >= endYear)
                        || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                    startYear = endYear;
                    startMonth = endMonth;
                    startDay = endDay;
                    startWeek = endWeek;
                }
            }
        }
    }
    
    // Counterpart of adjustStartDate: for start-side timed pickers (0 and 1) it pushes the end
    // forward, and for every other type it only enforces date order, which covers the all-day
    // start (4).
    private void adjustEndDate() {
        if (0 == pickerType || 1 == pickerType) {
            if (startYear > endYear
                    || (startMonth > endMonth && startYear == endYear)
                    || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                // Start date after the end: the end takes the start date, and the time check below
                // then applies on that shared date.
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
                endWeek = startWeek;
                Log.i("mh7", "走到这里说明走错了");
            }
            // Same date with the start time at or after the end time: the end becomes one hour
            // after the start and takes the start's minute.
            if ((startHour > endHour && startDay == endDay
                    && startYear == endYear && startMonth == endMonth)
                    || (startMinute >= endMinute && startHour == endHour
                            && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
                endHour = startHour + 1;
                // Hour 24 rolls the end into the next day, and then the next month and year as
                // needed. Example: a start of 23:30 on 31 December gives an end of 00:30 on 1
                // January of the next year.
                if (endHour == 24) {
                    endHour = 0;
                    endDay = endDay + 1;
                    if (endDay > DateUtil.getDaysOfMonth(endYear, endMonth)) {
                        endDay = endDay - DateUtil.getDaysOfMonth(endYear, endMonth);
                        endMonth = endMonth + 1;
                        if (endMonth > 12) {
                            endMonth = 1;
                            endYear = endYear + 1;
                        }
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, endYear);
                    calendar.set(Calendar.MONTH, endMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, endDay);
                    endWeek = calendar.get(Calendar.DAY_OF_WEEK);
                }
                endMinute = startMinute;
            }
        } else {
            // Every other type, including the all-day start (4), only enforces date order.
            if (startYear > endYear
                    || (startMonth > endMonth && startYear >= endYear)
                    || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
                endWeek = startWeek;
            }
        }
    }
    
    
    // Shows the reminder choice for the current mode; custom choices (index 4) also recompute
    // userDefinedRemind, so submitEvent sends a value that matches the label.
    final void updateRemindText() {
        if (allDayCheckBox.isChecked()) {
            // All-day indices 0–3 map to fixed strings; index 4 is custom and is measured in days
            // or weeks.
            switch (allDayRemindIndex) {
            case 0:
                remindText.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
                break;
            case 1:
                remindText.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
                break;
            case 2:
                remindText.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
                break;
            case 3:
                remindText.setText(StringUtils.getString(R.string.notice_noneed));
                break;
            case 4:
                // Units are compared against localized resource strings, so they must come from
                // the same StringUtils lookups; a unit that matches neither leaves both the label
                // and userDefinedRemind unchanged.
                if (StringUtils.getString(R.string.date_days).equals(allDayUnit)) {
                    // '00' days means a reminder on the event day itself, at the chosen hour and
                    // minute.
                    if (allDayDaysBefore.equals("00")) {
                        remindText.setText(StringUtils.getString(R.string.event_today) + 
                                allDayHourValue + ":" + allDayMinuteValue + StringUtils.getString(R.string.remind));
                    } else {
                        remindText.setText(StringUtils.getString(R.string.event_advance) + allDayDaysBefore + 
                                allDayUnit + allDayHourValue + ":" + allDayMinuteValue + StringUtils.getString(R.string.remind));
                    }
                    // Flag 1 counts back in days, and flag 2 below in weeks.
                    computeUserRemind(1);
                } else if (StringUtils.getString(R.string.date_week).equals(allDayUnit)) {
                    if (allDayWeeksBefore.equals("00")) {
                        remindText.setText(StringUtils.getString(R.string.event_today) + 
                                allDayHourValue + ":" + allDayMinuteValue + StringUtils.getString(R.string.remind));
                    } else {
                        remindText.setText(StringUtils.getString(R.string.event_advance) + allDayWeeksBefore + 
                                allDayUnit + allDayHourValue + ":" + allDayMinuteValue + StringUtils.getString(R.string.remind));
                    }
                    computeUserRemind(2);
                }
                break;
            }
        } else {
            // Timed mode: presets 0–3, with 0 matching the label set in onCreate; index 4 is
            // custom in minutes or hours.
            switch (remindIndex) {
            case 0:
                remindText.setText(StringUtils.getString(R.string.notice_before_10_no));
                break;
            case 1:
                remindText.setText(StringUtils.getString(R.string.notice_before_30_no));
                break;
            case 2:
                remindText.setText(StringUtils.getString(R.string.notice_before_1hour_no));
                break;
            case 3:
                remindText.setText(StringUtils.getString(R.string.notice_noneed));
                break;
            case 4:
                if (StringUtils.getString(R.string.date_minutes).equals(customMinuteUnit)) {
                    // '00' shows the at-start text, and userDefinedRemind is still computed,
                    // coming out as 0.
                    if (customMinuteValue.equals("00")) {
                        remindText.setText(StringUtils.getString(R.string.notice_action_begain));
                    } else {
                        remindText.setText(StringUtils.getString(R.string.event_advance) + customMinuteValue + 
                                customMinuteUnit + StringUtils.getString(R.string.remind));
                    }
                    computeUserRemind(3);
                } else if (StringUtils.getString(R.string.date_hour).equals(customMinuteUnit)) {
                    if (customHourValue.equals("00")) {
                        remindText.setText(StringUtils.getString(R.string.notice_action_begain));
                    } else {
                        remindText.setText(StringUtils.getString(R.string.event_advance) + customHourValue + 
                                customMinuteUnit + StringUtils.getString(R.string.remind));
                    }
                    computeUserRemind(4);
                }
                break;
            }
        }
    }
    
    // Stores the custom reminder lead as text in userDefinedRemind. Flags 1 and 2 take the
    // difference between midnight of the start date and the reminder moment that many days or
    // weeks earlier; flags 3 and 4 convert a minute or hour count to seconds. Any other flag keeps
    // the previous value.
    private void computeUserRemind(int flag) {
        String yearMonDay = null;
        switch (flag) {
        case 1:
            yearMonDay = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
                    + DateUtil.parseToString(startDay);
            // Integer.valueOf parses the zero-padded text, so '00' becomes 0, and non-numeric text
            // would throw NumberFormatException.
            String beforeDate = DateUtil.getBeforeDate(yearMonDay, Integer.valueOf(allDayDaysBefore));
            Long startTime = DateUtil.getStringToDate3(yearMonDay + "00:00");
            Long endTime = DateUtil.getStringToDate3(beforeDate + allDayHourValue + ":" + allDayMinuteValue);
            // Start minus reminder moment, in whatever unit DateUtil.getStringToDate3 returns.
            userDefinedRemind = (startTime - endTime) + "";
            break;
        case 2:
            yearMonDay = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
                    + DateUtil.parseToString(startDay);
            // Weeks become days before the same lookup, e.g. '02' weeks is 14 days.
            beforeDate = DateUtil.getBeforeDate(yearMonDay, Integer.valueOf(allDayWeeksBefore) * 7);
            startTime = DateUtil.getStringToDate3(yearMonDay + "00:00");
            endTime = DateUtil.getStringToDate3(beforeDate + allDayHourValue + ":" + allDayMinuteValue);
            userDefinedRemind = (startTime - endTime) + "";
            break;
        case 3:
            // Example: '30' minutes gives '1800'; in case 4, customHourValue '01' gives '3600'.
            userDefinedRemind = (long) (Integer.valueOf(customMinuteValue) * 60) + "";
            break;
        case 4:
            userDefinedRemind = (long) (Integer.valueOf(customHourValue) * 3600) + "";
            break;
        default:
            break;
        }
    }
    
    // Assembles a ShareEvent from the form and the team and hands it to the presenter; it needs
    // shareCalendarTeam from the 'team' extra. Dates go out both as year/month/day hour:minute
    // text and as DateUtil.getTimeMill values.
    private void submitEvent() {
    	shareEvent = new ShareEvent();
		// The event's uid is the team's c_uid value, while current_uid records the signed-in user.
		shareEvent.setUid(shareCalendarTeam.getC_uid());
		shareEvent.setCurrent_uid(uid);
		shareEvent.setGid(shareCalendarTeam.getGid());
		shareEvent.setTitle(contentEdit.getText().toString());
		shareEvent.setContent(describeText.getText().toString());
		// Sent as the text '1' or '0', not as a boolean.
		shareEvent.setIs_day(allDayCheckBox.isChecked() ? "1" : "0");

		
		String date1 = null;
		String date2 = null;

		// All-day events use 00:00 for both ends, so the end time is the start of the end day.
		if (allDayCheckBox.isChecked()) {
		    date1 = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
		            + DateUtil.parseToString(startDay) + " 00:00";
		    date2 = endYear + "/" + DateUtil.parseToString(endMonth) + "/"
		            + DateUtil.parseToString(endDay) + " 00:00";

		    // The remind field carries the index itself; the custom lead is attached only for
		    // index 4, using the value updateRemindText last computed.
		    shareEvent.setRemind(String.valueOf(allDayRemindIndex));
		    if (allDayRemindIndex == 4) {
		        shareEvent.setUser_defined_remind(userDefinedRemind);
		    }
		} else {
		    date1 = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
		            + DateUtil.parseToString(startDay) + " "
		            + DateUtil.parseToString(startHour) + ":"
		            + DateUtil.parseToString(startMinute);
		    date2 = endYear + "/" + DateUtil.parseToString(endMonth) + "/"
		            + DateUtil.parseToString(endDay) + " "
		            + DateUtil.parseToString(endHour) + ":"
		            + DateUtil.parseToString(endMinute);

		    shareEvent.setRemind(String.valueOf(remindIndex));
		    if (remindIndex == 4) {
		        shareEvent.setUser_defined_remind(userDefinedRemind);
		    }
		}
		shareEvent.setStart_date(date1);
		shareEvent.setEnd_date(date2);
		// Numeric times come from DateUtil.getTimeMill on the same strings, so text and numbers
		// describe the same moments.
		shareEvent.setStart_time(String.valueOf(DateUtil.getTimeMill(date1)));
		shareEvent.setEnd_time(String.valueOf(DateUtil.getTimeMill(date2)));
		// is_remind and add_id are fixed values for every event built here.
		shareEvent.setIs_remind("1");
		shareEvent.setMap(locationText.getText().toString());
		shareEvent.setAdd_id("-1");
		shareEvent.setType_id(typeId);
		shareEvent.setNew_type(newTypeText.getText().toString());
		shareEvent.setColor_id(colorId + "");

		// The notice keeps its constructor values except for the group id, a user id of '0' and
		// the sync list set below.
		LocationNotice notice = new LocationNotice("", 0.0, 0.0, true, false);
		// Personal-calendar sync is expressed as 'uid:'-prefixed entries, both inside the notice
		// and in the event's own tongbu_uid list.
		if (addToPersonalCheckBox.isChecked()) {
		    List<String> uidCombination = new ArrayList<>();
		    uidCombination.add("uid:" + uid);
		    notice.setTongbu_uid(new Gson().toJson(uidCombination));
		    // syncUids is a field, so entries survive between calls: add appends even when the
		    // entry is already present, and remove drops only one occurrence.
		    syncUids.add("uid:" + uid);
		} else {
		    notice.setTongbu_uid("[]");
		    syncUids.remove("uid:" + uid);
		}
		notice.setGid(shareCalendarTeam.getGid());
		notice.setUserID("0");
		shareEvent.setJson_info(JsonUtils.formatJsonInfo(notice));
		shareEvent.setTongbu_uid(new Gson().toJson(syncUids));
		
		LogUtil.i("AddShareRiliActivity", shareEvent.toString());
		
		// The result is reported through presenterCallback, which was attached in onCreate.
		presenter.start(shareCalendarTeam, shareEvent);
		
    }

    // Single click handler for the form rows, the header buttons and the confirm popup's views,
    // which createConfirmView also wires to this activity.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_date_not_allday:                   // 点击日期
            // Each date/time row toggles: if the popup is open it is closed, which also triggers
            // refreshDisplay; otherwise pickerType is set first, because showDatePopup and the
            // later adjust methods read it.
            if (datePopup != null && datePopup.isShowing()) {
                datePopup.dismiss();
            } else {
                pickerType = 0;
                showDatePopup(pickerType);
                datePopup.showAtLocation(
                        (View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY,
                        0, Gravity.END);
            }
            break;
        case R.id.ll_time_not_allday:                   // 点击时间
            if (datePopup != null && datePopup.isShowing()) {
                datePopup.dismiss();
            } else {
                // The time row uses type 1, which opens the combined date-and-time layout on the
                // start values.
                pickerType = 1;
                showDatePopup(pickerType);
                datePopup.showAtLocation(
                        (View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY,
                        0, Gravity.END);
            }
            break;
        case R.id.ll_startdate_allday:
            if (datePopup != null && datePopup.isShowing()) {
                datePopup.dismiss();
            } else {
                // All-day rows use 4 for the start and 5 for the end; both show only the date
                // wheel.
                pickerType = 4;
                showDatePopup(pickerType);
                datePopup.showAtLocation(
                        (View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY,
                        0, Gravity.END);
            }
            break;
        case R.id.ll_enddate_allday:
            if (datePopup != null && datePopup.isShowing()) {
                datePopup.dismiss();
            } else {
                pickerType = 5;
                showDatePopup(pickerType);
                datePopup.showAtLocation(
                        (View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY,
                        0, Gravity.END);
            }
            break;
        // The dialog opens on the current index for the active mode; true is passed for all-day
        // and false for timed, each with its own pair of listener classes.
        case R.id.remind_relativelayout:
            // 根据日程(全天或不是全天)的不同赋予不同提醒时间
            if (allDayCheckBox.isChecked()) {
            	RemindTimeDialog remindDialog = new RemindTimeDialog(this);
            	remindDialog.create()
            	.setCancelable(true)
            	.setCanceledOnTouchOutside(true)
            	.setSelection(allDayRemindIndex, true)
                .setConfirmCallback(new SharePickerClickListener(this))
            	.setCallback(new ShareColorSelectCallback(this, remindDialog))
            	.show();
            } else {
            	RemindTimeDialog remindDialog = new RemindTimeDialog(this);
            	remindDialog.create()
            	.setCancelable(true)
            	.setCanceledOnTouchOutside(true)
            	.setSelection(remindIndex, false)
                .setConfirmCallback(new RiliRepeatDialogListener(this))
                .setCallback(new ShareIconSelectCallback(this, remindDialog))
                .show();
            }
            break;
        case R.id.newType_relativelayout:
            // Request 1003; onActivityResult applies the chosen type only when both its name and
            // id are non-empty.
            Intent intent4 = new Intent(this, ChooseTypeActivity.class);
            intent4.putExtra("typeName", newTypeText.getText().toString());
            intent4.putExtra("typeId", typeId);
            intent4.putExtra("select_type", 1);
            startActivityForResult(intent4, 1003);
            break;
        case R.id.rl_more:
            // One-way: nothing in this class shows moreLayout again.
            moreLayout.setVisibility(View.GONE);
            showMoreLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.describe_relativelayout:
            // Request 102; the edited text comes back as 'result_content'.
            intent4 = new Intent(this, AddPlanCommonActivity.class);
            intent4.putExtra("type", "describle");
            intent4.putExtra("text", describeText.getText().toString());
            startActivityForResult(intent4, 102);
            break;
        case R.id.loaction_relativelayout:
            // Request 1001; the address comes back as 'location'.
            intent4 = new Intent(this, LocationNewActivity.class);
            intent4.putExtra("location_name", locationText.getText().toString());
            startActivityForResult(intent4, 1001);
            break;
        case R.id.tv_tab_left:                              // 点击标头时离开
            // A lighter dim than the date popup (0.8 against 0.5); RiliDismissListener is attached
            // for when the confirmation closes.
            hideSoftInput();
            setWindowAlpha(0.8f);
            showConfirmPopup(createConfirmView(StringUtils.getString(R.string.event_giveup)));
            break;
        case R.id.tv_tab_right:                             // 提交日程
        	// Checks run in order: empty after trimming, forbidden characters in the untrimmed
        	// text, then more than 18 characters after trimming. Example: a title of 20 spaces is
        	// rejected as empty.
        	String content = contentEdit.getText().toString().trim();
    		if (content.length() == 0) {
    		    Toast.makeText(this, StringUtils.getString(R.string.title_not_null), Toast.LENGTH_SHORT).show();
    		} else if (containsInvalidChar(contentEdit.getText().toString())) {
    		    CustomToast.showMessage(this, StringUtils.getString(R.string.title_without_symbol), Toast.LENGTH_SHORT);
    		} else {
    		    if (content.length() > 18) {
    		        Toast.makeText(this, StringUtils.getString(R.string.title_length_can_not_pass_18), Toast.LENGTH_SHORT).show();
    		    } else {
    		        hideSoftInput();
    		        showProgress(StringUtils.getString(R.string.loading_add_share_event));
    		        // Save is disabled before the request is sent, so further taps do nothing
    		        // while it runs.
    		        rightTabText.setEnabled(false);
    		        
    		        submitEvent();
    		    }
    		}
            break;
        case R.id.linear_empty_top:
            // The blank areas above and below the dialog, and its cancel button, only close it;
            // only the confirm button also finishes the activity.
            dismissConfirmPopup();
            break;
        case R.id.text_cancle:
            dismissConfirmPopup();
            break;
        case R.id.text_ensure:
            dismissConfirmPopup();
            finish();
            break;
        case R.id.linear_empty_bottom:
            dismissConfirmPopup();
            break;
        default:
            break;
        }
    }
    
    /**
     * 创建退出的确认框界面
     * 
     * @param message
     * @return
     */
    private View createConfirmView(String message) {
        // Every clickable view in this layout routes to this activity's onClick, which handles
        // their ids.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_delete_member,
                null);
        TextView text_content = (TextView) view
                .findViewById(R.id.text_content);
        text_content.setText(message);
        TextView text_cancle = (TextView) view
                .findViewById(R.id.text_cancle);
        text_cancle.setOnClickListener(this);
        TextView text_ensure = (TextView) view
                .findViewById(R.id.text_ensure);
        text_ensure.setOnClickListener(this);
        LinearLayout linear_empty_top = (LinearLayout) view
                .findViewById(R.id.linear_empty_top);
        linear_empty_top.setOnClickListener(this);
        LinearLayout linear_empty_bottom = (LinearLayout) view
                .findViewById(R.id.linear_empty_bottom);
        linear_empty_bottom.setOnClickListener(this);
        return view;
    }

    /**
     * 显示退出确认框
     * 
     * @param confirmView
     */
    private void showConfirmPopup(View confirmView) {
        // Full-screen and focusable, so the blank areas catch taps; the transparent background
        // lets the dimmed activity show through.
        confirmPopup = new PopupWindow(confirmView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        confirmPopup.setBackgroundDrawable(dw);
        confirmPopup.showAtLocation(
                (View) findViewById(R.id.activity_add_share_rili), Gravity.CENTER, 0, 0);
        // Set after showing; the listener matters only once the popup closes.
        confirmPopup.setOnDismissListener(new RiliDismissListener(this));
    }
    
    /**
     * 隐藏退出确认框
     */
    private void dismissConfirmPopup() {
        // Null until the first cancel tap or back press creates the popup.
        if (confirmPopup != null) {
            confirmPopup.dismiss();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the same discard confirmation as the cancel button, and the key is
            // consumed.
            hideSoftInput();
            setWindowAlpha(0.8f);
            showConfirmPopup(createConfirmView(StringUtils.getString(R.string.event_giveup)));
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择地址
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("location");
            locationText.setText(address);
        }
        // 选择类型
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            String typeName = data.getStringExtra("type_name");
            String newTypeId = data.getStringExtra("typeId");
            LogUtil.i("AddShareRiliActivity", "typeId:" + newTypeId);
            // An empty name or id keeps the previous type, colour and typeId; the early return
            // also skips the description block below, which serves only request 102.
            if (StringUtils.isEmpty(typeName) || StringUtils.isEmpty(newTypeId)) {
                return;
            }
            typeId = newTypeId;
            newTypeText.setText(typeName);
            // The colour is looked up by name and id, and the resulting colorId feeds both the
            // swatch and the color_id sent at submit.
            colorId = (new ColorTypeDbManager(this))
                    .getColorValue(typeName, typeId);
            newTypeColorImage
                    .setImageResource(Name2ColorUtils
                            .getColorImage(colorId));
        }
        // Description results are applied whenever data is present, whatever the result code.
        if (data != null) {
            String result = data.getStringExtra("result_content");
            switch (requestCode) {
            case 102:
                describeText.setText(result); // 描述 回调
                break;
            }
        }
    }
    
    /**
     * 在子线程中执行后台任务
     * 
     * @param eid
     */
    void loadInBackground(long eid) {
        // Runs ShareEventToCalendarTask on a plain new thread that is not tied to the activity's
        // lifecycle.
        ShareEventToCalendarTask task = new ShareEventToCalendarTask(this, eid);
        new Thread(task).start();
    }
    
    /**
     * 窗口隐藏时的事件设置类
     * 
     */
    class DismissRefresher implements PopupWindow.OnDismissListener {
        /**
         * Runs for any dismissal of datePopup, whether by an outside touch or by the row toggle in
         * onClick; it restores full opacity before redrawing.
         */
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
            refreshDisplay();
        }
    }
    
    /**
     * 添加共享行程的回调
     */
    private AddShareController.AddShareCallback presenterCallback = new ShareRiliCallback(this);

	
    
    
}
