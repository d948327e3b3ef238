/*
 * Collects a new calendar event from one screen (title, start and end, all-day flag, reminder,
 * repeat rule, type, description and places) and saves it. Start and end are kept in separate int
 * fields that the popup pickers' listener objects write into; refreshTimeLabels runs on each popup
 * dismiss to clamp one end against the other and redraw every label. submitPlan validates the
 * title and the date order, copies the form into planInfo through fillPlanInfo, then either hands
 * it to EventSyncer when a user id is stored or inserts it through CalendarDao. Both save paths
 * end by posting message 1005 to uiHandler, and an alarm is set for the event after either path.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.sync.EventSyncer;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.util.UIUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RepeatDialogBuilder;
import com.ralrobex.calendar.widget.StopRepeatDialogBuilder;
import com.ralrobex.calendar.widget.TimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 添加日程页面
 */
@SuppressLint("ShowToast")
public class AddPlanActivity extends BaseActivity implements View.OnClickListener,
		EventSyncer.EventSyncCallback, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "AddPlanActivity";

	/**
	 * Message 1005 arrives here after a local insert and after either sync callback;
	 * AddPlanHandlerCallback, which holds this activity, decides what it does.
	 */
	private Handler uiHandler = new Handler(new AddPlanHandlerCallback(this));
	/**
	 * The picker listeners get the activity so wheel changes can be written straight into the
	 * start and end fields.
	 */
	TimePicker.OnTimeChangeListener timeChangeListener = new AddPlanTimeChangeListener(this);
	/**
	 * The same date listener is attached to both date pickers in showDatePopup, so it is
	 * pickerMode, not the picker instance, that tells which date is being edited.
	 */
	AllDayPicker.OnDateChangeListener dateChangeListener = new AddPlanDateChangeListener(this);

	/**
	 * These are re-read from a freshly inflated view on every showDatePopup call, so they always
	 * point at the latest popup only.
	 */
	TimePicker timePicker;
	AllDayPicker allDayPicker, dateNotAllDayPicker;

	/**
	 * Start fields use a 1-based month (Calendar.MONTH + 1) and Calendar.DAY_OF_WEEK numbering for
	 * the week day; every label and every saved string is built from them.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int startWeekDay;
	int startHour;
	int startMinute;

	/**
	 * End fields use the same encoding; clampEndToStart and clampStartToEnd keep them from falling
	 * before the start.
	 */
	int endYear;
	int endMonth;
	int endDay;
	int endHour;
	int endMinute;
	int endWeekDay;

	/**
	 * Reminder choice for timed events: 0 to 3 are preset labels in updateRemindText and 4 is a
	 * custom offset held in remindValue; fillPlanInfo saves the index as a string.
	 */
	int remindOffsetNotAllDay = 0;
	/**
	 * Rebuilt on each showCancelDialog call; onClick dismisses it for the keep-editing button.
	 */
	PopupWindow cancelPopup = null;
	/**
	 * Null until the first popup, and set back to null by onTouchEvent, so the date-row handlers
	 * check it for null before asking isShowing.
	 */
	PopupWindow datePopup;
	String lastStartDate;
	String lastEndDate;
	String pendingTitle;
	String pendingContent;

	String pendingNotes;

	/**
	 * formatWeekDays reads this as one 0/1 flag per position, a 1 marking that day as selected.
	 */
	public List<Integer> repeatDays;
	List<Integer> selectedWeekDays;
	String pendingTag;
	boolean isAllDayDirty = true;
	public boolean isRepeatDaysSet;
	StringBuffer weekDayBuffer;
	/**
	 * 0 means the repeat has no end date; any other value makes submitPlan compare stopRepeatText
	 * with the start date and makes fillPlanInfo append an UNTIL part.
	 */
	int repeatEndMode = 0;
	private ImageView ensureDateIcon;
	private int baseYear;

	private TextView todayTagNotAllDay;
	private TextView todayTagAllDay;
	/**
	 * Which value the open popup edits: onClick sets 0 (timed date), 1 (timed date and time), 4
	 * (all-day start) or 5 (all-day end). Modes 2 and 3 show end values. refreshTimeLabels reads
	 * it to choose which side gets clamped.
	 */
	int pickerMode = 0;
	String pendingLocation;
	String pendingRemark;
	String pendingRemindText;
	/**
	 * A zero in any of the three stop fields means no stop date; the stop-repeat row copies the
	 * start date in the first time it is opened.
	 */
	public int stopYear = 0;
	public int stopMonth = 0;
	public int stopDay = 0;

	/**
	 * Only the part after FREQ=; fillPlanInfo adds that prefix and, when repeatEndMode is 1, an
	 * UNTIL suffix.
	 */
	String rRule;
	/**
	 * Copied into planInfo as it stands; nothing in this class changes it from the empty string.
	 */
	private String filterDate = "";
	String latitude;
	TextView startDateChoseText;
	TextView endDateChoseText;

	TextView stopRepeatText;
	/**
	 * 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 any other label; derived from the repeat
	 * row's text in onClick and saved as is_repeat.
	 */
	int repeatIndex = 0;
	private ImageView typeColorIcon;

	private LinearLayout showMoreLayout;

	private RelativeLayout moreLayout;

	private CalendarDao calendarDao;

	private EventSyncer calendarUploader;

	private TextView styleText;

	private RelativeLayout remindLayout;

	private TextView locationText;

	private TextView describeText;

	private RelativeLayout describeLayout;

	private RelativeLayout locationLayout;

	private TextView cancelText;

	TextView completeText;

	private CalendarDate selectedDate;

	private TextView typeNameText;
	TextView repeatText;
	private TextView timeNotAllDayText;
	private TextView dateNotAllDayText;
	private TextView startDateAllDayText;
	TextView timeShowText;
	TextView dateShowText;
	private TextView endDateAllDayText;
	private LinearLayout dateShowLayout;
	private RelativeLayout dateChoseLayout;
	private LinearLayout dateNotAllDayLayout;
	private View dateDialogView;
	private ImageView arrowIcon;
	EditText titleEdit;
	private TextView durationAllDayText;
	private TextView durationNotAllDayText;
	private View typeMaskView;
	private View autoTypeLayout;
	RelativeLayout repeatLayout;
	RelativeLayout stopRepeatLayout;
	LinearLayout dateRowNotAllDay;
	LinearLayout timeRowNotAllDay;
	LinearLayout startDateRowAllDay;
	LinearLayout endDateRowAllDay;
	boolean isModified = false;
	private boolean isRepeatDirty = false;
	private TextView remindText;
	CheckBox allDayCheckBox;
	private TextView confirmCancelText;
	private TextView noCancelText;
	ArrayList<CalendarInfo> calendarInfoList = new ArrayList<CalendarInfo>();
	private TextView remindLocationText;
	private RelativeLayout remindLocationLayout;

	private CalendarInfo planInfo;
	/**
	 * Both change only through the ChooseTypeActivity result (request 1003); typeId starts at "0".
	 */
	private int typeColor = 0;
	private String typeId = "0";
	private ColorTypeDbManager newTypeDao;
	private LinearLayout newTypeLayout;
	/**
	 * Custom reminder offset, saved only when the active reminder index is 4; the minute and hour
	 * cases of computeRemindValue store it in seconds.
	 */
	private String remindValue;
	/**
	 * The clock minute when the screen opened, before roundStartMinuteToFive rounds it into
	 * startMinute and endMinute.
	 */
	private int rawMinute;
	/**
	 * Two-digit text values for the custom reminder dialogs; "00" makes updateRemindText show the
	 * "at start" or "today" wording instead of an advance amount.
	 */
	String customMinutes = "30";
	String customHoursHolder = "01";
	String remindUnitHolder = StringUtils.getString(R.string.date_minutes);
	int remindOffsetAllDay = 0;
	String remindMinuteTextHolder = "00";
	String remindHour = "09";
	String dayOffsetDays = "00";
	String weekOffsetWeeks = "00";
	String remindDayUnit = StringUtils.getString(R.string.date_days);
	StopRepeatDialogBuilder stopRepeatDialog;
	private String userId;
	public boolean isFirstLaunch = false;
	/**
	 * Place chosen through LocationReminderActivity (request 1004); fillPlanInfo writes these only
	 * while the place label is not blank.
	 */
	private Double longitudeValue = 0.0;
	private Double latitudeValue = 0.0;
	private String locationNameValue = "";
	/**
	 * notifyEnter follows the time-reminder switch and notifyLeave the location-reminder switch in
	 * onCheckedChanged; both go into every LocationNotice built in fillPlanInfo.
	 */
	private boolean notifyEnter = true;
	private boolean notifyLeave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_plan_new);
		// A fresh object per screen; onClick may set its type early, and fillPlanInfo fills the
		// rest at submit time.
		planInfo = new CalendarInfo();
		calendarDao = CalendarDao.getInstance(this);
		newTypeDao = new ColorTypeDbManager(this);
		calendarUploader = new EventSyncer(this);
		// Registers this activity so onSynced or onSyncFailed receives the result of startSync.
		calendarUploader.setListener(this);
		// Must run before the date block below, because that block reads selectedDate.
		loadIntentData();
		Calendar calendar = Calendar.getInstance();
		// A date passed in from the main screen is used with the current clock time, since only
		// year, month and day of calendar are changed; with no date the current date is used.
		if (selectedDate != null) {
			baseYear = startYear = endYear = selectedDate.year;
			startMonth = endMonth = selectedDate.month;
			startDay = endDay = selectedDate.day;
			calendar.set(Calendar.YEAR, baseYear);
			// Calendar months are 0-based while the fields are 1-based, hence the minus one.
			calendar.set(Calendar.MONTH, startMonth - 1);
			calendar.set(Calendar.DAY_OF_MONTH, startDay);
			startWeekDay = endWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		} else {
			baseYear = startYear = endYear = calendar.get(Calendar.YEAR);
			startMonth = endMonth = calendar.get(Calendar.MONTH) + 1;
			startDay = endDay = calendar.get(Calendar.DAY_OF_MONTH);
			startWeekDay = endWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		}
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		// The end starts one hour after the start; at 14:07 the rounding below gives start 14:10
		// and end 15:10.
		endHour = startHour + 1;
		rawMinute = calendar.get(Calendar.MINUTE);
		// May push both hours forward by one and, at 23:56 to 23:59, move the start to the next
		// day; the end date is corrected just below.
		roundStartMinuteToFive();
		// An end hour past 23 moves the end to the following day.
		if (endHour >= 24) {
			endHour -= 24;
			// calendar still holds the start date from above, so adding one day gives the end
			// date. At 23:10 the end becomes 00:10 the next day; at 23:58 rounding makes endHour
			// 25, so the end becomes 01:00 the next day while the start is 00:00 that day.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			endYear = calendar.get(Calendar.YEAR);
			endMonth = calendar.get(Calendar.MONTH) + 1;
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
			endWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
		}
		// Views read the start and end fields for their first labels, so this must come after the
		// date setup.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// UMeng统计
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
	 * Finds every view, writes the initial date and time labels from the fields, then hands off to
	 * bindListeners.
	 */
	private void initViews() {
		typeColorIcon = (ImageView) findViewById(R.id.newType_color);
		cancelText = (TextView) findViewById(R.id.tv_tab_left);
		cancelText.setText(StringUtils.getString(R.string.cancle));
		completeText = (TextView) findViewById(R.id.tv_tab_right);
		completeText.setText(StringUtils.getString(R.string.complte));
		((TextView) findViewById(R.id.tv_tab_center))
				.setText(StringUtils.getString(R.string.event_create));
		typeNameText = (TextView) findViewById(R.id.textview_newType);

		completeText.setClickable(false);
		titleEdit = (EditText) findViewById(R.id.plan_content_tv);
		dateRowNotAllDay = (LinearLayout) findViewById(R.id.ll_date_not_allday);
		dateNotAllDayText = (TextView) findViewById(R.id.tv_date_not_allday);
		// isRepeatEndValid reads month and day back from this label by character position (0–2 and
		// 3–5), so the label must keep a two-character month, one-character unit and two-character
		// day at its front.
		dateNotAllDayText.setText(DateUtil.parseToString(startMonth)
				+ StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay)
				+ StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeekDay));

		timeRowNotAllDay = (LinearLayout) findViewById(R.id.ll_time_not_allday);
		timeNotAllDayText = (TextView) findViewById(R.id.tv_time_not_allday);
		timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":"
				+ DateUtil.parseToString(startMinute) + "-"
				+ DateUtil.parseToString(endHour) + ":"
				+ DateUtil.parseToString(endMinute));

		startDateRowAllDay = (LinearLayout) findViewById(R.id.ll_startdate_allday);
		startDateAllDayText = (TextView) findViewById(R.id.tv_startdate_allday);
		startDateAllDayText.setText(DateUtil.parseToString(startMonth)
				+ StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay)
				+ StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeekDay));

		endDateRowAllDay = (LinearLayout) findViewById(R.id.ll_enddate_allday);
		endDateAllDayText = (TextView) findViewById(R.id.tv_enddate_allday);
		endDateAllDayText.setText(DateUtil.parseToString(endMonth)
				+ StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(endDay)
				+ StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(endWeekDay));

		todayTagNotAllDay = (TextView) findViewById(R.id.tv_istody_not_allday);
		todayTagAllDay = (TextView) findViewById(R.id.tv_istoday_allday);
		durationNotAllDayText = (TextView) findViewById(R.id.tv_duration_not_allday);
		durationAllDayText = (TextView) findViewById(R.id.tv_duration_allday);

		moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
		moreLayout.setVisibility(View.VISIBLE);
		showMoreLayout = (LinearLayout) findViewById(R.id.ll_showmore);
		showMoreLayout.setVisibility(View.GONE);

		stopRepeatText = (TextView) findViewById(R.id.stop_plan_repeat_content);

		findViewById(R.id.dialog_show_layout);
		findViewById(R.id.cancel_dialog_layout);
		autoTypeLayout = findViewById(R.id.auto_type_linearlayout);
		describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);
		locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);
		remindLayout = (RelativeLayout) findViewById(R.id.remind_relativelayout);
		remindLocationLayout = (RelativeLayout) findViewById(R.id.rel_location_remind);
		remindLocationText = (TextView) findViewById(R.id.tv_location_remind);

		newTypeLayout = (LinearLayout) findViewById(R.id.newType_relativelayout);
		newTypeLayout.setOnClickListener(this);

		allDayCheckBox = (CheckBox) findViewById(R.id.checkbox);
		// The screen opens as a timed event, so the reminder label below matches not-all-day index
		// 0.
		allDayCheckBox.setChecked(false);
		remindText = (TextView) findViewById(R.id.tv_remind_time);
		remindText.setText(StringUtils
				.getString(R.string.notice_before_10_no));
		describeText = (TextView) findViewById(R.id.textview_describe);
		locationText = (TextView) findViewById(R.id.textview_location);

		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_relativelayout);
		stopRepeatLayout = (RelativeLayout) findViewById(R.id.stop_repeat_relativelayout);
		repeatText = (TextView) findViewById(R.id.plan_repeat_content);
		// Compares the start date with today to show or hide the "today" tags.
		updateTodayTag(Calendar.getInstance());
		bindListeners();
	}

	/**
	 * All rows share this activity's onClick, dispatched on view id; the title watcher and the
	 * all-day box get their own listener objects.
	 */
	private void bindListeners() {
		cancelText.setOnClickListener(this);
		completeText.setOnClickListener(this);
		titleEdit.setOnClickListener(this);

		describeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		remindLocationLayout.setOnClickListener(this);
		((CheckBox) findViewById(R.id.tog_remindForTime)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.tog_remindForLocation)).setOnCheckedChangeListener(this);
		dateRowNotAllDay.setOnClickListener(this);
		timeRowNotAllDay.setOnClickListener(this);
		startDateRowAllDay.setOnClickListener(this);
		endDateRowAllDay.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		repeatLayout.setOnClickListener(this);
		stopRepeatLayout.setOnClickListener(this);

		titleEdit.addTextChangedListener(new AddPlanTitleWatcher(this));
		allDayCheckBox
				.setOnCheckedChangeListener(new AddPlanAllDayCheckListener(this));
	}

	private void loadIntentData() {
		userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"user.uid");
		selectedDate = (CalendarDate) getIntent().getSerializableExtra(
				"main_click_date");
	}

	/**
	 * 格式化重复日期
	 */
	String formatWeekDays(List<Integer> repeatDays) {
		StringBuffer weekDays = new StringBuffer();
		if (repeatDays != null && repeatDays.size() > 0) {
			for (int i = 0; i < repeatDays.size(); i++) {
				if (repeatDays.get(i) == 1) {
					weekDays.append((i + 1) + ",");
				}
			}
		}
		if (StringUtils.isEmpty(weekDays.toString())) {
			return "";
		}
		return weekDays.toString().substring(0,
				weekDays.toString().length() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each date row toggles the popup: an open popup is dismissed (which runs
		// refreshTimeLabels through PopupRestoreListener), otherwise pickerMode is set before
		// showDatePopup because both the header text and the later clamp read it.
		case R.id.ll_date_not_allday:
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				pickerMode = 0;
				showDatePopup(0);
				datePopup.showAtLocation(
						(View) findViewById(R.id.main_id), // 要显示的父窗口
						Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;

		case R.id.ll_time_not_allday:
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				pickerMode = 1;
				showDatePopup(1);
				datePopup.showAtLocation(
						(View) findViewById(R.id.main_id), // 要显示的父窗口
						Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;
		case R.id.ll_startdate_allday:
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				pickerMode = 4;
				showDatePopup(4);
				datePopup.showAtLocation(
						(View) findViewById(R.id.main_id), // 要显示的父窗口
						Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;
		case R.id.ll_enddate_allday:
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				pickerMode = 5;
				showDatePopup(5);
				datePopup.showAtLocation(
						(View) findViewById(R.id.main_id), // 要显示的父窗口
						Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;

		// The reminder dialog opens on the index of whichever mode the all-day box shows, so the
		// two modes keep separate reminder choices.
		case R.id.remind_relativelayout:

			if (allDayCheckBox.isChecked()) {
				RemindTimeDialog remindTimeDialog = new RemindTimeDialog(this);
				remindTimeDialog.create().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setSelection(remindOffsetAllDay, true)
						.setConfirmCallback(new AddPlanStartPickerOpener(this))
						.setCallback(
								new AddPlanStartPickerCallback(this, remindTimeDialog))
						.show();
			} else {
				RemindTimeDialog remindTimeDialog = new RemindTimeDialog(this);
				remindTimeDialog.create().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setSelection(remindOffsetNotAllDay, false)
						.setConfirmCallback(new AddPlanEndPickerOpener(this))
						.setCallback(new AddPlanEndPickerCallback(this, remindTimeDialog))
						.show();
			}
			break;
		// Request 1003; onActivityResult takes the returned name and id and looks up the colour.
		case R.id.newType_relativelayout:
			Intent chooseTypeIntent = new Intent(AddPlanActivity.this,ChooseTypeActivity.class);
			chooseTypeIntent.putExtra("typeName", typeNameText.getText().toString());
			chooseTypeIntent.putExtra("typeId",typeId);
			chooseTypeIntent.putExtra("select_type", 0);
			startActivityForResult(chooseTypeIntent, 1003);
			break;
		case R.id.rl_more:
			moreLayout.setVisibility(View.GONE);
			showMoreLayout.setVisibility(View.VISIBLE);
			break;
		// Request 102; the text comes back as result_content and fills both the label and
		// planInfo.
		case R.id.describe_relativelayout:
			Intent describeInent = new Intent(this, AddPlanCommonActivity.class);
			describeInent.putExtra("type", "describle");
			describeInent.putExtra("text", describeText.getText().toString());
			startActivityForResult(describeInent, 102);
			break;
		// Request 1004; the result carries a LocationNotice under "notice".
		case R.id.rel_location_remind:
			Intent remindLocationIntent = new Intent(this,
					LocationReminderActivity.class);
			startActivityForResult(remindLocationIntent, 1004);
			break;
		// Request 1001; the result carries the place under "location".
		case R.id.loaction_relativelayout:
			Intent location = new Intent(this, LocationNewActivity.class);
			location.putExtra("location_name", locationText.getText().toString());
			startActivityForResult(location, 1001);
			break;
		// The dialog's starting choice comes from matching the current label against the localized
		// repeat names; a label such as a custom weekday list matches none and gives index 5.
		case R.id.repeat_relativelayout:

			repeatLayout.setEnabled(false);
			if (StringUtils.getString(R.string.never).equals(
					repeatText.getText().toString())) {
				repeatIndex = 0;
			} else if (StringUtils.getString(R.string.everyday).equals(
					repeatText.getText().toString())) {
				repeatIndex = 1;
			} else if (StringUtils.getString(R.string.everyweek).equals(
					repeatText.getText().toString())) {
				repeatIndex = 2;
			} else if (StringUtils.getString(R.string.everymonth).equals(
					repeatText.getText().toString())) {
				repeatIndex = 3;
			} else if (StringUtils.getString(R.string.everyyear).equals(
					repeatText.getText().toString())) {
				repeatIndex = 4;
			} else {
				repeatIndex = 5;
			}

			RepeatDialogBuilder repaetDialog = new RepeatDialogBuilder(
					this, repeatIndex);
			repaetDialog.build().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setCallback(new RepeatTypeSelectedCallback(this, repaetDialog))
					.setChooseListener(new RepeatTypeListener(this))
					.show();
			break;
		// A zero stopYear means no stop date yet, so the start date is copied in as the dialog's
		// first value.
		case R.id.stop_repeat_relativelayout:
			if (stopYear == 0) {
				stopYear = startYear;
				stopMonth = startMonth;
				stopDay = startDay;
			}
			if (repeatEndMode == 0) {
				stopRepeatDialog = new StopRepeatDialogBuilder(this, 0, stopYear,
						stopMonth, stopDay, startYear);
			} else {
				stopRepeatDialog = new StopRepeatDialogBuilder(this, 1, stopYear,
						stopMonth, stopDay, startYear);
			}
			stopRepeatDialog.build().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setCallback(new RepeatEndDatePickedListener(this)).show();

			break;

		// Dims the window before showing the confirm popup; AddPlanPopupDismissListener receives
		// its dismissal.
		case R.id.tv_tab_left:
			hideSoftInput();
			setWindowAlpha(0.8f);
			showCancelDialog();
			break;
		case R.id.tv_tab_right:
			// UIUtils.isFastClick drops rapid repeat taps, so one tap cannot start two saves.
			if (!UIUtils.isFastClick()) {
				hideSoftInput();
				submitPlan();
			}
			break;

		case R.id.auto_relative:
			setTypePanelVisible(true);
			break;
		case R.id.confirm_cancel_plan_tv:
			finish();
			break;
		case R.id.no_cancel_plan_tv:
			cancelPopup.dismiss();
			break;
		// The type codes "0" and "2" go straight into planInfo; fillPlanInfo keeps them and only
		// turns an empty type into "0".
		case R.id.default_relativelayout:
			styleText.setText(StringUtils.getString(R.string.default_style));
			planInfo.setType("0");
			setTypePanelVisible(false);
			break;

		case R.id.tea_relativelayout:
			styleText.setText(StringUtils.getString(R.string.life));
			planInfo.setType("2");
			setTypePanelVisible(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示时间选择窗口
	 */
	private void showDatePopup(int mode) {
		hideSoftInput();
		dateDialogView = View.inflate(this, R.layout.dialog_select_time, null);
		Calendar.getInstance();
		dateChoseLayout = (RelativeLayout) dateDialogView
				.findViewById(R.id.rl_datechose);
		startDateChoseText = (TextView) dateDialogView
				.findViewById(R.id.tv_startdate_chose);
		endDateChoseText = (TextView) dateDialogView
				.findViewById(R.id.tv_enddate_chose);
		arrowIcon = (ImageView) dateDialogView.findViewById(R.id.iv_arrow_chose);
		ensureDateIcon = (ImageView) dateDialogView
				.findViewById(R.id.iv_ensure_chose);
		allDayPicker = (AllDayPicker) dateDialogView
				.findViewById(R.id.wv_alldaypicker_allday);

		// Modes 4 and 5 are the all-day rows; 2 and 0 are the timed date-only views of end and
		// start.
		if (mode == 4) {
			allDayPicker.updateWheels(startYear, startMonth, startDay);
		} else if (mode == 5) {
			allDayPicker.updateWheels(endYear, endMonth, endDay);
		} else if (2 == mode) {
			allDayPicker.updateWheels(endYear, endMonth, endDay);
		} else if (0 == mode) {
			allDayPicker.updateWheels(startYear, startMonth, startDay);
		}
		allDayPicker.setOnChangeListener(dateChangeListener);

		dateNotAllDayPicker = (AllDayPicker) dateDialogView
				.findViewById(R.id.wv_datechose_notallday);
		if (1 == mode) {
			dateNotAllDayPicker.updateWheels(startYear, startMonth, startDay);
		} else if (3 == mode) {
			dateNotAllDayPicker.updateWheels(endYear, endMonth, endDay);
		}
		dateNotAllDayPicker.setOnChangeListener(dateChangeListener);

		timePicker = (TimePicker) dateDialogView
				.findViewById(R.id.wv_timepicker_notallday);
		if (1 == mode) {
			timePicker.setTime(startHour, startMinute);
		}else if(3 == mode){
			timePicker.setTime(endHour, endMinute);
		}
		timePicker.setOnChangeListener(timeChangeListener);

		dateShowLayout = (LinearLayout) dateDialogView
				.findViewById(R.id.ll_date_show);
		dateShowText = (TextView) dateDialogView.findViewById(R.id.tv_date_show);
		if (4 == pickerMode || 0 == pickerMode) {
			dateShowText.setText(startYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(startMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(startDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(startWeekDay));
		} else if (1 == pickerMode) {
			dateShowText.setText(startYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(startMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(startDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(startWeekDay));
		} else if (5 == pickerMode) {
			dateShowText.setText(endYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(endMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(endDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(endWeekDay));
		} else if (2 == pickerMode) {
			dateShowText.setText(endYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(endMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(endDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(endWeekDay));
		} else if (3 == pickerMode) {
			dateShowText.setText(endYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(endMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(endDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(endWeekDay));
		}

		timeShowText = (TextView) dateDialogView.findViewById(R.id.tv_time_show);
		timeShowText.setText(DateUtil.parseToString(startHour) + ":"
				+ DateUtil.parseToString(startMinute));
		dateNotAllDayLayout = (LinearLayout) dateDialogView
				.findViewById(R.id.ll_datechose_notallday);

		// Focusable so the popup takes key and touch input; outside touches dismiss it.
		datePopup = new PopupWindow(dateDialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		datePopup.setBackgroundDrawable(new BitmapDrawable());
		datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		datePopup.setOutsideTouchable(true);
		// The window is dimmed here and restored to full alpha by PopupRestoreListener when the
		// popup closes.
		setWindowAlpha(0.5f);
		datePopup.setOnDismissListener(new PopupRestoreListener());

		// Date-only modes show the single date wheel and hide the time line; modes 1 and 3 show
		// the date-and-time pickers with the arrow and the end tab.
		if (mode == 0 || 2 == mode || 4 == mode || 5 == mode) {
			startDateChoseText.setEnabled(false);
			arrowIcon.setVisibility(View.GONE);
			endDateChoseText.setVisibility(View.GONE);
			allDayPicker.setVisibility(View.VISIBLE);
			dateNotAllDayLayout.setVisibility(View.GONE);
			if (mode == 0 || 2 == mode) {
				timeShowText.setVisibility(View.GONE);
				startDateChoseText.setText(StringUtils.getString(R.string.date));
			} else {
				timeShowText.setVisibility(View.GONE);
			}
			if (4 == mode) {
				startDateChoseText
						.setText(StringUtils.getString(R.string.start_date));
			}
			if (5 == mode) {
				startDateChoseText
						.setText(StringUtils.getString(R.string.end_date));
			}
		} else if (1 == mode || 3 == mode) {
			startDateChoseText.setEnabled(false);
			arrowIcon.setVisibility(View.VISIBLE);
			endDateChoseText.setVisibility(View.VISIBLE);
			endDateChoseText.setEnabled(true);
			allDayPicker.setVisibility(View.GONE);
			dateNotAllDayLayout.setVisibility(View.VISIBLE);
			if (1 == mode) {
				timeShowText.setVisibility(View.VISIBLE);
			} else {
				timeShowText.setVisibility(View.GONE);
			}
		}
		startDateChoseText.setOnClickListener(new AddPlanDateTabListener(this,
				mode));
		endDateChoseText.setOnClickListener(new AddPlanAllDayTabListener(this));
		ensureDateIcon.setOnClickListener(new AddPlanConfirmClickListener(this));
	}

	/**
	 * Shows both "today" tags when the start date equals the given calendar's date, month compared
	 * 1-based; any other start date hides them while keeping their layout space.
	 */
	private void updateTodayTag(Calendar calendar) {
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		if (startYear == currentYear && startMonth == currentMonth && startDay == currentDay) {
			todayTagAllDay.setVisibility(View.VISIBLE);
			todayTagNotAllDay.setVisibility(View.VISIBLE);
		} else {
			todayTagAllDay.setVisibility(View.INVISIBLE);
			todayTagNotAllDay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called on every popup dismiss. clampStartToEnd runs first and acts only in end modes (2, 3,
	 * 5); isWithinAllowedRange then acts only in start modes (0, 1, 4), checking the repeat stop
	 * date and pulling the end forward. Labels are redrawn only when that check passes.
	 */
	final void refreshTimeLabels() {
		clampStartToEnd();
		if (isWithinAllowedRange()) {
			dateNotAllDayText.setText(DateUtil.parseToString(startMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(startDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(startWeekDay));

			// timeShowText belongs to the most recent popup view, so this updates the popup's time
			// line even after it has closed.
			timeShowText.setText(DateUtil.parseToString(startHour) + ":"
					+ DateUtil.parseToString(startMinute) + "——"
					+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));

			startDateAllDayText.setText(DateUtil.parseToString(startMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(startDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(startWeekDay));

			endDateAllDayText.setText(DateUtil.parseToString(endMonth)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(endDay)
					+ StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(endWeekDay));
			updateDurationText();
		}
	}

	/**
	 * Builds "yyyy/MM/dd HH:mm" strings for the start (00:00 for all-day mode 4) and for the
	 * repeat stop date, then lets isRepeatEndValid decide. End modes skip all of this and return
	 * true.
	 */
	private boolean isWithinAllowedRange() {
		String afterStopDate, startDate;
		if (4 == pickerMode || 0 == pickerMode || 1 == pickerMode) {

			if (0 == pickerMode || 1 == pickerMode) {
				startDate = startYear + "/" + DateUtil.parseToString(startMonth)
						+ "/" + DateUtil.parseToString(startDay) + " " + DateUtil.parseToString(startHour)
						+ ":" + DateUtil.parseToString(startMinute);
			} else {
				startDate = startYear + "/" + DateUtil.parseToString(startMonth)
						+ "/" + DateUtil.parseToString(startDay) + " " + "00:00";
			}
			// Without a full stop date a fixed date in year 2999 is compared, so a start date on
			// or before it passes.
			if (stopYear == 0 || stopMonth == 0 || stopDay == 0) {

				afterStopDate = "2999/" + DateUtil.parseToString(12) + "/"
						+ DateUtil.parseToString(20) + " " + "00:00";
			} else {
				afterStopDate = stopYear + "/" + DateUtil.parseToString(stopMonth)
						+ "/" + DateUtil.parseToString(stopDay) + " " + "00:00";
			}
			if (isRepeatEndValid(afterStopDate, startDate)) {
				clampEndToStart();
			} else {
				return false;
			}
		}
		return true;
	}

	private void clampEndToStart() {
		if (0 == pickerMode || 1 == pickerMode) {
			// An end date still before the start date is first lifted to the start date, keeping
			// the end time. The check below then moves an end time that is not later than the start.
			if ((startYear > endYear)
					|| ((startMonth > endMonth && startYear == endYear))
					|| (((startDay > endDay && startYear == endYear && startMonth == endMonth)))) {
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				endWeekDay = startWeekDay;
				Log.i("mh7", "走到这里说明走错了");
			}
			// An end time not after the start on the same day is moved to one hour after the start
			// with the start's minute. From 23:30 this gives endHour 24, rolled to 00:30 on the
			// next day; day 32 of a 31-day month becomes day 1 of the next month, and month 13
			// becomes January of the next year.
			if ((startHour > endHour && startDay == endDay
					&& startYear == endYear && startMonth == endMonth)
					|| (startMinute >= endMinute && startHour == endHour
							&& startDay == endDay
							&& startYear == endYear && startMonth == endMonth)
							) {
				endHour = startHour + 1;
				if (endHour == 24) {
					endHour = 0;
					endDay++;
					if (endDay > DateUtil.getDaysOfMonth(endYear, endMonth)) {
						endDay = endDay
								- DateUtil.getDaysOfMonth(endYear, endMonth);
						endMonth++;
						if (endMonth > 12) {
							endMonth = 1;
							endYear++;
						}
					}
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, endYear);
					calendar.set(Calendar.MONTH, endMonth - 1);
					calendar.set(Calendar.DAY_OF_MONTH, endDay);
					// The week day is recomputed only when the date rolled over; otherwise the end
					// date is unchanged.
					endWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
				}
				endMinute = startMinute;
			}

		} else {
			// All-day start mode compares dates only and copies the start date into the end when
			// the end is earlier.
			if ((startYear > endYear)
					|| ((startMonth > endMonth && startYear >= endYear))
					|| (((startDay > endDay && startYear == endYear && startMonth == endMonth)))) {
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				endWeekDay = startWeekDay;
			}
		}
	}

	/**
	 * Passes when repeatEndMode is 0 or DateUtil.compareDateWithMin accepts the stop date against
	 * the start day at 00:00. On failure it closes the popup, shows a toast and rolls the start
	 * month and day back to the row label's values, then returns false.
	 */
	private boolean isRepeatEndValid(String afterStopDate, String startDate) {
		if (DateUtil.compareDateWithMin(afterStopDate,
				startDate.split(" ")[0] + " 00:00")
				|| repeatEndMode == 0) {
			return true;
		} else {
			// If this dismiss is the one that triggered refreshTimeLabels, the popup is already
			// closed, and dismissing a closed PopupWindow does nothing.
			datePopup.dismiss();
			Toast.makeText(AddPlanActivity.this,
					StringUtils.getString(R.string.date_rule_little),
					Toast.LENGTH_SHORT).show();
			if (0 == pickerMode || 1 == pickerMode) {
				String startDateTemp = dateNotAllDayText.getText().toString()
						.trim().split(" ")[0];
				if (startDateTemp != null) {
					// Reads by position from the label built in refreshTimeLabels: a label
					// beginning "03x15x" gives month 3 from characters 0–2 and day 15 from
					// characters 3–5. startYear is not rolled back here.
					startDay = Integer.parseInt(startDateTemp.substring(3, 5));
					startMonth = Integer.parseInt(startDateTemp.substring(0, 2));
				}
			}
			if (4 == pickerMode) {
				String startDateTemp = startDateAllDayText.getText().toString()
						.trim().split(" ")[0];
				if (startDateTemp != null) {
					startDay = Integer.parseInt(startDateTemp.substring(3, 5));
					startMonth = Integer.parseInt(startDateTemp.substring(0, 2));
				}
			}

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, startYear);
			calendar.set(Calendar.MONTH, startMonth - 1);

			calendar.set(Calendar.DAY_OF_MONTH, startDay);

			// The restored month and day need a matching week day, so it is recomputed from the
			// calendar.
			startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);

			return false;
		}
	}

	/**
	 * End modes move the start back when the edited end falls before it. Modes 2 and 3 compare
	 * times as well; mode 5 compares dates only.
	 */
	private void clampStartToEnd() {
		if (5 == pickerMode || 2 == pickerMode || 3 == pickerMode) {
			if (2 == pickerMode || 3 == pickerMode) {
				if ((startHour > endHour && startDay == endDay
						&& startYear == endYear && startMonth == endMonth)
						|| (startMinute >= endMinute && startHour == endHour
								&& startDay == endDay
								&& startYear == endYear && startMonth == endMonth)
								) {
					// Example: start 00:30 and end 00:15, both on day 1 of March, give endHour 0,
					// so the start becomes 23:15 on the last day of February, with the day count
					// taken from DateUtil.getDaysOfMonth.
					startHour = endHour - 1;
					if (endHour == 0) {
						startHour = 23;
						startDay = endDay - 1;
						if (startDay <= 0) {
							startMonth = startMonth - 1;
							// On this path start and end share one date, so testing endMonth for
							// January is the same as testing startMonth.
							if (endMonth == 1) {
								startMonth = 12;
								startYear = startYear - 1;
							}
							startDay = DateUtil.getDaysOfMonth(startYear,
									startMonth);
						}
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, startYear);
						calendar.set(Calendar.MONTH, startMonth - 1);
						calendar.set(Calendar.DAY_OF_MONTH, startDay);
						startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
					}
					startMinute = endMinute;
				}
				// After the time fix the start date is pulled to the end date if it is still
				// later.
				if ((startYear > endYear)
						|| ((startMonth > endMonth && startYear == endYear))
						|| (((startDay > endDay
								&& startYear == endYear && startMonth == endMonth)))) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeekDay = endWeekDay;
				}
			} else {
				if ((startYear > endYear)
						|| ((startMonth > endMonth && startYear >= endYear))
						|| (((startDay > endDay
								&& startYear == endYear && startMonth == endMonth)))) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeekDay = endWeekDay;
				}
			}
		}
	}

	/**
	 * Builds both duration labels from plain field differences, not calendar arithmetic; a
	 * negative day or month difference borrows from the month or year above. The all-day text
	 * counts days inclusively, so a single day shows 1 day; the timed text counts days
	 * exclusively.
	 */
	private void updateDurationText() {
		Calendar calendar = Calendar.getInstance();
		String yearTemp = endYear - startYear == 0 ? "" : endYear - startYear
				+ StringUtils.getString(R.string.date_year);
		String monthTemp = endMonth - startMonth == 0 ? "" : endMonth
				- startMonth + StringUtils.getString(R.string.date_month);
		String dayTemp = endDay - startDay + 1 == 0 ? "" : endDay - startDay
				+ 1 + StringUtils.getString(R.string.date_days);
		// Example: March 28 to April 2 gives 2 − 28 + 1 = −25, so the month part becomes empty and
		// the day part is DateUtil.getDaysOfPreviousMonth(endYear, 4) − 25, which is 6 days when
		// that call gives 31.
		if (endDay - startDay + 1 < 0) {
			monthTemp = endMonth - startMonth - 1 < 0 ? (endMonth + 12
					- startMonth - 1 == 0 ? "" : endMonth + 12 - startMonth - 1
					+ StringUtils.getString(R.string.date_month))
					: (endMonth - startMonth - 1 == 0 ? "" : endMonth
							- startMonth - 1 + StringUtils.getString(R.string.date_month));
			dayTemp = DateUtil.getDaysOfPreviousMonth(endYear, endMonth)
					+ (endDay - startDay + 1)
					+ StringUtils.getString(R.string.date_days);
			yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear - startYear
					- 1 + StringUtils.getString(R.string.date_year);
		} else if (endMonth - startMonth < 0) {
			yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear - startYear
					- 1 + StringUtils.getString(R.string.date_year);
			monthTemp = endMonth + 12 - startMonth == 0 ? ""
					: (endMonth + 12 - startMonth + StringUtils
							.getString(R.string.date_month));
		}

		durationAllDayText
				.setText(StringUtils
						.getString(R.string.continued_time_point)
						+ yearTemp + monthTemp + dayTemp);

		updateTodayTag(calendar);
		// The timed text reuses the month and year parts computed for the all-day text unless one
		// of the branches below replaces them.
		String dayTempNotAllDay = endDay - startDay == 0 ? "" : endDay
				- startDay + StringUtils.getString(R.string.date_days);
		if (endDay - startDay < 0) {
			dayTempNotAllDay = DateUtil.getDaysOfPreviousMonth(endYear, endMonth)
					+ (endDay - startDay)
					+ StringUtils.getString(R.string.date_days);
			monthTemp = endMonth - startMonth - 1 < 0 ? (endMonth + 12
					- startMonth - 1 == 0 ? "" : endMonth + 12 - startMonth - 1
					+ StringUtils.getString(R.string.date_month))
					: (endMonth - startMonth - 1 == 0 ? "" : endMonth
							- startMonth - 1 + StringUtils.getString(R.string.date_month));
			yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear - startYear
					- 1 + StringUtils.getString(R.string.date_year);
		} else if (endMonth - startMonth < 0) {
			yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear - startYear
					- 1 + StringUtils.getString(R.string.date_year);
			monthTemp = endMonth + 12 - startMonth == 0 ? ""
					: (endMonth + 12 - startMonth + StringUtils
							.getString(R.string.date_month));
		}
		// With the end hour not before the start hour the time span needs no midnight wrap.
		if (startHour <= endHour) {
			timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":"
					+ DateUtil.parseToString(startMinute) + "-"
					+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
			if (startMinute < endMinute) {
				if (endHour == startHour) {
					durationNotAllDayText.setText(StringUtils
							.getString(R.string.continued_time_point)
							+ yearTemp
							+ monthTemp
							+ dayTempNotAllDay
							+ (endMinute - startMinute)
							+ StringUtils
									.getString(R.string.date_minutes));
				} else {
					durationNotAllDayText
							.setText(StringUtils
									.getString(R.string.continued_time_point)
									+ yearTemp
									+ monthTemp
									+ dayTempNotAllDay
									+ (endHour - startHour)
									+ StringUtils
											.getString(R.string.date_hour)
									+ (endMinute - startMinute)
									+ StringUtils
											.getString(R.string.date_minutes));
				}

			} else if (startMinute == endMinute) {
				durationNotAllDayText
						.setText(StringUtils
								.getString(R.string.continued_time_point)
								+ yearTemp
								+ monthTemp
								+ dayTempNotAllDay
								+ (endHour - startHour)
								+ StringUtils
										.getString(R.string.date_hour));
			} else {
				int endMin = 0, duration = 0;
				String daysTemp = "";
				// Borrowing an hour for the minutes: 10:40 to 12:15 gives 12 − 10 − 1 = 1 hour and
				// 15 + 60 − 40 = 35 minutes.
				if (startHour < endHour) {
					duration = endHour - startHour - 1;
					endMin = endMinute + 60 - startMinute;
					daysTemp = endDay - startDay == 0 ? "" : endDay - startDay
							+ StringUtils.getString(R.string.date_days);
				} else {
					duration = endHour - startHour + 24 - 1;
					endMin = endMinute + 60 - startMinute;
					daysTemp = endDay - startDay - 1 == 0 ? "" : endDay
							- startDay - 1 + StringUtils.getString(R.string.date_days);
				}
				if (duration == 0) {
					durationNotAllDayText
							.setText(StringUtils
									.getString(R.string.continued_time_point)
									+ yearTemp
									+ monthTemp
									+ daysTemp
									+ endMin
									+ StringUtils
											.getString(R.string.date_minutes));
				} else {
					durationNotAllDayText
							.setText(StringUtils
									.getString(R.string.continued_time_point)
									+ yearTemp
									+ monthTemp
									+ daysTemp
									+ duration
									+ StringUtils
											.getString(R.string.date_hour)
									+ endMin
									+ StringUtils
											.getString(R.string.date_minutes));
				}
			}

		} else {
			// The end hour is earlier, so the span crosses midnight and 24 hours are added.
			// Example: 22:00 to 01:30 the next day gives 1 + 24 − 22 = 3 hours, no day part and 30
			// minutes.
			int endHourTemp = endDay - startDay - 1;
			int duration = endHour - startHour;
			if (startMinute <= endMinute) {
				duration = endHour + 24 - startHour;
			} else if (startMinute > endMinute) {
				duration = endHour + 24 - startHour - 1;
			}
			String durationtemp = duration == 0 ? "" : duration
					+ StringUtils.getString(R.string.date_hour);
			String daystemp = endDay - startDay - 1 == 0 ? "" : endDay
					- startDay - 1 + StringUtils.getString(R.string.date_days);
			if (endDay - startDay - 1 < 0) {
				daystemp = DateUtil.getDaysOfPreviousMonth(endYear, endMonth)
						+ (endDay - startDay - 1)
						+ StringUtils.getString(R.string.date_days);
				monthTemp = endMonth - startMonth - 1 < 0 ? (endMonth + 12
						- startMonth - 1 == 0 ? "" : endMonth + 12
						- startMonth - 1 + StringUtils.getString(R.string.date_month))
						: (endMonth - startMonth - 1 == 0 ? "" : endMonth
								- startMonth - 1 + StringUtils.getString(R.string.date_month));
				yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear
						- startYear - 1 + StringUtils.getString(R.string.date_year);
			} else if (endMonth - startMonth < 0) {
				yearTemp = endYear - startYear - 1 <= 0 ? "" : endYear
						- startYear - 1 + StringUtils.getString(R.string.date_year);
				monthTemp = endMonth + 12 - startMonth == 0 ? ""
						: (endMonth + 12 - startMonth + StringUtils
								.getString(R.string.date_month));
			}

			timeNotAllDayText.setText(DateUtil.parseToString(startHour) + ":"
					+ DateUtil.parseToString(startMinute) + "-"
					+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
			if (startMinute < endMinute) {
				if (endHour == startHour) {
					durationNotAllDayText
							.setText(StringUtils
									.getString(R.string.continued_time_point)
									+ yearTemp
									+ monthTemp
									+ daystemp
									+ (endMinute - startMinute)
									+ StringUtils
											.getString(R.string.date_minutes));
				} else {
					durationNotAllDayText
							.setText(StringUtils
									.getString(R.string.continued_time_point)
									+ yearTemp
									+ monthTemp
									+ daystemp
									+ durationtemp
									+ (endMinute - startMinute)
									+ StringUtils
											.getString(R.string.date_minutes));
				}

			} else if (startMinute == endMinute) {
				durationNotAllDayText
						.setText(StringUtils
								.getString(R.string.continued_time_point)
								+ yearTemp
								+ monthTemp
								+ daystemp
								+ durationtemp);
			} else {
				int endMin = endMinute + 60 - startMinute;
				durationNotAllDayText
						.setText(StringUtils
								.getString(R.string.continued_time_point)
								+ yearTemp
								+ monthTemp
								+ daystemp
								+ durationtemp
								+ endMin
								+ StringUtils
										.getString(R.string.date_minutes));
			}

		}

	}

	/**
	 * Slides the type panel with an animation and shows or hides the mask view behind it.
	 */
	private void setTypePanelVisible(boolean flag) {
		if (flag) {
			Animation mIn = AnimationUtils.loadAnimation(AddPlanActivity.this, R.anim.slide_bottom_to_up);
			autoTypeLayout.setAnimation(mIn);
			typeMaskView.setVisibility(View.VISIBLE);
		} else {
			Animation mIn = AnimationUtils.loadAnimation(AddPlanActivity.this, R.anim.slide_up_to_bottom);
			autoTypeLayout.setAnimation(mIn);
			typeMaskView.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the whole form into planInfo just before it is saved: an all-day event keeps only its
	 * dates, a timed event also gets "HH:mm" times, and dates are written as "yyyy/MM/dd". The
	 * custom reminder value is stored only when the active reminder index is 4.
	 */
	private void fillPlanInfo() {
		planInfo.setTitle("" + titleEdit.getText());
		planInfo.setContent(describeText.getText().toString());
		planInfo.setMap(locationText.getText().toString());
		planInfo.setAll_day(allDayCheckBox.isChecked() ? "1" : "0");
		if (allDayCheckBox.isChecked()) {
			planInfo.setRemind(String.valueOf(remindOffsetAllDay));
			if (remindOffsetAllDay == 4) {
				planInfo.setUser_defined_remind(remindValue);
			}
			planInfo.setStart_date(startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay));
			planInfo.setEnd_date(endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay));
		} else {
			planInfo.setRemind(String.valueOf(remindOffsetNotAllDay));
			if (remindOffsetNotAllDay == 4) {
				planInfo.setUser_defined_remind(remindValue);
			}
			planInfo.setStart_date(startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay));
			planInfo.setStart_time(DateUtil.parseToString(startHour) + ":"
					+ DateUtil.parseToString(startMinute));
			planInfo.setEnd_time(DateUtil.parseToString(endHour) + ":"
					+ DateUtil.parseToString(endMinute));
			planInfo.setEnd_date(endYear + "/" + DateUtil.parseToString(endMonth)
					+ "/" + DateUtil.parseToString(endDay));
		}

		if (planInfo.getType() == null || planInfo.getType().equals("")) {
			planInfo.setType("0");
		}
		planInfo.setMap(locationText.getText().toString());
		planInfo.setAdd_id("-1");
		planInfo.setIs_delete("0");
		planInfo.setAccount(userId);
		planInfo.setContent(describeText.getText().toString());
		// Create and update times are whole seconds since the epoch, taken from two separate clock
		// reads.
		planInfo.setCreate_time("" + System.currentTimeMillis() / 1000);
		planInfo.setUpdate_time("" + System.currentTimeMillis() / 1000);
		planInfo.setRec_day("0");
		planInfo.setIs_system("0");

		planInfo.setNew_type_color(typeColor);
		planInfo.setNew_type(typeNameText.getText().toString());
		planInfo.setType_id(typeId);
		planInfo.setIs_repeat(String.valueOf(repeatIndex));
		LocationNotice locationNotice;
		// Coordinates go into the JSON only while a reminder place is shown. Otherwise a blank
		// notice with zero coordinates is written, keeping the time and location flags.
		if (!StringUtils.isEmpty(remindLocationText.getText().toString().trim())) {
			locationNotice = new LocationNotice(locationNameValue, latitudeValue, longitudeValue, notifyEnter, notifyLeave);
		} else {
			locationNotice = new LocationNotice("", 0.0, 0.0, notifyEnter, notifyLeave);
		}
		locationNotice.setTongbu_uid("[]");
		locationNotice.setGid("0");
		locationNotice.setUserID("0");
		// The notice is serialized to JSON and stored as one string field of the event.
		String json_info = JsonUtils.formatJsonInfo(locationNotice);

		planInfo.setJson_info(json_info);
		// stopRepeatText's "yyyy/MM/dd" loses its slashes and gets a trailing "T", so the rule
		// ends in ";UNTIL=yyyyMMddT".
		if (repeatEndMode == 1) {
			rRule += ";UNTIL="
					+ stopRepeatText.getText().toString().replace("/", "") + "T";
		}
		planInfo.setRuleStr("FREQ=" + rRule);
		planInfo.setFilterDate(filterDate);
	}

	/**
	 * 新增日程
	 */
	private void submitPlan() {

		if (titleEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, StringUtils.getString(R.string.title_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (containsInvalidChar(titleEdit.getText().toString())) {
			CustomToast.showMessage(this, StringUtils.getString(R.string.title_without_symbol),
					Toast.LENGTH_SHORT);
		} else if (titleEdit.getText().toString().trim().length() > 18) {
			Toast.makeText(this,
					StringUtils.getString(R.string.title_length_can_not_pass_18),
					Toast.LENGTH_SHORT).show();
		} else {
			hideSoftInput();
			Calendar calendar = Calendar.getInstance();
			if (allDayCheckBox.isChecked()) {
				String start = startYear + "/"
						+ DateUtil.parseToString(startMonth)
						+ "/" + DateUtil.parseToString(startDay);
				String end = endYear + "/"
						+ DateUtil.parseToString(endMonth)
						+ "/" + DateUtil.parseToString(endDay);
				try {
					calendar.setTime(new SimpleDateFormat(
							"yyyy/MM/dd", Locale.getDefault())
							.parse(start));
					long startLong = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat(
							"yyyy/MM/dd", Locale.getDefault())
							.parse(end));
					// The comparison is strict, so an end equal to the start is accepted.
					if (calendar.getTimeInMillis() < startLong) {// 结束时间早于开始时间
						Toast.makeText(
								AddPlanActivity.this,
								StringUtils
										.getString(R.string.date_rule_bigger),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				String start = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay)
						+ " " + DateUtil.parseToString(startHour)
						+ ":" + DateUtil.parseToString(startMinute);
				String end = endYear + "/"
						+ DateUtil.parseToString(endMonth)
						+ "/" + DateUtil.parseToString(endDay) + " "
						+ DateUtil.parseToString(endHour) + ":"
						+ DateUtil.parseToString(endMinute);
				try {
					calendar.setTime(new SimpleDateFormat(
							"yyyy/MM/dd HH:mm", Locale.getDefault())
							.parse(start));
					long startLong = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat(
							"yyyy/MM/dd HH:mm", Locale.getDefault())
							.parse(end));
					if (calendar.getTimeInMillis() < startLong) {// 结束时间早于开始时间
						Toast.makeText(
								AddPlanActivity.this,
								StringUtils
										.getString(R.string.date_rule_bigger),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Only a repeat with an end date is checked; the stop text is compared with the start
			// day through DateUtil.compareDateWithDate.
			if (repeatEndMode != 0) {
				if (!DateUtil.compareDateWithDate(
						stopRepeatText.getText().toString(),
						startYear + "/" + DateUtil.parseToString(startMonth) + "/"
								+ DateUtil.parseToString(startDay))
						&& repeatEndMode != 0) {
					ToastUtil.show(this, StringUtils.getString(R.string.date_rule_little));
					return;
				}
			}
			showProgress(StringUtils.getString(R.string.event_waiting_add));
			fillPlanInfo();
			// With a stored user id the event goes to EventSyncer and the result arrives in
			// onSynced or onSyncFailed. Otherwise it is inserted locally, a row id above zero
			// counts as success, and 1005 is posted here.
			if (!StringUtils.isEmpty(userId)) {
				calendarUploader.startSync(planInfo);
			} else {
				planInfo.setId((int) calendarDao.insertCalendar(planInfo));
				if (planInfo.getId() > 0) {
					Toast.makeText(AddPlanActivity.this, R.string.event_add_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddPlanActivity.this, R.string.event_add_fail,
							Toast.LENGTH_SHORT).show();
				}
				uiHandler.sendEmptyMessage(1005);
			}
			// Runs right after startSync or the local insert returns, so on the sync path the
			// alarm is set before either sync callback has run.
			AlarmUtils.setAlarm(planInfo);
		}

	}

	/**
	 * Rounds the minute up to the next multiple of 5, for example 7 becomes 10 and 10 stays 10. At
	 * 56 to 59 it becomes 0 and both hours advance by one; onCreate afterwards handles an end hour
	 * of 24 or more.
	 */
	private void roundStartMinuteToFive() {
		if (rawMinute % 5 == 0) {
			endMinute = startMinute = rawMinute / 5 * 5;
		} else {
			endMinute = startMinute = (rawMinute / 5 + 1) * 5;
			if (endMinute == 60) {
				endMinute = startMinute = 0;
				startHour++;
				endHour++;
				// A start hour of 24 moves the start to the following day.
				if (startHour == 24) {
					startHour = 0;
					Calendar calendar = Calendar.getInstance();
					// Calendar is lenient by default, so day + 1 past a month's end rolls into the
					// next month and year.
					calendar.set(startYear, startMonth - 1, startDay + 1);
					startYear = calendar.get(Calendar.YEAR);
					startMonth = calendar.get(Calendar.MONTH) + 1;
					startDay = calendar.get(Calendar.DAY_OF_MONTH);
					startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
				}

			}
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		completeText.setClickable(true);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInput();
			showCancelDialog();
			setWindowAlpha(0.8f);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1001) && resultCode == RESULT_OK) {
			String loacation = data.getStringExtra("location");
			locationText.setText(loacation);
		}
		if ((requestCode == 1003) && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("type_name");
			String newTypeId = data.getStringExtra("typeId");
			LogUtil.i(TAG,"typeId:" + newTypeId);
			// A result missing either the name or the id leaves the current type unchanged and
			// skips the code below.
			if (StringUtils.isEmpty(typeName) || StringUtils.isEmpty(newTypeId)) {
				return;
			}
			typeId = newTypeId;
			typeNameText.setText(typeName);
			// The colour is looked up by both name and id, and the icon image is chosen from that
			// value.
			typeColor = newTypeDao.getColorValue(typeName, typeId);
			typeColorIcon.setImageResource(Name2ColorUtils
					.getColorImage(typeColor));

		}
		if ((requestCode == 1004) && resultCode == RESULT_OK) {
			// Latitude and longitude are kept aside so fillPlanInfo can put them into the location
			// notice.
			LocationNotice locationRemindNotice = (LocationNotice) data.getSerializableExtra("notice");
			remindLocationText.setText(locationRemindNotice.getLocation());
			// 保存下选择地点时的经纬度坐标信息
			locationNameValue = locationRemindNotice.getLocation();
			longitudeValue = locationRemindNotice.getLongitude();
			latitudeValue = locationRemindNotice.getLatitude();
		}
		if (data != null) {
			String result = data.getStringExtra("result_content");
			switch (requestCode) {
			case 102:
				planInfo.setContent(result);
				describeText.setText(result);
				break;
			case 103:
				planInfo.setMap(result);
				locationText.setText(result);
				break;
			case 104:
				remindText.setText(result);
				Toast.makeText(
						this,
						StringUtils.getString(R.string.remind) + ":" + result,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressLint("InflateParams")
	private void showCancelDialog() {
		View view = LayoutInflater.from(AddPlanActivity.this).inflate(
				R.layout.comp_dialog_layout, null);
		cancelPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00);
		cancelPopup.setBackgroundDrawable(dw);
		cancelPopup.showAtLocation((View) findViewById(R.id.main_id), // 要显示的父窗口
				Gravity.BOTTOM, 0, 0);
		confirmCancelText = (TextView) view.findViewById(R.id.confirm_cancel_plan_tv);
		confirmCancelText.setOnClickListener(this);
		noCancelText = (TextView) view.findViewById(R.id.no_cancel_plan_tv);
		noCancelText.setOnClickListener(this);
		cancelPopup.setOnDismissListener(new AddPlanPopupDismissListener(this));
	}

	// 提醒文本的呈现
	final void updateRemindText() {
		if (allDayCheckBox.isChecked()) {
			switch (remindOffsetAllDay) {
			case 0:
				remindText.setText(StringUtils
						.getString(R.string.add_common_notice_eight_today));
				break;
			case 1:
				remindText.setText(StringUtils
						.getString(R.string.add_common_notice_21_yesteday));
				break;
			case 2:
				remindText.setText(StringUtils
						.getString(R.string.add_common_notice_17_yesteday));
				break;
			case 3:
				remindText.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			case 4:
				// Days or weeks in the all-day case; an offset of "00" shows the "today" wording
				// with the chosen hour and minute.
				if (StringUtils.getString(R.string.date_days).equals(remindDayUnit)) {
					if (dayOffsetDays.equals("00")) {
						remindText.setText(StringUtils
								.getString(R.string.event_today)
								+ remindHour
								+ ":"
								+ remindMinuteTextHolder
								+ StringUtils.getString(R.string.remind));
					} else {
						remindText.setText(StringUtils
								.getString(R.string.event_advance)
								+ dayOffsetDays
								+ remindDayUnit
								+ remindHour
								+ ":"
								+ remindMinuteTextHolder
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindValue(1);
				} else if (StringUtils.getString(R.string.date_week).equals(
						remindDayUnit)) {
					if (weekOffsetWeeks.equals("00")) {
						remindText.setText(StringUtils
								.getString(R.string.event_today)
								+ remindHour
								+ ":"
								+ remindMinuteTextHolder
								+ StringUtils.getString(R.string.remind));
					} else {
						remindText.setText(StringUtils
								.getString(R.string.event_advance)
								+ weekOffsetWeeks
								+ remindDayUnit
								+ remindHour
								+ ":"
								+ remindMinuteTextHolder
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindValue(2);
				}
			default:
				break;
			}
		} else {// 非全天
			switch (remindOffsetNotAllDay) {
			case 0:
				remindText.setText(StringUtils
						.getString(R.string.notice_before_10_no));
				break;
			case 1:
				remindText.setText(StringUtils
						.getString(R.string.notice_before_30_no));
				break;
			case 2:
				remindText.setText(StringUtils
						.getString(R.string.notice_before_1hour_no));
				break;
			case 3:
				remindText.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			case 4:
				// Minutes or hours in the timed case; an offset of "00" shows the "at start"
				// wording.
				if (StringUtils.getString(R.string.date_minutes).equals(remindUnitHolder)) {
					if (customMinutes.equals("00")) {
						remindText.setText(StringUtils
								.getString(R.string.notice_action_begain));
					} else {
						remindText.setText(StringUtils
								.getString(R.string.event_advance)
								+ customMinutes
								+ remindUnitHolder
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindValue(3);
				} else if (StringUtils.getString(R.string.date_hour).equals(
						remindUnitHolder)) {
					if (customHoursHolder.equals("00")) {
						remindText.setText(StringUtils
								.getString(R.string.notice_action_begain));
					} else {
						remindText.setText(StringUtils
								.getString(R.string.event_advance)
								+ customHoursHolder
								+ remindUnitHolder
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindValue(4);
				}
			default:
				break;
			}
		}
	}

	// 时间提醒、地点提醒开关
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tog_remindForTime:
			remindLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			notifyEnter = isChecked;
			break;
		case R.id.tog_remindForLocation:
			remindLocationLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			notifyLeave = isChecked;
			break;
		}
	}

	// 计算提醒值
	private void computeRemindValue(int index) {
		switch (index) {
		case 1:// 全天提醒
			String startStr = startYear + "/"
					+ DateUtil.parseToString(startMonth) + "/"
					+ DateUtil.parseToString(startDay);
			// Example: with dayOffsetDays "01" and reminder time 09:00, the reminder falls at
			// 09:00 on the day before, which is 15 hours before the start midnight.
			String startStrMinusday = DateUtil.getBeforeDate(startStr,
					Integer.valueOf(dayOffsetDays));
			Long startLong = DateUtil.getStringToDate3(startStr + "00:00");
			Long endLong = DateUtil.getStringToDate3(startStrMinusday
					+ remindHour + ":" + remindMinuteTextHolder);
			remindValue = "" + (startLong - endLong);
			break;
		case 2:// 星期计算
			startStr = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
					+ DateUtil.parseToString(startDay);
			startStrMinusday = DateUtil.getBeforeDate(startStr,
					Integer.valueOf(weekOffsetWeeks) * 7);
			startLong = DateUtil.getStringToDate3(startStr + "00:00");
			endLong = DateUtil.getStringToDate3(startStrMinusday + remindHour
					+ ":" + remindMinuteTextHolder);
			remindValue = "" + (startLong - endLong);

			break;
		case 3:// 自定义分钟
			remindValue = ""
					+ ((long) (Integer.valueOf(customMinutes) * 60));
			break;
		case 4:// 自定义小时
			remindValue = ""
					+ ((long) (Integer.valueOf(customHoursHolder) * 60 * 60));
			break;
		default:
			break;
		}
	}

	/**
	 * 触摸屏幕，隐藏时间选择窗口
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (datePopup != null && datePopup.isShowing()) {
			datePopup.dismiss();
			datePopup = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Runs on every date popup dismiss, whether from a row tap, a screen touch or a failed
	 * stop-date check: restores full window alpha, then clamps and redraws the labels.
	 */
	class PopupRestoreListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
			refreshTimeLabels();
		}
	}

	@Override
	public void onSynced() {
		LogUtil.i("axb:", "上传完成...成功");
		Toast.makeText(AddPlanActivity.this, R.string.event_add_success,
				Toast.LENGTH_SHORT).show();
		uiHandler.sendEmptyMessage(1005);
	}

	@Override
	public void onSyncFailed() {
		LogUtil.i("axb:", "上传完成...失败");
		Toast.makeText(AddPlanActivity.this,
				R.string.event_add_local_success, Toast.LENGTH_SHORT).show();
		uiHandler.sendEmptyMessage(1005);
	}

}
