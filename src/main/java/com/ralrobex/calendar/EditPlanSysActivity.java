/*
 * Edits one event from the system calendar that arrives as a serialized CalendarInfo extra. The
 * user can change its title, start and end, all-day state, location and description, or delete it.
 * onCreate fills the form and seeds the start/end integer fields. Tapping a time row toggles an
 * inline wheel picker; closing it copies the wheel positions back into those integers, and
 * refreshTimeTexts turns them into the row text. On confirm the title and times are checked, the
 * row texts are parsed back into epoch milliseconds, and the Events row is updated through the
 * ContentResolver, with the outcome reported as a toast via the handler.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.datepicker.wheelview.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.OnWheelChangedListener;
import com.ralrobex.calendar.datepicker.wheelview.adapters.NumericWheelAdapter;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SolarTermsUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
@TargetApi(14)
public class EditPlanSysActivity extends Activity implements View.OnClickListener {
	/**
	 * True while the start picker is expanded. Tapping either time row clears the other row's flag
	 * and hides its layouts, so after a tap at most one picker is open.
	 */
	private boolean startPickerShown = false;
	private boolean endPickerShown = false;

	private TextView cancelText;
	TextView confirmText;
	EditText contentEdit;
	private TextView startTimeText;
	private TextView endTimeText;
	/**
	 * Null until setupPopup runs at the end of onCreate.
	 */
	private PopupWindow popupWindow = null;
	private TextView noCancelText;
	private TextView confirmCancelText;
	private View popupView;
	private RelativeLayout describeLayout;

	private TextView reminderText;

	private RelativeLayout locationLayout;

	// 全天复选
	private CheckBox allDayCheckBox;
	private TextView locationText;
	private TextView describeText;
	WheelView startYearWheel;
	WheelView startMonthWheel;
	private WheelView startDayWheel;
	private WheelView startParticularWheel;
	private WheelView startHourWheel;
	private WheelView startMinWheel;
	WheelView endYearWheel;
	WheelView endMonthWheel;
	private WheelView endDayWheel;
	private WheelView endParticularWheel;
	private WheelView endHourWheel;
	private WheelView endMinWheel;
	/**
	 * The event being edited, taken from the intent. When it is missing, onCreate skips all setup
	 * and the view fields stay null.
	 */
	CalendarInfo calendarInfo;
	/**
	 * Months here are 1-based (3 = March), unlike java.util.Calendar.MONTH.
	 */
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
	/**
	 * Created in onCreate; the delete branch creates it itself if that setup was skipped.
	 */
	private CalendarDao dao;

	private LinearLayout startDateLayout, startDayLayout;
	private LinearLayout endDateLayout, endDayLayout;
	private RelativeLayout deleteLayout;
	private TextView deleteButton;
	ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
	/**
	 * progress dialog
	 */
	private ProgressDialog progressDialog;

	/**
	 * Receives the result posted by updateCalendarEvent. 1001 means at least one row changed and
	 * 1002 means none; both hide the progress dialog through showSaveResultToast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				// 修改成功
				showSaveResultToast(true);
				break;
			case 1002:
				// 修改失败
				showSaveResultToast(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * initDateFields runs after initViews. It touches no views, but it sets the integers and
	 * baseYear that the pickers read once opened. setupPopup runs last, and it rebinds
	 * noCancelText and confirmCancelText to the popup's views after bindListeners has wired the
	 * layout's views.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_plan_sys);

		// 从intent读取编辑的系统日历
		readCalendarInfo();
		if (calendarInfo != null) {
			initViews();
			initDateFields();
			dao = new CalendarDao(EditPlanSysActivity.this);

			setupPopup();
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

	private void initDateFields() {
		// Dates are split on '/' and times on ':'. A missing part or a non-number throws during
		// onCreate. Example: '2021/03/04' gives startYear 2021, startMonth 3, startDay 4.
		String start_date = calendarInfo.getStart_date();
		String end_date = calendarInfo.getEnd_date();
		String[] start_date_split = start_date.split("/");
		String[] end_date_split = end_date.split("/");
		startYear = Integer.parseInt(start_date_split[0]);
		startMonth = Integer.parseInt(start_date_split[1]);
		startDay = Integer.parseInt(start_date_split[2]);
		baseYear = startYear;
		endYear = Integer.parseInt(end_date_split[0]);
		endMonth = Integer.parseInt(end_date_split[1]);
		endDay = Integer.parseInt(end_date_split[2]);

		// Times are parsed only when getAll_day is not '1', so for all-day events hour and minute
		// stay 0. This check reads getAll_day, while the rest of the editor reads
		// getIs_system_allday.
		if (!calendarInfo.getAll_day().equals("1")) {
			String start_time = calendarInfo.getStart_time();
			String end_time = calendarInfo.getEnd_time();
			String[] start_time_split = start_time.split(":");
			String[] end_time_split = end_time.split(":");
			startHour = Integer.parseInt(start_time_split[0]);
			// '00' and '05' map to 0 and 5, the same values parseInt would give. Other minutes
			// such as '30' are parsed directly.
			if (start_time_split[1].equals("00")) {
				startMinute = 0;
			} else if (start_time_split[1].equals("05")) {
				startMinute = 5;
			} else {
				startMinute = Integer.parseInt(start_time_split[1]);
			}
			endHour = Integer.parseInt(end_time_split[0]);
			if (end_time_split[1].equals("00")) {
				endMinute = 0;
			} else if (end_time_split[1].equals("05")) {
				endMinute = 5;
			} else {
				endMinute = Integer.parseInt(end_time_split[1]);
			}
		}

	}

	/**
	 * Looks up the views, fills them, then binds listeners. Binding comes last, so setChecked in
	 * fillTitleAndAllDay does not reach AllDayCheckedListener during setup.
	 */
	private void initViews() {

		cancelText = (TextView) findViewById(R.id.cancel_tv);
		confirmText = (TextView) findViewById(R.id.confirm_tv);
		contentEdit = (EditText) findViewById(R.id.plan_content_tv);
		startTimeText = (TextView) findViewById(R.id.start_plan_time_tv);
		endTimeText = (TextView) findViewById(R.id.end_plan_time_tv);
		noCancelText = (TextView) findViewById(R.id.no_cancel_plan_tv);
		confirmCancelText = (TextView) findViewById(R.id.confirm_cancel_plan_tv);

		findViewById(R.id.dialog_show_layout);
		findViewById(R.id.cancel_dialog_layout);
		findViewById(R.id.auto_type_linearlayout);
		findViewById(R.id.dialog_auto_layout);

		describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);

		locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);

		allDayCheckBox = (CheckBox) findViewById(R.id.checkbox);

		deleteButton = (TextView) findViewById(com.ralrobex.calendar.R.id.delete_button);
		deleteLayout = (RelativeLayout) findViewById(com.ralrobex.calendar.R.id.delete_layout);
		// Shown on this screen so the existing system event can be deleted by its system id.
		deleteLayout.setVisibility(View.VISIBLE);
		// 初始化每个wheel view
		startYearWheel = (WheelView) findViewById(R.id.startYear);
		startMonthWheel = (WheelView) findViewById(R.id.startMonth);

		startDayWheel = (WheelView) findViewById(R.id.startDay);
		startParticularWheel = (WheelView) findViewById(R.id.startParticular);
		startHourWheel = (WheelView) findViewById(R.id.startHour);
		startMinWheel = (WheelView) findViewById(R.id.startMin);

		endYearWheel = (WheelView) findViewById(R.id.endYear);
		endMonthWheel = (WheelView) findViewById(R.id.endMonth);
		endDayWheel = (WheelView) findViewById(R.id.endDay);
		endParticularWheel = (WheelView) findViewById(R.id.endParticular);
		endHourWheel = (WheelView) findViewById(R.id.endHour);
		endMinWheel = (WheelView) findViewById(R.id.endMin);

		startDateLayout = (LinearLayout) findViewById(R.id.layout_start_date);
		startDayLayout = (LinearLayout) findViewById(R.id.layout_start_date_day);

		endDateLayout = (LinearLayout) findViewById(R.id.layout_end_date);
		endDayLayout = (LinearLayout) findViewById(R.id.layout_end_date_day);

		locationText = (TextView) findViewById(R.id.textview_location);
		describeText = (TextView) findViewById(R.id.textview_describe);

		fillViews();

		fillTitleAndAllDay();

		bindListeners();
	}

	/**
	 * Updates the days wheel. Sets max days according to month and year
	 */
	final void setEndDayRange(int year, int month) {
		// Rebuilds the end day wheel with one item per day of the month; item i shows day i+1.
		// Example: year 2024, month 2 gives 29 items.
		int numDays = daysInMonth(year, month);

		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, numDays,
				"%02d");
		adapter.setLabel("日");
		endDayWheel.setViewAdapter(adapter);
		endDayWheel.setCyclic(true);
	}

	private void fillViews() {

		// All-day events show only the date. Other events show date, three spaces, then time;
		// restoreDateFields and fillCalendarInfo later split that text on two spaces.
		if (calendarInfo.getIs_system_allday().equals("1")) {
			startTimeText.setText(calendarInfo.getStart_date());
			endTimeText.setText(calendarInfo.getEnd_date());
		} else {
			startTimeText.setText(calendarInfo.getStart_date() + "   "
					+ calendarInfo.getStart_time());

			endTimeText.setText(calendarInfo.getEnd_date() + "   "
					+ calendarInfo.getEnd_time());
		}

		// When StringUtils.isEmpty reports the value empty, an empty string is shown in its place.
		describeText.setText(StringUtils.isEmpty(calendarInfo.getContent()) ? ""
				: calendarInfo.getContent());
		locationText.setText(StringUtils.isEmpty(calendarInfo.getLoction()) ? ""
				: calendarInfo.getLoction());

	}

	private void fillTitleAndAllDay() {
		// A non-empty title makes confirm clickable and near-white (0xfffffffe), and puts the
		// cursor at the end of the text.
		if (calendarInfo.getTitle() != null
				&& !calendarInfo.getTitle().equals("")) {
			confirmText.setClickable(true);
			confirmText.setTextColor(0xfffffffe);

			contentEdit.setText(calendarInfo.getTitle());
			contentEdit.setSelection(contentEdit.getText().toString().length());
		}

		// The checkbox mirrors getIs_system_allday, the same value refreshTimeTexts and the
		// pickers read.
		allDayCheckBox.setChecked(calendarInfo.getIs_system_allday().equals("1") ? true
				: false);
	}

	/**
	 * Plain clicks go to this activity's onClick. Title edits and the all-day toggle go to
	 * separate listener classes, each built with this activity.
	 */
	private void bindListeners() {
		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);

		contentEdit.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);

		noCancelText.setOnClickListener(this);
		confirmCancelText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		contentEdit.addTextChangedListener(new TitleTextWatcher(this));

		allDayCheckBox.setOnCheckedChangeListener(new AllDayCheckedListener(this));
	}

	// 按全天状态刷新已展开的时间选择器
	final void refreshPickers() {
		// Only an open picker is rebuilt; a closed one is built from the integers when next shown.
		// The value '0' selects the date-and-time wheels, and any other value selects the
		// year/month/day wheels.
		if (startPickerShown) {
			if (calendarInfo.getIs_system_allday().equals("0")) {
				startDayLayout.setVisibility(View.VISIBLE);
				startDateLayout.setVisibility(View.GONE);
				initStartTimeWheels(DateUtil.getAllPostion(startYear,
						startMonth, startDay), startHour, startMinute);
			} else {
				startDayLayout.setVisibility(View.GONE);
				startDateLayout.setVisibility(View.VISIBLE);
				initStartDateWheels(startYear, startMonth, startDay);
			}
		}
		if (endPickerShown) {
			if (calendarInfo.getIs_system_allday().equals("0")) {
				endDayLayout.setVisibility(View.VISIBLE);
				endDateLayout.setVisibility(View.GONE);
				initEndTimeWheels(DateUtil.getAllPostion(endYear, endMonth,
						endDay), endHour, endMinute);
			} else {
				endDayLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.VISIBLE);
				initEndWheels(endYear, endMonth, endDay);
			}
		}
	}

	/**
	 * Null when the extra is absent, which onCreate checks before any setup.
	 */
	private void readCalendarInfo() {
		calendarInfo = (CalendarInfo) getIntent().getSerializableExtra(
				"calendar_info");
	}

	/**
	 * Each close sets the static PlanListActivity.needRefresh flag, then plays a slide animation.
	 * overridePendingTransition is called right after super.finish so the platform applies it to
	 * this exit.
	 */
	@Override
	public void finish() {
		PlanListActivity.needRefresh = true;
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		// Deletes through CalendarDao by the event's system id. The screen closes only when the
		// dao reports more than zero rows; otherwise it stays open with no message.
		case R.id.delete_button:
			if (dao == null) {
				dao = new CalendarDao(this);
			}
			dao.open();
			if (dao.delete(Long.parseLong(calendarInfo.getSystem_id())) > 0) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				closeEditor();
			}
			break;
		case R.id.start_plan_time_tv:
			// 开始日期点击事件
			startPickerShown = !startPickerShown;
			// Opening or closing the start picker hides an open end picker without collecting its
			// wheels, so end changes made there are dropped.
			if (endDayLayout.getVisibility() == View.VISIBLE
					|| endDateLayout.getVisibility() == View.VISIBLE) {
				endDayLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.GONE);
				endPickerShown = false;
			}
			// Closing the start picker copies its wheels into the start fields. restoreDateFields
			// then resets the end from the new start: the same day for all-day events, one hour
			// later otherwise.
			if (startPickerShown) {
				// 显示时间选择picker
				showStartPicker();
			} else {
				// 更新时间数据
				collectStartTime();

				restoreDateFields();
			}

			break;
		case R.id.end_plan_time_tv:
			endPickerShown = !endPickerShown;
			// Mirrors the start case: an open start picker is hidden without reading its wheels.
			// Closing the end picker collects only the end fields and leaves the start as it is.
			if (startDayLayout.getVisibility() == View.VISIBLE
					|| startDateLayout.getVisibility() == View.VISIBLE) {
				startDayLayout.setVisibility(View.GONE);
				startDateLayout.setVisibility(View.GONE);
				startPickerShown = false;
			}
			if (endPickerShown) {
				showEndPicker();
			} else {
				collectEndTime();
			}
			break;
		case R.id.loaction_relativelayout:
			// 地点
			Intent intent2 = new Intent(this, LocationNewActivity.class);

			// The chosen place comes back in onActivityResult under request 1001, in the
			// 'location' extra.
			intent2.putExtra("location_name", locationText.getText().toString());
			startActivityForResult(intent2, 1001);
			break;
		case R.id.describe_relativelayout:
			// 描述
			Intent intent3 = new Intent(this, AddPlanCommonActivity.class);
			// The edited text comes back as 'result_content' under request 102.
			intent3.putExtra("type", "describle");
			intent3.putExtra("text", describeText.getText().toString());
			startActivityForResult(intent3, 102);
			break;
		// These ids belong to the layout views bound in bindListeners. After setupPopup, the
		// popup's views with the same ids use their own listener classes.
		case R.id.confirm_cancel_plan_tv:
			finish();
			break;
		case R.id.no_cancel_plan_tv:
			dismissPopup();
			break;
		case R.id.confirm_tv:

			confirmEdit();
			break;
		}
	}

	private void collectEndTime() {
		// In timed mode the day wheel has one item per day of 1950 through 2049. Its index goes to
		// NumericWheelAdapter.addDays with the 1950年01月01日 base, and the returned text is parsed
		// back with the matching pattern. If parsing fails, the calendar keeps the current date
		// and time.
		if (calendarInfo.getIs_system_allday().equals("0")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日")
						.parse(NumericWheelAdapter.addDays("1950年01月01日",
								endParticularWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			endYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, hence the +1.
			endMonth = calendar.get(Calendar.MONTH) + 1;
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
			endHour = endHourWheel.getCurrentItem();
			// The minute item index times 5 gives the minute, e.g. item 7 gives 35.
			endMinute = endMinWheel.getCurrentItem() * 5;
		} else {
			// All-day mode reads the year/month/day wheels. The year index is an offset from
			// baseYear-5, so with baseYear 2021, index 7 gives 2023.
			endYear = baseYear - 5 + endYearWheel.getCurrentItem();
			endMonth = endMonthWheel.getCurrentItem() + 1;
			endDay = endDayWheel.getCurrentItem() + 1;
			// A day beyond the chosen month's length wraps into the start of the month: day 31
			// with April (30 days) gives 1.
			if (endDay > daysInMonth(endYear, endMonth)) {
				endDay = endDay - daysInMonth(endYear, endMonth);
			}
		}

		// Hides both end layouts whichever mode was shown, then rewrites both row texts from the
		// integers.
		endDateLayout.setVisibility(View.GONE);
		endDayLayout.setVisibility(View.GONE);
		refreshTimeTexts();
	}

	private void showEndPicker() {

		// Tests for '0' (timed), while showStartPicker tests for '1' (all-day). For the values '0'
		// and '1' both choose the same layout.
		if (calendarInfo.getIs_system_allday().equals("0")) {
			endDayLayout.setVisibility(View.VISIBLE);
			endDateLayout.setVisibility(View.GONE);
			initEndTimeWheels(DateUtil.getAllPostion(endYear, endMonth, endDay),
					endHour, endMinute);
		} else {
			endDayLayout.setVisibility(View.GONE);
			endDateLayout.setVisibility(View.VISIBLE);
			initEndWheels(endYear, endMonth, endDay);
		}
	}

	/**
	 * Set from the original start year in initDateFields. Both year wheels span baseYear-5 to
	 * baseYear+5, eleven items, e.g. 2016 to 2026 for an event starting in 2021.
	 */
	int baseYear;

	/**
	 * The parameters carry the end date despite their start_ names.
	 */
	private void initEndWheels(int start_year, int start_month, int start_day) {
		NumericWheelAdapter endYearAdapter = new NumericWheelAdapter(this,
				baseYear - 5, baseYear + 5);
		endYearAdapter.setLabel("年");
		endYearWheel.setViewAdapter(endYearAdapter);
		endYearWheel.setCyclic(true);

		NumericWheelAdapter endMonthAdapter = new NumericWheelAdapter(this, 1,
				12, "%02d");
		endMonthAdapter.setLabel("月");
		endMonthWheel.setViewAdapter(endMonthAdapter);
		endMonthWheel.setCyclic(true);

		// set update trigger
		endMonthWheel.addChangingListener(endDateListener);
		// Year and month changes notify endDateListener. The day range is set below from the year
		// and month passed in.
		endYearWheel.addChangingListener(endDateListener);

		// set date constraints

		setEndDayRange(start_year, start_month);

		// Wheel positions are indexes: the year is relative to baseYear-5, and month and day are
		// 0-based. Example: 2021/03/04 with baseYear 2021 gives items 5, 2 and 3.
		endYearWheel.setCurrentItem(start_year - (baseYear - 5));
		endMonthWheel.setCurrentItem(start_month - 1);
		endDayWheel.setCurrentItem(start_day - 1);
	}

	/**
	 * start_pos minus one becomes the day-wheel index. start_min_pos is a minute value divided by
	 * 5, so 37 gives item 7, which collects back as 35.
	 */
	private void initEndTimeWheels(int start_pos, int start_hour,
			int start_min_pos) {

		NumericWheelAdapter startParticularAdapter = new NumericWheelAdapter(
				this, 1, countTotalDays(), true);
		startParticularAdapter.setLabel("");
		endParticularWheel.setViewAdapter(startParticularAdapter);
		endParticularWheel.setCyclic(true);

		NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(this, 0,
				23, "%02d");
		startHourAdapter.setLabel("时");
		endHourWheel.setViewAdapter(startHourAdapter);
		endHourWheel.setCyclic(true);

		// Built with the adapter's boolean form. Index i maps to minute 5*i both when positioning
		// here and when collecting.
		NumericWheelAdapter startMinAdapter = new NumericWheelAdapter(this, 1,
				59, "%02d", true);
		startMinAdapter.setLabel("分");
		endMinWheel.setViewAdapter(startMinAdapter);

		endParticularWheel.setCurrentItem(start_pos - 1);
		endHourWheel.setCurrentItem(start_hour);
		endMinWheel.setCurrentItem(start_min_pos / 5);
	}

	/**
	 * Same mapping as collectEndTime, applied to the start wheels. onClick then calls
	 * restoreDateFields, which overwrites the end fields from the start text written here.
	 */
	private void collectStartTime() {
		if (calendarInfo.getIs_system_allday().equals("0")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日")
						.parse(NumericWheelAdapter.addDays("1950年01月01日",
								startParticularWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			startYear = calendar.get(Calendar.YEAR);
			startMonth = calendar.get(Calendar.MONTH) + 1;
			startDay = calendar.get(Calendar.DAY_OF_MONTH);
			startHour = startHourWheel.getCurrentItem();
			startMinute = startMinWheel.getCurrentItem() * 5;
		} else {
			startYear = baseYear - 5 + startYearWheel.getCurrentItem();
			startMonth = startMonthWheel.getCurrentItem() + 1;
			startDay = startDayWheel.getCurrentItem() + 1;
			if (startDay > daysInMonth(startYear, startMonth)) {
				startDay = startDay - daysInMonth(startYear, startMonth);
			}
		}

		startDateLayout.setVisibility(View.GONE);
		startDayLayout.setVisibility(View.GONE);
		refreshTimeTexts();
	}

	/**
	 * Field initializers run when the activity object is constructed, so this listener exists
	 * before the wheels are looked up.
	 */
	OnWheelChangedListener endDateListener = new EndDateChangeListener(
			this);

	/**
	 * Builds 'yyyy/MM/dd   H:mm' with three spaces. Month and day are zero-padded and the hour is
	 * not. Minutes 0 and 5 become '00' and '05'; other values are written as they are. Example:
	 * 2021/3/4 9:05 becomes '2021/03/04   9:05'.
	 */
	final void refreshTimeTexts() {
		if (calendarInfo.getIs_system_allday().equals("0")) {
			String startMinString;
			if (startMinute == 0) {
				startMinString = "00";
			} else if (startMinute == 5) {
				startMinString = "05";
			} else {
				startMinString = startMinute + "";
			}

			String endMinString;
			if (endMinute == 0) {
				endMinString = "00";
			} else if (endMinute == 5) {
				endMinString = "05";
			} else {
				endMinString = endMinute + "";
			}

			startTimeText.setText(startYear
					+ "/"
					+ (startMonth < 10 ? ("0" + startMonth) : startMonth)
					+ "/"
					+ (startDay < 10 ? ("0" + startDay) : startDay)
					+ "   "
					+ startHour
					+ ":"
					+ (startMinString));

			endTimeText.setText(endYear
					+ "/"
					+ (endMonth < 10 ? ("0" + endMonth) : endMonth)
					+ "/"
					+ (endDay < 10 ? ("0" + endDay) : endDay)
					+ "   "
					+ endHour
					+ ":"
					+ (endMinString));
		} else {
			// All-day mode writes only the date; fillCalendarInfo later splits this text on '/'.
			startTimeText.setText(startYear
					+ "/"
					+ (startMonth < 10 ? ("0" + startMonth) : startMonth)
					+ "/" + (startDay < 10 ? ("0" + startDay) : startDay));

			endTimeText.setText(endYear
					+ "/"
					+ (endMonth < 10 ? ("0" + endMonth) : endMonth)
					+ "/" + (endDay < 10 ? ("0" + endDay) : endDay));
		}
	}

	private void showStartPicker() {
		if (calendarInfo.getIs_system_allday().equals("1")) {
			startDayLayout.setVisibility(View.GONE);
			startDateLayout.setVisibility(View.VISIBLE);
			initStartDateWheels(startYear, startMonth, startDay);
		} else {
			startDayLayout.setVisibility(View.VISIBLE);
			startDateLayout.setVisibility(View.GONE);

			initStartTimeWheels(DateUtil.getAllPostion(startYear, startMonth,
					startDay), startHour, startMinute);
		}
	}

	/**
	 * Sums daysInYear over 1950..2049 (75 years of 365 days and 25 of 366), giving 36525: the item
	 * count of both day-offset wheels.
	 */
	private int countTotalDays() {

		int totalDays = 0;
		for (int i = 1950; i < 2050; i++) {
			totalDays += daysInYear(i);
		}

		return totalDays;
	}

	/**
	 * Same layout as initEndTimeWheels, for the start wheels. The -1 and /5 conversions match
	 * collectStartTime.
	 */
	private void initStartTimeWheels(int start_pos, int start_hour,
			int start_min_pos) {

		NumericWheelAdapter startParticularAdapter = new NumericWheelAdapter(
				this, 1, countTotalDays(), true);
		startParticularAdapter.setLabel("");
		startParticularWheel.setViewAdapter(startParticularAdapter);
		startParticularWheel.setCyclic(true);

		NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(this, 0,
				23, "%02d");
		startHourAdapter.setLabel("时");
		startHourWheel.setViewAdapter(startHourAdapter);
		startHourWheel.setCyclic(true);

		NumericWheelAdapter startMinAdapter = new NumericWheelAdapter(this, 1,
				59, "%02d", true);
		startMinAdapter.setLabel("分");
		startMinWheel.setViewAdapter(startMinAdapter);

		startParticularWheel.setCurrentItem(start_pos - 1);
		startHourWheel.setCurrentItem(start_hour);
		startMinWheel.setCurrentItem(start_min_pos / 5);
	}

	/**
	 * Same as initEndWheels, for the start wheels. Positions are relative to baseYear-5, and month
	 * and day are 0-based.
	 */
	private void initStartDateWheels(int start_year, int start_month,
			int start_day) {
		NumericWheelAdapter startYearAdapter = new NumericWheelAdapter(this,
				baseYear - 5, baseYear + 5);
		startYearAdapter.setLabel("年");
		startYearWheel.setViewAdapter(startYearAdapter);
		startYearWheel.setCyclic(true);

		NumericWheelAdapter startMonthAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		startMonthAdapter.setLabel("月");
		startMonthWheel.setViewAdapter(startMonthAdapter);
		startMonthWheel.setCyclic(true);

		// set update trigger
		startMonthWheel.addChangingListener(startDateListener);
		startYearWheel.addChangingListener(startDateListener);

		// set date constraints

		setStartDayRange(start_year, start_month);

		startYearWheel.setCurrentItem(start_year - (baseYear - 5));
		startMonthWheel.setCurrentItem(start_month - 1);
		startDayWheel.setCurrentItem(start_day - 1);
	}

	/**
	 * Updates the days wheel. Sets max days according to month and year
	 */
	final void setStartDayRange(int year, int month) {
		// Same rule as setEndDayRange, for the start day wheel: item i shows day i+1.
		int numDays = daysInMonth(year, month);

		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, numDays,
				"%02d");
		adapter.setLabel("日");
		startDayWheel.setViewAdapter(adapter);
		startDayWheel.setCyclic(true);
	}

	// 开始年月变化时的监听
	OnWheelChangedListener startDateListener = new StartDateChangeListener(
			this);

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 2000 gives 366 and
	 * 1900 gives 365.
	 */
	private int daysInYear(int year) {
		int days = 365;
		if (year % 4 == 0 && !(year % 100 == 0) || (year % 400 == 0)) {
			days = 366;
		}
		return days;
	}

	/**
	 * Any month outside 1..12 falls to the default of 30.
	 */
	private int daysInMonth(int year, int month) {
		boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			days = leapYear ? 29 : 28;
			break;
		default:
			days = 30;
			break;
		}
		return days;
	}

	/**
	 * A title with any char that isValidXmlChar rejects is refused before progress is shown.
	 * Otherwise confirm is disabled before validateAndSave, whose early returns re-enable it
	 * through hideProgress.
	 */
	private void confirmEdit() {

		if (containsEmoji(contentEdit.getText().toString())) {
			ToastUtils.show(this, "标题不能输入表情符号", 0);
		} else {
			showProgress("正在修改事件，请稍等...");

			confirmText.setClickable(false);
			validateAndSave();

			hideKeyboard();
		}
	}

	/**
	 * Reuses one dialog across calls. Back can cancel it, but a touch outside cannot. Exceptions
	 * while showing are caught and printed, so saving continues.
	 */
	protected void showProgress(String progressMessage) {
		try {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(progressMessage);
			progressDialog.show();

			confirmText.setClickable(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables confirm first, even when no dialog was ever created.
	 */
	protected void hideProgress() {

		confirmText.setClickable(true);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empty or whitespace-only titles are refused. An end equal to the start is accepted; only an
	 * end strictly earlier stops the save. A ParseException is printed and the save goes ahead
	 * unchecked.
	 */
	private void validateAndSave() {
		if (contentEdit.getText().toString().trim() != null
				&& !contentEdit.getText().toString().trim().equals("")) {

			Calendar calendar = Calendar.getInstance();

			if (allDayCheckBox.isChecked()) {
				// Compares whole days at midnight. The integers are joined unpadded, e.g.
				// '2021/3/4', which the yyyy/MM/dd parser still accepts.
				String startTime = startYear + "/" + startMonth + "/"
						+ startDay;
				String endTime = endYear + "/" + endMonth + "/" + endDay;

				try {
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd")
							.parse(startTime));
					long startMillis = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd")
							.parse(endTime));
					long endMillis = calendar.getTimeInMillis();
					if (endMillis < startMillis) {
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

				// Compares to the minute. A startMinute of 5 joins as '9:5', which HH:mm parses as
				// 09:05.
				String startTime = startYear + "/" + startMonth + "/"
						+ startDay + " " + startHour + ":" + startMinute;
				String endTime = endYear + "/" + endMonth + "/" + endDay + " "
						+ endHour + ":" + endMinute;
				try {
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm")
							.parse(startTime));
					long startMillis = calendar.getTimeInMillis();
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm")
							.parse(endTime));
					long endMillis = calendar.getTimeInMillis();
					if (endMillis < startMillis) {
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

			// Time
			fillCalendarInfo();

			// Runs right after the update call. The result toast is posted 150 ms later through
			// the handler, so it appears after finish has been called; showSaveResultToast builds
			// it on the application context.
			closeEditor();

		} else {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	final void closeEditor() {

		finish();

	}

	/**
	 * 填充CalendarInfo
	 */
	private void fillCalendarInfo() {
		// 标题
		calendarInfo.setTitle(contentEdit.getText() + "");

		// The checkbox, not the earlier getIs_system_allday value, decides the all-day flag
		// written back and the branch below.
		calendarInfo
				.setIs_system_allday(allDayCheckBox.isChecked() ? "1" : "0");

		// 地点
		calendarInfo.setLoction(locationText.getText().toString());

		// 描述
		calendarInfo.setContent(describeText.getText().toString());

		// Times are read back from the row texts, so those texts must already match the integers.
		// All-day events are stored at 08:00 local time, with the end moved to one day after the
		// shown end date.
		if (allDayCheckBox.isChecked()) {
			// start time
			String startTime = startTimeText.getText().toString();

				// Example: '2021/03/04' becomes '2021/03/04 08:00' before parsing to milliseconds.
				calendarInfo.setStart_date(parseTimeMillis(startTime + " 08:00")
						+ "");
				LogUtil.i("plan_time_start_quan", startTime + " 08:00");

			// end time
			String endTime = endTimeText.getText().toString();
			String[] splitTime = endTime.split("/");
			// The day is incremented as a number inside the text. SimpleDateFormat is lenient by
			// default, so '2021/03/31' becomes '2021/03/32 08:00', which parses as 2021/04/01
			// 08:00.
			endTime = splitTime[0] + "/" + splitTime[1] + "/"
					+ (Integer.parseInt(splitTime[2]) + 1) + " 08:00";
			LogUtil.i("plan_time_end_quan", endTime);

				calendarInfo.setEnd_date(parseTimeMillis(endTime) + "");

		} else {

			// start time
			String startTimeString = startTimeText.getText() + "";
			// Splitting 'yyyy/MM/dd   H:mm' on two spaces gives the date and the time with a
			// leading space, e.g. ['2021/03/04', ' 9:05']. The hour part is zero-padded only when
			// it is one character long.
			String[] splitTime = startTimeString.split("  ");
			String startTime = splitTime[0];
			String[] split2 = splitTime[1].split(":");
			if (split2[0].length() == 1) {
				startTime += " 0" + split2[0] + ":" + split2[1];
			} else {
				startTime += " " + split2[0] + ":" + split2[1];
			}

			LogUtil.i("plan_time_satrt_fei", startTime);

				calendarInfo.setStart_date(parseTimeMillis(startTime) + "");

			// end time
			String endTimeString = endTimeText.getText() + "";
			// Same splitting and padding as the start, applied to the end row text.
			splitTime = endTimeString.split("  ");
			String endTime = splitTime[0];
			split2 = splitTime[1].split(":");
			if (split2[0].length() == 1) {
				endTime += " 0" + split2[0] + ":" + split2[1];
			} else {
				endTime += " " + split2[0] + ":" + split2[1];
			}

			LogUtil.i("plan_time_end_fei", endTime);

				calendarInfo.setEnd_date(parseTimeMillis(endTime) + "");

		}

		// Comes last because it reads every field just set on calendarInfo.
		updateCalendarEvent();

	}

	/**
	 * Updates the single Events row whose id is the system id, with no extra selection. DTSTART
	 * and DTEND are the millisecond strings set in fillCalendarInfo, and ALL_DAY is '1' or '0'.
	 * The update needs calendar write permission, and a system id that is not a number throws
	 * NumberFormatException.
	 */
	public void updateCalendarEvent() {

		// 用于更新系统日历事件的ContentResolver
		ContentResolver resolver = getContentResolver();

		ContentValues values = new ContentValues();

		values.put(Events.TITLE, calendarInfo.getTitle());
		values.put(Events.ALL_DAY, calendarInfo.getIs_system_allday());

		values.put(Events.DTSTART, calendarInfo.getStart_date());
		values.put(Events.DTEND, calendarInfo.getEnd_date());

		values.put(Events.EVENT_LOCATION, calendarInfo.getLoction());
		values.put(Events.DESCRIPTION, calendarInfo.getContent());

		int affectRows = resolver.update(ContentUris.withAppendedId(
				Events.CONTENT_URI,
				Long.parseLong(calendarInfo.getSystem_id())), values, null,
				null);

		Log.i("plan_update", "受影响行数:" + affectRows);
		// Posts the result with a 150 ms delay to the handler, which was created on the main
		// thread when the activity was constructed.
		if (affectRows > 0) {
			handler.sendEmptyMessageDelayed(1001, 150);
		} else {
			handler.sendEmptyMessageDelayed(1002, 150);
		}

	}

	/**
	 * Splitting on two spaces around a three-space separator leaves a leading space on the second
	 * part; restoreDateFields trims it.
	 */
	private String[] splitDateTime(String text) {
		String[] split = text.split("  ");
		return split;
	}

	/**
	 * Parses 'yyyy/MM/dd HH:mm' in the device's default time zone. On a ParseException it returns
	 * 0.
	 */
	public long parseTimeMillis(String time) {

		long startMillis = 0;

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm")
					.parse(time));
			startMillis = calendar.getTimeInMillis();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startMillis;
	}

	/**
	 * 显示保存结果toast
	 */
	@SuppressLint("InflateParams")
	private void showSaveResultToast(boolean result) {

		// Both outcomes hide the progress dialog, which also re-enables confirm. Each then shows a
		// centered custom toast with a success or failure icon.
		View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout,
				null);

		ImageView toastIcon = (ImageView) toastRoot
				.findViewById(R.id.toast_icon);
		TextView toastTitle = (TextView) toastRoot
				.findViewById(R.id.toast_title);

		if (result) {
			hideProgress();
			toastIcon.setImageResource(R.drawable.success_save_icon);
			toastTitle.setText("修改成功");

		} else {
			hideProgress();
			toastIcon.setImageResource(R.drawable.fail_save_icon);
			toastTitle.setText("修改失败");

		}

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

		toast.setView(toastRoot);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request 1001 (location) reads the 'location' extra and needs RESULT_OK. Requests 102 to 104
	 * read 'result_content' whenever data is present, whatever the result code. Request 1001 falls
	 * to the switch's default.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String location_name = data.getStringExtra("location");
			locationText.setText(location_name);

		}
		if (data != null) {
			String result = data.getStringExtra("result_content");
			switch (requestCode) {
			// 描述
			case 102:
				calendarInfo.setContent(result);
				describeText.setText(result);
				break;
			// 地点
			case 103:
				calendarInfo.setLoction(result);
				locationText.setText(result);
				break;
			// 提醒
			case 104:
				reminderText.setText(result);
				Toast.makeText(this, "提醒:" + result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 注册popupwindow
	 */
	@SuppressLint("InflateParams")
	private void setupPopup() {

		// Inflated with the application context and no parent, so the root's layout params are not
		// applied. The popup is full width and 350 px tall, and it takes focus.
		popupView = LayoutInflater.from(
				this.getApplicationContext()).inflate(R.layout.comp_dialog_layout, null, false);

		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, 350);
		popupWindow.setTouchable(true);

		popupWindow.setFocusable(true);
		// 设置popupWindow关闭监听，恢复之前的屏幕背景
		popupWindow.setOnDismissListener(new PopupDismissListener());

		// 这个是为了点击popup之外的地方弹出框消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置点击popupwindow外屏幕其它地方消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Starts fully opaque; the dismiss listener restores the same value.
		setWindowAlpha(1.0f);

		// 不取消
		noCancelText = (TextView) popupView
				.findViewById(R.id.no_cancel_plan_tv);
		// Replaces the fields set in initViews with the popup's views and gives those views their
		// own listener classes. From here on the fields no longer point at the layout's views.
		noCancelText.setOnClickListener(new NoCancelClickListener(
				this));

		// 确认取消
		confirmCancelText = (TextView) popupView
				.findViewById(R.id.confirm_cancel_plan_tv);
		confirmCancelText
				.setOnClickListener(new ConfirmCancelClickListener(
						this));

	}

	/**
	 * 关闭popup
	 */
	final void dismissPopup() {

		// Relies on setupPopup having run; popupWindow is null before that.
		popupWindow.dismiss();

	}

	/**
	 * Restores full window opacity whenever the popup closes, including after an outside touch.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setWindowAlpha(1.0f);
		}
	}

	/**
	 * @param bgAlpha
	 *            窗口透明度
	 */
	public void setWindowAlpha(float bgAlpha) {
		// 1.0 is fully opaque and 0.0 fully transparent. The value applies to the whole activity
		// window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 收键盘
	 */
	private void hideKeyboard() {

		// Hides the keyboard only when an input method is active and a focused view has a window
		// token; otherwise nothing happens.
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (manager.isActive()) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

	}

	/**
	 * 是否包含emoji表情符号
	 */
	public static boolean containsEmoji(String text) {

		// Returns true at the first UTF-16 unit that isValidXmlChar rejects. Characters outside
		// the basic plane, including most emoji, are stored as surrogate pairs (0xD800-0xDFFF)
		// that fall in no allowed range. Basic-plane symbols such as U+2600 pass.
		boolean result = false;
		int length = text.length();
		for (int offset = 0; offset < length; offset++) {
			char codePoint = text.charAt(offset);
			if (!isValidXmlChar(codePoint)) {

				result = true;
				break;
			}

		}

		return result;
	}

	/**
	 * 是否为普通（非Emoji）字符
	 */
	private static boolean isValidXmlChar(char codePoint) {
		// A char holds at most 0xFFFF, so the last range never matches a single char. Control
		// chars other than tab, LF and CR, and 0xFFFE/0xFFFF, are rejected.
		return (codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	// 从开始时间文本重设起止时间，非全天时结束时间为一小时后
	private void restoreDateFields() {
		// Reads the start row text rather than the integers; collectStartTime has just refreshed
		// that text. The checkbox decides which format is expected: '2021/03/04' or '2021/03/04
		// 9:05'.
		if (allDayCheckBox.isChecked()) {
			// In all-day mode the end becomes the same date as the start.
			String[] split4 = splitDateTime(startTimeText.getText() + "")[0]
					.split("/");

			startYear = Integer.valueOf(split4[0]);
			startMonth = Integer.valueOf(split4[1]);
			startDay = Integer.valueOf(split4[2]);

			endYear = Integer.valueOf(split4[0]);
			endMonth = Integer.valueOf(split4[1]);
			endDay = Integer.valueOf(split4[2]);
		} else {
			String splitDate = splitDateTime(startTimeText.getText() + "")[0];
			// The time part comes back as ' 9:05', hence the trim before splitting on ':'.
			String splitTime = splitDateTime(startTimeText.getText() + "")[1]
					.trim();
			String[] split4 = splitDate.split("/");
			String[] split5 = splitTime.split(":");

			startYear = Integer.valueOf(split4[0]);
			startMonth = Integer.valueOf(split4[1]);
			startDay = Integer.valueOf(split4[2]);

			startHour = Integer.valueOf(split5[0]);
			startMinute = Integer.valueOf(split5[1]);

			endYear = Integer.valueOf(split4[0]);
			endMonth = Integer.valueOf(split4[1]);
			endDay = Integer.valueOf(split4[2]);

			// Adding one hour can reach 24, which is handled below by rolling to 00 on the next
			// day.
			endHour = Integer.valueOf(split5[0]) + 1;
			endMinute = Integer.valueOf(split5[1]);
			
			
			// February's length comes from SolarTermsUtil's Gregorian leap test on the end year.
			int febDay = 28;
			if(SolarTermsUtil.isGregorianLeapYear(endYear)){
				febDay = 29;
			}
			
			// Example: 2021/02/28 23:30 gives hour 24, so the end becomes 2021/03/01 00:30.
			// 2021/12/31 23:00 becomes 2022/01/01 00:00.
			if(endHour == 24){
				endHour = 00;
				if(endMonth == 2){
					if(endDay == febDay){
						endDay = 1;
						endMonth += 1 ;
					}else{
						endDay += 1;
					}
				}else if(endMonth == 1 || endMonth == 3 || endMonth == 5 || endMonth ==7 || endMonth == 8 || endMonth == 10){
					if(endDay == 31){
						endDay = 1;
						endMonth += 1 ;
					}else{
						endDay += 1;
					}
				}else if(endMonth == 4 || endMonth == 6 || endMonth == 9 || endMonth == 11){
					if(endDay == 30){
						endDay = 1;
						endMonth += 1 ;
					}else{
						endDay += 1;
					}
				}else if(endMonth == 12){
					
					if(endDay == 31){
						endDay = 1;
						endMonth = 1 ;
						endYear += 1;
					}else{
						endDay += 1;
					}
				}
			}
			
			
		}

		// Rewrites both row texts from the new fields. When reached from the start-row tap, both
		// picker flags are false by now, so refreshPickers rebuilds nothing.
		refreshTimeTexts();
		refreshPickers();

	}

}
