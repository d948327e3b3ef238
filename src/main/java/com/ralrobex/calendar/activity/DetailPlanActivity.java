/*
 * Shows one calendar event passed in through the intent and lets the user change only its
 * category, its reminder and its location reminder in place, with an editor screen for everything
 * else. Every in-place change is written into a clone of the event, and saveChanges compares that
 * clone with the untouched original. A real change is saved through SyncCoordinator when a user id
 * is stored, or straight to the local database through applyAction otherwise. Repeating events
 * first go through a choice dialog. Deleting goes through confirmDelete. opType and the remind
 * fields are shared across these paths: the remind fields hold the parsed custom reminder between
 * loadDisplayInfo, the picker callbacks and refreshRemindText.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.sync.EventSyncController.SyncResultListener;
import com.ralrobex.calendar.sync.SyncCoordinator.CoordinatorListener;
import com.ralrobex.calendar.service.RemindReceiver;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;
import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.DeleteEventDialog;
import com.ralrobex.calendar.widget.EditEventDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Handlers, dialog callbacks and sync listeners are separate classes built with this activity, and
 * they call back into the package-private and final methods below.
 */
@SuppressLint("HandlerLeak")
public class DetailPlanActivity extends BaseActivity implements View.OnClickListener {
    private TextView topLeftTab;
    private TextView topRightTab;
    private TextView topTitle;
    private TextView eventTitle;
    private TextView startDateTv;
    private TextView startTimeTv;
    private RelativeLayout endTimeRl;
    private TextView endDateTv;
    private TextView endTimeTv;
    private RelativeLayout addressRl;
    private TextView addressTv;
    private RelativeLayout moreRl;
    private TextView moreTv;
    private RelativeLayout typeRl;
    private TextView typeName;
    private RelativeLayout remindRl;
    private RelativeLayout remindLocationRl;
    private TextView remindName;
    private TextView remindLocationName;
    private TextView deleteTv;
    private ImageView typeMoreImg;
    private ImageView remindMoreImg;
    /**
     * Category name and id currently chosen; onCreate seeds them from the clone and the category
     * chooser result replaces them.
     */
    private String typeNameStr = "";
    private String typeId = "0";
    /**
     * Original event as received; it is never edited, so hasChanges can diff it against
     * updateCalendarInfo.
     */
    private CalendarInfo calendarInfo;
    /**
     * Working copy that every edit, save, alarm and editor hand-off uses.
     */
    CalendarInfo updateCalendarInfo;

