/*
 * Edits or deletes one calendar event that arrives as a serialized CalendarInfo in the launching
 * Intent. onCreate keeps that object as planInfo and works on a clone, editedInfo. initData
 * spreads the clone's dates, times, reminder offsets and repeat rule into fields and labels, and
 * click handlers open popups, dialogs and child screens that change those fields. Every date popup
 * closes through DismissListener, which reconciles start and end and redraws the labels.
 * Confirming runs fillEditedInfo and then saveChanges, which writes through the sync helpers when
 * a user id is stored, or straight to CalendarDao when none is; each write path ends by sending
 * message 1004 to the handler.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.DeleteEventDialog;
import com.ralrobex.calendar.widget.EditEventDialog;
import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RepeatDialogBuilder;
import com.ralrobex.calendar.widget.StopRepeatDialogBuilder;
import com.ralrobex.calendar.widget.TimePicker;
import com.ralrobex.calendar.widget.UserRepeatTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "ClickableViewAccessibility", "InflateParams", "HandlerLeak"})
public class EditPlanActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // Kept as a field so that applyRepeatChoice can read the picked index from the dialog after
    // showRepeatPicker has built and shown it.
    private RepeatDialogBuilder repeatDialogBuilder = null;
    // Built by showUserRepeatDialog. readUserRepeatDialog later copies its public fields back into
    // the custom repeat fields of this activity.
    private UserRepeatTimeDialog userRepeatDialog = null;
    // The discard-confirmation popup. showCancelDialog replaces it on each call, and
    // dismissCancelDialog nulls it, but only when it is showing at that moment.
    private PopupWindow cancelPopup = null;
    private boolean repeatEditing = false;
    private boolean remindEditing = false;
    // Colour value that typeColorDao looks up from the type name and type id. fillEditedInfo
    // copies it into editedInfo as the new type colour.
    private int typeColor = 0;
    // Repeat choice: 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 custom, matching the
    // labels chosen in initData and applyRepeatChoice. It is saved as the is_repeat string.
    private int repeatType = 0;
    // Seeded from planInfo in onCreate and replaced by the type picker's result. fillEditedInfo
    // writes it back as type_id.
    private String typeId = "0";
    // Rule text without a leading "FREQ=", for example "WEEKLY;INTERVAL=1". fillEditedInfo strips
    // and re-adds the UNTIL part and adds the prefix before storing the rule.
    String repeatRule = "";
    // Reminder index for timed events, 0 to 4, used as the dialog selection and saved as remind.
    // Index 4 is custom and uses the three fields below.
    int remindType = 0;
    // Custom timed reminder: two-digit offsets plus a unit label. updateRemindText picks minutes
    // or hours by comparing remindUnit with the localized unit strings, so the unit must hold one
    // of those exact strings.
    String remindMinutes = "30";
    String remindHours = "01";
    String remindUnit = StringUtils.getString(R.string.date_minutes);
    // Reminder index for all-day events, 0 to 4, with 4 meaning custom. It is kept apart from
    // remindType so that toggling all-day keeps both choices.
    int allDayRemindType = 0;
    // Custom all-day reminder: a clock time plus a day or week offset. remindUnitDay decides which
    // offset applies, and computeRemindSeconds turns them into userDefinedRemind.
    String remindTimeMinute = "00";
    String remindTimeHour = "09";
    String remindDayOffset = "00";
    String remindWeekOffset = "00";
    String remindUnitDay = StringUtils.getString(R.string.date_days);
    // One of "day", "week", "month" or "year". showUserRepeatDialog picks the dialog constructor
    // by this value.
    private String repeatUnit = "day";
    private String dayInterval = "15";
    // Weekday names joined with "、". parseWeeklyRule appends to it, and readUserRepeatDialog
    // replaces it with the dialog's own buffer.
    private StringBuffer weekDaysText = new StringBuffer();
    // The repeat end date. Zero in any part means no end date, and checkRepeatRange then compares
    // against 2999/12/20 instead.
    public int untilYear = 0;
    public int untilMonth = 0;
    public int untilDay = 0;
    // Set to 1 when the rule carries an UNTIL date. fillEditedInfo appends UNTIL only when it is
    // 1, and isDateInRange rejects a start after the end date only when it is not 0.
    int untilEnabled = 0;
    // Reminder switches, loaded from the stored LocationNotice and written back into a new one by
    // fillEditedInfo.
    private boolean remindTimeOn = true;
    private boolean remindLocationOn = false;
    // 1 for a save and 2 for a delete. applyPlanChanges sets a new alarm for every value except 2.
    int operationType = 0;
    // Which value the date popup edits: 0 is the timed start date, 1 the timed start date and
    // time, 4 the all-day start and 5 the all-day end. showDatePicker and the adjust methods treat
    // 2 and 3 as end-side targets.
    int dateTarget = 0;
    // Receives message 1004 from handleUpdateResult, handleSaveResult and handleDeleteResult after
    // each database write.
    Handler handler = new PlanUpdateHandler(this);
    // Shared by every popup: showDatePicker attaches these same listener instances to the wheels
    // of each newly inflated picker.
    TimePicker.OnTimeChangeListener timeChangeListener = new TimePickerListener(this);
    AllDayPicker.OnDateChangeListener dateChangeListener = new DatePickerListener(this);
    // Registered in onCreate as the result listeners of syncDeleteHelper and syncAddHelper. Each
    // listener is built with this activity.
    private EventSyncController.SyncResultListener deleteListener = new EditPlanDeleteCallback(this);
    private SyncCoordinator.CoordinatorListener addListener = new EditPlanModifyCallback(this);

    CalendarDao calendarDao;
    private ColorTypeDbManager typeColorDao;
    EventSyncController syncDeleteHelper;
    SyncCoordinator syncAddHelper;
    // planInfo stays as loaded and is the baseline for hasChanged and isRuleChanged. editedInfo is
    // the copy that fillEditedInfo overwrites before a save.
    CalendarInfo planInfo;
    CalendarInfo editedInfo;
    // An empty value makes saving and deleting skip the sync helpers and go straight to the local
    // CalendarDao calls.
    String userUid;

    // Date and time popup. The row click handlers toggle it: a click dismisses it while it is
    // showing, and otherwise builds a new one.
    StopRepeatDialogBuilder repeatChoiceDialog;
    PopupWindow datePopup;
    private TextView remindText;
    TextView confirmText;
    EditText titleEdit;
    TimePicker timePicker;
    TextView timeShowText;
    AllDayPicker allDayPicker;
    TextView stopRepeatText;
    AllDayPicker dateNotAllDayPicker;
    TextView dateShowText;
    CheckBox allDayCheckBox;
    TextView startDateChoseText;
    TextView endDateChoseText;

    LinearLayout timeNotAllDayLayout;
    LinearLayout startDateAllDayLayout;
    private LinearLayout dateChoseNotAllDayLayout;
    private LinearLayout dateShowLayout;
    LinearLayout endDateAllDayLayout;
    LinearLayout dateNotAllDayLayout;
    
    private ImageView arrowChoseImage;
    private ImageView typeColorImage;
    private ImageView ensureChoseImage;
    
    private View datePickerView;
    private View autoTypeLayout;
    
    private TextView typeNameText;
    private TextView locationText;
    private TextView cancelText;
    private TextView deleteButton;
    private TextView repeatText;
    private TextView todayNotAllDayText;
    private TextView todayAllDayText;
    private TextView durationNotAllDayText;
    private TextView durationAllDayText;
    private TextView dateNotAllDayText;
    private TextView timeNotAllDayText;
    private TextView startDateAllDayText;
    private TextView endDateAllDayText;
    private TextView describeText;
    
    private RelativeLayout stopRepeatLayout;
    private RelativeLayout dateChoseLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout describeLayout;
    private RelativeLayout repeatLayout;
    private RelativeLayout remindLayout;
    
    private RelativeLayout remindTimeLayout;
    private RelativeLayout remindLocationLayout;
    private LinearLayout moreOptionsLayout;
    
    private String locationName;
    private Double longitude;
    private Double latitude;
    private String userDefinedRemind;
    // Day-of-month flags from the custom dialog: index i holds 1 when day i+1 is picked, and
    // joinDays turns them into text such as "1,15".
    public List<Integer> monthDays;
    // Month flags in the same form as monthDays: index i set to 1 means month i+1.
    // applyRepeatChoice joins them into BYMONTH.
    private List<Integer> yearMonths;
    // Months are 1-based and weekdays follow Calendar.DAY_OF_WEEK, where 1 is Sunday. Every label,
    // duration and saved date is built from these start fields.
    int startYear;
    int startMonth;
    int startDay;
    int startWeek;
    int startHour;
    int startMinute;
    // Start year and time as they were when the date picker opened.
    private int lastStartYear;
    private int lastStartHour;
    private int lastStartMinute;
    // End fields use the same scheme. adjustEndDate and adjustStartDate keep the end from falling
    // before the start after a popup edit.
    int endYear;
    int endMonth;
    int endDay;
    int endWeek;
    int endHour;
    int endMinute;
    // Custom repeat parts, either parsed from the stored rule or copied from the custom dialog.
    // The intervals keep the rule's text, such as "2", while the ordinals and weekdays hold names
    // converted by DateUtil.
    private String weekInterval;
    private String monthInterval;
    private String monthDay;
    private String monthWeekNum;
    private String monthWeekDay;
    private String yearInterval;
    private String yearMonth;
    private String yearWeekNum;
    private String yearWeekDay;
    private String userRepeatKind;
    // True for the weekday-ordinal form (BYDAY), false for the day-number form (BYMONTHDAY or
    // BYMONTH).
    public boolean monthByDay;
    public boolean yearByDay;
    
    private LinearLayout typeLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_plan_new);
        calendarDao = CalendarDao.getInstance(this);
        typeColorDao = new ColorTypeDbManager(this);
        syncDeleteHelper = new EventSyncController(this);
        syncDeleteHelper.setListener(deleteListener);
        syncAddHelper = new SyncCoordinator(this);
        syncAddHelper.setListener(addListener);
        userUid = SharedPreferencesUtil.getDefaultSharedPreferencesString(EditPlanActivity.this, "user.uid");
        Intent intent = getIntent();
        // The Intent must carry "calendar_info", because getType_id is called on the result with
        // no null check.
        planInfo = (CalendarInfo) intent.getSerializableExtra("calendar_info");
        typeId = planInfo.getType_id();
        // The edits go to the clone, so planInfo keeps the loaded values that hasChanged compares
        // against.
        editedInfo = (CalendarInfo) planInfo.clone();
        Log.e("jdoe", planInfo.toString());
        // Views must be found before initData writes into them. bindListeners runs last, so the
        // setChecked calls inside initData do not yet fire the all-day or reminder listeners.
        initViews();
        initData();
        bindListeners();
    }
    
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records each period this screen
        // is visible.
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    private void initViews() {
        typeColorImage = findViewById(R.id.newType_color);
        deleteButton = findViewById(R.id.delete_button);
        cancelText = findViewById(R.id.tv_tab_left);
        cancelText.setText(StringUtils.getString(R.string.cancle));
        confirmText = findViewById(R.id.tv_tab_right);
        confirmText.setText(StringUtils.getString(R.string.complte));
        final TextView title = findViewById(R.id.tv_tab_center);
        title.setText(StringUtils.getString(R.string.event_edit));
        typeNameText = findViewById(R.id.textview_newType);
        
        locationText = findViewById(R.id.textview_location);
        // Confirm starts disabled. initData enables it only when the loaded event has a non-empty
        // title.
        confirmText.setClickable(false);
        
        titleEdit = findViewById(R.id.plan_content_tv);
        dateNotAllDayLayout = findViewById(R.id.ll_date_not_allday); //非全天日期显示的ll
        dateNotAllDayText = findViewById(R.id.tv_date_not_allday); //当天日期  重复日期
        
        timeNotAllDayLayout = findViewById(R.id.ll_time_not_allday); //非全天时间显示ll
        timeNotAllDayText = findViewById(R.id.tv_time_not_allday);
        
        startDateAllDayLayout = findViewById(R.id.ll_startdate_allday); //全天开始时间的ll
        startDateAllDayText = findViewById(R.id.tv_startdate_allday);
        
        endDateAllDayLayout = findViewById(R.id.ll_enddate_allday); //全天结束时间的ll
        endDateAllDayText = findViewById(R.id.tv_enddate_allday);
        
        todayNotAllDayText = findViewById(R.id.tv_istody_not_allday);
        todayAllDayText = findViewById(R.id.tv_istoday_allday);
        durationNotAllDayText = findViewById(R.id.tv_duration_not_allday);
        durationAllDayText = findViewById(R.id.tv_duration_allday);
        
        moreLayout = findViewById(R.id.rl_more);
        // The extra options start collapsed behind the "more" row. Clicking rl_more hides that row
        // and shows the options.
        moreLayout.setVisibility(View.VISIBLE);
        moreOptionsLayout = findViewById(R.id.ll_showmore);
        moreOptionsLayout.setVisibility(View.GONE);
        
        deleteLayout = findViewById(R.id.delete_layout);
        deleteLayout.setVisibility(View.VISIBLE);
        
        stopRepeatText = findViewById(R.id.stop_plan_repeat_content);
        findViewById(R.id.dialog_show_layout);
        findViewById(R.id.cancel_dialog_layout);
        autoTypeLayout = findViewById(R.id.auto_type_linearlayout);
        describeLayout = findViewById(R.id.describe_relativelayout);
        locationLayout = findViewById(R.id.loaction_relativelayout);
        remindLayout = findViewById(R.id.remind_relativelayout);
        // The time-reminder switch hides this same row, which also opens the reminder dialog.
        remindTimeLayout = remindLayout;
        remindLocationLayout = findViewById(R.id.rel_location_remind);
        typeLayout = findViewById(R.id.newType_relativelayout);
        typeLayout.setOnClickListener(this);
        allDayCheckBox = findViewById(R.id.checkbox);
        // Unchecked here and set for real in initData, before bindListeners attaches the all-day
        // listener.
        allDayCheckBox.setChecked(false);
        remindText = findViewById(R.id.tv_remind_time);
        remindText.setText(StringUtils.getString(R.string.notice_before_10_no));
        describeText = findViewById(R.id.textview_describe);
        locationText = findViewById(R.id.textview_location);
        repeatLayout = findViewById(R.id.repeat_relativelayout);
        stopRepeatLayout = findViewById(R.id.stop_repeat_relativelayout);
        repeatText = findViewById(R.id.plan_repeat_content);
    }
    
    private void initData() {
        Calendar chooseCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        
        String startDate = editedInfo.getStart_date();
        // Stored dates are "yyyy/MM/dd"; for example "2021/03/07" gives 2021, 3 and 7. Calendar
        // needs the month minus one.
        String[] startDateSplit = startDate.split("/");
        startYear = Integer.parseInt(startDateSplit[0]);
        startMonth = Integer.parseInt(startDateSplit[1]);
        startDay = Integer.parseInt(startDateSplit[2]);
        
        String endDate = editedInfo.getEnd_date();
        String[] endDateSplit = endDate.split("/");
        endYear = Integer.parseInt(endDateSplit[0]);
        endMonth = Integer.parseInt(endDateSplit[1]);
        endDay = Integer.parseInt(endDateSplit[2]);
        
        // clear() drops the current time fields, so only the year, month and day decide
        // DAY_OF_WEEK. A Sunday gives 1.
        chooseCalendar.clear();
        chooseCalendar.set(Calendar.YEAR, startYear);
        chooseCalendar.set(Calendar.MONTH, startMonth - 1);
        chooseCalendar.set(Calendar.DATE, startDay);
        startWeek = chooseCalendar.get(Calendar.DAY_OF_WEEK);
        
        chooseCalendar.clear();
        chooseCalendar.set(Calendar.YEAR, endYear);
        chooseCalendar.set(Calendar.MONTH, endMonth - 1);
        chooseCalendar.set(Calendar.DATE, endDay);
        endWeek = chooseCalendar.get(Calendar.DAY_OF_WEEK);

        String untilStr = editedInfo.getRuleStr();
        // The text after "UNTIL=", with any "T" removed, is read as a number and formatted by
        // DateUtil.getDateForMill. For repeat types 1 to 5, parseRepeatRule later reads the UNTIL
        // digits directly and overwrites these three values.
        if (untilStr != null && untilStr.contains("UNTIL")) {
            String untilValue = untilStr.split("UNTIL=")[1];
            long untilTime = Long.parseLong(untilValue.replace("T", ""));
            String untilDate = DateUtil.getDateForMill(untilTime);
            String[] splitDate = untilDate.split("/");
            if (splitDate != null && splitDate.length == 3) {
                untilYear = Integer.parseInt(splitDate[0]);
                untilMonth = Integer.parseInt(splitDate[1]);
                untilDay = Integer.parseInt(splitDate[2]);
            }
        }
        
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        
        String allDay = editedInfo.getAll_day();
        // Only "1" means all-day. Any other value, including "0", takes the timed branch, and
        // getAll_day must not be null.
        if (allDay.equals("1")) {
            dateNotAllDayLayout.setVisibility(View.GONE);
            timeNotAllDayLayout.setVisibility(View.GONE);
            startDateAllDayLayout.setVisibility(View.VISIBLE);
            endDateAllDayLayout.setVisibility(View.VISIBLE);
            if (currentYear == startYear && currentMonth == startMonth && currentDay == startDay) {
                todayAllDayText.setVisibility(View.VISIBLE);
            } else {
                todayAllDayText.setVisibility(View.INVISIBLE);
            }
            // All-day events store no clock times, so the timed fields start from now, rounded
            // down to 5 minutes, and last one hour. At 14:37 this gives 14:35 to 15:35; at 23:37
            // it gives 23:35 to 24:00, because endHour is capped at 24 and endMinute reset to 0.
            startHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
            startMinute = currentCalendar.get(Calendar.MINUTE);
            endHour = startHour + 1;
            endMinute = startMinute;
            startMinute = startMinute / 5 * 5;
            endMinute = endMinute / 5 * 5;
            if (endHour >= 24) {
                endHour = 24;
                endMinute = 0;
            }
            String remind = editedInfo.getRemind();
            // The stored remind value goes through AlarmUtils.setRemind and is parsed as the
            // dialog index. parseRemindTime then loads the custom offset fields from the stored
            // seconds.
            allDayRemindType = Integer.valueOf(AlarmUtils.setRemind(remind));
            String userDefineRemind = editedInfo.getUser_defined_remind();
            parseRemindTime(userDefineRemind, true);
        } else {//不全天显示
            String startTime = editedInfo.getStart_time();
            String endTime = editedInfo.getEnd_time();
            String[] startTimeSplit = startTime.split(":");
            String[] endTimeSplit = endTime.split(":");
            // Times are "HH:mm". A value without exactly one colon leaves the hour and minute at
            // 0.
            if (startTimeSplit != null && startTimeSplit.length == 2) {
                startHour = Integer.parseInt(startTimeSplit[0]);
                startMinute = Integer.parseInt(startTimeSplit[1]);
            }
            if (endTimeSplit != null && endTimeSplit.length == 2) {
                endHour = Integer.parseInt(endTimeSplit[0]);
                endMinute = Integer.parseInt(endTimeSplit[1]);
            }
            startDateAllDayLayout.setVisibility(View.GONE);
            endDateAllDayLayout.setVisibility(View.GONE);
            dateNotAllDayLayout.setVisibility(View.VISIBLE);
            timeNotAllDayLayout.setVisibility(View.VISIBLE);
            if (currentYear == startYear && currentMonth == startMonth && currentDay == startDay) {
                todayNotAllDayText.setVisibility(View.VISIBLE);
            } else {
                todayNotAllDayText.setVisibility(View.INVISIBLE);
            }
            String remind = editedInfo.getRemind();
            remindType = Integer.valueOf(AlarmUtils.setRemind(remind));
            String userDefineRemind = editedInfo.getUser_defined_remind();
            parseRemindTime(userDefineRemind, false);
        }
        
        // Both the all-day and the timed labels are filled whatever the mode, so the all-day
        // checkbox can switch layouts without rebuilding any text.
        dateNotAllDayText.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
        timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-" + DateUtil.parseToString(endHour)
                + ":" + DateUtil.parseToString(endMinute));
        
        startDateAllDayText.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
        endDateAllDayText.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
        
        updateDurationText();
        String desc = editedInfo.getContent();
        desc = desc.equals("") ? "" : editedInfo.getContent();
        describeText.setText(desc);
        locationText.setText(editedInfo.getMap());
        // Location name, coordinates and reminder switches come from the JSON stored with the
        // event. fillEditedInfo writes them back as a new notice.
        LocationNotice locationNotice = JsonUtils.parseJsonInfo(editedInfo.getJson_info());
        locationName = locationNotice.getLocation();
        longitude = locationNotice.getLongitude();
        latitude = locationNotice.getLatitude();
        ((TextView) findViewById(R.id.tv_location_remind)).setText(locationNotice.getLocation());
        // 提醒方式按已存的设置显示，保存时不丢
        remindTimeOn = locationNotice.getTimeRemind();
        remindLocationOn = locationNotice.getLocationRemind();
        ((CompoundButton) findViewById(R.id.tog_remindForTime)).setChecked(remindTimeOn);
        ((CompoundButton) findViewById(R.id.tog_remindForLocation)).setChecked(remindLocationOn);
        remindTimeLayout.setVisibility(remindTimeOn ? View.VISIBLE : View.GONE);
        remindLocationLayout.setVisibility(remindLocationOn ? View.VISIBLE : View.GONE);
        // Only a non-empty stored title enables confirm. The cursor is then placed after the last
        // character.
        if (editedInfo.getTitle() != null && !editedInfo.getTitle().equals("")) {
            confirmText.setClickable(true);
            confirmText.setTextColor(-2);
            titleEdit.setText(editedInfo.getTitle());
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }
        allDayCheckBox.setChecked(editedInfo.getAll_day().equals("1"));
        locationText.setText(editedInfo.getMap().toString());
        updateRemindText();
        if (!StringUtils.isEmpty(editedInfo.getNew_type())) {
            typeNameText.setText(editedInfo.getNew_type());
        }
        // The colour comes from the type name and id together, as it does again after the type
        // picker returns.
        typeColor = typeColorDao.getColorValue(editedInfo.getNew_type(), editedInfo.getType_id());
        typeColorImage.setImageResource(Name2ColorUtils.getColorImage(typeColor));
        
        if (!StringUtils.isEmpty(editedInfo.getIs_repeat())) {
            repeatType = Integer.parseInt(editedInfo.getIs_repeat());
        }
        String ruleStr = editedInfo.getRuleStr();
        // Rules may be stored with a "FREQ=" prefix. It is removed so the parsers see text such as
        // "DAILY;INTERVAL=3". getRuleStr must not return null here.
        if (ruleStr.startsWith("FREQ=")) {
            ruleStr = ruleStr.replace("FREQ=", "");
        }
        // Types 1 to 4 show a preset label. Every type above 0 also shows the stop-repeat row, and
        // parseRepeatRule records the rule and any UNTIL date.
        if (repeatType == 0) {
            repeatText.setText(StringUtils.getString(R.string.never));
            stopRepeatLayout.setVisibility(View.GONE);
        } else if (repeatType == 1) {
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatText.setText(StringUtils.getString(R.string.everyday));
            parseRepeatRule(ruleStr);
        } else if (repeatType == 2) {
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatText.setText(StringUtils.getString(R.string.everyweek));
            parseRepeatRule(ruleStr);
        } else if (repeatType == 3) {
            parseRepeatRule(ruleStr);
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatText.setText(StringUtils.getString(R.string.everymonth));
        } else if (repeatType == 4) {
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatText.setText(StringUtils.getString(R.string.everyyear));
            parseRepeatRule(ruleStr);
        } else if (repeatType == 5) {
            stopRepeatLayout.setVisibility(View.VISIBLE);
            parseRepeatRule(ruleStr);
            // A custom daily rule keeps only its interval. "DAILY;INTERVAL=3;UNTIL=20211231T" is
            // cut at ";UNTIL=" to "DAILY;INTERVAL=3", giving the interval "3". Both branches build
            // the same label.
            if (ruleStr.startsWith("DAILY")) {
                repeatUnit = "day";
                if (ruleStr.contains("UNTIL")) {
                    ruleStr = ruleStr.split(";UNTIL=")[0];
                    String interval = ruleStr.replaceAll("DAILY;INTERVAL=", "");
                    dayInterval = interval;
                    repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + dayInterval
                            + StringUtils.getString(R.string.date_days) + StringUtils.getString(R.string.repeat));
                } else {
                    String interval = ruleStr.replaceAll("DAILY;INTERVAL=", "");
                    dayInterval = interval;
                    repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + dayInterval
                            + StringUtils.getString(R.string.date_days) + StringUtils.getString(R.string.repeat));
                }
            } else if (ruleStr.startsWith("WEEKLY")) {
                repeatUnit = "week";
                parseWeeklyRule(ruleStr);
                if (weekDaysText.toString().equals("")) {
                    repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.will) + weekInterval
                            + StringUtils.getString(R.string.date_week) + StringUtils.getString(R.string.repeat_onces));
                } else {
                    repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.will) + weekInterval
                            + StringUtils.getString(R.string.date_week) + StringUtils.getString(R.string.to) + weekDaysText.toString()
                            + StringUtils.getString(R.string.repeat_onces));
                }
            } else if (ruleStr.startsWith("MONTHLY")) {
                repeatUnit = "month";
                parseMonthlyRule(ruleStr);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + monthInterval
                        + StringUtils.getString(R.string.date_month));
                if (!StringUtils.isEmpty(monthDay)) {
                    stringBuffer.append(monthDay + StringUtils.getString(R.string.date_day));
                }
                if (!StringUtils.isEmpty(monthWeekNum)) {
                    stringBuffer.append(monthWeekNum);
                }
                if (!StringUtils.isEmpty(monthWeekDay)) {
                    stringBuffer.append(monthWeekDay);
                }
                stringBuffer.append(StringUtils.getString(R.string.repeat_onces));
                repeatText.setText(stringBuffer.toString());
            } else if (ruleStr.startsWith("YEARLY")) {
                repeatUnit = "year";
                parseYearlyRule(ruleStr);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + yearInterval
                        + StringUtils.getString(R.string.date_year));
                if (!StringUtils.isEmpty(yearMonth)) {
                    stringBuffer.append(yearMonth + StringUtils.getString(R.string.date_month));
                }
                if (!StringUtils.isEmpty(yearWeekNum)) {
                    stringBuffer.append(yearWeekNum);
                }
                if (!StringUtils.isEmpty(yearWeekDay)) {
                    stringBuffer.append(yearWeekDay);
                }
                stringBuffer.append(StringUtils.getString(R.string.repeat_onces));
                repeatText.setText(stringBuffer.toString());
            }
        }
    }
    
    private void bindListeners() {
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        describeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        remindLocationLayout.setOnClickListener(this);
        ((CompoundButton) findViewById(R.id.tog_remindForTime)).setOnCheckedChangeListener(this);
        ((CompoundButton) findViewById(R.id.tog_remindForLocation)).setOnCheckedChangeListener(this);
        dateNotAllDayLayout.setOnClickListener(this);
        timeNotAllDayLayout.setOnClickListener(this);
        startDateAllDayLayout.setOnClickListener(this);
        endDateAllDayLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        stopRepeatLayout.setOnClickListener(this);
        // The title watcher and the all-day listener are separate objects built with this
        // activity. The other views route to onClick or onCheckedChanged below.
        titleEdit.addTextChangedListener(new EditPlanTitleWatcher(this));
        allDayCheckBox.setOnCheckedChangeListener(new EditPlanAllDayListener(this));
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                // Back arrow and Back key act alike: hide the keyboard, show the discard popup and
                // dim the window to 0.8.
                hideSoftInput();
                showCancelDialog();
                setWindowAlpha(0.8f);
                break;
            case R.id.tv_tab_right:
                // Checks run in order: an empty trimmed title, then containsInvalidChar on the
                // untrimmed text, then a trimmed length over 18. Only a title passing all three is
                // copied into editedInfo and saved.
                String str = titleEdit.getText().toString().trim();
                if (str.length() == 0) {
                    Toast.makeText(this, StringUtils.getString(R.string.title_not_null), Toast.LENGTH_SHORT).show();
                } else if (!containsInvalidChar(titleEdit.getText().toString())) {
                    if (titleEdit.getText().toString().trim().length() > 18) {
                        Toast.makeText(this, StringUtils.getString(R.string.title_length_can_not_pass_18), Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoftInput();
                        fillEditedInfo();
                        saveChanges();
                    }
                } else {
                    CustomToast.showMessage(this, StringUtils.getString(R.string.title_without_symbol), 0);
                }
                break;
            case R.id.newType_relativelayout:
                // Request 1003 sends the current type name and id, plus the type name the event
                // was loaded with.
                Intent it = new Intent(EditPlanActivity.this, ChooseTypeActivity.class);
                it.putExtra("typeName", typeNameText.getText().toString());
                it.putExtra("typeId", typeId);
                it.putExtra("select_type", 0);
                it.putExtra("startName", planInfo.getNew_type());
                startActivityForResult(it, 1003); //更改类型
                break;
            case R.id.loaction_relativelayout:
                Intent it2 = new Intent(EditPlanActivity.this, LocationNewActivity.class);
                it2.putExtra("location_name", locationText.getText().toString()); //地点
                startActivityForResult(it2, 1001);
                break;
            case R.id.describe_relativelayout:
                Intent showIntent = new Intent(EditPlanActivity.this, AddPlanCommonActivity.class);
                showIntent.putExtra("type", "describle");
                showIntent.putExtra("text", describeText.getText().toString());
                startActivityForResult(showIntent, 102);
                break;

            // Each mode opens the reminder dialog with its own index (allDayRemindType or
            // remindType) and flag (true or false), and registers its own confirm and selection
            // callbacks.
            case R.id.remind_relativelayout:
                if (allDayCheckBox.isChecked()) {//全天提醒
                    final RemindTimeDialog builder = new RemindTimeDialog(EditPlanActivity.this);
                    builder.create().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setSelection(allDayRemindType, true)
                            .setConfirmCallback(new EditPlanEndPickShow(this))
                            .setCallback(new EditPlanStartPickListener(this, builder))
                            .show();
                } else {
                    final RemindTimeDialog builder = new RemindTimeDialog(EditPlanActivity.this);
                    builder.create().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setSelection(remindType, false)
                            .setConfirmCallback(new EditPlanStartPickShow(this))
                            .setCallback(new EditPlanEndPickListener(this, builder))
                            .show();
                }
                break;
            // Each date row toggles the popup: a click while it is showing dismisses it, which
            // commits through DismissListener. Otherwise dateTarget is set, and showDatePicker
            // must build datePopup before showAtLocation can use it.
            case R.id.ll_startdate_allday://开始全天日期
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    dateTarget = 4;
                    showDatePicker(dateTarget);
                    datePopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
                }
                break;
            case R.id.ll_enddate_allday://结束全天日期
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    dateTarget = 5;
                    showDatePicker(dateTarget);
                    datePopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
                }
                break;
            case R.id.ll_date_not_allday://非全天日期
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    dateTarget = 0;
                    showDatePicker(dateTarget);
                    datePopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
                }
                break;
            case R.id.ll_time_not_allday://非全天时间
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    dateTarget = 1;
                    showDatePicker(dateTarget);
                    datePopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);

                }
                break;
            case R.id.delete_button:
                deletePlan();
                break;
            case R.id.no_cancel_plan_tv:
                dismissCancelDialog();
                break;
            // "Confirm discard" closes the popup and finishes without writing anything. editedInfo
            // changes made so far are dropped.
            case R.id.confirm_cancel_plan_tv:
                dismissCancelDialog();
                finish();
                break;
            // One-way expand: nothing in this activity collapses the options again.
            case R.id.rl_more:
                moreLayout.setVisibility(View.GONE);
                moreOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.repeat_relativelayout:
                showRepeatPicker();
                break;
            case R.id.stop_repeat_relativelayout:
                showStopRepeatPicker();
                break;
            case R.id.rel_location_remind:
                Intent locationIntent = new Intent(this, LocationReminderActivity.class);
                startActivityForResult(locationIntent, 1005);
                break;
        }
    }
    
    // Builds a fresh popup each time. It seeds the wheels from the start or end fields according
    // to type, and shows only the parts that type needs.
    private void showDatePicker(final int type) {
        hideSoftInput();
        // Snapshot taken before any wheel moves. isDateInRange restores the start year, hour and
        // minute from it when the new start passes the repeat end date.
        lastStartYear = startYear;
        lastStartHour = startHour;
        lastStartMinute = startMinute;
        datePickerView = LayoutInflater.from(EditPlanActivity.this).inflate(R.layout.dialog_select_time, null);//时间选择弹窗界面
        Calendar calendar = Calendar.getInstance();
        
        dateChoseLayout = datePickerView.findViewById(R.id.rl_datechose);// 日历界面的layout
        startDateChoseText = datePickerView.findViewById(R.id.tv_startdate_chose); //日历的开始时间
        endDateChoseText = datePickerView.findViewById(R.id.tv_enddate_chose); //日历的结束时间
        arrowChoseImage = datePickerView.findViewById(R.id.iv_arrow_chose); //箭头
        ensureChoseImage = datePickerView.findViewById(R.id.iv_ensure_chose); //勾选按钮
        
        allDayPicker = datePickerView.findViewById(R.id.wv_alldaypicker_allday); //全天的日期
        // The date wheel starts from the start date for targets 0 and 4, and from the end date for
        // targets 2 and 5.
        if (type == 4 || type == 0) { //开始时间
            allDayPicker.updateWheels(startYear, startMonth, startDay);
        } else if (type == 5 || type == 2) { //结束时间
            allDayPicker.updateWheels(endYear, endMonth, endDay);
        }
        allDayPicker.setOnChangeListener(dateChangeListener);
        dateNotAllDayPicker = datePickerView.findViewById(R.id.wv_datechose_notallday); //非全天的时间
        if (type == 1) {//点击开始时间
            dateNotAllDayPicker.updateWheels(startYear, startMonth, startDay);
        } else if (type == 3) {
            dateNotAllDayPicker.updateWheels(endYear, endMonth, endDay);
        }
        dateNotAllDayPicker.setOnChangeListener(dateChangeListener);
        timePicker = datePickerView.findViewById(R.id.wv_timepicker_notallday); //时间
        if (type == 1) {
            timePicker.setTime(startHour, startMinute);
        } else if (type == 3) {
            timePicker.setTime(endHour, endMinute);
        }
        timePicker.setOnChangeListener(timeChangeListener);
        dateShowLayout = datePickerView.findViewById(R.id.ll_date_show); //日历显示的ll
        dateShowText = datePickerView.findViewById(R.id.tv_date_show); //日历的显示
        // The popup's header shows the start date for start-side targets and the end date for
        // end-side ones.
        if (dateTarget == 4 || dateTarget == 0 || dateTarget == 1) {
            dateShowText.setText(startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(startMonth)
                    + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day)
                    + " " + DateUtil.getWeekByNum(startWeek));
        } else if (dateTarget == 5 || dateTarget == 2 || dateTarget == 3) {
            dateShowText.setText(endYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(endMonth)
                    + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day)
                    + " " + DateUtil.getWeekByNum(endWeek));
        }
        
        timeShowText = datePickerView.findViewById(R.id.tv_time_show); //时间显示
        // Shows only the start time at first. refreshDateTexts later rewrites it as the full range
        // joined by "——".
        timeShowText.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute));
        dateChoseNotAllDayLayout = datePickerView.findViewById(R.id.ll_datechose_notallday); //非全天日期的ll
        // A focusable popup takes the touches and the Back key while it is open.
        datePopup = new PopupWindow(datePickerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        
        datePopup.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效
        datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        datePopup.setOutsideTouchable(true);// 设置popupWindow外部可点击
        // Dims behind the popup. DismissListener restores full opacity and commits the edit
        // whenever the popup closes.
        setWindowAlpha(0.5f);// 设置屏幕透明度
        datePopup.setOnDismissListener(new DismissListener());// 监听窗口的关闭事件，修改屏幕透明度
        
        // Date-only targets show the all-day wheel and hide the time. Target 0 gets the caption
        // "date", 4 "start date" and 5 "end date".
        if (type == 0 || type == 2 || type == 4 || type == 5) {//全天开始时间，结束时间
            startDateChoseText.setEnabled(false);
            arrowChoseImage.setVisibility(View.GONE);
            endDateChoseText.setVisibility(View.GONE);
            allDayPicker.setVisibility(View.VISIBLE);
            dateChoseNotAllDayLayout.setVisibility(View.GONE);
            
            if (type == 0 || type == 2) {
                timeShowText.setVisibility(View.GONE);
                startDateChoseText.setText(StringUtils.getString(R.string.date));
            } else {
                timeShowText.setVisibility(View.GONE);
            }
            if (type == 4) {
                startDateChoseText.setText(StringUtils.getString(R.string.start_date));
            }
            if (type == 5) {
                startDateChoseText.setText(StringUtils.getString(R.string.end_date));
            }
        } else if (type == 1 || type == 3) {//非全天的开始时间，结束时间
            startDateChoseText.setEnabled(false);
            arrowChoseImage.setVisibility(View.VISIBLE);
            endDateChoseText.setVisibility(View.VISIBLE);
            endDateChoseText.setEnabled(true);
            allDayPicker.setVisibility(View.GONE);
            dateChoseNotAllDayLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                timeShowText.setVisibility(View.VISIBLE);
            } else {
                timeShowText.setVisibility(View.GONE);
            }
        }
        
        // The chooser listeners are rebuilt for each popup, so they act on the target this popup
        // was opened for.
        startDateChoseText.setOnClickListener(new EditPlanStartDateClick(this, type));
        endDateChoseText.setOnClickListener(new EditPlanEndDateClick(this));
        ensureChoseImage.setOnClickListener(new DismissPickerClickListener(this));
    }
    
    // Compares only the start date with the given calendar. Both markers are set because only one
    // of them is in a visible layout.
    private void updateTodayVisibility(Calendar calendar) {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (startYear == currentYear && startMonth == currentMonth && startDay == currentDay) {
            todayAllDayText.setVisibility(View.VISIBLE);
            todayNotAllDayText.setVisibility(View.VISIBLE);
        } else {
            todayAllDayText.setVisibility(View.INVISIBLE);
            todayNotAllDayText.setVisibility(View.INVISIBLE);
        }
    }
    
    final void refreshDateTexts() {
        // Order matters. adjustStartDate first pulls the start back after end-side edits.
        // checkRepeatRange then validates start-side edits and fixes the end. A failed check
        // returns before any label is rewritten, which leaves the old label text that
        // isDateInRange has just read back.
        adjustStartDate();
        if (!checkRepeatRange()) {
            return;
        }
        dateNotAllDayText.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
        timeShowText.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "——"
                + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
        
        startDateAllDayText.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
        endDateAllDayText.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
        
        updateDurationText();
    }
    
    private boolean checkRepeatRange() {
        // Only start-side targets are checked against the repeat end. End-side targets always
        // pass.
        if (dateTarget == 4 || dateTarget == 0 || dateTarget == 1) {
            // 开始时间
            String startFormat = "";
            // Timed targets compare the full start, for example "2021/05/03 09:30". All-day starts
            // use 00:00. An unset end date becomes "2999/12/20 00:00".
            if (dateTarget == 0 || dateTarget == 1) {
                startFormat = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay)
                        + " " + DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute);
            } else {
                startFormat = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay) + " 00:00";
            }
            // 重复规则时间
            String endFormat = "";
            if (untilYear == 0 || untilMonth == 0 || untilDay == 0) {
                endFormat = "2999" + "/" + DateUtil.parseToString(12) + "/" + DateUtil.parseToString(20) + " 00:00";
            } else {
                endFormat = untilYear + "/" + DateUtil.parseToString(untilMonth) + "/" + DateUtil.parseToString(untilDay) + " 00:00";
            }
            // 规则时间大于开始时间
            if (isDateInRange(endFormat, startFormat)) {
                adjustEndDate();
            } else {
                return false;
            }
        }
        return true;
    }
    
    private void adjustEndDate() {
        // Timed targets first lift an end date that lies before the start up to the start date,
        // keeping the end time. If the end time is still not after the start on the same day, the
        // end moves to one hour after the start with the same minute.
        if (dateTarget == 0 || 1 == dateTarget) {
            // An end date before the start date is first lifted to the start date, keeping the end
            // time. The check below then moves an end time that is not later than the start.
            if ((startYear > endYear) || ((startMonth > endMonth) && (startYear == endYear))
                    || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
                endWeek = startWeek;
            }
            if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)
                    || ((startMinute >= endMinute) && (startHour == endHour)
                    && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
                // Rolling past midnight carries into the day, month and year. Start 2021/01/31
                // 23:30 with end 23:00 gives endHour 24, so the end becomes 0:00 on day 32, which
                // turns into 2021/02/01; endMinute then becomes 30, so the end is 00:30.
                endHour = startHour + 1;
                if (endHour == 24) {
                    endHour = 0;
                    endDay += 1;
                    if (endDay > DateUtil.getDaysOfMonth(endYear, endMonth)) {
                        endDay -= DateUtil.getDaysOfMonth(endYear, endMonth);
                        endMonth += 1;
                        if (endMonth > 12) {
                            endMonth = 1;
                            endYear += 1;
                        }
                    }
                    // Calendar.getInstance() keeps the current time fields, but only the date
                    // affects DAY_OF_WEEK, which is recomputed because the end date moved.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, endYear);
                    calendar.set(Calendar.MONTH, endMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, endDay);
                    endWeek = calendar.get(Calendar.DAY_OF_WEEK);
                }
                endMinute = startMinute;
            }
        } else {
            // All-day targets only clamp the end date up to the start date. The times are left
            // alone.
            if ((startYear > endYear) || (startMonth > endMonth && startYear >= endYear)
                    || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
                endWeek = startWeek;
            }
        }
    }
    
    private boolean isDateInRange(String until, String startDate) {
        boolean isSuccess = true;
        // Only the date part of the start is compared, at 00:00. A false result from
        // compareDateWithMin counts as a failure only while untilEnabled is not 0.
        boolean compare = DateUtil.compareDateWithMin(until, startDate.split(" ")[0] + " " + "00:00");  //yyyy/MM/dd HH:mm 规则时间较大
        if (!compare && untilEnabled != 0) {
            isSuccess = false;
            // 弹出提示
            datePopup.dismiss();
            Toast.makeText(EditPlanActivity.this, StringUtils.getString(R.string.date_rule_little), Toast.LENGTH_SHORT).show();
            // 还原日期
            if (dateTarget == 0 || 1 == dateTarget) {
                // Restores the month and day from the current label text. This relies on the label
                // starting with a two-digit month, a one-character month word and a two-digit day,
                // as initData and refreshDateTexts write it.
                String str = dateNotAllDayText.getText().toString().trim();
                String tempStr = str.split(" ")[0];
                
                if (tempStr != null) {
                    startDay = Integer.parseInt(tempStr.substring(3, 5));
                    startMonth = Integer.parseInt(tempStr.substring(0, 2));
                }
                startHour = lastStartHour;
                startMinute = lastStartMinute;
            }
            if (4 == dateTarget) {
                String str = startDateAllDayText.getText().toString().trim();
                String tempStr = str.split(" ")[0];
                if (tempStr != null) {
                    startDay = Integer.parseInt(tempStr.substring(3, 5));
                    startMonth = Integer.parseInt(tempStr.substring(0, 2));
                }
            }
            // The year comes from the snapshot for every target, and the weekday is recomputed
            // from the restored date.
            startYear = lastStartYear;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, startYear);
            calendar.set(Calendar.MONTH, startMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, startDay);
            startWeek = calendar.get(Calendar.DAY_OF_WEEK);
        }
        return isSuccess;
    }
    
    private void adjustStartDate() {
        // End-side targets only. Timed ends first push the start back one hour when it is not
        // before the end on the same day, then clamp the start date to the end date.
        if (dateTarget == 5 || dateTarget == 2 || dateTarget == 3) {
            if (dateTarget == 2 || dateTarget == 3) {
                if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)
                        || ((startMinute >= endMinute) && (startHour == endHour)
                        && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
                    // Crossing midnight backwards borrows a day and, if needed, a month. An end of
                    // 2021/03/01 00:15 with a start of 00:30 the same day gives start 23:15 on day
                    // 0, which becomes 2021/02/28 23:15.
                    startHour = endHour - 1;
                    if (endHour == 0) {
                        startHour = 23;
                        startDay = endDay - 1;
                        if (startDay <= 0) {
                            startMonth = startMonth - 1;
                            if (endMonth == 1) {
                                startMonth = 12;
                                startYear = startYear - 1;
                            }
                            startDay = DateUtil.getDaysOfMonth(startYear, startMonth);
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, startYear);
                        calendar.set(Calendar.MONTH, startMonth - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, startDay);
                        startWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    }
                    startMinute = endMinute;
                }
                if ((startYear > endYear) || ((startMonth > endMonth) && (startYear == endYear))
                        || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                    startYear = endYear;
                    startMonth = endMonth;
                    startDay = endDay;
                    startWeek = endWeek;
                }
            } else {
                // All-day end edits only pull the start date down to the end date, leaving times
                // alone.
                if ((startYear > endYear) || ((startMonth > endMonth) && (startYear >= endYear))
                        || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
                    startYear = endYear;
                    startMonth = endMonth;
                    startDay = endDay;
                    startWeek = endWeek;
                }
            }
        }
    }
    
    // Builds both duration labels from field-by-field differences of start and end. The all-day
    // label counts days inclusively, so 2021/01/10 to 2021/01/12 shows 3 days. A negative day
    // difference borrows a month: the month count drops by one and the days are topped up by the
    // length of the month before the end month.
    private void updateDurationText() {
        String year;
        String month;
        String day;
        Calendar calendar = Calendar.getInstance();
        if (endYear - startYear == 0) {
            year = "";
        } else {
            year = (endYear - startYear) + StringUtils.getString(R.string.date_year);
        }
        if (endMonth - startMonth == 0) {
            month = "";
        } else {
            month = (endMonth - startMonth) + StringUtils.getString(R.string.date_month);
        }
        // Same-day all-day events give a day count of 1, since the count includes both ends.
        if (endDay - startDay + 1 == 0) {
            day = "";
        } else {
            day = (endDay - startDay + 1) + StringUtils.getString(R.string.date_days);
        }
        // Borrow example: 2021/01/30 to 2021/02/02 gives 2 - 30 + 1 = -27 days. Adding the 31 days
        // of January gives 4 days, the month count falls from 1 to 0, and the label shows 4 days.
        if ((endDay - startDay + 1) < 0) {
            day = (DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay + 1)) + StringUtils.getString(R.string.date_days);
            if ((endMonth - startMonth - 1) < 0) {
                if ((endMonth + 12 - startMonth - 1) == 0) {
                    month = "";
                } else {
                    month = (endMonth + 12 - startMonth - 1) + StringUtils.getString(R.string.date_month);
                }
            } else if ((endMonth - startMonth - 1) == 0) {
                month = "";
            } else {
                month = (endMonth - startMonth - 1) + StringUtils.getString(R.string.date_month);
            }
            if (endYear - startYear - 1 <= 0) {
                year = "";
            } else {
                year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
            }
        } else if ((endMonth - startMonth) < 0) {
            if (endYear - startYear - 1 <= 0) {
                year = "";
            } else {
                year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
            }
            if ((endMonth + 12 - startMonth) == 0) {
                month = "";
            } else {
                month = (endMonth + 12 - startMonth) + StringUtils.getString(R.string.date_month);
            }
        }
        durationAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + day);
        // Every date change passes through here, so the "today" marker is refreshed at the same
        // time.
        updateTodayVisibility(calendar);
        // The timed label counts the day difference without the +1, so a same-day event shows no
        // day part. The year and month parts reuse the values computed above.
        if (endDay - startDay == 0) {
            day = "";
        } else {
            day = (endDay - startDay) + StringUtils.getString(R.string.date_days);
        }
        if ((endDay - startDay) < 0) {
            day = (DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay)) + StringUtils.getString(R.string.date_days);
            if ((endMonth - startMonth - 1) < 0) {
                if ((endMonth + 12 - startMonth - 1) == 0) {
                    month = "";
                } else {
                    month = (endMonth + 12 - startMonth - 1) + StringUtils.getString(R.string.date_month);
                }
            } else if ((endMonth - startMonth - 1) == 0) {
                month = "";
            } else {
                month = (endMonth - startMonth - 1) + StringUtils.getString(R.string.date_month);
            }
            if (endYear - startYear - 1 <= 0) {
                year = "";
            } else {
                year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
            }
        } else if ((endMonth - startMonth) < 0) {
            if (endYear - startYear - 1 <= 0) {
                year = "";
            } else {
                year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
            }
            if ((endMonth + 12 - startMonth) == 0) {
                month = "";
            } else {
                month = (endMonth + 12 - startMonth) + StringUtils.getString(R.string.date_month);
            }
        }
        // Case where the end hour is not before the start hour. 09:20 to 11:50 on one day gives 2
        // hours 30 minutes, and 10:00 to 12:00 gives 2 hours.
        if (startHour <= endHour) {
            timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-"
                    + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
            if (startMinute < endMinute) {
                if (endHour == startHour) {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + day
                            + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + day
                            + (endHour - startHour) + StringUtils.getString(R.string.date_hour) + (endMinute - startMinute)
                            + StringUtils.getString(R.string.date_minutes));
                }
            } else if (startMinute == endMinute) {
                durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + day
                        + (endHour - startHour) + StringUtils.getString(R.string.date_hour));
            } else {
                // The start minute is past the end minute, so an hour is borrowed. 09:50 to 11:20
                // gives 1 hour and 80 - 50 = 30 minutes. With equal hours across days, 01/01 10:40
                // to 01/02 10:10 gives 23 hours 30 minutes and no day part.
                int hourInt;
                int minuteInt;
                String daysStr;
                if (startHour < endHour) {
                    hourInt = endHour - startHour - 1;
                    minuteInt = endMinute + 60 - startMinute;
                    if (endDay - startDay == 0) {
                        daysStr = "";
                    } else {
                        daysStr = (endDay - startDay) + StringUtils.getString(R.string.date_days);
                    }
                } else {
                    hourInt = (endHour - startHour) + 24 - 1;
                    minuteInt = endMinute + 60 - startMinute;
                    if ((endDay - startDay - 1) == 0) {
                        daysStr = "";
                    } else {
                        daysStr = (endDay - startDay - 1) + StringUtils.getString(R.string.date_days);
                    }
                }
                if (hourInt == 0) {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + daysStr
                            + minuteInt + StringUtils.getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + daysStr
                            + hourInt + StringUtils.getString(R.string.date_hour) + minuteInt + StringUtils.getString(R.string.date_minutes));
                }
            }
        } else {
            // The end hour is before the start hour, so the span crosses midnight: one day is
            // taken off the day count and 24 hours are added. 01/01 22:00 to 01/03 06:30 gives 1
            // day, 6 + 24 - 22 = 8 hours and 30 minutes.
            String dayStr = "";
            String hourStr = "";
            
            int dayInt = endDay - startDay - 1;
            int hourInt = endHour - startHour;
            if (startMinute <= endMinute) {
                hourInt = endHour + 24 - startHour;
            } else if (startMinute > endMinute) {
                // A start minute past the end minute also borrows an hour. 22:40 to 06:10 the next
                // day gives 7 hours and 10 + 60 - 40 = 30 minutes.
                hourInt = endHour + 24 - startHour - 1;
            }
            if (hourInt == 0) {
                hourStr = "";
            } else {
                hourStr = hourInt + StringUtils.getString(R.string.date_hour);
            }
            if ((endDay - startDay - 1) == 0) {
                dayStr = "";
            } else {
                dayStr = (endDay - startDay - 1) + StringUtils.getString(R.string.date_days);
            }
            // A negative day count after removing the crossed day borrows the length of the month
            // before the end month, with the same month and year borrowing as in the all-day part.
            if ((endDay - startDay - 1) < 0) {
                dayStr = (DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay - 1)) + StringUtils.getString(R.string.date_days);
                if ((endMonth - startMonth - 1) < 0) {
                    if ((endMonth + 12 - startMonth - 1) == 0) {
                        month = "";
                    } else {
                        month = (endMonth + 12 - startMonth - 1) + StringUtils.getString(R.string.date_month);
                    }
                } else if ((endMonth - startMonth - 1) == 0) {
                    month = "";
                } else {
                    month = (endMonth - startMonth - 1) + StringUtils.getString(R.string.date_month);
                }
                if (endYear - startYear - 1 <= 0) {
                    year = "";
                } else {
                    year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
                }
            } else if ((endMonth - startMonth) < 0) {
                if (endYear - startYear - 1 <= 0) {
                    year = "";
                } else {
                    year = (endYear - startYear - 1) + StringUtils.getString(R.string.date_year);
                }
                if ((endMonth + 12 - startMonth) == 0) {
                    month = "";
                } else {
                    month = (endMonth + 12 - startMonth) + StringUtils.getString(R.string.date_month);
                }
            }
            timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-"
                    + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
            if (startMinute < endMinute) {
                if (endHour == startHour) {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + dayStr
                            + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
                } else {
                    durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + dayStr
                            + hourStr + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
                }
            } else if (startMinute == endMinute) {
                durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + dayStr + hourStr);
            } else {
                int minuteInt = endMinute + 60 - startMinute;
                durationNotAllDayText.setText(StringUtils.getString(R.string.continued_time_point) + year + month + dayStr
                        + hourStr + minuteInt + StringUtils.getString(R.string.date_minutes));
            }
        }
    }
    
    final void dismissCancelDialog() {
        // The field is cleared only when the popup was showing, so a popup that is already
        // dismissed keeps its reference until the next showCancelDialog replaces it.
        if (cancelPopup != null) {
            if (cancelPopup.isShowing()) {
                cancelPopup.dismiss();
                cancelPopup = null;
            }
        }
    }
    
    // Request codes: 1001 location, 1003 type, 1005
    // location reminder, 102 description.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for requests 1001, 1003 and 1005 needs a non-null data Intent, because its
        // extras are read without a check.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String locationStr = data.getStringExtra("location");
            locationText.setText(locationStr);
        }
        
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            String typeName = "";
            // With "isUpdate" the event is reloaded by id and its current type name and id are
            // used. A reload that returns null or id -1 leaves the name empty, and that empty name
            // is still shown.
            if (data.getBooleanExtra("isUpdate", false)) {
                CalendarInfo tempInfo = calendarDao.getEventById(planInfo.getId());
                if (tempInfo != null && tempInfo.getId() != -1) {
                    typeName = tempInfo.getNew_type();
                    typeId = tempInfo.getType_id();
                }
            } else {
                // A newly picked type needs both a name and an id. If either is empty, the method
                // returns with the previous type kept.
                typeName = data.getStringExtra("type_name");
                if (!StringUtils.isEmpty(typeName)) {
                    if (!StringUtils.isEmpty(data.getStringExtra("typeId"))) {
                        typeId = data.getStringExtra("typeId");
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            typeNameText.setText(typeName);
            typeColor = typeColorDao.getColorValue(typeName, typeId);
            typeColorImage.setImageResource(Name2ColorUtils.getColorImage(typeColor));
        }
        // The picked reminder place replaces the name and coordinates that fillEditedInfo packs
        // into the event's JSON.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            LocationNotice notice = (LocationNotice) data.getSerializableExtra("notice");
            ((TextView) findViewById(R.id.tv_location_remind)).setText(notice.getLocation());
            locationName = notice.getLocation();
            longitude = notice.getLongitude();
            latitude = notice.getLatitude();
        }
        // A returned "result_content" fills the field for its request. Request 102 also writes the
        // description into editedInfo, and fillEditedInfo copies describeText again on save.
        if (data != null) {
            String resultStr = data.getStringExtra("result_content");
            switch (requestCode) {
                case 102:
                    editedInfo.setContent(resultStr);
                    describeText.setText(resultStr);
                    break;
                case 103:
                    editedInfo.setMap(resultStr);
                    locationText.setText(resultStr);
                    break;
                case 104:
                    remindText.setText(resultStr);
                    Toast.makeText(EditPlanActivity.this, StringUtils.getString(R.string.remind) + ":" + resultStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    
    private void saveChanges() {
        // Runs after fillEditedInfo, so the comparison sees the edited values. With no difference
        // the screen just closes, without a database write or sync.
        boolean isChanged = hasChanged(planInfo, editedInfo);
        boolean isRepeated = !StringUtils.isEmpty(planInfo.getIs_repeat()) && !"0".equals(planInfo.getIs_repeat());
        if (!isChanged) {
            finish();
            return;
        }
        // Static SearchActivity flags are set before the write starts: a pending refresh rather
        // than a pending delete.
        SearchActivity.pendingDelete = false;
        SearchActivity.pendingRefresh = true;
        SearchActivity.deleteMode = -1;
        operationType = 1;
        // Repeating events first ask how far the edit applies. When the rule itself changed,
        // hideLayout(1) is called on that dialog before it is shown.
        if (isRepeated) {
            EditEventDialog dialog = new EditEventDialog(EditPlanActivity.this);
            dialog.build();
            if (isRuleChanged(planInfo, editedInfo)) {
                dialog.hideLayout(1);
            }
            dialog.setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnChooseListener(new RepeatEditDialogListener(this))
                    .show();
        } else {
            showProgress(StringUtils.getString(R.string.event_waiting_change));
            SearchActivity.listType = 0;
            SearchActivity.filterInfo = editedInfo;
            // Logged-in users sync through syncAddHelper. Without a user id, mode 1 updates the
            // local row at once.
            if (!StringUtils.isEmpty(userUid)) {
                syncAddHelper.startSingleSync(editedInfo);
            } else {
                handleUpdateResult(editedInfo, 1);
            }
        }
    }
    
    void handleUpdateResult(CalendarInfo targetInfo, final int mode) {
        // Modes 1 and 2 both update the row by id and differ only in the toast shown. A count of 0
        // counts as a failure. Any other mode does nothing and sends no message.
        switch (mode) {
            case 1: // 编辑某个日程
                int num = calendarDao.updateEventById(targetInfo, targetInfo.getId());
                if (num > 0) {
                    Toast.makeText(this, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(1004);
                break;
            case 2: // 删除某个日程
                int num2 = calendarDao.updateEventById(targetInfo, targetInfo.getId());
                if (num2 > 0) {
                    Toast.makeText(this, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(1004);
                break;
        }
    }
    
    void handleSaveResult(CalendarInfo oldInfo, CalendarInfo newInfo) {
        // Updates the old row and inserts the new one. Success needs both: a positive update count
        // and a positive insert id.
        int updateCount = calendarDao.updateEventById(oldInfo, oldInfo.getId());
        long insertId = calendarDao.insertCalendar(newInfo);
        if (updateCount > 0 && insertId > 0) {
            Toast.makeText(this, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
        }
        handler.sendEmptyMessage(1004);
    }
    
    void handleDeleteResult(CalendarInfo deletedInfo) {
        // Deletes the row. A zero count shows the failure toast, and message 1004 is sent either
        // way.
        int count = calendarDao.deleteCalendar(deletedInfo);
        if (count > 0) {
            Toast.makeText(this, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        }
        handler.sendEmptyMessage(1004);
    }
    
    private void deletePlan() {
        operationType = 2;
        // Static flags are set the other way round from saveChanges: a pending delete and no
        // pending refresh.
        SearchActivity.pendingDelete = true;
        SearchActivity.pendingRefresh = false;
        SearchActivity.listType = -1;
        // Reads the repeat flag from editedInfo, which still holds the loaded value unless a save
        // has already filled it.
        boolean isRepeated = !StringUtils.isEmpty(editedInfo.getIs_repeat()) && !"0".equals(editedInfo.getIs_repeat());
        if (isRepeated) {
            new DeleteEventDialog(this).build().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setOnChooseListener(new RepeatDeleteDialogListener(this)).show();
        } else {
            SearchActivity.deleteMode = 0;
            showProgress(StringUtils.getString(R.string.event_waiting_delete));
            if (!StringUtils.isEmpty(userUid)) {
                syncDeleteHelper.startSync(editedInfo);
            } else {
                handleDeleteResult(editedInfo);
            }
        }
    }
    
    private void fillEditedInfo() {
        // Copies every screen value into editedInfo. saveChanges must run only after this, because
        // hasChanged compares these fields.
        editedInfo.setTitle(titleEdit.getText() + "");
        editedInfo.setContent(describeText.getText().toString());
        editedInfo.setMap(locationText.getText().toString());
        editedInfo.setAll_day(allDayCheckBox.isChecked() ? "1" : "0");
        editedInfo.setIs_system("0");
        editedInfo.setNew_type_color(typeColor);
        editedInfo.setNew_type(typeNameText.getText().toString());
        // All-day saves keep the loaded start and end times. A custom reminder value is written
        // only when the reminder index is 4; otherwise the stored one stays.
        if (allDayCheckBox.isChecked()) {
            editedInfo.setStart_date(startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay));
            editedInfo.setEnd_date(endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay));
            editedInfo.setRemind(String.valueOf(allDayRemindType));
            if (allDayRemindType == 4) {
                editedInfo.setUser_defined_remind(userDefinedRemind);
            }
        } else {
            editedInfo.setStart_date(startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay));
            editedInfo.setStart_time(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute));
            editedInfo.setEnd_time(DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
            editedInfo.setEnd_date(endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay));
            editedInfo.setRemind(String.valueOf(remindType));
            if (remindType == 4) {
                editedInfo.setUser_defined_remind(userDefinedRemind);
            }
        }
        editedInfo.setType_id(typeId);
        // Drops the trailing 16 characters, which are ";UNTIL=" plus "yyyyMMddT".
        // "DAILY;INTERVAL=1;UNTIL=20211231T" becomes "DAILY;INTERVAL=1".
        if (!StringUtils.isEmpty(repeatRule)) {
            if (repeatRule.contains("UNTIL=")) {
                repeatRule = repeatRule.substring(0, repeatRule.length() - 16);
            }
        }
        // Adds the end date back from the stop-repeat label. "2021/12/31" becomes
        // ";UNTIL=20211231T".
        if (untilEnabled == 1 && !StringUtils.isEmpty(repeatRule)) {
            repeatRule = repeatRule + ";UNTIL=" + stopRepeatText.getText().toString().replace("/", "") + "T";
        }
        editedInfo.setIs_repeat(String.valueOf(repeatType));
        // An empty rule stores is_repeat "0" whatever repeatType holds. Other rules are stored
        // with a single "FREQ=" prefix.
        if (StringUtils.isEmpty(repeatRule)) {
            editedInfo.setRuleStr(repeatRule);
            editedInfo.setIs_repeat("0");
        } else {
            if (repeatRule.startsWith("FREQ=")) {
                editedInfo.setRuleStr(repeatRule);
            } else {
                editedInfo.setRuleStr("FREQ=" + repeatRule);
            }
        }
        LocationNotice notice;
        // No reminder place stores zero coordinates.
        if (!StringUtils.isEmpty(locationName)) {
            notice = new LocationNotice(locationName, latitude, longitude, remindTimeOn, remindLocationOn);
        } else {
            notice = new LocationNotice("", 0.0, 0.0, remindTimeOn, remindLocationOn);
        }
        // Fixed sync and user values are set on the notice before it is turned into the event's
        // JSON.
        notice.setTongbu_uid("[]");
        notice.setGid("0");
        notice.setUserID("0");
        editedInfo.setJson_info(JsonUtils.formatJsonInfo(notice));
        Log.e("jdoe", editedInfo.toString());
    }
    
    private boolean hasChanged(CalendarInfo oldInfo, CalendarInfo newInfo) {
        boolean changed = true;
        // Compares the text fields one by one with equals, so any null getter on newInfo throws.
        // The type colour and id are not part of the comparison.
        if (newInfo.getTitle().equals(oldInfo.getTitle()) && newInfo.getAll_day().equals(oldInfo.getAll_day())
                && newInfo.getStart_date().equals(oldInfo.getStart_date()) && newInfo.getStart_time().equals(oldInfo.getStart_time())
                && newInfo.getEnd_date().equals(oldInfo.getEnd_date()) && newInfo.getEnd_time().equals(oldInfo.getEnd_time())
                && newInfo.getRemind().equals(oldInfo.getRemind()) && newInfo.getUser_defined_remind().equals(oldInfo.getUser_defined_remind())
                && newInfo.getType().equals(oldInfo.getType()) && newInfo.getType_id().equals(oldInfo.getType_id())
                && newInfo.getNew_type().equals(oldInfo.getNew_type()) && newInfo.getIs_repeat().equals(oldInfo.getIs_repeat())
                && newInfo.getMap().equals(oldInfo.getMap()) && newInfo.getRuleStr().equals(oldInfo.getRuleStr())
                && newInfo.getContent().equals(oldInfo.getContent()) && newInfo.getJson_info().equals(oldInfo.getJson_info())) {
            changed = false;
        }
        Log.d("jdoe", "change = " + changed);
        return changed;
    }
    
    private boolean isRuleChanged(CalendarInfo oldInfo, CalendarInfo newInfo) {
        return !oldInfo.getRuleStr().equals(newInfo.getRuleStr());
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the discard popup. The activity closes only through the
        // popup's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftInput();
            showCancelDialog();
            setWindowAlpha(0.8f);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void showCancelDialog() {
        // A new popup each time. Its two buttons route to the no_cancel and confirm_cancel cases
        // in onClick.
        View contentView = LayoutInflater.from(EditPlanActivity.this).inflate(R.layout.comp_dialog_layout, null);
        cancelPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        cancelPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.BOTTOM, 0, 0);
        TextView confirmTv = contentView.findViewById(R.id.confirm_cancel_plan_tv);
        confirmTv.setOnClickListener(this);
        TextView cancelTv = contentView.findViewById(R.id.no_cancel_plan_tv);
        cancelTv.setOnClickListener(this);
        
        contentView.setOnTouchListener(new PlanTouchListener(this));
        cancelPopup.setOnDismissListener(new EditPlanPopupDismissListener(this));
    }

    private void parseRepeatRule(String ruleStr) {
        // Keeps the rule as the current repeatRule. An end date must follow "UNTIL=" as yyyyMMdd:
        // "…;UNTIL=20211231T" gives 2021, 12 and 31, the label "2021/12/31" and untilEnabled 1.
        repeatRule = ruleStr;
        if (ruleStr.contains("UNTIL=")) {
            String[] startStr = ruleStr.split("UNTIL=");
            if (startStr.length > 1) {
                String dateStr = startStr[1];
                untilYear = Integer.parseInt(dateStr.substring(0, 4));
                untilMonth = Integer.parseInt(dateStr.substring(4, 6));
                untilDay = Integer.parseInt(dateStr.substring(6, 8));
                stopRepeatText.setText(untilYear + "/"
                        + ((untilMonth > 9) ? untilMonth : ("0" + untilMonth)) + "/"
                        + ((untilDay < 10) ? ("0" + untilDay) : untilDay));
                untilEnabled = 1;
            } else {
                stopRepeatText.setText(StringUtils.getString(R.string.never));
                untilEnabled = 0;
            }
        } else {
            stopRepeatText.setText(StringUtils.getString(R.string.never));
            untilEnabled = 0;
        }
    }

    private void parseYearlyRule(String yearStr) {
        // Chosen by the field count: 2 is only the interval; 3 is the interval plus UNTIL or one
        // selector; 4 is one selector plus UNTIL, or both selectors; 5 is both selectors plus
        // UNTIL.
        String[] everyYearStr = yearStr.split(";");
        if (everyYearStr.length == 2) {
            String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
            yearInterval = interval;

        } else if (everyYearStr.length == 3) {
            if (yearStr.contains("UNTIL")) {
                String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
                yearInterval = interval;
            } else {
                String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
                yearInterval = interval;
                if (everyYearStr[2].contains("BYMONTH")) {
                    String month = everyYearStr[2].replaceAll("BYMONTH=", "");
                    yearMonth = month;
                    yearByDay = false;
                } else {//BYDAY=2MO
                    String byday = everyYearStr[2].replaceAll("BYDAY=", "");
                    // BYDAY ends with a two-letter weekday code, and everything before it is the
                    // ordinal. "2SU" gives the ordinal "2" and the code "SU", and DateUtil
                    // converts both to names.
                    yearWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                    yearWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
                    yearByDay = true;
                }
            }
        } else if (everyYearStr.length == 4) {
            if (yearStr.contains("UNTIL")) {
                String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
                yearInterval = interval;
                if (everyYearStr[2].contains("BYMONTH")) {
                    String month = everyYearStr[2].replaceAll("BYMONTH=", "");
                    yearMonth = month;
                    yearByDay = false;
                } else {//BYDAY=2MO
                    String byday = everyYearStr[2].replaceAll("BYDAY=", "");
                    yearWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                    yearWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
                    yearByDay = true;
                }
            } else {//INTERVAL=2;BYMONTH=5;BYDAY=2SU
                String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
                yearInterval = interval;
                String month = everyYearStr[2].replaceAll("BYMONTH=", "");
                yearMonth = month;
                String byday = everyYearStr[3].replaceAll("BYDAY=", "");
                yearWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                yearWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
                yearByDay = true;
            }
        } else if (everyYearStr.length == 5) {//YEARLY;INTERVAL=2;BYMONTH=5;BYDAY=2SU;UNTIL=
            String interval = everyYearStr[1].replaceAll("INTERVAL=", "");
            yearInterval = interval;
            String month = everyYearStr[2].replaceAll("BYMONTH=", "");
            yearMonth = month;
            String byday = everyYearStr[3].replaceAll("BYDAY=", "");
            yearWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
            yearWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
            yearByDay = true;
        }
    }

    private void parseMonthlyRule(String monthStr) {
        // Same field counts as parseYearlyRule, with BYMONTHDAY in place of BYMONTH. The
        // four-field form without UNTIL and the five-field form set day and weekday without
        // changing monthByDay.
        String[] everyMonthStr = monthStr.split(";");
        if (everyMonthStr.length == 2) {
            String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
            monthInterval = interval;
        } else if (everyMonthStr.length == 3) {
            if (monthStr.contains("UNTIL")) {
                String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
                monthInterval = interval;
            } else {
                String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
                monthInterval = interval;
                if (everyMonthStr[2].contains("BYMONTHDAY")) {
                    String day = everyMonthStr[2].replaceAll("BYMONTHDAY=", "");
                    monthDay = day;
                    monthByDay = false;
                } else {//BYDAY=2MO
                    String byday = everyMonthStr[2].replaceAll("BYDAY=", "");
                    monthWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                    monthWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
                    monthByDay = true;
                }
            }

        } else if (everyMonthStr.length == 4) {
            if (monthStr.contains("UNTIL")) {
                String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
                monthInterval = interval;
                if (everyMonthStr[2].contains("BYMONTHDAY")) {
                    String day = everyMonthStr[2].replaceAll("BYMONTHDAY=", "");
                    monthDay = day;
                    monthByDay = false;
                } else {//BYDAY=2MO
                    String byday = everyMonthStr[2].replaceAll("BYDAY=", "");
                    monthWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                    monthWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
                    monthByDay = true;
                }
            } else {
                String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
                monthInterval = interval;
                String day = everyMonthStr[2].replaceAll("BYMONTHDAY=", "");
                monthDay = day;
                String byday = everyMonthStr[3].replaceAll("BYDAY=", "");
                monthWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
                monthWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
            }
        } else if (everyMonthStr.length == 5) {
            String interval = everyMonthStr[1].replaceAll("INTERVAL=", "");
            monthInterval = interval;
            String day = everyMonthStr[2].replaceAll("BYMONTHDAY=", "");
            monthDay = day;
            String byday = everyMonthStr[3].replaceAll("BYDAY=", "");
            monthWeekNum = DateUtil.changeWeekOtherNum(byday.substring(0, byday.length() - 2));
            monthWeekDay = DateUtil.weekChange(byday.substring(byday.length() - 2, byday.length()));
        }
    }

    private void parseWeeklyRule(String weekStr) {
        // Two fields give only the interval. Three fields with UNTIL also give only the interval.
        // Otherwise the third field is read as the BYDAY list.
        String[] everyWeekStr = weekStr.split(";");
        if (everyWeekStr.length == 2) {
            String interval = everyWeekStr[1].replaceAll("INTERVAL=", "");
            weekInterval = interval;
        } else if (everyWeekStr.length == 3) {
            if (weekStr.contains("UNTIL")) {
                String interval = everyWeekStr[1].replaceAll("INTERVAL=", "");
                weekInterval = interval;
            } else {
                String interval = everyWeekStr[1].replaceAll("INTERVAL=", "");
                weekInterval = interval;
                String weekDays = everyWeekStr[2].replaceAll("BYDAY=", "");
                if (weekDays.contains(",")) {
                    // Each comma-separated code is converted and followed by "、", so "MO,WE"
                    // leaves a trailing "、" while a single day gets none. The buffer is appended
                    // to, not cleared.
                    for (int i = 0; i < weekDays.split(",").length; i++) {
                        weekDaysText.append(DateUtil.weekChange(weekDays.split(",")[i]) + "、");
                    }
                } else {
                    weekDaysText.append(DateUtil.weekChange(weekDays));
                }
            }
        } else if (everyWeekStr.length == 4) {
            String interval = everyWeekStr[1].replaceAll("INTERVAL=", "");
            weekInterval = interval;
            String weekDays = everyWeekStr[2].replaceAll("BYDAY=", "");
            if (weekDays.contains(",")) {
                for (int i = 0; i < weekDays.split(",").length; i++) {
                    weekDaysText.append(DateUtil.weekChange(weekDays.split(",")[i]) + "、");
                }
            } else {
                weekDaysText.append(DateUtil.weekChange(weekDays));
            }
        }
    }
    
    final void updateRemindText() {
        if (allDayCheckBox.isChecked()) {
            switch (allDayRemindType) {
                case 0://当天
                    remindText.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
                    break;
                case 1://提前一天
                    remindText.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
                    break;
                case 2:
                    remindText.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
                    break;
                case 3://不需要提醒
                    remindText.setText(StringUtils.getString(R.string.notice_noneed));
                    break;
                case 4://自定义时间
                    // Custom all-day reminders pick the day or week wording by comparing
                    // remindUnitDay with the localized strings. An offset of "00" reads as "on the
                    // day at HH:mm".
                    if (StringUtils.getString(R.string.date_days).equals(remindUnitDay)) {
                        if (remindDayOffset.equals("00")) {
                            remindText.setText(StringUtils.getString(R.string.event_today) + remindTimeHour + ":" + remindTimeMinute 
                                    + StringUtils.getString(R.string.remind));
                        } else {
                            remindText.setText(StringUtils.getString(R.string.event_advance) + remindDayOffset + remindUnitDay + remindTimeHour
                                    + ":" + remindTimeMinute + StringUtils.getString(R.string.remind));
                        }
                        computeRemindSeconds(1);
                    } else if (StringUtils.getString(R.string.date_week).equals(remindUnitDay)) {
                        if (remindWeekOffset.equals("00")) {
                            remindText.setText(StringUtils.getString(R.string.event_today) + remindTimeHour + ":" + remindTimeMinute 
                                    + StringUtils.getString(R.string.remind));
                        } else {
                            remindText.setText(StringUtils.getString(R.string.event_advance) + remindWeekOffset + remindUnitDay + remindTimeHour
                                    + ":" + remindTimeMinute + StringUtils.getString(R.string.remind));
                        }
                        computeRemindSeconds(2);
                    }
                    // Both custom branches recompute userDefinedRemind and store it in editedInfo
                    // right away.
                    editedInfo.setUser_defined_remind(userDefinedRemind);
                    break;
            }
        } else {
            switch (remindType) {
                case 0://提前10分钟
                    remindText.setText(StringUtils.getString(R.string.notice_before_10_no));
                    break;
                case 1://提前30分钟
                    remindText.setText(StringUtils.getString(R.string.notice_before_30_no));
                    break;
                case 2://提前1个小时
                    remindText.setText(StringUtils.getString(R.string.notice_before_1hour_no));
                    break;
                case 3:
                    remindText.setText(StringUtils.getString(R.string.notice_noneed));
                    break;
                case 4://自定义时间
                    // Custom timed reminders: an offset of "00" reads as "at start". Otherwise the
                    // offset and unit are shown, and the seconds are recomputed.
                    if (StringUtils.getString(R.string.date_minutes).equals(remindUnit)) {
                        if (remindMinutes.equals("00")) {
                            remindText.setText(StringUtils.getString(R.string.notice_action_begain));
                        } else {
                            remindText.setText(StringUtils.getString(R.string.event_advance) + remindMinutes + remindUnit
                                    + StringUtils.getString(R.string.remind));
                        }
                        computeRemindSeconds(3);
                    } else if (StringUtils.getString(R.string.date_hour).equals(remindUnit)) {
                        if (remindHours.equals("00")) {
                            remindText.setText(StringUtils.getString(R.string.notice_action_begain));
                        } else {
                            remindText.setText(
                                    StringUtils.getString(R.string.event_advance) + remindHours + remindUnit + StringUtils.getString(R.string.remind));
                        }
                        computeRemindSeconds(4);
                    }
                    editedInfo.setUser_defined_remind(userDefinedRemind);
                    break;
            }
        }
    }

    private void computeRemindSeconds(int type) {
        switch (type) {
            case 1:
                // Custom all-day offset: the start date at 00:00 minus the reminder date and time,
                // in the units getStringToDate3 returns. parseRemindTime adds it back the same
                // way.
                String startDate = editedInfo.getStart_date();
                String getDate = DateUtil.getBeforeDate(startDate, Integer.valueOf(remindDayOffset));//提醒时间的日期
                Long tempDate = Long.valueOf(DateUtil.getStringToDate3(startDate + "00:00"));
                Long remindTime = Long.valueOf(DateUtil.getStringToDate3(getDate + remindTimeHour + ":" + remindTimeMinute));
                userDefinedRemind = "" + (tempDate - remindTime);
                break;
            case 2:
                String allDayDate = editedInfo.getStart_date();
                // Week offsets step back 7 days per week, so "02" weeks moves the reminder date 14
                // days earlier.
                String getAllDayDate = DateUtil.getBeforeDate(allDayDate, 7 * Integer.valueOf(remindWeekOffset));//提醒时间的日期
                Long allDayDate2 = Long.valueOf(DateUtil.getStringToDate3(allDayDate + "00:00"));
                Long allDayRemind2 = Long.valueOf(DateUtil.getStringToDate3(getAllDayDate + remindTimeHour + ":" + remindTimeMinute));
                userDefinedRemind = "" + (allDayDate2 - allDayRemind2);
                break;
            case 3:
                // Timed offsets are in seconds: "30" minutes gives 1800 and "02" hours gives 7200.
                int minutesRemind = 60 * Integer.valueOf(remindMinutes);
                userDefinedRemind = "" + minutesRemind;
                break;
            case 4:
                int hours = 3600 * Integer.valueOf(remindHours);
                userDefinedRemind = "" + hours;
                break;
        }
    }

    private void parseRemindTime(String userDefineRemind, boolean isAllDay) {
        // An empty stored value leaves the field defaults. The value must parse as an int.
        if (!StringUtils.isEmpty(userDefineRemind)) {
            int totalRemindTime = Integer.valueOf(userDefineRemind);//提前多长时间秒数
            if (isAllDay) {
                String startDate = editedInfo.getStart_date();
                Long tempDate = Long.valueOf(DateUtil.getStringToDate3(startDate + "00:00"));//全天时间
                Long remindTime = tempDate - totalRemindTime;
                // The formatted reminder time is read as at least five "/"-separated parts: year,
                // month, day, hour and minute.
                String nowDate = DateUtil.getStrTime_ymd2(remindTime);
                String[] nowDateStrings = nowDate.split("/");
                String getDate = nowDateStrings[0] + "/" + nowDateStrings[1] + "/" + nowDateStrings[2];
                int days = DateUtil.getDaysBetween2(getDate, startDate);
                // More than 6 days switches to weeks, using whole weeks only: 14 days gives "02"
                // weeks and 9 days gives "01" week. Otherwise the days themselves are kept.
                if (days > 6) {
                    remindUnitDay = StringUtils.getString(R.string.date_week);
                    remindWeekOffset = AlarmUtils.getTwodigit(days / 7);
                } else {
                    remindUnitDay = StringUtils.getString(R.string.date_days);
                    remindDayOffset = AlarmUtils.getTwodigit(days);
                }
                remindTimeHour = nowDateStrings[3];
                remindTimeMinute = nowDateStrings[4];
            } else {
                // Only one unit is kept: 5400 seconds gives hour 1, so the unit is hours with
                // "01", and the remaining 30 minutes are dropped. Under an hour, 1800 gives "30"
                // minutes.
                int hour = totalRemindTime / 3600;
                int minute = (totalRemindTime % 3600) / 60;
                if (hour > 0) {
                    remindUnit = StringUtils.getString(R.string.date_hour);
                    remindHours = AlarmUtils.getTwodigit(hour);
                } else {
                    remindUnit = StringUtils.getString(R.string.date_minutes);
                    remindMinutes = AlarmUtils.getTwodigit(minute);
                }
            }
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch shows or hides its row and records the flag for fillEditedInfo.
        switch (buttonView.getId()) {
            case R.id.tog_remindForTime:
                remindTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                remindTimeOn = isChecked;
                break;
            case R.id.tog_remindForLocation:
                remindLocationLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                remindLocationOn = isChecked;
                break;
        }
    }

    private void showStopRepeatPicker() {
        // With no end date yet, the picker starts at the event's start date. Mode 1 or 0 follows
        // untilEnabled.
        if (untilYear == 0) {
            untilYear = startYear;
            untilMonth = startMonth;
            untilDay = startDay;
        }
        if (untilEnabled == 0) {
            repeatChoiceDialog = new StopRepeatDialogBuilder(this, 0, untilYear, untilMonth, untilDay, startYear);
        } else {
            repeatChoiceDialog = new StopRepeatDialogBuilder(this, 1, untilYear, untilMonth, untilDay, startYear);
        }
        repeatChoiceDialog.build().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCallback(new EditPlanDatePickListener(this)).show();
    }

    private void showRepeatPicker() {
        // The dialog starts on the current repeatType. applyRepeatChoice later reads its
        // selectedIndex.
        repeatDialogBuilder = new RepeatDialogBuilder(this, repeatType);
        repeatDialogBuilder.build().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setChooseListener(new EditPlanRemindListener(this))
                .setCallback(new EditPlanRepeatConfirmListener(this)).show();
    }

    final void showUserRepeatDialog() {
        if (repeatUnit.equals("day")) {
            userRepeatDialog = new UserRepeatTimeDialog(this, repeatUnit, dayInterval);
        } else if (repeatUnit.equals("week")) {
            userRepeatDialog = new UserRepeatTimeDialog(this, repeatUnit, weekInterval, weekDaysText);
        } else if (repeatUnit.equals("month")) {
            if (monthDays != null && monthDays.size() > 0) {
                // Month days picked earlier are joined to text such as "1,15" so the dialog can
                // show them again.
                monthDay = joinDays(monthDays);
            }
            userRepeatDialog = new UserRepeatTimeDialog(this, repeatUnit, monthInterval, monthDay, monthWeekNum, monthWeekDay, monthByDay);
        } else if (repeatUnit.equals("year")) {
            userRepeatDialog = new UserRepeatTimeDialog(this, repeatUnit, yearInterval, yearMonth, yearWeekNum, yearWeekDay, "year", yearByDay);
        } else {
            userRepeatDialog = new UserRepeatTimeDialog(this);
        }
        userRepeatDialog.build().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setDialogListener(new EditPlanTimeConfirmListener(this)).show();
    }

    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Every close of a date popup, whether by the tick, an outside touch or the row
            // toggle, commits the wheels through refreshDateTexts.
            setWindowAlpha(1f);// 修改屏幕透明度
            refreshDateTexts();
        }
    }

    // Presets build a rule with INTERVAL=1. Type 5 builds the rule from the values copied by
    // readUserRepeatDialog. If no custom kind has been read, type 5 changes neither the label nor
    // the rule.
    // 保存或删除后按新的日程重设提醒闹钟
    final void applyPlanChanges() {
        // The alarm is cancelled by event id first, so a deleted event keeps none and an edited
        // one gets a single alarm from the new values.
        AlarmUtils.cancelAlarm(editedInfo.getId());
        if (operationType != 2) {
            AlarmUtils.setAlarm(editedInfo);
        }
    }

    final void applyRepeatChoice() {
        // Reads the index that the repeat dialog stored when the user confirmed.
        repeatType = repeatDialogBuilder.selectedIndex;
        if (repeatType == 0) {
            repeatText.setText(StringUtils.getString(R.string.never));
            stopRepeatLayout.setVisibility(View.GONE);
            repeatRule = "";
        } else if (repeatType == 1) {
            repeatText.setText(StringUtils.getString(R.string.everyday));
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatRule = "DAILY;INTERVAL=1";
        } else if (repeatType == 2) {
            repeatText.setText(StringUtils.getString(R.string.everyweek));
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatRule = "WEEKLY;INTERVAL=1";
        } else if (repeatType == 3) {
            repeatText.setText(StringUtils.getString(R.string.everymonth));
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatRule = "MONTHLY;INTERVAL=1";
        } else if (repeatType == 4) {
            repeatText.setText(StringUtils.getString(R.string.everyyear));
            stopRepeatLayout.setVisibility(View.VISIBLE);
            repeatRule = "YEARLY;INTERVAL=1";
        } else if (repeatType == 5) {
            if (!StringUtils.isEmpty(userRepeatKind)) { 
                stopRepeatLayout.setVisibility(View.VISIBLE);
                if (userRepeatKind.equals("day")) { //每多少天重复
                    repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + dayInterval
                            + StringUtils.getString(R.string.date_days) + StringUtils.getString(R.string.repeat));
                    repeatRule = "DAILY;INTERVAL=" + dayInterval;
                } else if (userRepeatKind.equals("week")) { //隔多少周
                    if (weekDaysText.toString().equals("")) {
                        repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.will) 
                                + StringUtils.getString(R.string.every)
                                + weekInterval + StringUtils.getString(R.string.date_week) + StringUtils.getString(R.string.repeat_onces));
                        repeatRule = "WEEKLY;INTERVAL=" + weekInterval;
                    } else {
                        repeatText.setText(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.will) 
                                + StringUtils.getString(R.string.every)
                                + weekInterval + StringUtils.getString(R.string.date_week) + StringUtils.getString(R.string.to) + weekDaysText
                                .toString() + StringUtils.getString(R.string.repeat_onces));
                        // Converts the weekday names back to codes, joins them with ",", and drops
                        // the trailing comma. Two picked days at interval 2 give a rule like
                        // "WEEKLY;INTERVAL=2;BYDAY=MO,WE".
                        String weeks = weekDaysText.toString();
                        String[] weekStrings = weeks.split("、");
                        StringBuffer reCreateWeek = new StringBuffer();
                        for (int i = 0; i < weekStrings.length; i++) {
                            reCreateWeek.append(DateUtil.changeWeek(weekStrings[i]) + ",");
                        }
                        repeatRule = "WEEKLY;INTERVAL=" + weekInterval + ";BYDAY=" + reCreateWeek.toString().substring(0, 
                                reCreateWeek.toString().length() - 1);
                    }
                } else if (userRepeatKind.equals("month")) {//隔多少月
                    StringBuffer monthSB = new StringBuffer();
                    StringBuffer monthLast = new StringBuffer();
                    monthSB.append(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + monthInterval
                            + StringUtils.getString(R.string.date_month));
                    monthLast.append("MONTHLY;INTERVAL=" + monthInterval);
                    // The day-number form adds ";BYMONTHDAY=" with the joined days. The weekday
                    // form adds ";BYDAY=" followed by the ordinal code and the weekday code,
                    // written together with no separator.
                    String monthOfDays = joinDays(monthDays);
                    if (!StringUtils.isEmpty(monthOfDays) && !monthByDay) {
                        monthSB.append(monthOfDays + StringUtils.getString(R.string.date_day));
                        monthLast.append(";BYMONTHDAY=" + monthOfDays);
                    }
                    if (!StringUtils.isEmpty(monthWeekNum) && monthByDay) {
                        monthSB.append(monthWeekNum);
                        monthLast.append(";BYDAY=" + DateUtil.changeWeekNum(monthWeekNum));
                    }
                    if (!StringUtils.isEmpty(monthWeekDay) && monthByDay) {
                        monthSB.append(monthWeekDay);
                        monthLast.append(DateUtil.changeWeek(monthWeekDay));
                    }
                    monthSB.append(StringUtils.getString(R.string.repeat_onces));
                    repeatRule = monthLast.toString();
                    repeatText.setText(monthSB.toString());
                } else {
                    StringBuffer yearSB = new StringBuffer();
                    StringBuffer yearLast = new StringBuffer();
                    yearSB.append(StringUtils.getString(R.string.event) + StringUtils.getString(R.string.every) + yearInterval
                            + StringUtils.getString(R.string.date_year));
                    yearLast.append("YEARLY;INTERVAL=" + yearInterval);
                    // BYMONTH is added whenever months are picked, whether or not yearByDay is
                    // set. BYDAY follows only in the weekday form.
                    String monthStr = joinDays(yearMonths);
                    if (!StringUtils.isEmpty(monthStr)) {
                        yearSB.append(monthStr + StringUtils.getString(R.string.date_month));
                        yearLast.append(";BYMONTH=" + monthStr);
                    }
                    if (!StringUtils.isEmpty(yearWeekNum) && yearByDay) {
                        yearSB.append(yearWeekNum);
                        yearLast.append(";BYDAY=" + DateUtil.changeWeekNum(yearWeekNum));
                    }
                    if (!StringUtils.isEmpty(yearWeekDay) && yearByDay) {
                        yearSB.append(yearWeekDay);
                        yearLast.append(DateUtil.changeWeek(yearWeekDay));
                    }
                    yearSB.append(StringUtils.getString(R.string.repeat_onces));
                    repeatText.setText(yearSB.toString());
                    repeatRule = yearLast.toString();
                }
            }
        }
    }

    final void readUserRepeatDialog() {
        // Copies the custom dialog's choices. weekDaysText now refers to the dialog's own buffer
        // rather than to a copy of it.
        dayInterval = userRepeatDialog.dayInterval;
        weekInterval = userRepeatDialog.weekInterval;
        yearInterval = userRepeatDialog.yearInterval;
        yearWeekNum = userRepeatDialog.yearOrdinal;
        yearWeekDay = userRepeatDialog.yearWeekday;
        yearMonths = userRepeatDialog.yearMonths;
        weekDaysText = userRepeatDialog.weekString;
        monthInterval = userRepeatDialog.monthInterval;
        monthWeekNum = userRepeatDialog.monthOrdinal;
        monthWeekDay = userRepeatDialog.monthWeekday;
        monthDays = userRepeatDialog.monthDays;
        monthByDay = userRepeatDialog.monthByWeekday;
        userRepeatKind = userRepeatDialog.repeatType;
        yearByDay = userRepeatDialog.yearByWeekday;
    }

    // Turns flags into 1-based numbers: [1, 0, 1] gives "1,3". A null list, an empty list or one
    // with no 1 gives "".
    private String joinDays(List<Integer> days) {
        StringBuffer buffer = new StringBuffer();
        if (days != null && days.size() > 0) {
            for (int i = 0; i < days.size(); i++) {
                if (days.get(i) == 1) {
                    buffer.append((i + 1) + ",");
                }
            }
        }
        if (StringUtils.isEmpty(buffer.toString())) {
            return "";
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }
}
