/*
 * Edits or deletes one calendar event that arrives as a serialized intent extra. The activity
 * holds three copies of it: calendarInfo is the working copy that gets written, editInfo is a
 * JSON-cloned snapshot used to detect unsaved changes, and savedInfo is the stored row used for
 * repeat-series bookkeeping. Wheel pickers, dialogs and child activities write into fields,
 * fillInfoFromUi copies the screen back into calendarInfo, and saveChanges or deleteEvent write
 * through CalendarDao. For a repeating event the user first picks a scope, which splits the series
 * by adding a filter date or capping its rule with an UNTIL part. When a user id is stored, the
 * server timestamp is fetched first, server events may be merged, and the edited or deleted rows
 * are pushed after the local write.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.datepicker.wheelview.OnWheelChangedListener;
import com.ralrobex.calendar.datepicker.wheelview.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDao;
import com.ralrobex.calendar.help.CalendarSyncHelper;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.HttpCallback;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.DeleteInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.SolarTermsUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.ConfirmDialogBuilder;
import com.ralrobex.calendar.widget.RemindPickerDialog;
import com.ralrobex.calendar.widget.RepeatChoiceDialog;
import com.ralrobex.calendar.widget.RepeatEndDialog;
import com.ralrobex.calendar.widget.RepeatModeDialog;
import com.ralrobex.calendar.widget.UserRepeatTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so one switch in onClick handles every view
 * registered in setListeners and in the cancel popup.
 */
@SuppressLint({
		"SimpleDateFormat", "HandlerLeak", "ClickableViewAccessibility" })
public class EditPlanActivity extends Activity implements View.OnClickListener {
	private TextView titleText;
	private TextView cancelText;
	TextView confirmText;
	TextView startTimeText;
	private TextView endTimeText;
	private TextView typeText;
	private LinearLayout typeLayout;
	private ImageView typeColorImage;

	private ImageView titleIcon;

	private TextView noCancelText;
	private TextView confirmCancelText;
	private View autoDialogLayout;
	private View autoTypeLayout;
	EditText titleEdit;
	private RelativeLayout describeLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout remindLayout;
	RelativeLayout repeatLayout;
	// Parts of a custom yearly rule filled by parseYearlyRule: the interval, the BYMONTH value,
	// and the ordinal and weekday taken from BYDAY. showPlanData joins them into the repeat label.
	String yearRepeatInterval;
	String yearMonthValue;
	String yearWeekDay;
	String yearWeekNumber;
	// Parts of a custom monthly rule filled by parseMonthlyRule, used the same way as the yearly
	// parts above.
	String monthRepeatInterval;
	String monthDayValue;
	String monthWeekDay;
	String monthWeekNumber;
	// Interval of a custom weekly rule, set by parseWeeklyRule.
	String weekRepeatInterval;

	private TextView describeText;
	private TextView locationText;
	private CheckBox allDayCheckBox;
	private TextView remindText;
	TextView repeatText;
	private TextView typeNameText;
	private TextView deleteText;
	private RelativeLayout deleteLayout;

	WheelView startYearWheel;
	WheelView startMonthWheel;
	private WheelView startDayWheel;
	private WheelView startParticularWheel;
	private WheelView startHourWheel;
	private WheelView startMinuteWheel;

	WheelView endYearWheel;
	WheelView endMonthWheel;
	private WheelView endDayWheel;
	private WheelView endParticularWheel;
	private WheelView endHourWheel;
	private WheelView endMinuteWheel;

	private LinearLayout startDateLayout;
	private LinearLayout startDayLayout;
	private LinearLayout endDateLayout;
	private LinearLayout endDayLayout;
	// Tracks which date picker panel is open. onClick closes one panel when the other opens, and
	// updateDayPickers redraws only an open panel.
	private boolean endPickerOpen = false;
	private boolean startPickerOpen = false;
	// Centre of the 11-entry year wheels, which run from baseYear - 5 to baseYear + 5.
	// showPlanData sets it once from the start year, so a wheel item equals year - (baseYear - 5).
	int baseYear;
	// Current start and end values as plain numbers. The pickers, the confirm validation and
	// applyStartPickerValues/applyEndPickerValues read and rewrite them, and refreshDateTimeText
	// turns them back into the shown text.
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMinute;
	private int endYear;
	private int endMonth;
	private int endDay;
	private int endHour;
	private int endMinute;

	private RelativeLayout autoRelativeLayout;
	private View popupView;

	// Working copy that collects every change from the screen and is the object written to the
	// database.
	CalendarInfo calendarInfo;
	// Snapshot cloned from calendarInfo in loadIntentData. isInfoChanged compares against it when
	// cancel or back is pressed.
	CalendarInfo editInfo;
	CalendarDao dbHelper;
	// Local time of the last sync, read from preferences. It is compared with the server's uptime
	// to decide whether server events must be merged before a local write.
	private long updateTime = -1L;

	private ProgressDialog progressDialog;
	// Colour index of the chosen type name, looked up through ColorTypeDao and stored with the
	// event on save.
	private int typeColor = 0;
	private RelativeLayout workLayout;
	private RelativeLayout teaLayout;
	private RelativeLayout defaultLayout;
	private ColorTypeDao colorTypeDao;

	// The event as currently stored, read by id at load time. Scoped edits and deletes of a
	// repeating event change and rewrite this row, not calendarInfo.
	private CalendarInfo savedInfo;

	// Type id sent to and returned from the type chooser (request 1003) and written into the event
	// on save.
	private String typeId = "0";

	private AlarmManager alarmManager;

	public boolean monthByDay;

	private String filterDate;

	public boolean yearByDay;

	String pendingTag;

	// Repeat kind parsed from is_repeat: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly. In
	// showPlanData, mode 5 is a rule whose label is built from its full text.
	int repeatMode = 0;
	// ownerId and userId are both read from "user.uid". A non-empty ownerId sends saves and
	// deletes through the server timestamp check; a non-empty userId triggers pushes after local
	// writes.
	String ownerId;
	private String userId;
	// Repeat rule without the FREQ= prefix, for example "WEEKLY;INTERVAL=1". fillInfoFromUi
	// replaces any trailing UNTIL part and adds the prefix back before storing.
	String ruleStr = "";
	PopupWindow popupWindow = null;
	// Rows with local edits read by syncEditCalendars. They are kept in a field so resetUpdateIds
	// can mark the same rows if the push fails.
	ArrayList<CalendarInfo> localCalendars = new ArrayList<CalendarInfo>();
	private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
	private String remindMillis;

	// Reminder state for timed events. remindIndex selects one of the five options in
	// updateRemindText; the minute/hour value and unit describe the custom offset used when the
	// index is 4.
	int remindIndex = 0;
	String remindMinuteValue = "30";
	String remindHourValue = "01";
	String remindUnit = "分钟";
	// Reminder state for all-day events: option index, time of day, day or week count, and unit.
	// It is used the same way as the timed fields.
	int allDayRemindIndex = 0;
	String remindTimeHour = "09";
	String remindTimeMinute = "00";
	String remindDaysValue = "00";
	String remindWeeksValue = "00";
	String remindDayUnit = "天";
	UserRepeatTimeDialog repeatDialog = null;
	String repeatType = "day";
	String repeatInterval = "15";
	// Weekday names of a custom weekly rule. When several days are listed, each name is followed
	// by "、".
	StringBuffer weekDaysText = new StringBuffer();
	// End date of the repeat. A zero year means unset, and the stop-repeat row then falls back to
	// the event's start date.
	public int untilYear = 0;
	public int untilMonth = 0;
	public int untilDay = 0;
	RepeatEndDialog repeatStopDialog;
	TextView stopRepeatText;
	RelativeLayout stopRepeatLayout;
	List<Integer> weekSelection;
	// 0 means the series never ends. 1 means stopRepeatText holds a yyyy/MM/dd date, which
	// fillInfoFromUi turns into ";UNTIL=yyyyMMddT".
	int stopRepeatMode = 0;
	public List<Integer> weekdayFlags;
	// 重复日程的操作范围：0 无，1 仅此次，2 此次及以后
	int editScope = 0;
	// Same values as editScope, but chosen in the delete dialog. saveRepeatChange and
	// showResultToast read both.
	int deleteScope = 0;
	// Rows not yet synced, pushed by loadUnsyncedEdits. markSynced pairs them by list position
	// with the ids the server returns.
	ArrayList<CalendarInfo> unsyncedEdits = new ArrayList<CalendarInfo>();

	// The save paths post 1001 or 1002 here after 150 ms. Success refreshes the cache and lists,
	// shows the result and closes the screen; failure only shows the result, so the user stays on
	// the screen to retry.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: // 编辑成功
				refreshCalendarView();
				sendRefreshBroadcast();