    /**
     * Picker index for timed events; 0 to 3 are fixed choices and 4 is a custom reminder described
     * by remindMinute or remindHour with remindMinuteStr as the unit.
     */
    int remindIndex = 0;
    /**
     * These defaults only show if no custom reminder was parsed; the picker callbacks may
     * overwrite them before refreshRemindText runs.
     */
    String remindMinute = "30";
    String remindHour = "01";
    String remindMinuteStr = StringUtils.getString(R.string.date_minutes);
    /**
     * Picker index for all-day events, with 4 meaning custom, read through remindDay or
     * remindWeek, remindHourOfDay, remindMinuteOfDay and the unit in remindDayStr.
     */
    int allDayRemindIndex = 0;
    String remindMinuteOfDay = "00";
    String remindHourOfDay = "09";
    String remindDay = "00";
    String remindWeek = "00";
    String remindDayStr = StringUtils.getString(R.string.date_days);
    ArrayList<CalendarInfo> calendarList = new ArrayList<CalendarInfo>();
    private LocationNotice locationNotice = new LocationNotice();
    /**
     * 1 after a save starts and 2 after a delete starts; refreshData re-arms the alarm only when
     * it is not 2.
     */
    int opType = 0;
    CalendarDao dbHelper;
    /**
     * Stored user id; when empty, saves skip the server and only touch the local database.
     */
    String remoteId;
    Handler handler = new DetailPlanHandler(this);
    private ColorTypeDbManager typeColorDbHelper;
    com.ralrobex.calendar.sync.EventSyncController syncHelper;
    /**
     * Custom reminder offset as text, computed by computeUserDefinedRemind and copied into the
     * event's user_defined_remind.
     */
    private String customRemind;
    com.ralrobex.calendar.sync.SyncCoordinator mSaveHelper;
    /**
     * Despite the names, this listener is attached to EventSyncController, and mSaveActionLisenter
     * is attached to SyncCoordinator, which performs the update.
     */
    private SyncResultListener mSaveLitener = new DetailPlanDeleteCallback(this);
    private CoordinatorListener mSaveActionLisenter = new DetailPlanModifyCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both sync helpers get their listeners before any save or delete can start, since results
        // arrive only through those listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_plne);
        mSaveHelper = new com.ralrobex.calendar.sync.SyncCoordinator(this);
        mSaveHelper.setListener(mSaveActionLisenter);
        syncHelper = new com.ralrobex.calendar.sync.EventSyncController(this);
        syncHelper.setListener(mSaveLitener);
        remoteId = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
        // The extra must be present; a missing one makes the clone on the next line fail with a
        // null pointer.
        calendarInfo = (CalendarInfo) getIntent().getSerializableExtra("calendar_info");
        // Edits go to this clone so the original stays available for the comparison in hasChanges.
        updateCalendarInfo = (CalendarInfo) calendarInfo.clone();
        typeId = updateCalendarInfo.getType_id();
        typeNameStr = updateCalendarInfo.getNew_type();
        if (RemindReceiver.notificationManager != null) {
            // Removes any notification already posted for this event, keyed by the event id.
            RemindReceiver.notificationManager.cancel(updateCalendarInfo.getId());
        }
        dbHelper = CalendarDao.getInstance(this);
        typeColorDbHelper = new ColorTypeDbManager(this);
        // initView must run before loadDisplayInfo, which fills the views it finds, and
        // applyReadOnlyState comes last so its hiding overrides visibility set while loading.
        initView();
        loadDisplayInfo();
        applyReadOnlyState();
    }

    private void initView() {
        topLeftTab = (TextView) findViewById(R.id.tv_tab_left);
        topLeftTab.setText(StringUtils.getString(R.string.return_));
        topRightTab = (TextView) findViewById(R.id.tv_tab_right);
        topRightTab.setText(StringUtils.getString(R.string.edit));
        topTitle = (TextView) findViewById(R.id.tv_tab_center);
        topTitle.setText(StringUtils.getString(R.string.event_detail));
        eventTitle = (TextView) findViewById(R.id.detail_title);
        startDateTv = (TextView) findViewById(R.id.detail_start_date);
        startTimeTv = (TextView) findViewById(R.id.detail_start_time);
        endTimeRl = (RelativeLayout) findViewById(R.id.rl_time_end);
        endDateTv = (TextView) findViewById(R.id.detail_end_date);
        endTimeTv = (TextView) findViewById(R.id.detail_end_time);
        addressRl = (RelativeLayout) findViewById(R.id.rl_address);
        addressTv = (TextView) findViewById(R.id.detail_address);
        moreRl = (RelativeLayout) findViewById(R.id.rl_describe);
        moreTv = (TextView) findViewById(R.id.detail_describe);
        typeRl = (RelativeLayout) findViewById(R.id.rl_type);
        typeName = (TextView) findViewById(R.id.detail_type);
        remindRl = (RelativeLayout) findViewById(R.id.rl_remind);
        remindName = (TextView) findViewById(R.id.detail_remind);
        deleteTv = (TextView) findViewById(R.id.tv_delete);
        typeMoreImg = (ImageView) findViewById(R.id.iv_more1);
        remindMoreImg = (ImageView) findViewById(R.id.iv_more2);
        remindLocationRl = (RelativeLayout) findViewById(R.id.rl_remind_location);
        // The location row is clickable for every event; loadDisplayInfo decides whether it is
        // visible.
        remindLocationRl.setOnClickListener(this);
        remindLocationName = (TextView) findViewById(R.id.detail_remind_location);
        bindListener();
    }

    private void bindListener() {
        topRightTab.setOnClickListener(this);
        topLeftTab.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        // A colour of -1 marks the event that loadDisplayInfo labels with the subscribe string;
        // its category and reminder rows get no listener, so tapping them does nothing.
        if (updateCalendarInfo.getNew_type_color() != -1) {
            typeRl.setOnClickListener(this);
            remindRl.setOnClickListener(this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, including a cancelled chooser, so nothing is saved.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Matches the request code used when the location reminder screen is opened from
            // onClick.
            case 1006:
                if (resultCode == RESULT_OK) {
                    LocationNotice noti = (LocationNotice) data.getSerializableExtra("notice");
                    remindLocationName.setText(noti.getLocation());
                    locationNotice.setLocation(noti.getLocation());
                    locationNotice.setLongitude(noti.getLongitude());
                    locationNotice.setLatitude(noti.getLatitude());
                    // Writing the new location into json_info is what lets hasChanges see the
                    // edit; saveChanges then returns early if the location is unchanged.
                    updateCalendarInfo.setJson_info(JsonUtils.formatJsonInfo(locationNotice));
                    saveChanges();
                }
                break;
            // Matches the request code used when the category chooser is opened from onClick.
            case 10003:
                if (resultCode == RESULT_OK) {// 选择日历类型
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    // With isUpdate the chooser reports that the stored event itself changed, so
                    // the category is re-read from the database; an id of -1 or a null row keeps
                    // the current choice.
                    if (isUpdate) {
                        CalendarInfo cal = dbHelper.getEventById(calendarInfo.getId());
                        if (cal != null && cal.getId() != -1) {
                            typeNameStr = cal.getNew_type();
                            typeId = cal.getType_id();
                        }
                    } else {
                        String newTypeName = data.getStringExtra("type_name");
                        String newTypeId = data.getStringExtra("typeId");
                        // A result missing either the name or the id leaves the screen and the
                        // event as they were and saves nothing.
                        if (StringUtils.isEmpty(newTypeName) || StringUtils.isEmpty(newTypeId)) {
                            return;
                        }
                        typeNameStr = newTypeName;
                        typeId = newTypeId;
                    }
                    int colorType = typeColorDbHelper.getColorValue(typeNameStr, typeId);
                    Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(colorType));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeName.setCompoundDrawables(drawable, null, null, null);
                    typeName.setText(typeNameStr);

                    // The event is updated only for a non-empty name; saveChanges still runs and
                    // compares the other fields.
                    if (!"".equals(typeNameStr)) {
                        updateCalendarInfo.setNew_type(typeNameStr);
                        int newTypeColor = typeColorDbHelper.getColorValue(typeNameStr, typeId);
                        updateCalendarInfo.setNew_type_color(newTypeColor);
                        updateCalendarInfo.setType_id(typeId);
                    }
                    saveChanges();
                }
                break;
            default:
                break;
        }
    }

    private void loadDisplayInfo() {
        // System events, with is_system "1", skip location reminder parsing, so their location row
        // keeps its layout visibility.
        if (!"1".equals(updateCalendarInfo.getIs_system())) {
            locationNotice = JsonUtils.parseJsonInfo(updateCalendarInfo.getJson_info());
            // Any exception while reading the parsed notice is printed, and the location row stays
            // as the layout set it.
            try {
                remindLocationRl.setVisibility(locationNotice.getLocationRemind() ? View.VISIBLE : View.GONE);
                if (!StringUtils.isEmpty(locationNotice.getLocation())) {
                    remindLocationName.setText(locationNotice.getLocation());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Events with colour -1 show only title, start, content and a fixed 15-minute reminder
        // label, with address, edit and delete hidden.
        if (updateCalendarInfo.getNew_type_color() == -1) {
            eventTitle.setText(updateCalendarInfo.getTitle());
            startDateTv.setText(updateCalendarInfo.getStart_date());
            startTimeTv.setText(updateCalendarInfo.getStart_time());

            if (StringUtils.isEmpty(updateCalendarInfo.getContent())) {
                moreRl.setVisibility(View.GONE);
            } else {
                moreTv.setText(updateCalendarInfo.getContent());
            }
            //类型  颜色
            Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(-1));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            typeName.setCompoundDrawables(drawable, null, null, null);
            typeName.setText("  " + StringUtils.getString(R.string.subscribe));
            remindName.setText(StringUtils.getString(R.string.remind_before_15));
            addressRl.setVisibility(View.GONE);
            topRightTab.setVisibility(View.INVISIBLE);
            deleteTv.setVisibility(View.INVISIBLE);
        } else {
            eventTitle.setText(updateCalendarInfo.getTitle());
            // Events starting and ending on the same date show one date with "start-end" times and
            // hide the end row; with all_day not "0" the time text is left as laid out.
            if (updateCalendarInfo.getStart_date().equals(updateCalendarInfo.getEnd_date())) {
                endTimeRl.setVisibility(View.GONE);
                startDateTv.setText(updateCalendarInfo.getStart_date());
                if ("0".equals(updateCalendarInfo.getAll_day())) {
                    startTimeTv.setText(updateCalendarInfo.getStart_time() + "-" + updateCalendarInfo.getEnd_time());
                }
            } else {
                startDateTv.setText(updateCalendarInfo.getStart_date());
                endDateTv.setText(updateCalendarInfo.getEnd_date());
                if ("0".equals(updateCalendarInfo.getAll_day())) {
                    startTimeTv.setText(updateCalendarInfo.getStart_time());
                    endTimeTv.setText(updateCalendarInfo.getEnd_time());
                }
            }

            if(StringUtils.isEmpty(updateCalendarInfo.getMap())) {
                addressRl.setVisibility(View.GONE);
            }else {
                addressTv.setText(updateCalendarInfo.getMap().toString());
            }
            if (StringUtils.isEmpty(updateCalendarInfo.getContent())) {
                moreRl.setVisibility(View.GONE);
            } else {
                moreTv.setText(updateCalendarInfo.getContent());
            }

            // Events whose category is the local string get colour image 1, no chooser arrow and
            // no reminder row.
            if (StringUtils.getString(R.string.local).equals(updateCalendarInfo.getNew_type())) {//本地
                typeName.setText("   " + updateCalendarInfo.getNew_type());
                Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(1));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                typeName.setCompoundDrawables(drawable, null, null, null);
                typeMoreImg.setVisibility(View.INVISIBLE);
                remindRl.setVisibility(View.GONE);
            } else {
                if ("".equals(updateCalendarInfo.getNew_type())) {
                    // An empty category is replaced in the working copy only, not in the original.
                    updateCalendarInfo.setNew_type(StringUtils.getString(R.string.default_));//默认为默认分类
                }
                typeName.setText("   " + updateCalendarInfo.getNew_type());
                // The colour is looked up by category name and id, so the same name under another
                // id can give a different colour.
                int color = typeColorDbHelper.getColorValue(updateCalendarInfo.getNew_type(), updateCalendarInfo.getType_id());
                Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(color));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                typeName.setCompoundDrawables(drawable, null, null, null);
                typeMoreImg.setVisibility(View.VISIBLE);
            }

            // AlarmUtils.setRemind maps the stored remind value to a picker index, and remind "4"
            // also restores the custom offset, so refreshRemindText can rebuild the label and
            // write both fields back.
            if (!"1".equals(updateCalendarInfo.getIs_system())) {
                if ("1".equals(updateCalendarInfo.getAll_day())) {
                    allDayRemindIndex = Integer.valueOf(AlarmUtils.setRemind(updateCalendarInfo.getRemind()));
                    if("4".equals(updateCalendarInfo.getRemind())){
                        parseUserDefinedRemind(updateCalendarInfo.getUser_defined_remind(), true);
                    }
                } else {
                    remindIndex = Integer.valueOf(AlarmUtils.setRemind(updateCalendarInfo.getRemind()));
                    if("4".equals(updateCalendarInfo.getRemind())){
                        parseUserDefinedRemind(updateCalendarInfo.getUser_defined_remind(), false);
                    }
                }
                refreshRemindText();
            }
        }
    }

    private void applyReadOnlyState() {

        // A gid that is non-empty and not "0" makes the event read-only: editing, deleting,
        // category and reminder choice are all blocked.
        if (!StringUtils.isEmpty(updateCalendarInfo.getGid()) && !"0".equals(updateCalendarInfo.getGid())) {
            topRightTab.setVisibility(View.GONE);
            typeRl.setEnabled(false);
            typeMoreImg.setVisibility(View.INVISIBLE);
            remindRl.setEnabled(false);
            remindMoreImg.setVisibility(View.INVISIBLE);
            deleteTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_type:
                // Local-category events never open the chooser, matching the hidden arrow set in
                // loadDisplayInfo.
                if (!StringUtils.getString(R.string.local).equals(updateCalendarInfo.getNew_type())) {
                    intent = new Intent(this, ChooseTypeActivity.class);
                    // Trimming strips the leading spaces that loadDisplayInfo adds before the
                    // name.
                    intent.putExtra("typeName", typeName.getText().toString().trim());
                    intent.putExtra("typeId", updateCalendarInfo.getType_id());
                    intent.putExtra("select_type", 0);
                    startActivityForResult(intent, 10003);
                }
                break;
            case R.id.rl_remind:
                showRemindPicker();
                break;
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.tv_tab_right:
                // System events open a separate editor; both editors get the working copy, so
                // reminder or category edits made here carry over, and this screen closes.
                if ("1".equals(updateCalendarInfo.getIs_system())) {
                    intent = new Intent(DetailPlanActivity.this, EditPlanSysActivity.class);
                } else {
                    intent = new Intent(this, EditPlanActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("calendar_info", updateCalendarInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_remind_location:
                intent = new Intent(this, LocationReminderActivity.class);
                startActivityForResult(intent, 1006);
                break;
            case R.id.tv_delete:
                confirmDelete();
                break;
        }
    }

    private void showRemindPicker() {
        // All-day and timed events use the same dialog; the boolean passed to setSelection picks
        // the all-day layout and the index matches the matching remind field.
        if ("1".equals(updateCalendarInfo.getAll_day())) {
            RemindTimeDialog remindDialog = new RemindTimeDialog(DetailPlanActivity.this);
            remindDialog.create()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setSelection(allDayRemindIndex, true)
                    .setConfirmCallback(new DetailPlanDateOpenListener(this))
                    .setCallback(new DetailPlanDatePickerListener(this, remindDialog))
                    .show();
        } else {
            RemindTimeDialog remindDialog = new RemindTimeDialog(DetailPlanActivity.this);
            remindDialog.create()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setSelection(remindIndex, false)
                    .setConfirmCallback(new DetailPlanTimeOpenListener(this))
                    .setCallback(new DetailPlanTimePickerListener(this, remindDialog))
                    .show();
        }
    }

    final void saveChanges() {
        // Only the fields listed on hasChanges count, so an untouched reminder or category returns
        // here without saving or showing progress.
        if (!hasChanges(calendarInfo, updateCalendarInfo)) {
            Log.e("planner", "事件没有被修改");
            return;
        }
        opType = 1;
        // Repeating events, with is_repeat non-empty and not "0", hand the save to the dialog
        // listener; the progress and save below run only for single events.
        if (!StringUtils.isEmpty(updateCalendarInfo.getIs_repeat()) && !updateCalendarInfo.getIs_repeat().equals("0")) {
            new EditEventDialog(DetailPlanActivity.this)
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnChooseListener(new DetailPlanRepeatDialogListener(this))
                    .show();
        } else {
            showProgress(StringUtils.getString(R.string.event_waiting_change));
            // Shared static state that another screen reads for the saved event.
            SearchActivity.selectedInfo = updateCalendarInfo;
            // logged-in users save through the server, others only locally
            if (!StringUtils.isEmpty(remoteId)) {
                // The server result comes back through mSaveActionLisenter, while applyAction
                // posts its message to the handler directly.
                mSaveHelper.startSingleSync(updateCalendarInfo);
            } else {
                applyAction(updateCalendarInfo, 1);
            }
        }
    }

    private void confirmDelete() {
        // opType 2 keeps refreshData from re-arming the alarm after the delete.
        opType = 2;
        // These static flags are set before the dialog appears, so they stay set even if the user
        // cancels.
        SearchActivity.pendingDelete = true;
        SearchActivity.pendingRefresh = false;
        SearchActivity.listType = -1;
        // Single events get a delete and cancel sheet; repeating events get a dialog whose
        // listener chooses the scope.
        if (StringUtils.isEmpty(updateCalendarInfo.getIs_repeat()) || "0".equals(updateCalendarInfo.getIs_repeat())) {
            new ActionSheet(DetailPlanActivity.this)
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(StringUtils.getString(R.string.event_delete), null,
                            new DetailPlanDeleteDialogListener(this))
                    .addItem(StringUtils.getString(R.string.cancle), null, new DetailPlanNoOpListener(this)).show();
        } else {
            new DeleteEventDialog(DetailPlanActivity.this)
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnChooseListener(new DetailPlanRepeatDeleteListener(this))
                    .show();
        }
    }

    /**
     * Only remind, user_defined_remind, type, type_id, new_type and json_info are compared. Title
     * and dates are not. Any of the compared getters other than json_info returning null on the
     * update side throws here.
     */
    private boolean hasChanges(CalendarInfo original, CalendarInfo update) {
        // Each pair is compared with equals, so a null in the original next to a non-null value
        // counts as a change.
        boolean hasChanges = !(update.getRemind().equals(original.getRemind()) && update.getUser_defined_remind().equals(original.getUser_defined_remind()) && update.getType().equals(original.getType())
                && update.getType_id().equals(original.getType_id()) && update.getNew_type().equals(
                original.getNew_type())
                && (update.getJson_info() == null ? original.getJson_info() == null
                        : update.getJson_info().equals(original.getJson_info())));
        Log.d("planner", "change = " + hasChanges);
        return hasChanges;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way the left tab does and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void parseUserDefinedRemind(String str, boolean isAllDay) {
        // An empty value leaves the default remind fields, so the label shows those defaults.
        if (!StringUtils.isEmpty(str)) {
            // The stored value is an offset before the start; for timed events it is read as
            // seconds.
            int second = Integer.valueOf(str);
            Log.d("getBeforeDate", "second = " + second);
            if (isAllDay) {
                String date = updateCalendarInfo.getStart_date();
                // The start date at 00:00 minus the offset gives the reminder moment, in whatever
                // unit DateUtil.getStringToDate3 returns.
                Long curDate = DateUtil.getStringToDate3(date + "00:00");
                Long preDate = curDate - second;
                String preDateStr = DateUtil.getStrTime_ymd2(preDate);
                // The formatted moment must split on "/" into at least five parts, year, month,
                // day, hour and minute, because indexes 3 and 4 are read below.
                String[] str_time = preDateStr.split("/");
                int day = DateUtil.getDaysBetween2(str_time[0] + "/" + str_time[1] + "/" + str_time[2], date);
                // Gaps over six days are shown in whole weeks, for example 14 days gives week
                // count 2, while 3 days stays as days; a gap of 10 days shows as 1 week.
                if (day > 6) {
                    remindDayStr = StringUtils.getString(R.string.date_week);
                    remindWeek = AlarmUtils.getTwodigit(day / 7);
                } else {
                    remindDayStr = StringUtils.getString(R.string.date_days);
                    remindDay = AlarmUtils.getTwodigit(day);
                }
                remindHourOfDay = str_time[3];
                remindMinuteOfDay = str_time[4];
            } else {
                // For example 1800 gives 0 hours and 30 minutes, so the unit becomes minutes with
                // value 30; 3600 gives 1 hour and the unit becomes hours.
                int hou = second / 3600;
                int min = second % 3600 / 60;
                if (hou > 0) {
                    remindMinuteStr = StringUtils.getString(R.string.date_hour);
                    remindHour = AlarmUtils.getTwodigit(hou);
                } else {
                    remindMinuteStr = StringUtils.getString(R.string.date_minutes);
                    remindMinute = AlarmUtils.getTwodigit(min);
                }
            }
        }
    }

    final void refreshRemindText() {

        if ("1".equals(updateCalendarInfo.getAll_day())) {
            // The picker index is written back as the remind value, so changes in the picker show
            // up in hasChanges.
            updateCalendarInfo.setRemind(String.valueOf(allDayRemindIndex));
            switch (allDayRemindIndex) {
                case 0:
                    remindName.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
                    break;
                case 1:
                    remindName.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
                    break;
                case 2:
                    remindName.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
                    break;
                case 3:
                    remindName.setText(StringUtils.getString(R.string.add_common_noneed_notice));
                    break;
                case 4:// 全天自定义提醒
                    // The unit is told apart by comparing localized strings, so remindDayStr must
                    // hold exactly one of those resource strings.
                    if (StringUtils.getString(R.string.date_days).equals(remindDayStr)) {
                        // A zero-day offset reads as a same-day reminder at the chosen hour and
                        // minute.
                        if ("00".equals(remindDay)) {
                            remindName.setText(StringUtils.getString(R.string.event_today) + remindHourOfDay + ":" + remindMinuteOfDay + StringUtils.getString(R.string.remind));
                        } else {
                            remindName.setText(StringUtils.getString(R.string.event_advance) + remindDay + remindDayStr + remindHourOfDay + ":" + remindMinuteOfDay + StringUtils.getString(R.string.remind));
                        }
                        // computeUserDefinedRemind must run before the copy at the end of this
                        // case, which stores customRemind in the event.
                        computeUserDefinedRemind(1);
                    } else if (StringUtils.getString(R.string.date_week).equals(remindDayStr)) {
                        if (remindWeek.equals("00")) {
                            remindName.setText(StringUtils.getString(R.string.event_today) + remindHourOfDay + ":" + remindMinuteOfDay + StringUtils.getString(R.string.remind));
                        } else {
                            remindName.setText(StringUtils.getString(R.string.event_advance) + remindWeek + remindDayStr + remindHourOfDay + ":" + remindMinuteOfDay + StringUtils.getString(R.string.remind));
                        }
                        computeUserDefinedRemind(2);
                    }
                    // If neither unit string matched, customRemind keeps its previous value, which
                    // may still be null.
                    updateCalendarInfo.setUser_defined_remind(customRemind);
                    break;
            }

        } else {
            updateCalendarInfo.setRemind(String.valueOf(remindIndex));
            switch (remindIndex) {
                case 0:
                    remindName.setText(StringUtils.getString(R.string.notice_before_10));
                    break;
                case 1:
                    remindName.setText(StringUtils.getString(R.string.notice_before_30));
                    break;
                case 2:
                    remindName.setText(StringUtils.getString(R.string.notice_before_1hour));
                    break;
                case 3:
                    remindName.setText(StringUtils.getString(R.string.notice_noneed));
                    break;
                case 4:
                    if (StringUtils.getString(R.string.date_minutes).equals(remindMinuteStr)) {
                        // A zero offset reads as a reminder when the event begins.
                        if ("00".equals(remindMinute)) {
                            remindName.setText(StringUtils.getString(R.string.notice_action_begain));
                        } else {
                            remindName.setText(StringUtils.getString(R.string.event_advance) + remindMinute + remindMinuteStr + StringUtils.getString(R.string.remind));
                        }
                        // For example remindMinute "30" gives 1800.
                        computeUserDefinedRemind(3);
                    } else if (StringUtils.getString(R.string.date_hour).equals(remindMinuteStr)) {
                        if (remindHour.equals("00")) {
                            remindName.setText(StringUtils.getString(R.string.notice_action_begain));
                        } else {
                            remindName.setText(StringUtils.getString(R.string.event_advance) + remindHour + remindMinuteStr + StringUtils.getString(R.string.remind));
                        }

                        // For example remindHour "01" gives 3600.
                        computeUserDefinedRemind(4);
                    }
                    // Like the all-day branch, the offset is stored only for custom index 4; fixed
                    // indexes leave user_defined_remind as it was.
                    updateCalendarInfo.setUser_defined_remind(customRemind);
                    break;
            }

        }
    }

    private void computeUserDefinedRemind(int type) {
        String startDateTime;
        switch (type) {
            case 1:
                startDateTime = updateCalendarInfo.getStart_date();
                // Moves back remindDay days from the start date, then the gap between start
                // midnight and that day at the chosen hour and minute is the offset.
                String beforeDate = DateUtil.getBeforeDate(startDateTime, Integer.valueOf(remindDay));
                // The result uses getStringToDate3's unit, the same one parseUserDefinedRemind
                // subtracts, so it reads back as the same day count and time.
                Long customRemindLong = DateUtil.getStringToDate3(startDateTime + "00:00") - DateUtil.getStringToDate3(beforeDate + remindHourOfDay + ":" + remindMinuteOfDay);
                customRemind = customRemindLong + "";
                break;
            case 2:
                startDateTime = updateCalendarInfo.getStart_date();
                beforeDate = DateUtil.getBeforeDate(startDateTime, Integer.valueOf(remindWeek) * 7);
                customRemindLong = DateUtil.getStringToDate3(startDateTime + "00:00") - DateUtil.getStringToDate3(beforeDate + remindHourOfDay + ":" + remindMinuteOfDay);
                customRemind = customRemindLong + "";
                break;
            case 3:
                // Timed offsets are plain seconds, in the unit parseUserDefinedRemind expects for
                // timed events.
                customRemind = Integer.valueOf(remindMinute) * 60 + "";
                break;
            case 4:
                customRemind = Integer.valueOf(remindHour) * 60 * 60 + "";
                break;
        }
    }

    void applyAction(CalendarInfo eventInfo, int action) {
        // Both actions write the event through updateEventById and differ only in their toast
        // text; both then post the same message to the handler.
        switch (action) {
            case 1:
                int count = dbHelper.updateEventById(eventInfo, eventInfo.getId());
                if (count > 0) {
                    Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(1004);
                break;
            case 2:
                int nCount = dbHelper.updateEventById(eventInfo, eventInfo.getId());
                if (nCount > 0) {
                    Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(1004);
                break;
        }
    }

    // 修改或删除后按新的日程重设提醒闹钟
    final void refreshData() {
        // The old alarm is always cancelled by event id, so a save never leaves a duplicate alarm.
        AlarmUtils.cancelAlarm(updateCalendarInfo.getId());
        if (opType != 2) {
            AlarmUtils.setAlarm(updateCalendarInfo);
        }
    }

    void deleteCalendar(CalendarInfo calendarInfo) {
        // The parameter shadows the calendarInfo field, so the row deleted is the one the caller
        // passes.
        int count = dbHelper.deleteCalendar(calendarInfo);
        if (count > 0) {
            Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        }
        handler.sendEmptyMessage(1004);
    }

    final void saveEditedInfo(CalendarInfo original, CalendarInfo updated) {
        // Rewrites the original row and inserts the edited event as a new row; it counts as
        // success only when both return positive results.
        int count = dbHelper.updateEventById(original, original.getId());
        long count1 = dbHelper.insertCalendar(updated);
        if (count > 0 && count1 > 0) {
            Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DetailPlanActivity.this, StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
        }
        handler.sendEmptyMessage(1004);
    }
}
