package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.manager2.SystemCalendarSync;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.TimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 编辑系统来源日程页面
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class EditPlanSysActivity extends BaseActivity implements View.OnClickListener {

	/** 弹出框中的结束日期标题 */
	TextView dialogEndDateTv;
	private ImageView dialogEnsureIv;
	AllDayPicker allDayPicker;
	TextView timeShowTv;
	private TextView dateNotAllDayTv;
	private TextView timeNotAllDayTv;
	private TextView startDateAllDayTv;
	private TextView endDateAllDayTv;
	LinearLayout dateNotAllDayLayout;
	private LinearLayout dateShowLayout;
	/** 日期时间选择弹出框 */
	PopupWindow pickerPopup;
	AllDayPicker dateNotAllDayPicker;
	private View pickerView;
	/** 弹出框中的日期显示 */
	TextView dateShowTv;
	private ImageView arrowIv;
	TimePicker timePicker;
	private LinearLayout dateChoseNotAllDayLayout;

	private int originalStartYear;
	/**
	 * Working copy of the event range; months are 1-based, as in "yyyy/MM/dd", and the week fields
	 * hold Calendar.DAY_OF_WEEK values (1 = Sunday to 7 = Saturday), which DateUtil.getWeekByNum
	 * turns into text.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int startWeek;
	int startHour;
	int startMinute;
	int endYear;
	int endMonth;
	int endDay;
	int endWeek;
	int endHour;
	int endMinute;

	/** "备注"，"地点"文本 */
	private TextView describeTv;
	private TextView locationTv;
	private TextView cancelTv;
	TextView confirmTv;
	EditText titleEt;
	private RelativeLayout describeLayout;
	private RelativeLayout locationLayout;
	CalendarInfo calendarInfo; // 系统日程
	CheckBox allDayCheckBox;
	private TextView remindTv;
	CalendarDao calendarDao;
	private RelativeLayout deleteLayout;
	/** 删除按钮 */
	private TextView deleteTv;
	LinearLayout timeNotAllDayLayout;
	/** 更多 */
	private RelativeLayout moreLayout;
	private LinearLayout showMoreLayout;
	LinearLayout startDateAllDayLayout;
	/** 今天 */
	private TextView todayNotAllDayTv;
	private TextView todayAllDayTv;
	private TextView durationNotAllDayTv;
	private TextView durationAllDayTv;
	LinearLayout endDateAllDayLayout;
	private RelativeLayout dateChoseLayout;
	/** 弹出框中的开始日期标题 */
	TextView dialogStartDateTv;

	/** 当前选择类型 */
	int pickerType = 0;

	private boolean isChanged = false;
	private boolean changeStatus = false;

	/** 放弃编辑确认框 */
	private PopupWindow cancelPopup = null;

	ArrayList<CalendarInfo> calendarInfoList = new ArrayList<CalendarInfo>();

	/**
	 * Receives message 1001 after updateCalendarEvent changes at least one provider row, and
	 * message 1002 when it changes none.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new EditPlanSysHandler(this);
	/**
	 * The same listener instances are attached to every wheel of every popup that showDatePicker
	 * builds.
	 */
	TimePicker.OnTimeChangeListener timeChangeListener = new EditPlanSysTimeListener(this);
	AllDayPicker.OnDateChangeListener dateChangeListener = new EditPlanSysDateListener(this);

	/**
	 * Used only for the all-day comparison in checkAndSubmit; parsing is lenient enough to accept
	 * the unpadded month and day built there.
	 */
	private static final String DATE_FORMAT = "yyyy/MM/dd";

	/**
	 * The location row is started with request code 1001, not with this constant, so its result
	 * takes the first branch of onActivityResult.
	 */
	private final int INPUT_MAP_CODE = 103;
	private final int INPUT_DES_CODE = 102;

	/**
	 * Without a "calendar_info" extra no view is bound and calendarDao stays null, so the screen
	 * only shows its layout.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_plan_sys);

		loadCalendarInfo();
		if (null != calendarInfo) {
			// initViews runs refreshDisplay, which parses the dates itself, before initDateFields
			// parses them again. For all-day events, initDateFields does not touch the hour and
			// minute fields that refreshDisplay derived from the current time.
			initViews();
			initDateFields();

			calendarDao = CalendarDao.getInstance(EditPlanSysActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytic
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytic
		MobclickAgent.onPause(this);
	}

	/**
	 * Assumes start_date and end_date are still in "yyyy/MM/dd" form and times in "HH:mm". After
	 * fillCalendarInfo has stored millisecond strings, split("/") yields a single element and
	 * indexing [1] throws.
	 */
	private void initDateFields() {
		String startDate = calendarInfo.getStart_date();
		String endDate = calendarInfo.getEnd_date();
		String[] startStrings = startDate.split("/");
		String[] endStrings = endDate.split("/");

		startYear = Integer.parseInt(startStrings[0]);
		startMonth = Integer.parseInt(startStrings[1]);
		startDay = Integer.parseInt(startStrings[2]);

		originalStartYear = startYear;

		endYear = Integer.parseInt(endStrings[0]);
		endMonth = Integer.parseInt(endStrings[1]);
		endDay = Integer.parseInt(endStrings[2]);

		if (!calendarInfo.getAll_day().equals("1")) {
			String startTime = calendarInfo.getStart_time();
			String endTime = calendarInfo.getEnd_time();
			String[] startTimes = startTime.split(":");
			String[] endTimes = endTime.split(":");

			startHour = Integer.parseInt(startTimes[0]);
			// Integer.parseInt already returns 0 and 5 for "00" and "05", so all three branches
			// give the numeric minute.
			if (startTimes[1].equals("00")) {
				startMinute = 0;
			} else if (startTimes[1].equals("05")) {
				startMinute = 5;
			} else {
				startMinute = Integer.parseInt(startTimes[1]);
			}

			endHour = Integer.parseInt(endTimes[0]);
			if (endTimes[1].equals("00")) {
				endMinute = 0;
			} else if (endTimes[1].equals("05")) {
				endMinute = 5;
			} else {
				endMinute = Integer.parseInt(endTimes[1]);
			}
		}
	}

	/**
	 * The date and time texts set in this method read fields that are still 0 at this point.
	 * refreshDisplay, called at the end, fills the fields and writes the same texts again.
	 */
	private void initViews() {
		cancelTv = (TextView) findViewById(R.id.cancel_tv); // 左上取消按钮
		confirmTv = (TextView) findViewById(R.id.confirm_tv); // 右上方
		titleEt = (EditText) findViewById(R.id.plan_content_tv);
		findViewById(R.id.dialog_show_layout);
		findViewById(R.id.cancel_dialog_layout);
		findViewById(R.id.auto_type_linearlayout);
		findViewById(R.id.dialog_auto_layout);

		describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);
		locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);

		allDayCheckBox = (CheckBox) findViewById(R.id.checkbox);

		deleteTv = (TextView) findViewById(R.id.delete_button);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		// The delete row is always shown on this screen, because only existing system events are
		// opened here.
		deleteLayout.setVisibility(View.VISIBLE);

		dateNotAllDayLayout = (LinearLayout) findViewById(R.id.ll_date_not_allday);
		dateNotAllDayTv = (TextView) findViewById(R.id.tv_date_not_allday);
		dateNotAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));
		timeNotAllDayLayout = (LinearLayout) findViewById(R.id.ll_time_not_allday);
		timeNotAllDayTv = (TextView) findViewById(R.id.tv_time_not_allday);
		timeNotAllDayTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-"
				+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));

		startDateAllDayLayout = (LinearLayout) findViewById(R.id.ll_startdate_allday);
		startDateAllDayTv = (TextView) findViewById(R.id.tv_startdate_allday);
		startDateAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));

		endDateAllDayLayout = (LinearLayout) findViewById(R.id.ll_enddate_allday);
		endDateAllDayTv = (TextView) findViewById(R.id.tv_enddate_allday);
		endDateAllDayTv.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(endWeek));
		todayNotAllDayTv = (TextView) findViewById(R.id.tv_istody_not_allday);

		todayAllDayTv = (TextView) findViewById(R.id.tv_istoday_allday);
		durationNotAllDayTv = (TextView) findViewById(R.id.tv_duration_not_allday);
		durationAllDayTv = (TextView) findViewById(R.id.tv_duration_allday);

		locationTv = (TextView) findViewById(R.id.textview_location);
		describeTv = (TextView) findViewById(R.id.textview_describe);

		moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
		// Only the "more" row is visible at first; tapping it (rl_more in onClick) hides it and
		// reveals the location and description section.
		moreLayout.setVisibility(View.VISIBLE);
		showMoreLayout = (LinearLayout) findViewById(R.id.ll_show_more);
		showMoreLayout.setVisibility(View.GONE);

		// 刷新日程信息显示
		refreshDisplay();
		// 显示单个日程信息
		initTitleAndAllDay();
		bindListeners();
	}


	/**
	 * 刷新日程信息显示
	 */
	private void refreshDisplay() {
		// Re-parses the dates from calendarInfo and works out each weekday. It then shows either
		// the all-day pair of date rows or the date-plus-time rows, and sets every label and the
		// durations.
		Calendar orignalDate = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		String startDate = calendarInfo.getStart_date();
		String endDate = calendarInfo.getEnd_date();
		String[] starts = startDate.split("/");

		startYear = Integer.parseInt(starts[0]);
		startMonth = Integer.parseInt(starts[1]);
		startDay = Integer.parseInt(starts[2]);

		String[] ends = endDate.split("/");

		endYear = Integer.parseInt(ends[0]);
		endMonth = Integer.parseInt(ends[1]);
		endDay = Integer.parseInt(ends[2]);

		// clear() drops the current time of day and any leftover fields, so DAY_OF_WEEK is
		// computed from just the three set fields.
		orignalDate.clear();
		orignalDate.set(Calendar.YEAR, startYear);
		orignalDate.set(Calendar.MONTH, startMonth - 1);
		orignalDate.set(Calendar.DAY_OF_MONTH, startDay);
		startWeek = orignalDate.get(Calendar.DAY_OF_WEEK);

		orignalDate.clear();
		orignalDate.set(Calendar.YEAR, endYear);
		orignalDate.set(Calendar.MONTH, endMonth - 1);
		orignalDate.set(Calendar.DAY_OF_MONTH, endDay);
		endWeek = orignalDate.get(Calendar.DAY_OF_WEEK);

		int currYear = date.get(Calendar.YEAR);
		int currMonth = date.get(Calendar.MONTH) + 1;
		int currDay = date.get(Calendar.DATE);

		if (calendarInfo.getAll_day().equals("1")) {
			dateNotAllDayLayout.setVisibility(View.GONE);
			timeNotAllDayLayout.setVisibility(View.GONE);

			startDateAllDayLayout.setVisibility(View.VISIBLE);
			endDateAllDayLayout.setVisibility(View.VISIBLE);
			// All-day events carry no time, so one is made up from now, rounded down to 5 minutes
			// and lasting an hour. For example, 14:37 gives 14:35-15:35, and 23:10 gives
			// 23:10-24:00 because endHour is capped at 24 with minute 0.
			startHour = date.get(Calendar.HOUR_OF_DAY);
			endHour = startHour + 1;
			startMinute = date.get(Calendar.MINUTE) / 5 * 5;
			endMinute = startMinute;
			if (endHour >= 24) {
				endHour = 24;
				endMinute = 0;
			}

			if ((currYear == startYear) && (currMonth == startMonth) && (currDay == startDay)) {
				todayAllDayTv.setVisibility(View.VISIBLE);
			} else {
				todayAllDayTv.setVisibility(View.INVISIBLE);
			}
		} else {
			String startTime = calendarInfo.getStart_time();
			String endTime = calendarInfo.getEnd_time();
			String[] startTimes = startTime.split(":");
			String[] endTimes = endTime.split(":");
			// A time string that does not split into exactly two parts leaves the hour and minute
			// from the previous value.
			if (startTimes != null && startTimes.length == 2) {
				startHour = Integer.parseInt(startTimes[0]);
				startMinute = Integer.parseInt(startTimes[1]);
			}

			if (endTimes != null && endTimes.length == 2) {
				endHour = Integer.parseInt(endTimes[0]);
				endMinute = Integer.parseInt(endTimes[1]);
			}
			startDateAllDayLayout.setVisibility(View.GONE);
			endDateAllDayLayout.setVisibility(View.GONE);
			dateNotAllDayLayout.setVisibility(View.VISIBLE);
			timeNotAllDayLayout.setVisibility(View.VISIBLE);

			if ((currYear == startYear) && (currMonth == startMonth) && (currDay == startDay)) {
				todayNotAllDayTv.setVisibility(View.VISIBLE);
			} else {
				todayNotAllDayTv.setVisibility(View.INVISIBLE);
			}
		}

		dateNotAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));
		timeNotAllDayTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-"
				+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
		startDateAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));
		endDateAllDayTv.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(endWeek));

		// 更新持续时间显示
		updateDurationText();

		// An empty content or map becomes "" rather than being passed to the view as is.
		describeTv.setText(StringUtils.isEmpty(calendarInfo.getContent()) ? "" : calendarInfo.getContent());

		locationTv.setText(StringUtils.isEmpty(calendarInfo.getMap()) ? "" : calendarInfo.getMap());

	}


	/**
	 * 显示日程标题和是否是整天的信息
	 */
	private void initTitleAndAllDay() {
		// Confirm is enabled and coloured only when the event has a non-empty title; the caret is
		// moved to the end of the title.
		if (calendarInfo.getTitle() != null && !calendarInfo.getTitle().equals("")) {
			confirmTv.setClickable(true);
			confirmTv.setTextColor(0xfffffffe);
			titleEt.setText(calendarInfo.getTitle());
			titleEt.setSelection(titleEt.getText().toString().length());
		}

		// The checkbox follows is_system_allday, while the layout choice in refreshDisplay follows
		// getAll_day; the two flags are read separately.
		boolean isAllDay = calendarInfo.getIs_system_allday().equals("1");
		allDayCheckBox.setChecked(isAllDay);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// Every click goes to onClick, which switches on the view id; the popup buttons added
		// later in showCancelDialog use the same method.
		moreLayout.setOnClickListener(this);
		dateNotAllDayLayout.setOnClickListener(this);
		timeNotAllDayLayout.setOnClickListener(this);
		startDateAllDayLayout.setOnClickListener(this);
		endDateAllDayLayout.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);


		titleEt.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		deleteTv.setOnClickListener(this);

		titleEt.addTextChangedListener(new EditPlanSysTitleWatcher(this));
		allDayCheckBox.setOnCheckedChangeListener(new EditPlanSysAllDayListener(this));
	}

	// 获取日程详情数据
	private void loadCalendarInfo() {
		// May leave calendarInfo null when the extra is absent, which onCreate checks.
		calendarInfo = (CalendarInfo) getIntent().getSerializableExtra("calendar_info");
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation on every finish, including after the discard confirmation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 非全天日期选择
			case R.id.ll_date_not_allday:
				// Each date/time row toggles the picker: a tap while it is open only dismisses it,
				// which runs PopupDismissListener and adjustEndDateTime. Otherwise pickerType must
				// be set before showDatePicker, because the popup's date label reads pickerType,
				// not its argument.
				if (pickerPopup != null && pickerPopup.isShowing()) {
					pickerPopup.dismiss();
				} else {
					pickerType = 0;
					showDatePicker(0);
					pickerPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
				}
				break;
			case R.id.ll_time_not_allday:
				if (pickerPopup != null && pickerPopup.isShowing()) {
					pickerPopup.dismiss();
				} else {
					pickerType = 1;
					showDatePicker(1);
					pickerPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
				}
				break;
			case R.id.ll_startdate_allday:
				if (pickerPopup != null && pickerPopup.isShowing()) {
					pickerPopup.dismiss();
				} else {
					pickerType = 4;
					showDatePicker(4);
					pickerPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
				}
				break;
			case R.id.ll_enddate_allday:
				if (pickerPopup != null && pickerPopup.isShowing()) {
					pickerPopup.dismiss();
				} else {
					pickerType = 5;
					showDatePicker(5);
					pickerPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.NO_GRAVITY, 0, Gravity.END);
				}
				break;
			case R.id.rl_more:
				moreLayout.setVisibility(View.GONE);
				showMoreLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.describe_relativelayout:
				// The description editor gets the current text and returns it as "result_content"
				// under INPUT_DES_CODE.
				final Intent intent_describe = new Intent(this, AddPlanCommonActivity.class);
				intent_describe.putExtra("type", "describle");
				intent_describe.putExtra("text", describeTv.getText().toString());
				startActivityForResult(intent_describe, INPUT_DES_CODE);
				break;
			case R.id.loaction_relativelayout:
				final Intent intent_location = new Intent(this, LocationNewActivity.class);
				intent_location.putExtra("location_name", locationTv.getText().toString());
				startActivityForResult(intent_location, 1001);
				break;
			// 点击删除日程
			case R.id.delete_button:
				// Deletion runs on a new thread behind a progress dialog; nothing else in this
				// method waits for it.
				showProgress(StringUtils.getString(R.string.event_deleting));
				new Thread(new EditPlanSysSaveTask(this)).start();
				break;
			case R.id.cancel_tv:
				// Cancel only opens the discard prompt and dims the window to 0.8; the screen
				// closes only through confirm_cancel_plan_tv.
				hideSoftInput();
				// 显示放弃编辑框
				showCancelDialog();
				setWindowAlpha(0.8f);
				break;
			case R.id.confirm_cancel_plan_tv:
				dismissCancelDialog();
				finish();
				break;
			case R.id.no_cancel_plan_tv:
				dismissCancelDialog();
				break;
			case R.id.confirm_tv:
				onConfirmClick();

				break;
			default:
				break;
		}
	}

	/**
	 * 处理选择日期
	 *
	 * @param type 0、2、4、5：日期选择（4 起始日期，5 结束日期） 1、3：日期时间选择（1 开始，3 结束）
	 */
	private void showDatePicker(int type) {
		// 先关闭键盘
		hideSoftInput();
		// Each call inflates a new view and rebinds every dialog field, so the references from an
		// earlier popup stop being used.
		pickerView = View.inflate(this, R.layout.dialog_select_time, null);
		Calendar.getInstance();
		dateChoseLayout = (RelativeLayout) pickerView.findViewById(R.id.rl_datechose);
		dialogStartDateTv = (TextView) pickerView.findViewById(R.id.tv_startdate_chose);
		dialogEndDateTv = (TextView) pickerView.findViewById(R.id.tv_enddate_chose);
		arrowIv = (ImageView) pickerView.findViewById(R.id.iv_arrow_chose);
		dialogEnsureIv = (ImageView) pickerView.findViewById(R.id.iv_ensure_chose);
		allDayPicker = (AllDayPicker) pickerView.findViewById(R.id.wv_alldaypicker_allday);
		// The all-day wheel starts at the start date for types 0 and 4 and at the end date for 2
		// and 5; for 1 and 3 it keeps its built-in values.
		if (type == 4 || type == 0) {
			allDayPicker.updateWheels(startYear, startMonth, startDay);
		} else if (type == 5 || type == 2) {
			allDayPicker.updateWheels(endYear, endMonth, endDay);
		}
		allDayPicker.setOnChangeListener(dateChangeListener);

		// The date wheel and time wheel in the date-and-time area start from the start values for
		// type 1 and from the end values for type 3.
		dateNotAllDayPicker = (AllDayPicker) pickerView.findViewById(R.id.wv_datechose_notallday);
		if (1 == type) {
			dateNotAllDayPicker.updateWheels(startYear, startMonth, startDay);
		} else if (3 == type) {
			dateNotAllDayPicker.updateWheels(endYear, endMonth, endDay);
		}
		dateNotAllDayPicker.setOnChangeListener(dateChangeListener);

		timePicker = (TimePicker) pickerView.findViewById(R.id.wv_timepicker_notallday);
		if (1 == type) {
			timePicker.setTime(startHour, startMinute);
		} else if (3 == type) {
			timePicker.setTime(endHour, endMinute);
		}
		timePicker.setOnChangeListener(timeChangeListener);

		dateShowLayout = (LinearLayout) pickerView.findViewById(R.id.ll_date_show);
		dateShowTv = (TextView) pickerView.findViewById(R.id.tv_date_show);
		// 日期显示
		if (4 == pickerType || pickerType == 0 || 1 == pickerType) {
			// Picks the start date for pickerType 4, 0 or 1 and the end date for 5, 2 or 3; this
			// is why onClick assigns pickerType before calling here.
			dateShowTv.setText(startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(startMonth)
					+ StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay)
					+ StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		} else if (5 == pickerType || 2 == pickerType || 3 == pickerType) {
			dateShowTv.setText(endYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(endMonth)
					+ StringUtils.getString(R.string.date_month) + DateUtil.parseToString(endDay)
					+ StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
		}

		timeShowTv = (TextView) pickerView.findViewById(R.id.tv_time_show);
		timeShowTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute));

		dateChoseNotAllDayLayout = (LinearLayout) (pickerView.findViewById(R.id.ll_datechose_notallday));

		// A focusable popup; the BitmapDrawable background lets touches outside dismiss it, which
		// in turn triggers PopupDismissListener.
		pickerPopup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pickerPopup.setBackgroundDrawable(new BitmapDrawable());
		pickerPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pickerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pickerPopup.setOutsideTouchable(true);
		// The dimming set here is undone only by PopupDismissListener.
		setWindowAlpha(0.5f);
		pickerPopup.setOnDismissListener(new PopupDismissListener());

		/**
		 * 日期选择区域
		 */
		if ((type == 0) || (2 == type) || (4 == type) || (5 == type)) {
			// 全天开始结束日期切换无效
			dialogStartDateTv.setEnabled(false);
			// 左标题显示
			if (type == 0 || 2 == type) {
				dialogStartDateTv.setText(StringUtils.getString(R.string.date));
			}
			if (4 == type) {
				dialogStartDateTv.setText(StringUtils.getString(R.string.start_date));
			}
			if (5 == type) {
				dialogStartDateTv.setText(StringUtils.getString(R.string.end_date));
			}

			// 右标题箭头隐藏
			arrowIv.setVisibility(View.GONE);
			// 右标题隐藏
			dialogEndDateTv.setVisibility(View.GONE);

			allDayPicker.setVisibility(View.VISIBLE);
			dateChoseNotAllDayLayout.setVisibility(View.GONE);
			// 不显示时间
			if (type == 0 || 2 == type) {
				timeShowTv.setVisibility(View.GONE);
			} else {
				timeShowTv.setVisibility(View.GONE);
			}

		}

		/**
		 * 日期时间选择区域
		 */
		if ((1 == type) || (3 == type)) {

			// Types 1 and 3 show both titles plus the arrow and swap the all-day wheel for the
			// date-and-time area. The start time text is shown only for type 1.
			dialogStartDateTv.setEnabled(false);

			// 右标题显示
			arrowIv.setVisibility(View.VISIBLE);
			dialogEndDateTv.setVisibility(View.VISIBLE);
			dialogEndDateTv.setEnabled(true);

			allDayPicker.setVisibility(View.GONE);
			dateChoseNotAllDayLayout.setVisibility(View.VISIBLE);

			if (1 == type) {
				timeShowTv.setVisibility(View.VISIBLE);
			} else {
				timeShowTv.setVisibility(View.GONE);
			}

		}

		// The start title gets the popup type so its handler can tell which range it edits; the
		// ensure icon gets the cancel handler.
		dialogStartDateTv.setOnClickListener(new EditPlanSysStartDateClick(this, type));
		dialogEndDateTv.setOnClickListener(new EditPlanSysEndDateClick(this));
		dialogEnsureIv.setOnClickListener(new EditPlanSysCancelClick(this));

	}

	/**
	 * Both "today" labels are toggled together, since only one of the two row sets is visible at a
	 * time.
	 */
	private void updateTodayVisibility(Calendar now) {
		int currYear = now.get(Calendar.YEAR);
		int currMonth = now.get(Calendar.MONTH) + 1;
		int currDay = now.get(Calendar.DATE);
		if ((startYear == currYear) && (startMonth == currMonth) && (startDay == currDay)) {
			todayAllDayTv.setVisibility(View.VISIBLE);
			todayNotAllDayTv.setVisibility(View.VISIBLE);
		} else {
			todayAllDayTv.setVisibility(View.INVISIBLE);
			todayNotAllDayTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 校正开始日期时间和结束日期时间
	 */
	final void adjustEndDateTime() {
		// After the end was edited (types 5, 2, 3) the start is pulled back to fit. After the
		// start was edited (4, 0, 1) the end is pushed forward. Types 4 and 5 compare dates only.
		// Needs timeShowTv from a previous showDatePicker call.
		if ((5 == pickerType) || (2 == pickerType) || (3 == pickerType)) {
			if ((2 != pickerType) && (3 != pickerType)) {
				// 全天日程起始日期大于结束日期
				if ((startYear > endYear) || (startMonth > endMonth && startYear >= endYear)
						|| (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeek = endWeek;
				}

				String endDate = endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay)
						+ " 24:00";
				String startDate = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
						+ DateUtil.parseToString(startDay) + " 00:00";
			} else {
				// 起始时间大于结束时间
				if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)
						|| (startMinute >= endMinute && startHour == endHour && startDay == endDay
						&& startYear == endYear && startMonth == endMonth)) {

					// The start is moved to one hour before the end, with the same minute. For
					// example, start 00:40 and end 00:15 on day 1 becomes 23:15. Because endHour
					// is 0, startDay becomes 0, so the month steps back and the day becomes the
					// last day of that month.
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
						calendar.set(Calendar.DATE, startDay);
						startWeek = calendar.get(Calendar.DAY_OF_WEEK);
					}
					startMinute = endMinute;
				}
				// 起始日期大于结束日期
				if ((startYear > endYear) || (startMonth > endMonth && startYear == endYear)
						|| (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeek = endWeek;

				}

				String endDate = endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay)
						+ " " + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute);
				String startDate = startYear + "/" + DateUtil.parseToString(startMonth) + "/"
						+ DateUtil.parseToString(startDay) + " " + DateUtil.parseToString(startHour) + ":"
						+ DateUtil.parseToString(startMinute);
			}
		}

		if ((4 == pickerType) || (pickerType == 0) || (1 == pickerType)) {

			// For type 4, a start date after the end date moves the end to the start, so an
			// all-day range is at least one day.
			if ((pickerType != 0) && (1 != pickerType)) {
				// 全天日程，起始大于结束日期
				if ((startYear > endYear) || (startMonth > endMonth && startYear >= endYear)
						|| (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					endYear = startYear;
					endMonth = startMonth;
					endDay = startDay;
					endWeek = startWeek;
				}
			} else {
				// Any end date earlier than the start is first snapped to the start date, keeping
				// the end time. The check below then moves an end time that is not later than the
				// start.
				if ((startYear > endYear) || (startMonth > endMonth && startYear == endYear)
						|| (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					endYear = startYear;
					endMonth = startMonth;
					endDay = startDay;
					endWeek = startWeek;
				}
				// 起始时间大于结束时间
				if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)
						|| (startMinute >= endMinute && startHour == endHour && startDay == endDay
						&& startYear == endYear && startMonth == endMonth)) {
					// 结束时间等于开始时间+1小时
					endHour = startHour + 1;
					// The end becomes one hour after the start. For example, start 23:30 and end
					// 23:00 on day 31 of a 31-day month gives endHour 24, which wraps to 0. endDay
					// becomes 32 - 31 = 1 in the next month, and December rolls over to January of
					// the next year. endMinute becomes 30.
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
						calendar.set(Calendar.DATE, endDay);
						endWeek = calendar.get(Calendar.DAY_OF_WEEK);
					}
					endMinute = startMinute;
				}
			}
		}

		// Refreshes every label from the corrected fields; the popup time text shows start and end
		// joined by two em dashes.
		dateNotAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));
		timeShowTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute)
				+ "\u2014\u2014"
				+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
		startDateAllDayTv.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(startWeek));
		endDateAllDayTv.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(endWeek));
		updateDurationText();
	}

	/**
	 * Builds two labels from the start/end fields. The all-day label counts days inclusively, so
	 * the same day counts as 1. The timed label counts whole days between the dates, then hours
	 * and minutes. Each unit is left out when its count is zero.
	 */
	private void updateDurationText() {
		Calendar date = Calendar.getInstance();
		String year;
		String mounth;
		String tianshu;

		// For example, all-day from day 5 to day 7 of the same month gives year "", mounth "" and
		// tianshu 7 - 5 + 1 = 3 followed by the date_days text.
		if (endYear - startYear == 0) {
			year = "";
		} else {
			year = endYear - startYear + StringUtils.getString(R.string.date_year);
		}
		if (endMonth - startMonth == 0) {
			mounth = "";
		} else {
			mounth = endMonth - startMonth + StringUtils.getString(R.string.date_month);
		}
		if (endDay - startDay + 1 == 0) {
			tianshu = "";
		} else {
			tianshu = endDay - startDay + 1 + StringUtils.getString(R.string.date_days);
		}
		// A negative day difference borrows the length of the month before the end month and takes
		// one off the month count. A negative month difference borrows 12 and takes one off the
		// year count.
		if ((endDay - startDay + 1) < 0) {
			// For example, from day 28 of month 3 to day 2 of month 4 in the same year: 2 - 28 + 1
			// = -25. If the month before month 4 has 31 days, tianshu is 31 - 25 = 6. The month
			// count 4 - 3 - 1 = 0 gives "".
			tianshu = DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay + 1)
					+ StringUtils.getString(R.string.date_days);
			if ((endMonth - startMonth - 1) < 0) {
				if (endMonth + 12 - startMonth - 1 == 0) {
					mounth = "";
				} else {
					mounth = endMonth + 12 - startMonth - 1 + StringUtils.getString(R.string.date_month);
				}
			} else {
				if ((endMonth - startMonth - 1) == 0) {
					mounth = "";
				} else {
					mounth = endMonth - startMonth - 1 + StringUtils.getString(R.string.date_month);
				}
			}
			if ((endYear - startYear - 1) <= 0) {
				year = "";
			} else {
				year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
			}
		} else if ((endMonth - startMonth) < 0) {
			if ((endYear - startYear - 1) <= 0) {
				year = "";
			} else {
				year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
			}
			if ((endMonth + 12 - startMonth) == 0) {
				mounth = "";
			} else {
				mounth = endMonth + 12 - startMonth + StringUtils.getString(R.string.date_month);
			}
		}
		// The all-day label is written before the timed values are worked out, which reuse the
		// year, mounth and tianshu variables.
		durationAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth + tianshu);
		// 今天标记
		updateTodayVisibility(date);

		// 非全天持续时间
		if (endDay - startDay == 0) {
			tianshu = "";
		} else {
			tianshu = (endDay - startDay) + StringUtils.getString(R.string.date_days);
		}
		// year and mounth keep their all-day values unless one of these borrow branches reassigns
		// them; only tianshu is always recomputed for the timed label.
		if ((endDay - startDay) < 0) {
			tianshu = DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay)
					+ StringUtils.getString(R.string.date_days);
			if ((endMonth - startMonth - 1) < 0) {
				if (((endMonth + 12) - startMonth - 1) == 0) {
					mounth = "";
				} else {
					mounth = endMonth + 12 - startMonth - 1 + StringUtils.getString(R.string.date_month);
				}

			} else {
				if ((endMonth - startMonth - 1) == 0) {
					mounth = "";
				} else {
					mounth = endMonth - startMonth - 1 + StringUtils.getString(R.string.date_month);
				}
			}
			if ((endYear - startYear - 1) <= 0) {
				year = "";
			} else {
				year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
			}

		} else if ((endMonth - startMonth) < 0) {
			if ((endYear - startYear - 1) <= 0) {
				year = "";
			} else {
				year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
			}
			if (endMonth + 12 - startMonth == 0) {
				mounth = "";
			} else {
				mounth = endMonth + 12 - startMonth + StringUtils.getString(R.string.date_month);
			}
		}

		// Both branches set the time row again; the duration text comes from the hour and minute
		// differences added after the date parts.
		if (startHour <= endHour) {
			timeNotAllDayTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute)
					+ "-" + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));

			if (startMinute < endMinute) {
				if (endHour == startHour) {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				} else {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + (endHour - startHour) + StringUtils.getString(R.string.date_hour)
							+ (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				}
			} else if (startMinute == endMinute) {
				durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
						+ tianshu + (endHour - startHour) + StringUtils.getString(R.string.date_hour));
			} else {
				int hours;
				int minutes;
				// A later hour with an earlier minute borrows 60 minutes. For example, 09:50 to
				// 11:10 on the same day gives hours 11 - 9 - 1 = 1 and minutes 10 + 60 - 50 = 20.
				if (startHour < endHour) {
					hours = endHour - startHour - 1;
					minutes = endMinute + 60 - startMinute;
					if (endDay - startDay == 0) {
						tianshu = "";
					} else if (endDay - startDay > 0) {
						tianshu = endDay - startDay + StringUtils.getString(R.string.date_days);
					}
				} else {
					// Same hour with an earlier end minute means the range runs into a later day.
					// For example, 10:40 to 10:20 the next day gives hours 23, minutes 40, and
					// tianshu "" because 1 - 1 = 0.
					hours = endHour - startHour + 24 - 1;
					minutes = endMinute + 60 - startMinute;
					if (endDay - startDay - 1 == 0) {
						tianshu = "";
					} else {
						tianshu = endDay - startDay - 1 + StringUtils.getString(R.string.date_days);
					}

				}
				if (hours == 0) {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + minutes + StringUtils.getString(R.string.date_minutes));
				} else {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + hours + StringUtils.getString(R.string.date_hour) + minutes
							+ StringUtils.getString(R.string.date_minutes));
				}
			}
		} else {
			int dayDiff = endDay - startDay - 1;
			int hours = endHour - startHour;
			// An end hour before the start hour wraps through midnight. For example, 22:00 to
			// 01:30 the next day gives hours 1 + 24 - 22 = 3, minutes 30 and tianshu "" because
			// the day difference minus one is 0.
			if (startMinute <= endMinute) {
				hours = endHour + 24 - startHour;
			} else if (startMinute > endMinute) {
				hours = endHour + 24 - startHour - 1;
			}

			String hour;
			if (hours == 0) {
				hour = "";
			} else {
				hour = hours + StringUtils.getString(R.string.date_hour);
			}

			if (endDay - startDay - 1 == 0) {
				tianshu = "";
			} else {
				tianshu = endDay - startDay - 1 + StringUtils.getString(R.string.date_days);
			}
			if ((endDay - startDay - 1) < 0) {
				tianshu = DateUtil.getDaysOfPreviousMonth(endYear, endMonth) + (endDay - startDay - 1)
						+ StringUtils.getString(R.string.date_days);
				if ((endMonth - startMonth - 1) < 0) {
					if (endMonth + 12 - startMonth - 1 == 0) {
						mounth = "";
					} else {
						mounth = endMonth + 12 - startMonth - 1 + StringUtils.getString(R.string.date_month);
					}

				} else {
					if ((endMonth - startMonth - 1) == 0) {
						mounth = "";
					} else {
						mounth = endMonth - startMonth - 1 + StringUtils.getString(R.string.date_month);
					}
				}
				if ((endYear - startYear - 1) <= 0) {
					year = "";
				} else {
					year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
				}
			} else if ((endMonth - startMonth) < 0) {
				if ((endYear - startYear - 1) <= 0) {
					year = "";
				} else {
					year = endYear - startYear - 1 + StringUtils.getString(R.string.date_year);
				}
				if (endMonth + 12 - startMonth == 0) {
					mounth = "";
				} else {
					mounth = endMonth + 12 - startMonth + StringUtils.getString(R.string.date_month);
				}
			}
			timeNotAllDayTv.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-"
					+ DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
			if (startMinute < endMinute) {
				if (endHour == startHour) {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				} else {
					durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
							+ tianshu + hour + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				}
			} else if (startMinute == endMinute) {
				durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
						+ tianshu + hour);
			} else {
				int minutes = endMinute + 60 - startMinute;
				durationNotAllDayTv.setText(StringUtils.getString(R.string.continued_time_point) + year + mounth
						+ tianshu + hour + minutes + StringUtils.getString(R.string.date_minutes));
			}
		}

	}

	/**
	 * If containsInvalidChar reports the title, only a message is shown; otherwise the progress
	 * dialog and disabled confirm button stay until checkAndSubmit rejects the input or the save
	 * thread runs.
	 */
	private void onConfirmClick() {
		if (containsInvalidChar(titleEt.getText().toString())) {
			CustomToast.showMessage(EditPlanSysActivity.this,
					StringUtils.getString(R.string.title_without_symbol), 0);
		} else {
			// 显示正在保存的Progress对话框
			showProgress(StringUtils.getString(R.string.event_waiting_change));
			confirmTv.setClickable(false);
			hideSoftInput();
			// 保存数据
			checkAndSubmit();
		}
	}

	/**
	 * 保存数据之前校验
	 */
	private void checkAndSubmit() {
		// Whitespace-only titles count as empty. The toast is shown, confirm is re-enabled, the
		// progress dialog closes and no save thread starts.
		if (titleEt.getText().toString().trim() == null || titleEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, StringUtils.getString(R.string.title_not_null), Toast.LENGTH_SHORT).show();
			confirmTv.setClickable(true);
			dismissProgress();
		} else {
			// Compares both ends as parsed dates or date-times; an end equal to the start passes,
			// and only an end strictly before the start is rejected.
			Calendar calendar = Calendar.getInstance();
			if (allDayCheckBox.isChecked()) {
				String startdate = startYear + "/" + startMonth + "/" + startDay;
				String endDate = endYear + "/" + endMonth + "/" + endDay;
				try {
					calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(startdate));
					long startTime = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(endDate));
					long endTime = calendar.getTimeInMillis();
					if (endTime < startTime) {
						Toast.makeText(EditPlanSysActivity.this,
								StringUtils.getString(R.string.date_rule_bigger), Toast.LENGTH_SHORT).show();
						confirmTv.setClickable(true);
						dismissProgress();
						return;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				String startdate = startYear + "/" + startMonth + "/" + startDay + " " + startHour + ":" + startMinute;
				String endDate = endYear + "/" + endMonth + "/" + endDay + " " + endHour + ":" + endMinute;
				try {
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(startdate));
					long startTime = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(endDate));
					long endTime = calendar.getTimeInMillis();
					if (endTime < startTime) {
						Toast.makeText(EditPlanSysActivity.this,
								StringUtils.getString(R.string.date_rule_bigger), Toast.LENGTH_SHORT).show();
						confirmTv.setClickable(true);
						dismissProgress();
						return;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			// The progress dialog stays up and confirm stays unclickable; nothing in this method
			// dismisses them on this path.
			new Thread(new EditPlanSysSaveRunnable(this)).start();
		}
	}

	/**
	 * 把界面输入写回日程信息
	 */
	final void fillCalendarInfo() {
		// Replaces start_date and end_date with millisecond strings, as CalendarContract
		// DTSTART/DTEND expect. updateCalendarEvent therefore needs this to run first, and
		// initDateFields or refreshDisplay can no longer parse the object afterwards.
		calendarInfo.setTitle("" + titleEt.getText());
		calendarInfo.setIs_system_allday(allDayCheckBox.isChecked() ? "1" : "0");
		calendarInfo.setMap(locationTv.getText().toString());
		calendarInfo.setContent(describeTv.getText().toString());
		if (allDayCheckBox.isChecked()) {
			// All-day start and end are both stored at 08:00 local time on their dates; timed
			// events keep their exact hour and minute.
			calendarInfo.setStart_date("" + parseTimeMillis(startYear + "/" + DateUtil.parseToString(startMonth) + "/"
					+ DateUtil.parseToString(startDay) + " 08:00"));
			String endDate = endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay)
					+ " 08:00";
			calendarInfo.setEnd_date("" + parseTimeMillis(endDate));
		} else {
			calendarInfo.setStart_date("" + parseTimeMillis(startYear + "/" + DateUtil.parseToString(startMonth) + "/"
					+ DateUtil.parseToString(startDay) + " " + DateUtil.parseToString(startHour) + ":"
					+ DateUtil.parseToString(startMinute)));
			calendarInfo.setEnd_date("" + parseTimeMillis(endYear + "/" + DateUtil.parseToString(endMonth) + "/"
					+ DateUtil.parseToString(endDay) + " " + DateUtil.parseToString(endHour) + ":"
					+ DateUtil.parseToString(endMinute)));
		}
	}

	/**
	 * Sends the current calendarInfo values to the event row whose id is system_id. It changes no
	 * views and reports only through handler messages. On success it calls
	 * SystemCalendarSync.syncSystemCalendar before sending 1001.
	 */
	public void updateCalendarEvent() {
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.TITLE, calendarInfo.getTitle());
		values.put(CalendarContract.Events.ALL_DAY, calendarInfo.getIs_system_allday());
		values.put(CalendarContract.Events.DTSTART, calendarInfo.getStart_date());
		values.put(CalendarContract.Events.DTEND, calendarInfo.getEnd_date());
		values.put(CalendarContract.Events.EVENT_LOCATION, calendarInfo.getMap());
		values.put(CalendarContract.Events.DESCRIPTION, calendarInfo.getContent());
		LogUtil.i("sys_event_time", "开始：" + calendarInfo.getStart_date() + "     结束：" + calendarInfo.getEnd_date());
		// Long.parseLong throws NumberFormatException if system_id is null or not numeric.
		Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
				Long.parseLong(calendarInfo.getSystem_id()));
		int rows = resolver.update(updateUri, values, null, null);
		if (rows > 0) {
			SystemCalendarSync.syncSystemCalendar();
			handler.sendEmptyMessage(1001);
		} else {
			handler.sendEmptyMessage(1002);
		}
	}

	/**
	 * Parses "yyyy/MM/dd HH:mm" in the default time zone and returns 0 when the text cannot be
	 * parsed.
	 */
	public long parseTimeMillis(String date) {
		long millis = 0;
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(date));
			millis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * 处理Back的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it opens the discard prompt instead of closing the activity; other
		// keys go to the default handling.
		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				hideSoftInput();
				// 显示放弃编辑框
				showCancelDialog();
				setWindowAlpha(0.8f);
				result = true;
				break;
			}
			default: {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * 处理地点选择、获取输入内容等结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The location result is read only when the user confirmed with RESULT_OK; the text is
		// shown but calendarInfo is updated only later, in fillCalendarInfo.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String location = data.getStringExtra("location");
			locationTv.setText(location);
		}
		// The remaining codes read "result_content" and are skipped when no Intent comes back.
		if (null != data) {
			String result = data.getStringExtra("result_content");
			switch (requestCode) {
				// 修改日程内容
				case INPUT_DES_CODE:
					calendarInfo.setContent(result);
					describeTv.setText(result);
					break;
				case INPUT_MAP_CODE:
					calendarInfo.setMap(result);
					locationTv.setText(result);
					break;
				case 104:
					remindTv.setText(result);
					Toast.makeText(this, StringUtils.getString(R.string.remind2) + result, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 显示取消日程编辑Dialog
	 */
	private void showCancelDialog() {
		// Each call builds a new popup and replaces cancelPopup; its two buttons reach onClick
		// through the confirm_cancel_plan_tv and no_cancel_plan_tv cases.
		View menuView = LayoutInflater.from(this).inflate(R.layout.comp_dialog_layout, null);
		cancelPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		cancelPopup.showAtLocation((View) findViewById(R.id.main_id), Gravity.BOTTOM, 0, 0);
		TextView textView = (TextView) menuView.findViewById(R.id.confirm_cancel_plan_tv);
		textView.setOnClickListener(this);
		TextView textView1 = (TextView) menuView.findViewById(R.id.no_cancel_plan_tv);
		textView1.setOnClickListener(this);
		menuView.setOnTouchListener(new EditPlanSysTouchListener(this));
		cancelPopup.setOnDismissListener(new EditPlanSysDismissListener(this));
	}

	/**
	 * Clears the reference after dismissing so a later check sees no open prompt; a prompt that is
	 * already closed is left as it is.
	 */
	final void dismissCancelDialog() {
		if (cancelPopup != null && cancelPopup.isShowing()) {
			cancelPopup.dismiss();
			cancelPopup = null;
		}
	}

	// 选择框关闭时恢复透明度并校正时间
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * Runs on every picker close, whether from a toggle tap, an outside touch or a dismiss
		 * call.
		 */
		@Override
		public void onDismiss() {
			EditPlanSysActivity.this.setWindowAlpha(1f);

			// Corrections only happen here, so the start/end fields may be out of order while the
			// picker is open.
			EditPlanSysActivity.this.adjustEndDateTime();
		}

	}

}