				showResultToast(true);
				EditPlanActivity.this.finish();
				break;
			case 1002: // 编辑失败
				showResultToast(false);
				break;
			}
			return false;
		}
	});

	// Rebuilds the start day wheel whenever the year or month wheel turns, so it lists only that
	// month's days. For example, month item 1 (February) gives 29 entries when the year divides by
	// 4.
	OnWheelChangedListener startChangeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year = baseYear - 5 + startYearWheel.getCurrentItem();
			int month = startMonthWheel.getCurrentItem() + 1;
			setStartDayWheel(year, month);
		}
	};

	// Same as the start listener, but for the end year and month wheels.
	OnWheelChangedListener endChangeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year = baseYear - 5 + endYearWheel.getCurrentItem();
			int month = endMonthWheel.getCurrentItem() + 1;
			setEndDayWheel(year, month);
		}
	};

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		// The DAO is created first because loadIntentData reads the stored row through it.
		super.onCreate(savedInstanceState);

		dbHelper = new CalendarDao(this);
		userId = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "user.uid");
		setContentView(R.layout.add_plan);

		loadIntentData();
		// Views are bound and filled only when an event was passed. bindViews must run before
		// showPlanData, which writes into those views.
		if (calendarInfo != null) {
			colorTypeDao = new ColorTypeDao(this);
			bindViews();
			showPlanData();
			// Prepares the reusable cancel-confirmation popup; showCancelDialog builds its own
			// when shown.
			setupPopupWindow();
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

	// Sets the stop-repeat row from a rule and stores the rule in the ruleStr field. Without
	// UNTIL= the row shows never (mode 0). Otherwise the first eight characters after UNTIL= are
	// read as yyyy, MM and dd and shown zero-padded as yyyy/MM/dd (mode 1).
	private void applyRepeatRule(String untilString) {
		ruleStr = untilString;
		if (!untilString.contains("UNTIL=")) {
			stopRepeatText.setText("永不");
			stopRepeatMode = 0;
		} else {
			String[] totalRule = untilString.split("UNTIL=");
			// A rule that ends right after UNTIL= splits into one part, because split drops the
			// trailing empty string, so it falls back to never.
			if (totalRule.length > 1) {
				String endString = totalRule[1];
				untilYear = Integer.parseInt(endString.substring(0, 4));
				untilMonth = Integer.parseInt(endString.substring(4, 6));
				untilDay = Integer.parseInt(endString.substring(6, 8));
				stopRepeatText
						.setText(untilYear
								+ "/"
								+ (untilMonth > 9 ? untilMonth : "0"
										+ untilMonth)
								+ "/"
								+ (untilDay < 10 ? "0" + untilDay : untilDay));
				stopRepeatMode = 1;
			} else {
				stopRepeatText.setText("永不");
				stopRepeatMode = 0;
			}
		}
	}

	// Loads the numeric start/end fields and the type and repeat rows. Dates are split on "/" and
	// times on ":". Times are read only for timed events, so an all-day event keeps zero hours and
	// minutes.
	private void showPlanData() {
		ownerId = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				EditPlanActivity.this, "user.uid");
		updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(
				EditPlanActivity.this, "user.updatetime");
		String startDate = editInfo.getStart_date();
		String endDate = editInfo.getEnd_date();
		String[] startArr = startDate.split("/");
		String[] endArr = endDate.split("/");
		startYear = Integer.parseInt(startArr[0]);
		startMonth = Integer.parseInt(startArr[1]);
		startDay = Integer.parseInt(startArr[2]);
		// The year wheels are centred on the start year of the loaded event.
		baseYear = startYear;
		endYear = Integer.parseInt(endArr[0]);
		endMonth = Integer.parseInt(endArr[1]);
		endDay = Integer.parseInt(endArr[2]);
		// The all-day flag is read from calendarInfo; editInfo holds the same value until the user
		// changes it.
		if (!calendarInfo.getAll_day().equals("1")) {
			String startTime = editInfo.getStart_time();
			String endTime = editInfo.getEnd_time();
			String[] startTimeArr = startTime.split(":");
			String[] endTimeArr = endTime.split(":");

			startHour = Integer.parseInt(startTimeArr[0]);
			if (startTimeArr[1].equals("00")) {
				startMinute = 0;
			} else if (startTimeArr[1].equals("05")) {
				startMinute = 5;
			} else {
				startMinute = Integer.parseInt(startTimeArr[1]);
			}

			endHour = Integer.parseInt(endTimeArr[0]);
			if (endTimeArr[1].equals("00")) {
				endMinute = 0;
			} else if (endTimeArr[1].equals("05")) {
				endMinute = 5;
			} else {
				endMinute = Integer.parseInt(endTimeArr[1]);
			}
		}

		// Type codes "0", "1" and "2" choose the label and title icon. Any other code is shown
		// like "2".
		if (calendarInfo.getType().equals("0")) {

			typeText.setText("默认类型");
			titleIcon
					.setImageResource(R.drawable.title_tip_icon_moren);
		} else if (calendarInfo.getType().equals("1")) {
			typeText.setText("工作");
			titleIcon
					.setImageResource(R.drawable.item_work_white_moren);
		} else {
			typeText.setText("生活");
			titleIcon
					.setImageResource(R.drawable.item_tea_white_moren);
		}
		// This local variable shadows the field. Dropping FREQ= turns "FREQ=DAILY;INTERVAL=3" into
		// "DAILY;INTERVAL=3", the form the parse methods and applyRepeatRule expect.
		String ruleStr = calendarInfo.getRuleStr();
		if (ruleStr.startsWith("FREQ=")) {
			ruleStr = ruleStr.replace("FREQ=", "");
		}
		// Modes 1 to 4 show a fixed label and the stop-repeat row. applyRepeatRule fills the end
		// date from the rule.
		if (repeatMode == 0) {
			repeatText.setText("永不");
			stopRepeatLayout.setVisibility(View.GONE);
		} else if (repeatMode == 1) {
			stopRepeatLayout.setVisibility(View.VISIBLE);
			repeatText.setText("每天");
			applyRepeatRule(ruleStr);

		} else if (repeatMode == 2) {
			stopRepeatLayout.setVisibility(View.VISIBLE);
			repeatText.setText("每周");
			applyRepeatRule(ruleStr);
		} else if (repeatMode == 3) {
			applyRepeatRule(ruleStr);
			stopRepeatLayout.setVisibility(View.VISIBLE);
			repeatText.setText("每月");
		} else if (repeatMode == 4) {
			stopRepeatLayout.setVisibility(View.VISIBLE);
			repeatText.setText("每年");
			applyRepeatRule(ruleStr);
		} else if (repeatMode == 5) {
			stopRepeatLayout.setVisibility(View.VISIBLE);
			applyRepeatRule(ruleStr);
			if (ruleStr.startsWith("DAILY")) {
				repeatType = "day";
				if (ruleStr.contains("UNTIL")) {
					String[] ruleArray = ruleStr.split(";UNTIL=");
					repeatInterval = ruleArray[0].replaceAll("DAILY;INTERVAL=",
							"");
					repeatText.setText("事件每" + repeatInterval + "天重复");
				} else {
					repeatInterval = ruleStr.replaceAll("DAILY;INTERVAL=", "");
					repeatText.setText("事件每" + repeatInterval + "天重复");
				}
			} else if (ruleStr.startsWith("WEEKLY")) {
				// With no BYDAY days parsed, the label gives only the interval; otherwise it also
				// lists the collected weekday names.
				repeatType = "week";
				parseWeeklyRule(ruleStr);
				if (weekDaysText.toString().equals("")) {
					repeatText.setText("事件将" + weekRepeatInterval + "周重复一次");
				} else {
					repeatText.setText("事件将" + weekRepeatInterval + "周于"
							+ weekDaysText.toString() + "重复一次");
				}

			} else if (ruleStr.startsWith("MONTHLY")) {
				// The label joins the interval with whichever of BYMONTHDAY, ordinal and weekday
				// the parser set. Pieces left empty are skipped, and the text ends with "once".
				repeatType = "month";
				parseMonthlyRule(ruleStr);
				StringBuffer sb = new StringBuffer();
				sb.append("事件每" + monthRepeatInterval + "月");
				if (!StringUtil.isEmpty(monthDayValue)) {
					sb.append(monthDayValue + "日");
				}
				if (!StringUtil.isEmpty(monthWeekNumber)) {
					sb.append(monthWeekNumber);
				}
				if (!StringUtil.isEmpty(monthWeekDay)) {
					sb.append(monthWeekDay);
				}
				sb.append("重复一次");
				repeatText.setText(sb.toString());
			} else if (ruleStr.startsWith("YEARLY")) {
				// The same label scheme as the monthly branch, using the yearly fields.
				repeatType = "year";
				parseYearlyRule(ruleStr);
				StringBuffer sb = new StringBuffer();
				sb.append("事件每" + yearRepeatInterval + "年");
				if (!StringUtil.isEmpty(yearMonthValue)) {
					sb.append(yearMonthValue + "月");
				}
				if (!StringUtil.isEmpty(yearWeekNumber)) {
					sb.append(yearWeekNumber);
				}
				if (!StringUtil.isEmpty(yearWeekDay)) {
					sb.append(yearWeekDay);
				}
				sb.append("重复一次");
				repeatText.setText(sb.toString());
			}
		}

	}

	// Reads a yearly rule by how many ";" parts it has. Part 1 is always INTERVAL=n, and a
	// trailing UNTIL part is ignored. A BYDAY value such as "2MO" is split into the ordinal before
	// its last two characters ("2") and the two-letter day ("MO"), each converted through Utils.
	// yearByDay records whether BYDAY was used.
	private void parseYearlyRule(String ruleStr) {
		String[] ruleTokens = ruleStr.split(";");
		// "YEARLY;INTERVAL=n" has two parts; three parts with UNTIL likewise carry only the
		// interval.
		if (ruleTokens.length == 2) {
			yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
		} else if (ruleTokens.length == 3) {
			if (ruleStr.contains("UNTIL")) {
				yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			} else {
				yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				if (ruleTokens[2].contains("BYMONTH")) {
					yearMonthValue = ruleTokens[2].replaceAll("BYMONTH=", "");
					yearByDay = false;
				} else {
					String week = ruleTokens[2].replaceAll("BYDAY=", "");
					yearWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
							week.length() - 2));
					yearWeekDay = Utils.weekOtherChange(week.substring(
							week.length() - 2, week.length()));
					yearByDay = true;
				}
			}
		} else if (ruleTokens.length == 4) {
			// Four parts with UNTIL put BYMONTH or BYDAY in part 2. Without UNTIL, part 2 is
			// BYMONTH and part 3 is BYDAY.
			if (ruleStr.contains("UNTIL")) {
				yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				if (ruleTokens[2].contains("BYMONTH")) {
					yearMonthValue = ruleTokens[2].replaceAll("BYMONTH=", "");
					yearByDay = false;
				} else {
					String week = ruleTokens[2].replaceAll("BYDAY=", "");
					yearWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
							week.length() - 2));
					yearWeekDay = Utils.weekOtherChange(week.substring(
							week.length() - 2, week.length()));
					yearByDay = true;
				}
			} else {
				yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				yearMonthValue = ruleTokens[2].replaceAll("BYMONTH=", "");
				String week = ruleTokens[3].replaceAll("BYDAY=", "");
				yearWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
						week.length() - 2));
				yearWeekDay = Utils.weekOtherChange(week.substring(week.length() - 2,
						week.length()));
				yearByDay = true;
			}
		} else if (ruleTokens.length == 5) {
			// Five parts are read as INTERVAL, BYMONTH, BYDAY and then UNTIL, which is skipped.
			yearRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			yearMonthValue = ruleTokens[2].replaceAll("BYMONTH=", "");
			String week = ruleTokens[3].replaceAll("BYDAY=", "");
			yearWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
					week.length() - 2));
			yearWeekDay = Utils.weekOtherChange(week.substring(week.length() - 2,
					week.length()));
			yearByDay = true;
		}
	}

	// The monthly version of parseYearlyRule. Part 2 or 3 is BYMONTHDAY=n or a BYDAY value such as
	// "-1FR", which splits into ordinal "-1" and day "FR". monthByDay records which form was read.
	private void parseMonthlyRule(String ruleStr) {
		String[] ruleTokens = ruleStr.split(";");
		if (ruleTokens.length == 2) {
			monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
		} else if (ruleTokens.length == 3) {
			// The check is for "UNTIL" anywhere in the rule, so three parts with UNTIL are taken
			// as interval plus end date.
			if (ruleStr.contains("UNTIL")) {
				monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			} else {
				monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				if (ruleTokens[2].contains("BYMONTHDAY")) {
					monthDayValue = ruleTokens[2].replaceAll("BYMONTHDAY=", "");
					monthByDay = false;
				} else {
					String week = ruleTokens[2].replaceAll("BYDAY=", "");
					monthWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
							week.length() - 2));
					monthWeekDay = Utils.weekOtherChange(week.substring(
							week.length() - 2, week.length()));
					monthByDay = true;
				}
			}
		} else if (ruleTokens.length == 4) {
			if (ruleStr.contains("UNTIL")) {
				monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				if (ruleTokens[2].contains("BYMONTHDAY")) {
					monthDayValue = ruleTokens[2].replaceAll("BYMONTHDAY=", "");
					monthByDay = false;
				} else {
					String week = ruleTokens[2].replaceAll("BYDAY=", "");
					monthWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
							week.length() - 2));
					monthWeekDay = Utils.weekOtherChange(week.substring(
							week.length() - 2, week.length()));
					monthByDay = true;
				}
			} else {
				// Four parts without UNTIL are read as BYMONTHDAY in part 2 and BYDAY in part 3.
				monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				monthDayValue = ruleTokens[2].replaceAll("BYMONTHDAY=", "");
				String week = ruleTokens[3].replaceAll("BYDAY=", "");
				monthWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
						week.length() - 2));
				monthWeekDay = Utils.weekOtherChange(week.substring(
						week.length() - 2, week.length()));
			}
		} else if (ruleTokens.length == 5) {
			monthRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			monthDayValue = ruleTokens[2].replaceAll("BYMONTHDAY=", "");
			String week = ruleTokens[3].replaceAll("BYDAY=", "");
			monthWeekNumber = Utils.changeWeekOtherNum(week.substring(0,
					week.length() - 2));
			monthWeekDay = Utils.weekOtherChange(week.substring(
					week.length() - 2, week.length()));
		}
	}

	// Reads a weekly rule. For example, "WEEKLY;INTERVAL=2;BYDAY=MO,FR" gives interval "2" and
	// appends each day's converted name followed by "、". Results accumulate in weekDaysText and
	// are not cleared here.
	private void parseWeeklyRule(String ruleStr) {
		String[] ruleTokens = ruleStr.split(";");
		if (ruleTokens.length == 2) {
			weekRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
		} else if (ruleTokens.length == 3) {
			if (ruleStr.contains("UNTIL")) {
				weekRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			} else {
				weekRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
				String days = ruleTokens[2].replaceAll("BYDAY=", "");
				// A single day is appended without a separator; a list gets one after every entry.
				if (days.contains(",")) {
					for (int i = 0; i < days.split(",").length; i++) {
						weekDaysText.append(Utils.weekChange(days.split(",")[i])
								+ "、");
					}
				} else {
					weekDaysText.append(Utils.weekChange(days));
				}
			}
		} else if (ruleTokens.length == 4) {
			// Four parts are taken as INTERVAL, BYDAY, UNTIL, so part 2 is read as the day list.
			weekRepeatInterval = ruleTokens[1].replaceAll("INTERVAL=", "");
			String days = ruleTokens[2].replaceAll("BYDAY=", "");
			if (days.contains(",")) {
				for (int i = 0; i < days.split(",").length; i++) {
					weekDaysText
							.append(Utils.weekChange(days.split(",")[i]) + "、");
				}
			} else {
				weekDaysText.append(Utils.weekChange(days));
			}
		}
	}

	// Looks up every view, then fills them. showDateTime runs before showTitleAndInfo because it
	// loads the stored custom reminder into the remind fields that updateRemindText turns into
	// text.
	private void bindViews() {
		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_relativelayout);
		repeatText = (TextView) findViewById(R.id.plan_repeat_content);
		stopRepeatLayout = (RelativeLayout) findViewById(R.id.stop_repeat_relativelayout);
		stopRepeatText = (TextView) findViewById(R.id.stop_plan_repeat_content);
		titleText = (TextView) findViewById(R.id.tv_tab_center);
		titleIcon = (ImageView) findViewById(R.id.title_icon);
		typeColorImage = (ImageView) findViewById(R.id.newType_color);
		typeText = (TextView) findViewById(R.id.plan_content_type);
		cancelText = (TextView) findViewById(R.id.tv_tab_left);
		cancelText.setText("取消");
		confirmText = (TextView) findViewById(R.id.tv_tab_right);
		confirmText.setText("完成");

		typeNameText = (TextView) findViewById(R.id.textview_newType);
		titleEdit = (EditText) findViewById(R.id.plan_content_tv);
		startTimeText = (TextView) findViewById(R.id.start_plan_time_tv);
		typeLayout = (LinearLayout) findViewById(R.id.newType_relativelayout);
		typeLayout.setOnClickListener(this);
		endTimeText = (TextView) findViewById(R.id.end_plan_time_tv);
		noCancelText = (TextView) findViewById(R.id.no_cancel_plan_tv);
		confirmCancelText = (TextView) findViewById(R.id.confirm_cancel_plan_tv);
		findViewById(R.id.dialog_show_layout);
		findViewById(R.id.cancel_dialog_layout);
		autoTypeLayout = findViewById(R.id.auto_type_linearlayout);
		autoDialogLayout = findViewById(R.id.dialog_auto_layout);

		describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);
		locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);
		remindLayout = (RelativeLayout) findViewById(R.id.remind_relativelayout);
		allDayCheckBox = (CheckBox) findViewById(R.id.checkbox);
		remindText = (TextView) findViewById(R.id.remind_time);

		deleteText = (TextView) findViewById(R.id.delete_button);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		// The delete row is always visible, since this screen only opens existing events.
		this.deleteLayout.setVisibility(View.VISIBLE);

		startYearWheel = (WheelView) findViewById(R.id.startYear);
		startMonthWheel = (WheelView) findViewById(R.id.startMonth);
		startDayWheel = (WheelView) findViewById(R.id.startDay);
		startParticularWheel = (WheelView) findViewById(R.id.startParticular);
		startHourWheel = (WheelView) findViewById(R.id.startHour);
		startMinuteWheel = (WheelView) findViewById(R.id.startMin);

		endYearWheel = (WheelView) findViewById(R.id.endYear);
		endMonthWheel = (WheelView) findViewById(R.id.endMonth);
		endDayWheel = (WheelView) findViewById(R.id.endDay);
		endParticularWheel = (WheelView) findViewById(R.id.endParticular);
		endHourWheel = (WheelView) findViewById(R.id.endHour);
		endMinuteWheel = (WheelView) findViewById(R.id.endMin);

		this.startDateLayout = (LinearLayout) findViewById(R.id.layout_start_date);
		this.startDayLayout = (LinearLayout) findViewById(R.id.layout_start_date_day);
		this.endDateLayout = (LinearLayout) findViewById(R.id.layout_end_date);
		this.endDayLayout = (LinearLayout) findViewById(R.id.layout_end_date_day);

		this.workLayout = (RelativeLayout) findViewById(R.id.work_relativelayout);
		this.defaultLayout = (RelativeLayout) findViewById(R.id.default_relativelayout);
		this.teaLayout = (RelativeLayout) findViewById(R.id.tea_relativelayout);

		this.autoRelativeLayout = (RelativeLayout) findViewById(R.id.auto_relative);
		this.describeText = (TextView) findViewById(R.id.textview_describe);
		this.locationText = (TextView) findViewById(R.id.textview_location);

		showDateTime();

		showTitleAndInfo();

		// Listeners are attached after showTitleAndInfo calls setChecked, so that initial check
		// does not run the all-day listener.
		setListeners();
	}

	// Gives the end day wheel days 1 to daysInMonth(year, month), two-digit and cyclic. The
	// selected item is left unchanged, so callers set it afterwards.
	private void setEndDayWheel(int year, int month) {
		NumericWheelAdapter itemNumericWheelAdapter4 = new NumericWheelAdapter(
				this, 1, daysInMonth(year, month), "%02d");
		itemNumericWheelAdapter4.setLabel("日");
		this.endDayWheel.setViewAdapter(itemNumericWheelAdapter4);
		this.endDayWheel.setCyclic(true);
	}

	// All-day events show dates only. Timed events show the date and time separated by three
	// spaces, which splitDateTime and fillInfoFromUi later rely on.
	private void showDateTime() {
		if (calendarInfo.getAll_day().equals("1")) {
			startTimeText.setText(editInfo.getStart_date());
			endTimeText.setText(editInfo.getEnd_date());
			// Utils.setRemind maps the stored remind value to an index string. parseRemindValue
			// then loads any custom offset into the remind fields.
			allDayRemindIndex = Integer.valueOf(Utils.setRemind(calendarInfo
					.getRemind()));
			parseRemindValue(calendarInfo.getUser_defined_remind(), true);
		} else {
			startTimeText.setText(editInfo.getStart_date() + "   "
					+ editInfo.getStart_time());
			endTimeText.setText(editInfo.getEnd_date() + "   "
					+ editInfo.getEnd_time());
			remindIndex = Integer.valueOf(Utils.setRemind(calendarInfo
					.getRemind()));
			parseRemindValue(calendarInfo.getUser_defined_remind(), false);
		}

		// The description and location are shown as stored.
		describeText
				.setText(calendarInfo.getContent().equals("") ? "" : calendarInfo
						.getContent());
		locationText.setText(calendarInfo.getLoction());
	}

	private void showTitleAndInfo() {
		titleText.setText("编辑事件");

		// A stored title enables confirm at once, because the TextWatcher only reacts to later
		// typing. The caret is placed at the end of the title.
		if (editInfo.getTitle() != null && !editInfo.getTitle().equals("")) {
			confirmText.setClickable(true);
			confirmText.setTextColor(-2);
			titleEdit.setText(editInfo.getTitle());
			titleEdit.setSelection(titleEdit.getText().toString().length());
		}
		allDayCheckBox
				.setChecked(editInfo.getAll_day().equals("1") ? true : false);

		if (editInfo.getRemind().equals("不用提醒")) {

		}

		locationText.setText(editInfo.getLoction().toString());
		updateRemindText();

		if (!StringUtils.isEmpty(editInfo.getNew_type())) {
			typeNameText.setText(editInfo.getNew_type());
		}

		// The colour is looked up by type name, so a name with no stored colour gets whatever
		// index ColorTypeDao returns for it.
		typeColor = colorTypeDao.getColorIndex(editInfo.getNew_type());
		typeColorImage.setImageResource(Name2ColorUtils
				.getColorImage(typeColor));

	}

	private void setListeners() {
		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		noCancelText.setOnClickListener(this);
		confirmCancelText.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		titleIcon.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		autoRelativeLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);
		teaLayout.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		repeatLayout.setOnClickListener(this);
		stopRepeatLayout.setOnClickListener(this);
		// Confirm is clickable only while the trimmed title is non-empty. For example, a title of
		// two spaces disables it and turns the text grey.
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().trim().equals("")) {
					confirmText.setClickable(true);
					confirmText.setTextColor(Color.WHITE);
				} else {
					confirmText.setClickable(false);
					confirmText.setTextColor(Color.GRAY);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The stored flag is changed first, because updateRemindText, refreshDateTimeText and
		// updateDayPickers all branch on calendarInfo's all-day value.
		allDayCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						calendarInfo.setAll_day(isChecked ? "1" : "0");
						updateRemindText();
						refreshDateTimeText();
						updateDayPickers();
					}
				});
	}

	// Redraws whichever picker panel is open in the layout that matches the current all-day flag.
	// Timed events get a day-position wheel plus hour and minute wheels; all-day events get year,
	// month and day wheels.
	final void updateDayPickers() {
		if (startPickerOpen) {
			if (this.calendarInfo.getAll_day().equals("0")) {
				this.startDayLayout.setVisibility(View.VISIBLE);
				this.startDateLayout.setVisibility(View.GONE);
				this.setStartTimePickers(DateUtil.getAllPostion(startYear,
						startMonth, startDay), startHour, startMinute);
			} else {
				this.startDayLayout.setVisibility(View.GONE);
				this.startDateLayout.setVisibility(View.VISIBLE);
				this.setStartDatePickers(startYear, startMonth, startDay);
			}
		}

		if (endPickerOpen) {
			if (this.calendarInfo.getAll_day().equals("0")) {
				this.endDayLayout.setVisibility(View.VISIBLE);
				this.endDateLayout.setVisibility(View.GONE);
				this.setEndTimePickers(DateUtil.getAllPostion(endYear,
						endMonth, endDay), endHour, endMinute);
			} else {
				this.endDayLayout.setVisibility(View.GONE);
				this.endDateLayout.setVisibility(View.VISIBLE);
				this.setEndDatePickers(endYear, endMonth, endDay);
			}
		}

	}

	// Returns the 1-based positions of entries equal to 1, joined by commas. For example,
	// [0,1,1,0,0,0,1] gives "2,3,7". A null or empty list, or one with no 1, gives "".
	private String joinSelectedIndices(List<Integer> myCommonDays) {
		StringBuffer sb = new StringBuffer();
		if (myCommonDays != null && myCommonDays.size() > 0) {
			for (int i = 0; i < myCommonDays.size(); i++) {
				if (myCommonDays.get(i) == 1) {
					sb.append((i + 1) + ",");
				}
			}
		}
		if (StringUtils.isEmpty(sb.toString()))
			return "";
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	private void loadIntentData() {
		// The event arrives as a Serializable extra under "calendar_info".
		calendarInfo = (CalendarInfo) this.getIntent().getSerializableExtra(
				"calendar_info");
		// Serialising to JSON and back gives editInfo its own field values, so later setters on
		// calendarInfo do not change the snapshot.
		editInfo = new Gson().fromJson(
				new Gson().toJson(calendarInfo), CalendarInfo.class);
		savedInfo = Utils.queryInfo(dbHelper, calendarInfo.getId());
		typeId = calendarInfo.getType_id();

		// An empty is_repeat leaves repeatMode at 0, meaning no repeat.
		if (!StringUtils.isEmpty(calendarInfo.getIs_repeat())) {
			repeatMode = Integer.parseInt(calendarInfo.getIs_repeat());
		}
		editInfo.setType_id(typeId);
	}

	// Clears the calendar view's static cell cache on the calling thread, then rebuilds the cache
	// on a background thread.
	final void refreshCalendarView() {
		CalendarView.cellCache.clear();
		new Thread() {
			@Override
			public void run() {
				Utils.updateCache(EditPlanActivity.this);
			}
		}.start();
	}

	// Broadcasts a fixed action with no extras. sendSearchBroadcast below does the same with a
	// second action; save and delete paths send both after writing.
	final void sendRefreshBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflushlist");
		sendBroadcast(intent);
	}

	final void sendSearchBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflushsearch");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A non-repeating event (is_repeat empty or "0") is deleted at once. When a user id is
		// stored, this goes through the server timestamp check first. A repeating event first asks
		// for the scope through repeatScopeClick.
		case R.id.delete_button:
			if (StringUtils.isEmpty(editInfo.getIs_repeat())
					|| "0".equals(editInfo.getIs_repeat())) {
				if (!StringUtil.isEmpty(ownerId)) {
					submitDeleteTimestamp(this);
				} else {
					deleteEvent(calendarInfo);
				}
			} else {
				new ConfirmDialogBuilder(this).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setOnActionClickListener(repeatScopeClick).show();
			}
			break;

		// Cancel copies the screen into calendarInfo so it can be compared with the snapshot. Only
		// a real change dims the window and asks for confirmation.
		case R.id.tv_tab_left:
			hideKeyboard();
			fillInfoFromUi();
			if (isInfoChanged(editInfo, calendarInfo)) {
				setWindowAlpha(0.8f);
				showCancelDialog();
			} else {
				finish();
			}
			break;

		case R.id.auto_relative:
			showAutoDialog(true);
			break;

		case R.id.title_icon:
			showAutoDialog(true);
			break;
		// Tapping the start text toggles its picker and closes the end picker. Closing commits the
		// wheels into the start fields; applyStartPickerValues then re-reads the text and moves
		// the end past the start if needed.
		case R.id.start_plan_time_tv:
			this.startPickerOpen = !startPickerOpen;
			if (endDayLayout.getVisibility() == View.VISIBLE
					|| endDateLayout.getVisibility() == View.VISIBLE) {
				endDayLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.GONE);
				endPickerOpen = false;
			}
			if (startPickerOpen) {
				showStartPickers();
			} else {
				commitStartPickers();
				applyStartPickerValues();
			}
			break;
		case R.id.newType_relativelayout:
			// The chooser gets the current type name and id, and its result comes back in
			// onActivityResult under request 1003.
			Intent newType_intent = new Intent(this, ChooseTypeActivity.class);
			newType_intent.putExtra("typeName", typeNameText.getText()
					.toString());
			newType_intent.putExtra("typeId", typeId);
			startActivityForResult(newType_intent, 1003);
			break;
		case R.id.end_plan_time_tv:
			this.endPickerOpen = !endPickerOpen;
			if (startDayLayout.getVisibility() == View.VISIBLE
					|| startDateLayout.getVisibility() == View.VISIBLE) {
				startDayLayout.setVisibility(View.GONE);
				startDateLayout.setVisibility(View.GONE);
				startPickerOpen = false;
			}
			if (endPickerOpen) {
				showEndPickers();
			} else {
				commitEndPickers();
				applyEndPickerValues();
			}
			break;

		// The all-day and timed reminder lists keep separate indexes. Picking an item or
		// cancelling refreshes the text and calendarInfo's remind fields.
		case R.id.remind_relativelayout:
			if (allDayCheckBox.isChecked()) {
				final RemindPickerDialog allDayDialog = new RemindPickerDialog(
						EditPlanActivity.this);
				allDayDialog.builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setSelection(allDayRemindIndex, true)
						.setOnItemClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								allDayRemindIndex = which;
								updateRemindText();
							}
						})
						.setOnCancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								allDayDialog.dismiss();
								updateRemindText();
							}
						}).show();
				break;
			}
			final RemindPickerDialog remindDialog = new RemindPickerDialog(
					EditPlanActivity.this);
			remindDialog.builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setSelection(remindIndex, false)
					.setOnItemClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							remindIndex = which;
							updateRemindText();
						}
					})
					.setOnCancelClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							remindDialog.dismiss();
							updateRemindText();
						}
					}).show();
			break;
		case R.id.loaction_relativelayout:
			// The current location text is passed in, and the result returns under request 1001.
			Intent locationIntent = new Intent(this,
					LocationNewActivity.class);
			locationIntent.putExtra("location_name", locationText.getText()
					.toString());
			startActivityForResult(locationIntent, 1001);
			break;
		case R.id.repeat_relativelayout:
			// The row is disabled while the mode dialog is open, so a second tap cannot open
			// another. The dismiss listener enables it again.
			repeatLayout.setEnabled(false);
			RepeatModeDialog modeDialog = new RepeatModeDialog(this, repeatMode);
			modeDialog.builder()
					.setOnItemClickListener(new OnRepeatItemClickListener(modeDialog))
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							repeatLayout.setEnabled(true);
						}
					}).show();
			break;
		case R.id.stop_repeat_relativelayout:
			// The first ten characters of the start text are its yyyy/MM/dd date. The year part is
			// also passed to the dialog.
			String startDateStr = startTimeText.getText().toString()
					.substring(0, 10);
			String[] startDateArray = startDateStr.split("/");
			// An unset end date (year 0) starts from the event's start date.
			if (untilYear == 0) {
				untilYear = Integer.parseInt(startDateArray[0]);
				untilMonth = Integer.parseInt(startDateArray[1]);
				untilDay = Integer.parseInt(startDateArray[2]);
			}
			if (stopRepeatMode == 0) {
				repeatStopDialog = new RepeatEndDialog(this, 0, untilYear,
						untilMonth, untilDay, Integer.parseInt(startDateArray[0]));
			} else {
				repeatStopDialog = new RepeatEndDialog(this, 1, untilYear,
						untilMonth, untilDay, Integer.parseInt(startDateArray[0]));
			}
			this.repeatStopDialog.builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setOnItemClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choice 0 shows the end date zero-padded, so month 3 and day 7 appear
							// as "/03/07", and sets mode 1. Choice 1 shows never and sets mode 0.
							if (which == 0) {
								if (untilYear == 0 && untilMonth == 0
										&& untilDay == 0) {
									String startDateStr = startTimeText
											.getText().toString()
											.substring(0, 10);
									String[] startDateArray = startDateStr
											.split("/");
									untilYear = Integer.parseInt(startDateArray[0]);
									untilMonth = Integer.parseInt(startDateArray[1]);
									untilDay = Integer.parseInt(startDateArray[2]);
								}
								String dateStr = untilYear
										+ "/"
										+ (untilMonth > 9 ? untilMonth : "0"
												+ untilMonth)
										+ "/"
										+ (untilDay > 9 ? untilDay : "0"
												+ untilDay);
								stopRepeatText.setText(dateStr);
								stopRepeatMode = 1;
							} else if (which == 1) {
								stopRepeatText.setText("永不");
								stopRepeatMode = 0;
							}

						}
					}).show();
			break;
		// The description editor gets the current text, and its result returns under request 102
		// as result_content.
		case R.id.describe_relativelayout:
			Intent describe_intent = new Intent(this,
					AddPlanCommonActivity.class);
			describe_intent.putExtra("type", "describle");
			describe_intent.putExtra("text", describeText.getText().toString());
			startActivityForResult(describe_intent, 102);
			break;
		case R.id.confirm_cancel_plan_tv:
			this.finish();

			break;

		case R.id.no_cancel_plan_tv:
			dismissPopup();

			break;

		// Confirm checks, in order, a non-empty title, an end no earlier than the start, and a
		// repeat end no earlier than the start date. Any failure returns without saving.
		case R.id.tv_tab_right:
			if (titleEdit.getText().toString().trim() == null
					|| titleEdit.getText().toString().trim().equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Calendar c1 = Calendar.getInstance();
			if (allDayCheckBox.isChecked()) {
				// The parts are not zero-padded. SimpleDateFormat still reads a value like "9:5",
				// because each numeric field ends at a separator or at the end of the text.
				String start = startYear + "/" + startMonth + "/" + startDay;
				String end = endYear + "/" + endMonth + "/" + endDay;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				try {
					c1.setTime(sdf.parse(start));
					long startMill = c1.getTimeInMillis();
					c1.setTime(sdf.parse(end));
					long endMill = c1.getTimeInMillis();
					// Equal start and end pass; only an end strictly earlier than the start is
					// refused.
					if (endMill < startMill) {
						Toast.makeText(this, "开始时间不能大于结束时间",
								Toast.LENGTH_SHORT).show();
						confirmText.setClickable(true);
						hideProgress();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				String start = startYear + "/" + startMonth + "/" + startDay
						+ " " + startHour + ":" + startMinute;
				String end = endYear + "/" + endMonth + "/" + endDay + " "
						+ endHour + ":" + endMinute;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				try {
					c1.setTime(sdf.parse(start));
					long startMill = c1.getTimeInMillis();
					c1.setTime(sdf.parse(end));
					long endMill = c1.getTimeInMillis();
					if (endMill < startMill) {
						Toast.makeText(this, "开始时间不能大于结束时间",
								Toast.LENGTH_SHORT).show();
						confirmText.setClickable(true);
						hideProgress();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// With a repeat end set, the start date (text before the first space) must not be
			// after the end date, as judged by CalendarDate.isAfter.
			if (stopRepeatMode != 0) {
				String stopText = stopRepeatText.getText().toString();
				String startDate = startTimeText.getText().toString()
						.split(" ")[0];
				if (CalendarDate.isAfter(startDate, stopText)) {
					ToastUtil.show(this, "结束重复日期不能小于开始日期");
					return;
				}
			}
			fillInfoFromUi();
			// Non-repeating events save directly. Repeating ones ask whether to change this
			// occurrence or this and later ones, answered through repeatChoiceClick.
			if (StringUtils.isEmpty(editInfo.getIs_repeat())
					|| "0".equals(editInfo.getIs_repeat())) {
				saveEvent();
			} else {
				RepeatChoiceDialog choiceDialog = new RepeatChoiceDialog(this);
				choiceDialog.builder();
				// Mode 1 is set when the rule text differs from the stored row's rule.
				if (isRuleChanged(editInfo, calendarInfo)) {
					choiceDialog.setMode(1);
				}
				choiceDialog.setCancelable(true).setCanceledOnTouchOutside(true)
						.setOnActionClickListener(repeatChoiceClick).show();
			}
			break;

		// Each quick type row sets type code "0", "1" or "2" and slides the type sheet away.
		case R.id.default_relativelayout:
			typeText.setText("默认类型");
			titleIcon
					.setImageResource(R.drawable.title_tip_icon_moren);
			calendarInfo.setType("0");
			showAutoDialog(false);
			break;
		case R.id.work_relativelayout:
			typeText.setText("工作");
			titleIcon
					.setImageResource(R.drawable.item_work_white_moren);
			calendarInfo.setType("1");
			showAutoDialog(false);
			break;
		case R.id.tea_relativelayout:
			typeText.setText("生活");
			titleIcon
					.setImageResource(R.drawable.item_tea_white_moren);
			calendarInfo.setType("2");
			showAutoDialog(false);
			break;
		}
	}

	// Handles a choice in the repeat mode dialog and closes that dialog through the reference
	// stored here. Choosing 0 also resets the end state. An index above 4 changes only repeatMode.
	private class OnRepeatItemClickListener implements DialogInterface.OnClickListener {


		RepeatModeDialog repeatDialog;

		public OnRepeatItemClickListener(
				RepeatModeDialog repeatDialog) {
			this.repeatDialog = repeatDialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sets the mode, the labels and the plain rule of that mode in ruleStr. Modes 1 to 4
			// show the stop-repeat row.
			repeatMode = which;
			if (0 == repeatMode) {
				repeatText.setText("永不");
				stopRepeatLayout.setVisibility(View.GONE);
				ruleStr = "";
				stopRepeatMode = 0;
				stopRepeatText.setText("永不");
			} else if (1 == repeatMode) {
				stopRepeatLayout.setVisibility(View.VISIBLE);
				repeatText.setText("每天");
				ruleStr = "DAILY;INTERVAL=1";
			} else if (2 == repeatMode) {
				stopRepeatLayout.setVisibility(View.VISIBLE);
				repeatText.setText("每周");
				ruleStr = "WEEKLY;INTERVAL=1";
			} else if (3 == repeatMode) {
				stopRepeatLayout.setVisibility(View.VISIBLE);
				repeatText.setText("每月");
				ruleStr = "MONTHLY;INTERVAL=1";
			} else if (4 == repeatMode) {
				stopRepeatLayout.setVisibility(View.VISIBLE);
				repeatText.setText("每年");
				ruleStr = "YEARLY;INTERVAL=1";
			}
			this.repeatDialog.cancel();
		}
	}

	// Timed events read the day-position wheel as a date: NumericWheelAdapter.positionToDate
	// counts from a fixed base date in the yyyy年MM月dd日 format. Calendar fields 1, 2 and 5 (YEAR,
	// zero-based MONTH, DAY_OF_MONTH) then give year, month + 1 and day.
	private void commitEndPickers() {
		if (this.calendarInfo.getAll_day().equals("0")) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日");
			try {
				calendar.setTime(simpleDateFormat.parse(NumericWheelAdapter
						.positionToDate("1950年01月01日", this.endParticularWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			endYear = calendar.get(1);
			endMonth = calendar.get(2) + 1;
			endDay = calendar.get(5);
			endHour = this.endHourWheel.getCurrentItem();
			// The minute wheel holds one item per five minutes, so item 7 gives 35.
			endMinute = this.endMinuteWheel.getCurrentItem() * 5;

		} else {
			// All-day events read the three date wheels. A day past the month's end wraps: day 31
			// with a 28-day February gives 31 - 28 = 3.
			endYear = baseYear - 5 + endYearWheel.getCurrentItem();
			endMonth = endMonthWheel.getCurrentItem() + 1;
			endDay = endDayWheel.getCurrentItem() + 1;
			if (endDay > daysInMonth(endYear, endMonth)) {
				endDay = endDay - daysInMonth(endYear, endMonth);
			}
		}
		// Both panels are hidden before the text is refreshed from the new field values.
		this.endDateLayout.setVisibility(View.GONE);
		this.endDayLayout.setVisibility(View.GONE);
		refreshDateTimeText();
	}

	// Opens the end panel that matches the all-day flag and selects the current end values.
	private void showEndPickers() {
		if (this.calendarInfo.getAll_day().equals("0")) {
			this.endDayLayout.setVisibility(View.VISIBLE);
			this.endDateLayout.setVisibility(View.GONE);
			this.setEndTimePickers(
					DateUtil.getAllPostion(endYear, endMonth, endDay),
					endHour, endMinute);
		} else {
			this.endDayLayout.setVisibility(View.GONE);
			this.endDateLayout.setVisibility(View.VISIBLE);
			this.setEndDatePickers(endYear, endMonth, endDay);
		}
	}

	// Builds year (baseYear ± 5), month and day wheels and selects the given date. For example,
	// year baseYear + 2 selects item 7 and month 1 selects item 0.
	private void setEndDatePickers(int year, int month, int day) {
		NumericWheelAdapter startYearAdapter = new NumericWheelAdapter(this,
				baseYear - 5, baseYear + 5);
		startYearAdapter.setLabel("年");
		this.endYearWheel.setViewAdapter(startYearAdapter);
		this.endYearWheel.setCyclic(true);
		NumericWheelAdapter startMonthAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		startMonthAdapter.setLabel("月");
		this.endMonthWheel.setViewAdapter(startMonthAdapter);
		this.endMonthWheel.setCyclic(true);
		endMonthWheel.addChangingListener(endChangeListener);
		endYearWheel.addChangingListener(endChangeListener);
		setEndDayWheel(year, month);
		this.endYearWheel.setCurrentItem(year - (baseYear - 5));
		this.endMonthWheel.setCurrentItem(month - 1);
		this.endDayWheel.setCurrentItem(day - 1);
	}

	// The day-position wheel lists getTotalDays() entries. The given position is 1-based, so the
	// item is day - 1. A minute value of 37 selects item 7, which commitEndPickers reads back as
	// 35.
	private void setEndTimePickers(int day, int hour, int minute) {
		NumericWheelAdapter particularAdapter = new NumericWheelAdapter(this,
				1, this.getTotalDays(), true);
		particularAdapter.setLabel("");
		this.endParticularWheel.setViewAdapter(particularAdapter);
		this.endParticularWheel.setCyclic(true);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter.setLabel("时");
		this.endHourWheel.setViewAdapter(hourAdapter);
		this.endHourWheel.setCyclic(true);
		NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(this, 1,
				59, "%02d", true);
		minutesAdapter.setLabel("分");
		this.endMinuteWheel.setViewAdapter(minutesAdapter);
		endParticularWheel.setCurrentItem(day - 1);
		endHourWheel.setCurrentItem(hour);
		endMinuteWheel.setCurrentItem(minute / 5);
	}

	// Mirror of commitEndPickers for the start fields. The result is shown through
	// refreshDateTimeText.
	private void commitStartPickers() {
		if (this.calendarInfo.getAll_day().equals("0")) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日");
			try {
				calendar.setTime(simpleDateFormat.parse(NumericWheelAdapter
						.positionToDate("1950年01月01日", this.startParticularWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			startYear = calendar.get(1);
			startMonth = calendar.get(2) + 1;
			startDay = calendar.get(5);
			startHour = this.startHourWheel.getCurrentItem();
			startMinute = this.startMinuteWheel.getCurrentItem() * 5;
		} else {
			startYear = baseYear - 5 + startYearWheel.getCurrentItem();
			startMonth = startMonthWheel.getCurrentItem() + 1;
			startDay = startDayWheel.getCurrentItem() + 1;
			if (startDay > daysInMonth(startYear, startMonth)) {
				startDay = startDay - daysInMonth(startYear, startMonth);
			}
		}
		this.startDateLayout.setVisibility(View.GONE);
		this.startDayLayout.setVisibility(View.GONE);

		refreshDateTimeText();
	}

	// Formats the fields with zero-padding as "yyyy/MM/dd   HH:mm", with three spaces, or as the
	// date alone for all-day events. For example, month 3, day 5, hour 9 and minute 5 show as
	// "/03/05   09:05". splitDateTime and the stop-repeat row depend on this layout.
	final void refreshDateTimeText() {
		if (this.calendarInfo.getAll_day().equals("0")) {
			String sMin = (startMinute < 10 ? "0" + startMinute
					: startMinute + "");
			String eMin = (endMinute < 10 ? "0" + endMinute
					: endMinute + "");
			startTimeText.setText(startYear
					+ "/"
					+ (startMonth < 10 ? ("0" + startMonth) : startMonth)
					+ "/"
					+ (startDay < 10 ? ("0" + startDay) : startDay)
					+ "   "
					+ (startHour < 10 ? ("0" + startHour) : startHour)
					+ ":" + sMin);
			endTimeText.setText(endYear + "/"
					+ (endMonth < 10 ? ("0" + endMonth) : endMonth) + "/"
					+ (endDay < 10 ? ("0" + endDay) : endDay) + "   "
					+ (endHour < 10 ? ("0" + endHour) : endHour)
					+ ":" + eMin);
		} else {
			startTimeText
					.setText(startYear
							+ "/"
							+ (startMonth < 10 ? ("0" + startMonth) : startMonth)
							+ "/"
							+ (startDay < 10 ? ("0" + startDay) : startDay));
			endTimeText.setText(endYear + "/"
					+ (endMonth < 10 ? ("0" + endMonth) : endMonth) + "/"
					+ (endDay < 10 ? ("0" + endDay) : endDay));
		}
	}

	// Opens the start panel that matches the all-day flag and selects the current start values.
	private void showStartPickers() {
		if (this.calendarInfo.getAll_day().equals("1")) {
			this.startDayLayout.setVisibility(View.GONE);
			this.startDateLayout.setVisibility(View.VISIBLE);
			setStartDatePickers(startYear, startMonth, startDay);
		} else {
			this.startDayLayout.setVisibility(View.VISIBLE);
			this.startDateLayout.setVisibility(View.GONE);
			setStartTimePickers(
					DateUtil.getAllPostion(startYear, startMonth, startDay),
					startHour, startMinute);
		}

	}

	// Counts the days from 1950 to 2049, which sets the length of the day-position wheels: 100 ×
	// 365 plus 25 leap years gives 36525.
	private int getTotalDays() {
		int totalDays = 0;
		for (int i = 1950; i < 2050; i++) {
			totalDays += this.daysInYear(i);
		}
		return totalDays;
	}

	// Mirror of setEndTimePickers for the start wheels.
	private void setStartTimePickers(int day, int hour, int minute) {
		NumericWheelAdapter particularAdapter = new NumericWheelAdapter(this,
				1, this.getTotalDays(), true);
		particularAdapter.setLabel("");
		this.startParticularWheel.setViewAdapter(particularAdapter);
		this.startParticularWheel.setCyclic(true);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter.setLabel("时");
		this.startHourWheel.setViewAdapter(hourAdapter);
		this.startHourWheel.setCyclic(true);
		NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(this, 1,
				59, "%02d", true);
		minutesAdapter.setLabel("分");
		this.startMinuteWheel.setViewAdapter(minutesAdapter);
		startParticularWheel.setCurrentItem(day - 1);
		startHourWheel.setCurrentItem(hour);
		startMinuteWheel.setCurrentItem(minute / 5);
	}

	// Mirror of setEndDatePickers. It also adds the listener that keeps the day count in step with
	// the year and month.
	private void setStartDatePickers(int year, int month, int day) {
		NumericWheelAdapter startYearAdapter = new NumericWheelAdapter(this,
				baseYear - 5, baseYear + 5);
		startYearAdapter.setLabel("年");
		this.startYearWheel.setViewAdapter(startYearAdapter);
		this.startYearWheel.setCyclic(true);
		NumericWheelAdapter startMonthAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		startMonthAdapter.setLabel("月");
		this.startMonthWheel.setViewAdapter(startMonthAdapter);
		this.startMonthWheel.setCyclic(true);
		startMonthWheel.addChangingListener(startChangeListener);
		startYearWheel.addChangingListener(startChangeListener);
		setStartDayWheel(year, month);
		this.startYearWheel.setCurrentItem(year - (baseYear - 5));
		this.startMonthWheel.setCurrentItem(month - 1);
		this.startDayWheel.setCurrentItem(day - 1);
	}

	// Gives the start day wheel days 1 to daysInMonth(year, month), two-digit and cyclic.
	private void setStartDayWheel(int year, int month) {
		NumericWheelAdapter itemNumericWheelAdapter4 = new NumericWheelAdapter(
				this, 1, daysInMonth(year, month), "%02d");
		itemNumericWheelAdapter4.setLabel("日");
		this.startDayWheel.setViewAdapter(itemNumericWheelAdapter4);
		this.startDayWheel.setCyclic(true);
	}

	// Uses the Gregorian leap rule: years divisible by 4 but not by 100, or divisible by 400, have
	// 366 days. For example, 2000 gives 366 and 1900 gives 365.
	private int daysInYear(int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 366 : 365;
	}

	// February gets 29 days exactly when year % 4 == 0. The other months follow the fixed 31/30
	// table. Every call logs the year, month and result.
	private int daysInMonth(int year, int month) {
		boolean flag = false;
		Log.d("EditPlanActivity", "year = " + year);
		Log.d("EditPlanActivity", "month = " + month);
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		int day = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (flag) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
			break;
		}
		Log.d("EditPlanActivity", "day = " + day);
		return day;
	}

	// Slides the type chooser sheet in from the bottom, or out again, and shows or hides its
	// layout to match.
	private void showAutoDialog(boolean isShowDialog) {
		if (isShowDialog) {
			Animation translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.slide_bottom_to_up);
			autoTypeLayout.setAnimation(translateAnimation);
			autoDialogLayout.setVisibility(View.VISIBLE);
		} else {
			Animation translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_to_bottom);
			autoTypeLayout.setAnimation(translateAnimation);
			autoDialogLayout.setVisibility(View.GONE);
		}

	}

	// Refuses titles containing a char that isValidXmlChar rejects, which covers emoji because
	// they are stored as surrogate chars. Otherwise it shows progress, disables confirm and saves,
	// with the timestamp check first when a user id is stored.
	final void saveEvent() {
		if (hasIllegalChar(titleEdit.getText().toString())) {
			ToastUtils.show(EditPlanActivity.this, "标题不能输入表情符号", Toast.LENGTH_SHORT);
		} else {
			showProgress("正在修改事件，请稍等...");
			confirmText.setClickable(false);
			if (!StringUtil.isEmpty(ownerId)) { // 上传
				submitTimestamp(this);
			} else {
				saveChanges();
			}
			hideKeyboard();
		}
	}

	// One dialog is created once and reused. Any exception while showing it is printed and
	// ignored.
	protected void showProgress(String notice) {
		try {
			if (this.progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(notice);
			progressDialog.show();
			confirmText.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Confirm is re-enabled before the dialog is dismissed, so each failure path that calls this
	// lets the user try again.
	protected void hideProgress() {
		confirmText.setClickable(true);
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
			calendarInfo.getIs_repeat().equals("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Asks the server for its uptime. If it equals the local updateTime, the edit is saved at
	// once. Otherwise server events are pulled and merged first, and the merge ends in
	// saveChanges. An empty JSON object or a parse error only hides progress, so nothing is saved.
	public void submitTimestamp(final Context context) {
		HttpHelper.get("http://timestamp.example/api/timestamp",
				new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.length() > 0) {
								String new_utime = obj.opt("uptime").toString();
								if (new_utime.equals(updateTime + "")) {
									saveChanges();
								} else {
									uploadPlanChanges(new_utime);
								}
							} else {
								hideProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
						}
					}

					@Override
					public void onFailure(Exception exception) {
						Toast.makeText(context, "同步失败,请检查网络稍后再试！",
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	// Requests the stored user's server events, passing updateTime and the new timestamp, and
	// merges the evlist array with action "update". A missing evlist or a failed request shows a
	// toast and stops.
	final void uploadPlanChanges(String timestamp) {
		new CalendarSyncHelper2(EditPlanActivity.this)
				.getCalendars(
						EditPlanActivity.this, SharedPreferencesUtil
								.getDefaultSharedPreferencesString(
										EditPlanActivity.this, "user.uid"),
						updateTime, timestamp,
						new CalendarSyncHelper2.OnGetCalendarListener() {
							@Override
							public void onSuccess(String calendars) {
								try {
									JSONObject obj = new JSONObject(calendars);
									mergeServerCalendar(
											obj.getJSONArray("evlist"),
											"update");

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(EditPlanActivity.this, "日历更新失败！",
											Toast.LENGTH_SHORT).show();
									hideProgress();
								}
							}

							@Override
							public void onFailure(String message) {
								Toast.makeText(EditPlanActivity.this, "日历更新失败！",
										Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
	}

	// Turns each server entry into a CalendarInfo in local format, then hands the local and server
	// lists to mergeCalendarLists. The user's cursor stays open until the merge has run.
	private void mergeServerCalendar(JSONArray evlist, String action) {
		if (dbHelper != null) {
			dbHelper.open();
			ArrayList<CalendarInfo> server_list = new ArrayList<CalendarInfo>();
			Cursor cursor = dbHelper
					.queryByUser(SharedPreferencesUtil.getDefaultSharedPreferencesString(
							this, "user.uid"));
			ArrayList<CalendarInfo> local_list = Utils.queryCalendar(cursor);
			if (evlist != null && evlist.length() > 0) {
				for (int i = 0; i < evlist.length(); i++) {
					try {
						CalendarInfo temp = new CalendarInfo();
						temp = new Gson().fromJson(evlist.getString(i),
								CalendarInfo.class);
						// The server id eid becomes add_id, the key mergeCalendarLists matches on.
						temp.setAdd_id(temp.getEid());
						// Server start and end times are millisecond values. All-day entries keep
						// only the dates; timed entries split "date time" into the date and time
						// fields.
						if (temp.is_day.equals("1")) {
							temp.setStart_date(Utils.getDateForMill(Long
									.parseLong(temp.getStart_time())));
							temp.setEnd_date(Utils.getDateForMill(Long
									.parseLong(temp.getEnd_time())));
						} else {
							temp.setStart_date(Utils.getTimeForMill(
									Long.parseLong(temp.getStart_time()))
									.split(" ")[0]);
							temp.setStart_time(Utils.getTimeForMill(
									Long.parseLong(temp.getStart_time()))
									.split(" ")[1]);
							temp.setEnd_date(Utils.getTimeForMill(
									Long.parseLong(temp.getEnd_time()))
									.split(" ")[0]);
							temp.setEnd_time(Utils.getTimeForMill(
									Long.parseLong(temp.getEnd_time()))
									.split(" ")[1]);

						}
						// A non-repeating server entry gets an empty rule, and its filter dates
						// are converted to the local form.
						if ("0".equals(temp.getIs_repeat()))
							temp.setRuleStr("");
						temp.setFilterDate(Utils.toLocalFilter(temp
								.getFilterDate()));
						temp.setUpdate_time(SharedPreferencesUtil
								.getDefaultSharedPreferencesLong(this,
										"user.updatetime") + "");
						server_list.add(temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The merge runs even when evlist is empty, so the pending save or delete still
			// happens.
			mergeCalendarLists(local_list, server_list, action);
			if (cursor != null)
				cursor.close();
		}

	}

	// Writes server events into the local table, then continues with the action that needed the
	// merge: "update" saves the edit and "delete" deletes the event. With no local rows, every
	// server event is inserted as is.
	private void mergeCalendarLists(ArrayList<CalendarInfo> local_list,
			ArrayList<CalendarInfo> server_list, String action) {
		if (server_list != null && server_list.size() > 0 && dbHelper != null) {
			dbHelper.open();
			if (local_list != null && local_list.size() != 0) {
				for (int i = 0; i < server_list.size(); i++) {
					CalendarInfo server_temp = server_list.get(i);
					boolean local_sync = true;
					// Scans local rows for the same add_id. On a match, a live server event
					// updates the local row (after borrowing a missing type from it) and a deleted
					// one flags the local row deleted; either way the scan stops. An unmatched
					// live server event is inserted; an unmatched deleted one is dropped.
					for (int j = 0; j < local_list.size(); j++) {
						CalendarInfo local_temp = local_list.get(j);
						if (server_temp.getAdd_id().equals(
								local_temp.getAdd_id())) {
							if (server_temp.getIs_delete().equals("0")) {
								if (StringUtil.isEmpty(server_list.get(i)
										.getType())) {
									server_list.get(i).setType(
											local_temp.getType());
								}
								restoreLocalAddId(local_temp, server_temp);
								local_sync = true;
							} else {
								dbHelper.setDeleteFlag(
										local_temp.getId(), "1");
								local_sync = true;
							}
							break;
						} else {
							if (server_temp.getIs_delete().equals("0"))
								local_sync = false;
						}
					}
					if (local_sync == false) {
						dbHelper.insert(server_list.get(i));
					}
				}
			} else {
				for (int i = 0; i < server_list.size(); i++) {
					dbHelper.insert(server_list.get(i));
				}
			}
		}
		// Any other action string writes nothing further.
		if ("update".equals(action)) {
			saveChanges();
		} else if ("delete".equals(action)) {
			deleteEvent(calendarInfo);
		}
	}

	// Scoped edits of a repeating event rewrite the series row and then insert the edited
	// occurrence as a new row. Plain edits update the row in place, with the type colour, type id
	// and repeat mode. A user id triggers a push of edited rows.
	final void saveChanges() {
		if (editScope != 0) {
			saveRepeatChange();
			saveEditedEvent(); // 编辑重复日程
		} else { // 不是重复日程
			if (dbHelper != null) {
				dbHelper.open();
				calendarInfo.setNew_type_color(typeColor);
				calendarInfo.setType_id(typeId);

				calendarInfo.setIs_repeat(String.valueOf(repeatMode));

				int success = dbHelper.update(calendarInfo,
						calendarInfo.getId());

				if (success > 0) {

					if (!StringUtils.isEmpty(userId)) {
						syncEditCalendars();
					}
					// The result is posted with a 150 ms delay so the handler closes the screen
					// after the write.
					handler.sendEmptyMessageDelayed(1001, 150L);

				} else {
					handler.sendEmptyMessageDelayed(1002, 150L);
				}
			}
		}
		// The lists and cache are refreshed even when the update failed.
		sendSearchBroadcast();
		refreshCalendarView();
		sendRefreshBroadcast();
	}

	// Changes the stored series row according to the chosen scope. "This occurrence only" adds the
	// occurrence's date to the series filter list. "This and later" caps the series rule at the
	// day before the occurrence, or flags the series deleted when the occurrence is its first. The
	// row is then rewritten, alarms are cancelled and syncs run as the cases below require.
	private void saveRepeatChange() {
		if (dbHelper != null) {
			dbHelper.open();
			// Filter dates are yyyyMMdd values joined by commas. An empty list becomes the
			// occurrence's date; otherwise ",yyyyMMdd" is appended.
			String repeatFilterDate = StringUtil.isEmpty(savedInfo
					.getFilterDate()) ? editInfo.getStart_date().replace(
					"/", "") : savedInfo.getFilterDate() + ","
					+ editInfo.getStart_date().replace("/", "");
			if (editScope == 1 || deleteScope == 1) { // 单独重复
				savedInfo.setFilterDate(repeatFilterDate);
			} else if (editScope == 2 || deleteScope == 2) { // 编辑或删除指定重复

				if (deleteScope == 2) { // 删除
					String existRule = savedInfo.getRuleStr();
					String deleteDate = editInfo.getStart_date();
					// When the occurrence is the series start, nothing earlier remains, so the
					// whole series row is flagged deleted.
					if (savedInfo.getStart_date().equals(deleteDate)) { // 选择的重复日程仍然在最开始位置
						savedInfo.setIs_delete("1"); // 直接删除
					} else {
						// 86400000 ms is 24 × 60 × 60 × 1000, one day, so the new UNTIL is the day
						// before the chosen occurrence.
						long previousMill = Utils.getDetailTimeMillDay(deleteDate) - 86400000L;
						String endStr = Utils.getDateForMill(previousMill);
						if (StringUtil.isEmpty(existRule)
								|| !existRule.contains("UNTIL=")) { // 原先不包含终止时间
							savedInfo.setRuleStr(savedInfo.getRuleStr()
									+ ";UNTIL=" + endStr.replace("/", "") + "T");
						} else {
							// An existing rule ends in ";UNTIL=yyyyMMddT", which is 7 + 8 + 1 = 16
							// characters. Cutting 16 characters drops exactly that part before the
							// new one is appended.
							int length = existRule.length();
							String updateRule = existRule.substring(0,
									length - 16) + ";UNTIL="
									+ endStr.replace("/", "") + "T";
							savedInfo.setRuleStr(updateRule);
						}
					}
				} else { // 编辑指定重复
					String existRule = savedInfo.getRuleStr();
					String deleteDate = editInfo.getStart_date();
					if (savedInfo.getStart_date().equals(deleteDate)) { // 选择的重复日程仍然在最开始位置
						savedInfo.setIs_delete("1"); // 直接删除
						long previousMill = Utils.getDetailTimeMillDay(deleteDate) - 86400000L;
						String endStr = Utils.getDateForMill(previousMill);
						if (StringUtil.isEmpty(existRule)
								|| !existRule.contains("UNTIL=")) { // 原先不包含终止时间
							savedInfo.setRuleStr(savedInfo.getRuleStr()
									+ ";UNTIL=" + endStr.replace("/", "") + "T");
						} else {
							int length = existRule.length();
							existRule = existRule.substring(0, length - 16)
									+ ";UNTIL=" + endStr.replace("/", "") + "T";
							savedInfo.setRuleStr(existRule);
						}
					}
					// For an edit of this and later occurrences, the series is capped at the day
					// before the edited occurrence; saveEditedEvent then inserts the occurrence as
					// a new series.
					long previousMill = Utils.getDetailTimeMillDay(deleteDate) - 86400000L;
					String endStr = Utils.getDateForMill(previousMill);
					if (StringUtil.isEmpty(existRule)
							|| !existRule.contains("UNTIL=")) { // 原先不包含终止时间
						String updateRule = savedInfo.getRuleStr() + ";UNTIL="
								+ endStr.replace("/", "") + "T";
						savedInfo.setRuleStr(updateRule);
					} else {
						int length = existRule.length();
						String updateRule = existRule.substring(0, length - 16)
								+ ";UNTIL=" + endStr.replace("/", "") + "T";
						savedInfo.setRuleStr(updateRule);
					}
				}
			}

			int success = dbHelper
					.update(savedInfo, savedInfo.getId());
			// Without a user id, deleting a series from its first occurrence also removes the row.
			// With a user id, deletions are uploaded and other changes are pushed as edits.
			if (success > 0) {
				if (StringUtils.isEmpty(userId)) {
					if (savedInfo.getStart_date().equals(
							calendarInfo.getStart_date())
							&& deleteScope == 2) { // 删除重复日程
						dbHelper.delete(calendarInfo);

						Intent taskIntent = new Intent(this,
								RemindReceiver.class);
						// AlarmManager.cancel removes any alarm whose PendingIntent matches this
						// one: the same receiver class and request code savedInfo's id.
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(this, savedInfo.getId(), taskIntent, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pendingIntent);
					}
				} else {

					if (savedInfo.getStart_date().equals(
							calendarInfo.getStart_date())
							&& deleteScope == 2) { // 删除重复日程
						deleteInfos = loadDeleteInfos();
						uploadDeleteInfos(deleteInfos, false);

						Intent taskIntent = new Intent(this,
								RemindReceiver.class);
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(this, savedInfo.getId(), taskIntent, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pendingIntent);
					} else {
						if (!StringUtils.isEmpty(userId)) {
							if ("1".equals(savedInfo.getIs_delete())) {
								deleteInfos = loadDeleteInfos();
								uploadDeleteInfos(deleteInfos, true);

								Intent taskIntent = new Intent(
										this, RemindReceiver.class);
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(
												this,
												savedInfo.getId(),
												taskIntent,
												0);
								if (alarmManager == null) {
									alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								}
								alarmManager.cancel(pendingIntent);
							} else {
								syncEditCalendars();
							}
						}
					}
				}

				// Success is reported even when the upload or push that was started fails later;
				// those report through their own toasts.
				handler.sendEmptyMessageDelayed(1001, 150L);
			} else {
				handler.sendEmptyMessageDelayed(1002, 150L);
			}
		}
		sendSearchBroadcast();
		refreshCalendarView();
		sendRefreshBroadcast();
	}

	// Inserts the edited occurrence as a new local row after the series row was changed. It
	// repeats the title and time checks because repeatChoiceClick can reach it without the confirm
	// path's checks in between.
	private void saveEditedEvent() {
		if (titleEdit.getText().toString().trim() == null
				|| titleEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		Calendar c1 = Calendar.getInstance();

		if (allDayCheckBox.isChecked()) {
			String start = startYear + "/" + startMonth + "/" + startDay;
			String end = endYear + "/" + endMonth + "/" + endDay;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			try {
				c1.setTime(sdf.parse(start));
				long startMill = c1.getTimeInMillis();
				c1.setTime(sdf.parse(end));
				long endMill = c1.getTimeInMillis();
				if (endMill < startMill) {
					Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT)
							.show();
					confirmText.setClickable(true);
					hideProgress();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			String start = startYear +  "/"  + startMonth + "/" + startDay
					+ " " + startHour +":" + startMinute;
			String end = endYear + "/" + endMonth +  "/"  + endDay + " "
					+ endHour + ":" + endMinute;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			try {
				c1.setTime(sdf.parse(start));
				long startMill = c1.getTimeInMillis();
				c1.setTime(sdf.parse(end));
				long endMill = c1.getTimeInMillis();
				if (endMill < startMill) {
					Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT)
							.show();
					confirmText.setClickable(true);
					hideProgress();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (dbHelper != null) {
			dbHelper.open();

			calendarInfo.setNew_type_color(typeColor);
			calendarInfo.setType_id(typeId);
			calendarInfo.setIs_system("0");
			calendarInfo.setAccount(SharedPreferencesUtil
					.getDefaultSharedPreferencesString(this, "user.uid"));
			// A single occurrence becomes a standalone non-repeating local event: add_id "-1", no
			// rule, not deleted.
			if (editScope == 1) { // 单独一个重复日程
				calendarInfo.setIs_repeat("0");
				calendarInfo.setAdd_id("-1");
				calendarInfo.setIs_delete("0");
				calendarInfo.setRec_day("0");
				calendarInfo.setRuleStr("");
			} else { // 编辑剩余重复日程
				calendarInfo.setIs_repeat(String.valueOf(repeatMode));
				calendarInfo.setIs_delete("0");
				calendarInfo.setAdd_id("-1");
				calendarInfo.setRec_day("0");
				calendarInfo.setFilterDate(savedInfo.getFilterDate());
			}
			dbHelper.open();
			dbHelper.insert(calendarInfo);
			// With a user id, rows not yet synced, including this new one, are pushed.
			if (!StringUtils.isEmpty(userId)) {
				loadUnsyncedEdits();
			}
		}
	}

	// Reads the account's edited rows and, when there are any, fetches the server timestamp and
	// pushes them. With nothing to push no request is made, so progress is not hidden here.
	private void syncEditCalendars() {
		if (dbHelper != null) {
			dbHelper.open();
			localCalendars.clear();
			Cursor cursor = dbHelper.queryEdited(calendarInfo.getAccount());
			localCalendars = Utils.queryEditCalendar(cursor);
			if (cursor != null)
				cursor.close();
			if (localCalendars != null && localCalendars.size() > 0) {
				HttpHelper.get("http://timestamp.example/api/timestamp",
						new HttpCallback() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject obj = new JSONObject(response);
									if (obj.length() > 0) {
										String update_time = obj.opt("uptime")
												.toString();
										pushEditCalendars(update_time);
									} else {
										hideProgress();
									}
								} catch (JSONException e) {
									hideProgress();
									e.printStackTrace();
								}
							}

							/**
							 * HTTP请求失败
							 *
							 * @param exception
							 */
							@Override
							public void onFailure(Exception exception) {
								Toast.makeText(EditPlanActivity.this,
										"同步失败，请检查网络状态稍后再试！", Toast.LENGTH_SHORT)
										.show();
								hideProgress();
							}
						});
			}
		}
	}

	// Sends the rows read by syncEditCalendars as one JSON string with the timestamp. Failure
	// marks them through resetUpdateIds.
	final void pushEditCalendars(String timestamp) {
		new CalendarSyncHelper().pushCalendars(this,
				Utils.getJsonString(localCalendars), timestamp,
				new CalendarSyncHelper.OnPushListener() {
					@Override
					public void onSuccess(String calendars) {
						hideProgress();
					}

					@Override
					public void onFailure(String message) {
						resetUpdateIds();
						Toast.makeText(EditPlanActivity.this,
								"同步失败，请检查网络后再试！", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	// Sets update_id "-1" on each row from the failed push. restoreLocalAddId checks that same
	// value before letting a server copy overwrite a row.
	final void resetUpdateIds() {
		if (dbHelper != null) {
			dbHelper.open();
			for (int i = 0; i < localCalendars.size(); i++) {
				dbHelper.setUpdateId(localCalendars.get(i).getId(), "-1");
			}
		}
	}

	// Copies the screen into calendarInfo: title, description, location, all-day flag, type name
	// and the date/time texts, then rebuilds the repeat rule. It runs before every comparison and
	// save, so calendarInfo always reflects the screen at that moment.
	private void fillInfoFromUi() {
		calendarInfo.setTitle("" + titleEdit.getText());
		calendarInfo.setContent(describeText.getText().toString());
		calendarInfo.setLoction(locationText.getText().toString());
		calendarInfo.setAll_day(allDayCheckBox.isChecked() ? "1" : "0");
		calendarInfo.setLoction(locationText.getText().toString());

		calendarInfo.setIs_system("0");

		calendarInfo.setNew_type_color(editInfo.getNew_type_color());
		calendarInfo.setNew_type(typeNameText.getText().toString());
		// "yyyy/MM/dd   HH:mm" split on two spaces gives the date and " HH:mm", so the time part
		// is trimmed. An all-day text has no separator and stays whole.
		if (allDayCheckBox.isChecked()) {
			calendarInfo.setStart_date(splitDateTime(""
					+ startTimeText.getText())[0]);

			calendarInfo.setEnd_date(splitDateTime("" + endTimeText.getText())[0]);

		} else {
			calendarInfo.setStart_date(splitDateTime(""
					+ startTimeText.getText())[0]);
			calendarInfo.setStart_time(splitDateTime(""
					+ startTimeText.getText())[1].trim());
			calendarInfo.setEnd_time(splitDateTime("" + endTimeText.getText())[1].trim());

			calendarInfo.setEnd_date(splitDateTime("" + endTimeText.getText())[0]);

		}
		// Any old ";UNTIL=yyyyMMddT" tail, 16 characters, is removed so at most one end part is
		// appended below.
		if (!StringUtil.isEmpty(ruleStr)) {
			if (ruleStr.contains("UNTIL=")) {
				ruleStr = ruleStr.substring(0, ruleStr.length() - 16);
			}
		}

		// The shown end date "yyyy/MM/dd" becomes ";UNTIL=yyyyMMddT", for example
		// "DAILY;INTERVAL=1;UNTIL=yyyyMMddT".
		if (stopRepeatMode == 1) {
			ruleStr = ruleStr
					+ ";UNTIL="
					+ stopRepeatText.getText().toString().replace("/", "") + "T";
		}

		// An empty rule also marks the event as not repeating. Otherwise FREQ= is added unless the
		// rule already starts with it.
		if (StringUtils.isEmpty(ruleStr)) {
			calendarInfo.setRuleStr(ruleStr);
			calendarInfo.setIs_repeat("0");
		} else {
			if (ruleStr.startsWith("FREQ=")) {
				calendarInfo.setRuleStr(ruleStr);
			} else {
				calendarInfo.setRuleStr("FREQ=" + ruleStr);
			}
		}

		calendarInfo.setFilterDate(filterDate);
	}

	// Any differing field counts as a change. The rule is compared with the stored row, not the
	// snapshot, because fillInfoFromUi rebuilds it in the stored form. All of info's getters must
	// return non-null values, since equals is called on them.
	private boolean isInfoChanged(CalendarInfo editInfo, CalendarInfo info) {
		return !info.getTitle().equals(editInfo.getTitle())
				|| !info.getAll_day().equals(editInfo.getAll_day())
				|| !info.getStart_date().equals(editInfo.getStart_date())
				|| !info.getStart_time().equals(editInfo.getStart_time())
				|| !info.getEnd_date().equals(editInfo.getEnd_date())
				|| !info.getEnd_time().equals(editInfo.getEnd_time())
				|| !info.getRemind().equals(editInfo.getRemind())
				|| !info.getType().equals(editInfo.getType())
				|| !info.getLoction().equals(editInfo.getLoction())
				|| !info.getNew_type().equals(editInfo.getNew_type())
				|| !info.getIs_repeat().equals(editInfo.getIs_repeat())
				|| !info.getRuleStr().equals(savedInfo.getRuleStr())
				|| !info.getContent().equals(editInfo.getContent());
	}

	// Only the rule is compared, against the stored row. This decides the mode of the repeat
	// choice dialog.
	private boolean isRuleChanged(CalendarInfo editInfo, CalendarInfo info) {
		return !info.getRuleStr().equals(savedInfo.getRuleStr());
	}

	// Splits on two spaces; see fillInfoFromUi for how the three-space layout splits.
	private String[] splitDateTime(String all) {
		String[] arrays = all.split("  ");
		return arrays;
	}

	// Index 0 limits the edit to one occurrence; any other index applies it to this and later
	// ones. saveEvent then runs the same save path as a plain edit.
	private RepeatChoiceDialog.ActionClickListener repeatChoiceClick = new RepeatChoiceDialog.ActionClickListener() {
		@Override
		public void onActionClick(int index) {
			if (index == 0) { // 编辑单次
				editScope = 1;
			} else { // 编辑此次及以后
				editScope = 2;
			}
			saveEvent();
		}
	};

	@SuppressLint("InflateParams")
	private void showResultToast(boolean isSaved) {
		// Delete texts appear only for a repeat delete, and edit texts for a repeat edit or a
		// plain edit.
		if (deleteScope != 0 && editScope == 0) {
			if (isSaved) {
				Toast.makeText(EditPlanActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditPlanActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}
		} else if (deleteScope == 0) {
			LayoutInflater inflater = getLayoutInflater();
			View toastLayout = inflater.inflate(R.layout.toast_layout, null);
			ImageView toastImageView = (ImageView) toastLayout
					.findViewById(R.id.toast_icon);
			TextView toastTextView = (TextView) toastLayout
					.findViewById(R.id.toast_title);
			if (isSaved) {
				hideProgress();
				toastImageView.setImageResource(R.drawable.success_save_icon);
				toastTextView.setText("修改成功");
			} else {
				hideProgress();
				toastImageView.setImageResource(R.drawable.fail_save_icon);
				toastTextView.setText("修改失败");
			}
			Toast toast = new Toast(EditPlanActivity.this.getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastLayout);
			toast.show();
		}

	}

	// Back behaves like the cancel button: unsaved changes ask for confirmation, otherwise the
	// screen closes. The key is always consumed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fillInfoFromUi();
			if (isInfoChanged(editInfo, calendarInfo)) {
				setWindowAlpha(0.8f);
				showCancelDialog();
			} else {
				this.finish();
			}
			hideKeyboard();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Request 1001 returns a location and 1003 a type name and id, whose colour is looked up
	// again. Requests 102, 103 and 104 return result_content for the description, location and
	// reminder text.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String location = data.getStringExtra("location");
			locationText.setText(location);
		}
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("type_name");
			typeId = data.getStringExtra("typeId");
			LogUtil.i("EditPlanActivity", "typeId:" + typeId);
			typeNameText.setText(typeName);

			typeColor = colorTypeDao.getColorIndex(typeName);
			typeColorImage.setImageResource(Name2ColorUtils
					.getColorImage(typeColor));
		}
		if (data != null) {
			String result_content = data.getStringExtra("result_content");
			switch (requestCode) {
			case 102:
				calendarInfo.setContent(result_content);
				describeText.setText(result_content);
				break;
			case 103:
				calendarInfo.setLoction(result_content);
				locationText.setText(result_content);
				break;
			case 104:
				remindText.setText(result_content);
				Toast.makeText(this, "提醒:" + result_content, Toast.LENGTH_SHORT)
						.show();

				break;

			}
		}
	}

	// A local row whose update_id is "-1" is overwritten by the server copy with the same add_id.
	// Any other value leaves the local row unchanged.
	private void restoreLocalAddId(CalendarInfo local_temp,
			CalendarInfo server_temp) {
		if (local_temp.getUpdate_id().equals("-1")) {
			dbHelper.updateByAddId(
					server_temp, server_temp.getAdd_id());
		}
	}

	// Restores full window opacity once the popup closes.
	class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
		}
	}

	// Builds a 350-pixel-high popup from the confirmation layout. Its no button dismisses it and
	// its yes button closes the screen. The background drawable, together with outside-touchable,
	// lets taps outside close it.
	@SuppressLint("InflateParams")
	private void setupPopupWindow() {
		popupView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.comp_dialog_layout, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				350);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWindowAlpha(1f);
		noCancelText = (TextView) popupView
				.findViewById(R.id.no_cancel_plan_tv);
		noCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirmCancelText = (TextView) popupView
				.findViewById(R.id.confirm_cancel_plan_tv);
		confirmCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditPlanActivity.this.finish();
			}
		});
	}

	// Closes whichever popup popupWindow currently refers to; showCancelDialog replaces it.
	final void dismissPopup() {
		popupWindow.dismiss();
	}

	// Dims the window to 0.8 while the cancel popup shows; dismiss listeners set it back to 1.
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	// Index 0 deletes only this occurrence; any other index deletes this and later ones. With a
	// user id, the server timestamp is checked first.
	private ConfirmDialogBuilder.ActionClickListener repeatScopeClick = new ConfirmDialogBuilder.ActionClickListener() {

		@Override
		public void onActionClick(int index) {

			if (index == 0) { // 删除单次
				deleteScope = 1;
			} else { // 删除此次及以后
				deleteScope = 2;
			}
			if (!StringUtil.isEmpty(ownerId)) { // 上传
				submitDeleteTimestamp(EditPlanActivity.this);
			} else {
				deleteEvent(calendarInfo);
			}
		}

	};

	// Repeating events go through saveRepeatChange, which handles both scopes. An event never
	// synced (add_id "-1") is removed from the table. A synced one is only flagged deleted and the
	// deletions are uploaded. Both successful paths cancel the reminder alarm and close the
	// screen.
	private void deleteEvent(CalendarInfo info) {
		if (dbHelper == null) {
			dbHelper = new CalendarDao(this);
		}
		dbHelper.open();

		if (deleteScope != 0) { // 删除重复日程
			if (deleteScope == 1) {
				saveRepeatChange();
			} else if (deleteScope == 2) {
				saveRepeatChange();
			}
		} else if (info.getAdd_id().equals("-1")) { // 本地删除

			int success = dbHelper.delete(info);
			if (success > 0) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				sendSearchBroadcast();
				refreshCalendarView();
				sendRefreshBroadcast();

				Intent taskIntent = new Intent(this, RemindReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						this, savedInfo.getId(), taskIntent, 0);
				if (alarmManager == null) {
					alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				}
				alarmManager.cancel(pendingIntent);

				finish();
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (dbHelper.setDeleteFlag(info.getId(), "1") > 0) { // 服务器删除
			deleteInfos.clear();
			deleteInfos = loadDeleteInfos();
			uploadDeleteInfos(deleteInfos, false);

			Intent taskIntent = new Intent(this, RemindReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					this, savedInfo.getId(), taskIntent, 0);
			if (alarmManager == null) {
				alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			}
			alarmManager.cancel(pendingIntent);

			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			sendSearchBroadcast();
			refreshCalendarView();
			sendRefreshBroadcast();
			finish();
		} else {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	// Builds a DeleteInfo from each row flagged deleted, taking the server id from add_id and the
	// user from user_id. An empty cursor gives an empty list, because moveToFirst leaves it after
	// the last row.
	private ArrayList<DeleteInfo> loadDeleteInfos() {
		ArrayList<DeleteInfo> list = new ArrayList<DeleteInfo>();
		if (dbHelper != null) {
			dbHelper.open();
			Cursor cursor = dbHelper.queryDeleted();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DeleteInfo info = new DeleteInfo();
				info.setEid(cursor.getString(cursor.
						getColumnIndex("add_id")));
				info.setUid(cursor.getString(cursor.
						getColumnIndex("user_id")));
				list.add(info);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		return list;
	}

	// Requests the server timestamp; on success it hides progress and, when syncEdits is true,
	// pushes edited rows. Failure shows a toast.
	private void uploadDeleteInfos(final ArrayList<DeleteInfo> infos,
			final boolean syncEdits) {
		HttpHelper.get("http://timestamp.example/api/timestamp",
				new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						hideProgress();
						if (syncEdits) {
							syncEditCalendars();
						}
					}

					/**
					 * HTTP请求失败
					 *
					 * @param exception 异常
					 */
					@Override
					public void onFailure(Exception exception) {
						Toast.makeText(EditPlanActivity.this, "同步失败，请检查网络状态稍后再试！",
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	// The delete counterpart of submitTimestamp. An unchanged uptime deletes at once; a changed
	// one merges server events first, and the merge ends in deleteEvent.
	public void submitDeleteTimestamp(final Context context) {
		HttpHelper.get("http://timestamp.example/api/timestamp",
				new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.length() > 0) {
								String new_utime = obj.opt("uptime").toString();
								if (new_utime.equals(updateTime + "")) {
									deleteEvent(calendarInfo);
								} else {
									uploadDeleteChanges(new_utime);
								}
							} else {
								hideProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
						}
					}

					@Override
					public void onFailure(Exception exception) {
						Toast.makeText(context, "同步失败,请检查网络稍后再试！",
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	// Same request as uploadPlanChanges, but the merge is told "delete", so it ends by deleting
	// the event.
	final void uploadDeleteChanges(String timestamp) {
		new CalendarSyncHelper2(EditPlanActivity.this)
				.getCalendars(
						EditPlanActivity.this, SharedPreferencesUtil
								.getDefaultSharedPreferencesString(
										EditPlanActivity.this, "user.uid"),
						updateTime, timestamp,
						new CalendarSyncHelper2.OnGetCalendarListener() {
							@Override
							public void onSuccess(String calendars) {
								try {
									JSONObject obj = new JSONObject(calendars);
									mergeServerCalendar(
											obj.getJSONArray("evlist"),
											"delete");
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(EditPlanActivity.this, "日历更新失败！",
											Toast.LENGTH_SHORT).show();
									hideProgress();
								}
							}

							@Override
							public void onFailure(String message) {
								Toast.makeText(EditPlanActivity.this, "日历更新失败！",
										Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						}

				);
	}

	// Shows a new focusable popup at the bottom of the main layout, with its buttons routed to
	// onClick. A touch anywhere on it dismisses it, and returning false still lets the buttons
	// receive their clicks.
	@SuppressLint("InflateParams")
	private void showCancelDialog() {
		View inflatedView = LayoutInflater.from(this).inflate(
				R.layout.comp_dialog_layout, null);
		popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow
				.showAtLocation(findViewById(R.id.main_id), Gravity.BOTTOM, 0,
						0);
		confirmCancelText = (TextView) inflatedView
				.findViewById(R.id.confirm_cancel_plan_tv);
		confirmCancelText.setOnClickListener(this);
		noCancelText = (TextView) inflatedView
				.findViewById(R.id.no_cancel_plan_tv);
		noCancelText.setOnClickListener(this);
		inflatedView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	// Hides the soft keyboard only when one is active and a focused view still has a window token.
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()
				&& this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Stops at the first char isValidXmlChar rejects. For example, an emoji is a surrogate pair,
	// and the first half, in the 0xD800–0xDBFF range, fails.
	public static boolean hasIllegalChar(String orignial) {
		boolean flag = false;
		int len = orignial.length();
		for (int i = 0; i < len; i++) {
			char a = orignial.charAt(i);
			if (!isValidXmlChar(a)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// A Java char is 16 bits, so surrogate halves 0xD800–0xDFFF fall outside every accepted range
	// and are rejected.
	private static boolean isValidXmlChar(char a) {
		return a == 0x0
				|| a == 0x9
				|| a == 0xA
				|| a == 0xD
				|| (a >= 0x20 && a <= 0xD7FF)
				|| (a >= 0xE000 && a <= 0xFFFD)
				|| (a >= 0x10000 && a <= 0x10FFFF);
	}

	// Re-reads the shown texts into the numeric fields after the start picker closes, then makes
	// the end follow the start. All-day events move the end date up to the start date. Timed
	// events move the end to one hour after the start when the start is not strictly earlier.
	private void applyStartPickerValues() {
		String start = "";
		String end = "";
		if (allDayCheckBox.isChecked()) {
			start = splitDateTime(""
					+ startTimeText.getText())[0];
			end = splitDateTime("" + endTimeText.getText())[0];
			String[] startTimeArr = start.split("/");
			String[] endTimeArr = end.split("/");
			startYear = Integer.valueOf(startTimeArr[0]);
			startMonth = Integer.valueOf(startTimeArr[1]);
			startDay = Integer.valueOf(startTimeArr[2]);
			endYear = Integer.valueOf(endTimeArr[0]);
			endMonth = Integer.valueOf(endTimeArr[1]);
			endDay = Integer.valueOf(endTimeArr[2]);

			if (DateUtil.getStringToDate(start) > DateUtil.getStringToDate(end)) {
				endYear = Integer.valueOf(startTimeArr[0]);
				endMonth = Integer.valueOf(startTimeArr[1]);
				endDay = Integer.valueOf(startTimeArr[2]);
			}
		} else {
			start = splitDateTime(""
					+ startTimeText.getText())[0];
			String start_time = splitDateTime(""
					+ startTimeText.getText())[1].trim();
			end = splitDateTime("" + endTimeText.getText())[0];
			String end_time = splitDateTime("" + endTimeText.getText())[1].trim();

			String[] startTimeArr = start.split("/");
			String[] startTime_Arr = start_time.split(":");

			String[] endTimeArr = end.split("/");
			String[] endTime_Arr = end_time.split(":");

			startYear = Integer.valueOf(startTimeArr[0]);
			startMonth = Integer.valueOf(startTimeArr[1]);
			startDay = Integer.valueOf(startTimeArr[2]);
			startHour = Integer.valueOf(startTime_Arr[0]);
			startMinute = Integer.valueOf(startTime_Arr[1]);

			endYear = Integer.valueOf(endTimeArr[0]);
			endMonth = Integer.valueOf(endTimeArr[1]);
			endDay = Integer.valueOf(endTimeArr[2]);
			endHour = Integer.valueOf(endTime_Arr[0]);
			endMinute = Integer.valueOf(endTime_Arr[1]);

			// Compares dates first, then hours, then minutes. A start of 10:30 with an end of
			// 10:30 on the same day counts as not earlier and is moved.
			if (DateUtil.getStringToDate(start) > DateUtil.getStringToDate(end)) {
				moveEndAfterStart();
			} else if (DateUtil.getStringToDate(start) == DateUtil
					.getStringToDate(end) && startHour > endHour) {
				moveEndAfterStart();
			} else if (DateUtil.getStringToDate(start) == DateUtil
					.getStringToDate(end) && startHour == endHour
					&& startMinute >= endMinute) {
				moveEndAfterStart();
			}
		}
		refreshDateTimeText();
		updateDayPickers();
	}

	// 结束时间设为开始时间后一小时
	private void moveEndAfterStart() {
		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay;
		endHour = startHour + 1;
		endMinute = startMinute;
		// February's length comes from SolarTermsUtil.isGregorianLeapYear.
		int days = SolarTermsUtil.isGregorianLeapYear(endYear) ? 29 : 28;
		// Crossing midnight moves to the next day, next month or next year. For example, month 12
		// day 31 at 23:15 becomes month 1 day 1 at 00:15 of the next year.
		if (endHour == 24) {
			endHour = 0;
			if (endMonth == 2) {
				if (endDay == days) {
					endDay = 1;
					endMonth = endMonth + 1;
				} else {
					endDay = endDay + 1;
				}
			} else if (endMonth == 1 || endMonth == 3 || endMonth == 5
					|| endMonth == 7 || endMonth == 8 || endMonth == 10) {
				if (endDay == 31) {
					endDay = 1;
					endMonth = endMonth + 1;
				} else {
					endDay = endDay + 1;
				}
			} else if (endMonth == 4 || endMonth == 6 || endMonth == 9
					|| endMonth == 11) {
				if (endDay == 30) {
					endDay = 1;
					endMonth = endMonth + 1;
				} else {
					endDay = endDay + 1;
				}
			} else if (endMonth == 12) {
				if (endDay == 31) {
					endDay = 1;
					endMonth = 1;
					endYear = endYear + 1;
				} else {
					endDay = endDay + 1;
				}
			}
		}
	}

	// The end-picker counterpart of applyStartPickerValues. Here the start is moved: all-day
	// events move the start date to the end date, and timed events move the start to one hour
	// before the end.
	private void applyEndPickerValues() {
		String start = "";
		String end = "";
		if (allDayCheckBox.isChecked()) {
			start = splitDateTime("" + startTimeText.getText())[0];
			end = splitDateTime("" + endTimeText.getText())[0];
			String[] startTimeArr = start.split("/");
			String[] endTimeArr = end.split("/");
			startYear = Integer.valueOf(startTimeArr[0]);
			startMonth = Integer.valueOf(startTimeArr[1]);
			startDay = Integer.valueOf(startTimeArr[2]);
			endYear = Integer.valueOf(endTimeArr[0]);
			endMonth = Integer.valueOf(endTimeArr[1]);
			endDay = Integer.valueOf(endTimeArr[2]);

			if (DateUtil.getStringToDate(start) > DateUtil.getStringToDate(end)) {
				startYear = endYear;
				startMonth = endMonth;
				startDay = endDay;
			}
		} else {
			start = splitDateTime(""
					+ startTimeText.getText())[0];
			String start_time = splitDateTime(""
					+ startTimeText.getText())[1].trim();
			end = splitDateTime("" + endTimeText.getText())[0];
			String end_time = splitDateTime("" + endTimeText.getText())[1].trim();

			String[] startTimeArr = start.split("/");
			String[] startTime_Arr = start_time.split(":");

			String[] endTimeArr = end.split("/");
			String[] endTime_Arr = end_time.split(":");

			startYear = Integer.valueOf(startTimeArr[0]);
			startMonth = Integer.valueOf(startTimeArr[1]);
			startDay = Integer.valueOf(startTimeArr[2]);
			startHour = Integer.valueOf(startTime_Arr[0]);
			startMinute = Integer.valueOf(startTime_Arr[1]);

			endYear = Integer.valueOf(endTimeArr[0]);
			endMonth = Integer.valueOf(endTimeArr[1]);
			endDay = Integer.valueOf(endTimeArr[2]);
			endHour = Integer.valueOf(endTime_Arr[0]);
			endMinute = Integer.valueOf(endTime_Arr[1]);

			// Uses the same three-step comparison as applyStartPickerValues, with an equal start
			// and end also moving the start.
			if (DateUtil.getStringToDate(start) > DateUtil.getStringToDate(end)) {
				moveStartBeforeEnd();
			} else if (DateUtil.getStringToDate(start) == DateUtil
					.getStringToDate(end) && startHour > endHour) {
				moveStartBeforeEnd();
			} else if (DateUtil.getStringToDate(start) == DateUtil
					.getStringToDate(end) && startHour == endHour
					&& startMinute >= endMinute) {
				moveStartBeforeEnd();
			}
		}

		refreshDateTimeText();
		updateDayPickers();

	}

	// 开始时间设为结束时间前一小时
	private void moveStartBeforeEnd() {
		startYear = endYear;
		startMonth = endMonth;
		startDay = endDay;
		startHour = endHour - 1;
		startMinute = endMinute;
		int days = SolarTermsUtil.isGregorianLeapYear(startYear) ? 29 : 28;
		// Going before midnight steps back a day. Day 0 becomes the last day of the previous
		// month, and month 0 becomes day 31 of month 12 of the previous year. For example, month 3
		// day 1 at 00:20 becomes February's last day at 23:20.
		if (startHour == -1) {
			startHour = 23;
			startDay = startDay - 1;
			if (startDay == 0) {
				startMonth = startMonth - 1;
				if (startMonth == 2) {
					startDay = days;
				} else if (startMonth == 1 || startMonth == 3
						|| startMonth == 5 || startMonth == 7
						|| startMonth == 8 || startMonth == 10) {
					startDay = 31;

				} else if (startMonth == 4 || startMonth == 6
						|| startMonth == 9 || startMonth == 11) {
					startDay = 30;
				} else if (startMonth == 0) {
					startDay = 31;
					startMonth = 12;
					startYear = startYear - 1;
				}
			}
		}
	}

	// 根据提醒选项更新提醒文本
	final void updateRemindText() {
		if (allDayCheckBox.isChecked()) {
			// The chosen index is stored as the remind value for both kinds of event. Custom
			// choice 4 also stores the offset from computeRemindMillis in user_defined_remind.
			calendarInfo.setRemind(String.valueOf(allDayRemindIndex));
			switch (allDayRemindIndex) {
			case 0:
				remindText.setText("活动当天08：00通知");
				break;
			case 1:
				remindText.setText("提前一天21：00通知");
				break;
			case 2:
				remindText.setText("提前一天17：00通知");
				break;
			case 3:
				remindText.setText("不用通知");
				break;
			case 4:
				// A count of "00" means the reminder fires on the event day itself at the chosen
				// time.
				if ("天".equals(remindDayUnit)) {
					if (remindDaysValue.equals("00")) {
						remindText.setText("事件当天" + remindTimeHour + ":"
								+ remindTimeMinute + "提醒");
					} else {
						remindText.setText("事件提前" + remindDaysValue
								+ remindDayUnit + remindTimeHour + ":"
								+ remindTimeMinute + "提醒");
					}
					computeRemindMillis(1);
				} else if ("周".equals(remindDayUnit)) {
					if (remindWeeksValue.equals("00")) {
						remindText.setText("事件当天" + remindTimeHour + ":"
								+ remindTimeMinute + "提醒");
					} else {
						remindText.setText("事件提前" + remindWeeksValue
								+ remindDayUnit + remindTimeHour + ":"
								+ remindTimeMinute + "提醒");
					}
					computeRemindMillis(2);
				}
				calendarInfo.setUser_defined_remind(remindMillis);
				break;
			default:
				break;
			}
		} else {
			calendarInfo.setRemind(String.valueOf(remindIndex));
			switch (remindIndex) {
			case 0:
				remindText.setText("提前10分钟通知");
				break;
			case 1:
				remindText.setText("提前30分钟通知");
				break;
			case 2:
				remindText.setText("提前1小时通知");
				break;
			case 3:
				remindText.setText("不用通知");
				break;
			case 4:
				if ("分钟".equals(remindUnit)) {
					// A value of "00" means the reminder fires at the start time.
					if (remindMinuteValue.equals("00")) {
						remindText.setText("活动开始时通知");
					} else {
						remindText.setText("事件提前" + remindMinuteValue
								+ remindUnit + "提醒");
					}
					computeRemindMillis(3);
				} else if ("小时".equals(remindUnit)) {
					if (remindHourValue.equals("00")) {
						remindText.setText("活动开始时通知");
					} else {
						remindText.setText("事件提前" + remindHourValue + remindUnit
								+ "提醒");
					}
					computeRemindMillis(4);
				}
				calendarInfo.setUser_defined_remind(remindMillis);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 计算自定义提醒的提前量
	 */
	private void computeRemindMillis(int type) {
		String startDate = calendarInfo.getStart_date();
		switch (type) {
		// Types 1 and 2 store the difference between the start date at 00:00 and the reminder
		// moment, which lies that many days, or weeks × 7 days, earlier at the chosen time. Both
		// values come from DateUtil.getStringToDate3.
		case 1:
			String beforeDate = DateUtil.getBeforeDate(startDate,
					Integer.valueOf(remindDaysValue));
			Long start = DateUtil
					.getStringToDate3(startDate + "00:00");
			Long before = DateUtil.getStringToDate3(beforeDate
					+ remindTimeHour + ":" + remindTimeMinute);
			long millis = start - before;
			remindMillis = millis + "";
			break;
		case 2:
			String beforeDate2 = DateUtil.getBeforeDate(startDate,
					Integer.valueOf(remindWeeksValue) * 7);
			Long start2 = DateUtil
					.getStringToDate3(startDate + "00:00");
			Long before2 = DateUtil.getStringToDate3(beforeDate2
					+ remindTimeHour + ":" + remindTimeMinute);
			long millis2 = start2 - before2;
			remindMillis = millis2 + "";
			break;
		// Types 3 and 4 store a count of seconds: minute value "30" gives 1800, and hour value
		// "02" gives 7200.
		case 3:
			long millis3 = Integer.valueOf(remindMinuteValue) * 60;
			remindMillis = millis3 + "";
			break;
		case 4:
			long millis4 = Integer.valueOf(remindHourValue) * 60 * 60;
			remindMillis = millis4 + "";
			break;
		default:
			break;
		}
	}

	// The reverse of computeRemindMillis, used at load time. A timed offset in seconds becomes
	// whole hours when at least one hour, dropping leftover minutes, and otherwise minutes. For
	// example, 5400 gives "01" hours and 1800 gives "30" minutes. An empty value keeps the
	// defaults.
	private void parseRemindValue(String remind, boolean isAllDay) {
		if (!StringUtil.isEmpty(remind)) {
			int remindValue = Integer.valueOf(remind);
			if (isAllDay) {
				String start_date = calendarInfo.getStart_date();
				Long start = DateUtil
						.getStringToDate3(start_date + "00:00");
				// The all-day reminder moment is the start minus the offset, formatted as five "/"
				// parts: year, month, day, hour, minute.
				Long before = start - remindValue;
				String beforeDate = DateUtil.getStrTime_ymd2(before);
				String start0 = beforeDate.split("/")[0];
				String start1 = beforeDate.split("/")[1];
				String start2 = beforeDate.split("/")[2];
				String start3 = beforeDate.split("/")[3];
				String start4 = beforeDate.split("/")[4];
				int remindInterval = DateUtil.getDaysBetween2(start0 + "/"
						+ start1 + "/" + start2, start_date);
				// Gaps of seven days or more become whole weeks, so 14 days gives "02" weeks;
				// shorter gaps stay in days.
				if (remindInterval > 6) {
					remindDayUnit = "周";
					remindWeeksValue = Utils.getTwodigit(remindInterval / 7);
				} else {
					remindDayUnit = "天";
					remindDaysValue = Utils.getTwodigit(remindInterval);
				}
				remindTimeHour = start3;
				remindTimeMinute = start4;
			} else {
				int hour = remindValue / 60 / 60;
				int min = remindValue % (60 * 60) / 60;
				if (hour > 0) {
					remindUnit = "小时";
					remindHourValue = Utils.getTwodigit(hour);
				} else {
					remindUnit = "分钟";
					remindMinuteValue = Utils.getTwodigit(min);
				}
			}
		}
	}

	// Pushes every row the DAO reports as unsynced for ownerId, after fetching the server
	// timestamp. The ids the server returns go to markSynced. A failed timestamp request is
	// silent; a failed push shows a toast.
	private void loadUnsyncedEdits() {
		if (dbHelper != null) {
			dbHelper.open();
			Cursor cursor = dbHelper.queryUnsynced(ownerId);
			unsyncedEdits.clear();
			unsyncedEdits = Utils.queryCalendar(cursor);
			if (cursor != null)
				cursor.close();
			if (unsyncedEdits != null && unsyncedEdits.size() > 0) {
				HttpHelper.get("http://timestamp.example/api/timestamp",
						new HttpCallback() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONObject obj = new JSONObject(response);
									if (obj.length() > 0) {
										String update_time = obj.opt("uptime").toString();
										new CalendarSyncHelper().pushCalendars(
												EditPlanActivity.this,
												Utils.getJsonString(unsyncedEdits),
												update_time,
												new CalendarSyncHelper.OnPushListener() {
													@Override
													public void onSuccess(String calendars) {
														try {
															JSONObject obj = new JSONObject(calendars);
															JSONArray array = obj.getJSONArray("ids");
															markSynced(array);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onFailure(String message) {
														Toast.makeText(
																EditPlanActivity.this, "同步失败，请检查网络稍后再试！",
																Toast.LENGTH_SHORT).show();
													}
												});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Exception exception) {
							}
						});
			}
		}
	}

	// Gives unsyncedEdits[i] the server id at position i, along with the stored update time. If
	// the server returns fewer ids than there are rows, JSONArray.get throws for the missing
	// positions; those rows are skipped and stay unsynced.
	private void markSynced(JSONArray array) {
		if (dbHelper != null) {
			dbHelper.open();
			for (int i = 0; i < unsyncedEdits.size(); i++) {
				try {
					dbHelper.updateSyncedId(unsyncedEdits.get(i)
							.getId(), array.get(i) + "", SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "user.updatetime") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
