/*
 * Drives the screen for creating a calendar event: it collects a title, start and end times, an
 * all-day flag, a reminder, a repeat rule, a stop-repeat date, a location, a description and a
 * type, then checks them and hands the save to a sync path. The start and end date fields are the
 * shared state that every picker, label and normalize step reads and writes, and the text of the
 * two time labels is parsed back into those fields. Tapping a time row opens its wheel picker, and
 * tapping it again commits the wheel values and pushes the other end so that the end stays after
 * the start. On confirm, a logged-in user first gets a server timestamp while an anonymous user
 * starts the local sync thread directly. Listener and callback helper objects in the same package
 * get this activity as an argument, and the package-visible methods here, such as uploadPlan,
 * pushPlanRemote and updateReminderText, are within their reach.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDao;
import com.ralrobex.calendar.model.CalendarDate;
import com.ralrobex.calendar.datepicker.wheelview.OnWheelChangedListener;
import com.ralrobex.calendar.datepicker.wheelview.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.adapters.NumberAdapter;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.CalendarUploader;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.SolarTermsUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.RemindPickerDialog;
import com.ralrobex.calendar.widget.RepeatDialog;
import com.ralrobex.calendar.widget.StopRepeatDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every clickable view, including the two buttons inside the cancel popup, registers this activity
 * as its listener, so onClick picks the action by view id.
 */
@SuppressLint("ShowToast") public class AddPlanActivity extends Activity implements View.OnClickListener {

	TextView startTimeTv, endTimeTv, stopRepeatTv, typeNameTv;
	
	EditText titleEdit;
	
	private TextView cancelTv, planTypeTv;
	
	TextView confirmTv, describeTv, locationTv, repeatContentTv;
	
	private TextView remindTimeTv;
	
	CheckBox allDayCheck;
	
	private View autoPanel, autoTypeLayout;
	
	/**
	 * When true, each time row uses one wheel for the day (counted from 1950-01-01) plus hour and
	 * minute wheels, and the label has the form "yyyy/MM/dd   H:mm". When false, the row uses
	 * year, month and day wheels and the label comes from Utils.getFormatDate.
	 */
	boolean isSolarCalendar = true;
	StringBuffer sharedBuffer;
	
	private TextView noCancelBtn, confirmCancelBtn;
	
	RelativeLayout		stopRepeatLayout;
	
	private RelativeLayout 		locationLayout,defaultLayout,workLayout,teaLayout;
	
	RelativeLayout		repeatLayout;
	
	private RelativeLayout		describeLayout, startTimeLayout, endTimeLayout, autoLayout;
	
	private RelativeLayout 		remindLayout;

	/**
	 * An empty userUid sends savePlan down the local-only path; updateTime keeps -1 until
	 * loadUserPrefs reads the stored last-update value.
	 */
	String userUid;
	private long  updateTime = -1;
	
	CalendarInfo planInfo;
	
	/**
	 * Zero means not seeded yet; the first tap on the stop-repeat row fills these from the start
	 * label, and later taps reuse them.
	 */
	public int repeatStartYear = 0, repeatStartMonth = 0, repeatStartDay = 0;

	/**
	 * A non-zero repeatStopMode makes savePlan check the stop-repeat date against the start date.
	 * baseYear is the middle of the eleven-year range on the year wheels (baseYear-5 to
	 * baseYear+5).
	 */
	int repeatStopMode = 0, baseYear, colorIndex = 0;

	/**
	 * Months are 1-based and hours run 0-23; the pickers set minutes in steps of five.
	 */
	private int startMonthInit, minuteNow, startYear, startMonth, startDay, startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute;

	/**
	 * The reminder parts are two-digit strings that updateReminderText joins into the label.
	 * remindDayUnit picks days or weeks for all-day events, and remindUnitText picks minutes or
	 * hours for timed ones. updateReminderOffset writes the derived offset into reminderSeconds.
	 */
	String repeatRule, startDateText, endDateText, startClockText, endClockText, pendingRule,
			remindMinutesText = "30", remindHoursText = "01", remindMinuteOfDay = "00",
			remindHourOfDay = "09", remindBeforeDays = "00", remindBeforeWeeks = "00",remindDayUnit="天",remindUnitText="分钟",
			reminderSeconds,typeId = "0";

	/**
	 * remindIndex is the option the all-day reminder dialog selects, and allDayRemindIndex is the
	 * option for timed events, as updateReminderText reads them; option 4 in either means a custom
	 * offset.
	 */
	int allDayRemindIndex = 0, remindIndex = 0;
	
	/**
	 * Position of the current repeat label among never, daily, weekly, monthly and yearly (0-4);
	 * any other label maps to 5.
	 */
	int repeatIndex2 = 0;
	
	/**
	 * Each flag flips on every tap of its row: true means the picker is open, and false means the
	 * last tap committed it.
	 */
	private boolean startPickerShown, endPickerShown;
	
	StopRepeatDialog repeatPicker;
	
	private ColorTypeDao colorHelper;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Unsynced rows loaded by refreshLocalEvents; uploadPlan serializes this list, and
	 * saveServerIds pairs its element i with element i of the server's reply.
	 */
	ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
	
	CalendarDao dbHelper;
	
	private ImageView titleIconView;

	private ImageView colorIconView;

	PopupWindow confirmPopup = null;
	
	private LinearLayout newTypeLayout, startDateLayout, startDayLayout, endDateLayout, endDayLayout;

	WheelView startYearWheel, startMonthWheel, endYearWheel, endMonthWheel;

	private WheelView startDayWheel, startDayOfYearWheel, startHourWheel, startMinWheel, endDayWheel, endDayOfYearWheel, endHourWheel, endMinWheel;
	
	private CalendarDate clickDate;
	
	String pendingContent, pendingRemind, pendingTitle, pendingLocation;
	
	List<Integer> weekDays;
	
	String pendingTypeName = "";
	
	public List<Integer> weekDayFlags;
	
	public boolean repeatEnabled;

	
	public boolean userEdited = false;

	/**
	 * saveServerIds posts message 1005 here after writing server ids; the callback object holds
	 * this activity.
	 */
	Handler messageHandler = new Handler(new PlanHandlerCallback(this));
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// loadUserPrefs must run before the date block because it sets clickDate; initViews must
		// run last because initTimeFields reads the date and hour fields set here.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_plan);
		
		planInfo = new CalendarInfo();
		dbHelper = new CalendarDao(this);
		colorHelper = new ColorTypeDao(this);
		loadUserPrefs();
		
		Calendar calendar = Calendar.getInstance();
		// The date comes from the day tapped on the calendar screen when the intent carries one;
		// otherwise it comes from the stored "click_date" preference.
		if (clickDate !=null) {
			baseYear = clickDate.year;
			startYear = clickDate.year;
			endYear = clickDate.year;
			startMonth = clickDate.month;
			startMonthInit = clickDate.month;
			endMonth = clickDate.month;
			startDay = clickDate.day;
			endDay = clickDate.day;
		}else {
			// Expects year, month and day separated by '-', so "2015-11-29" yields 2015, 11 and
			// 29. Any other shape fails in parseInt or in the array index.
			String dateTime = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "click_date");
			String[] split = dateTime.split("-");
			baseYear = Integer.parseInt(split[0]);
			startYear = Integer.parseInt(split[0]);
			endYear = Integer.parseInt(split[0]);
			startMonth = Integer.parseInt(split[1]);
			startMonthInit = Integer.parseInt(split[1]);
			endMonth = Integer.parseInt(split[1]);
			startDay = Integer.parseInt(split[2]);
			endDay = Integer.parseInt(split[2]);
		}
		
		// Only the clock time comes from now. endHour can reach 24 here, but initTimeFields
		// recomputes the end as start plus one hour through Calendar.
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		endHour = startHour + 1;
		minuteNow = calendar.get(Calendar.MINUTE);
		
		// 初始化控件
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told of every resume and pause so it can measure how long the
		// screen is in use.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 初始化控件
	private void initViews() {
		
		planTypeTv = (TextView) findViewById(R.id.plan_content_type);
		
		titleIconView = (ImageView) findViewById(R.id.title_icon);
		
		colorIconView = (ImageView) findViewById(R.id.newType_color);
		
		cancelTv = (TextView) findViewById(R.id.tv_tab_left);
		cancelTv.setText("取消");
		
		confirmTv = (TextView) findViewById(R.id.tv_tab_right);
		confirmTv.setText("完成");
		
		((TextView) findViewById(R.id.tv_tab_center)).setText("新事件");
		
		typeNameTv = (TextView) findViewById(R.id.textview_newType);
		
		// Confirm stays unclickable until onKeyDown or hideProgress makes it clickable;
		// showProgress turns it off again while a save runs.
		confirmTv.setClickable(false);
		
		titleEdit = (EditText) findViewById(R.id.plan_content_tv);
		
		startTimeTv = (TextView) findViewById(R.id.start_plan_time_tv);
		
		endTimeTv = (TextView) findViewById(R.id.end_plan_time_tv);
		
		stopRepeatTv = (TextView) findViewById(R.id.stop_plan_repeat_content);
		
		
		findViewById(R.id.dialog_show_layout);
		
		findViewById(R.id.cancel_dialog_layout);
		
		autoTypeLayout = (View) findViewById(R.id.auto_type_linearlayout);
		
		autoPanel = (View) findViewById(R.id.dialog_auto_layout);
		
		describeLayout = (RelativeLayout) findViewById(R.id.describe_relativelayout);
		
		locationLayout = (RelativeLayout) findViewById(R.id.loaction_relativelayout);
		
		remindLayout = (RelativeLayout) findViewById(R.id.remind_relativelayout);
		
		newTypeLayout = (LinearLayout) findViewById(R.id.newType_relativelayout);
		
		newTypeLayout.setOnClickListener(this);
		
		allDayCheck = (CheckBox) findViewById(R.id.checkbox);
		
		remindTimeTv = (TextView) findViewById(R.id.remind_time);
		
		//由于默认不是全天事件，所以设置事件提醒为提前10分钟通知
		remindTimeTv.setText("提前10分钟通知");

		
		startYearWheel = (WheelView) findViewById(R.id.startYear);
		startMonthWheel = (WheelView) findViewById(R.id.startMonth);
		startDayWheel = (WheelView) findViewById(R.id.startDay);
		startDayOfYearWheel = (WheelView) findViewById(R.id.startParticular);
		startHourWheel = (WheelView) findViewById(R.id.startHour);
		startMinWheel = (WheelView) findViewById(R.id.startMin);
		endYearWheel = (WheelView) findViewById(R.id.endYear);
		endMonthWheel = (WheelView) findViewById(R.id.endMonth);
		endDayWheel = (WheelView) findViewById(R.id.endDay);
		endDayOfYearWheel = (WheelView) findViewById(R.id.endParticular);
		endHourWheel = (WheelView) findViewById(R.id.endHour);
		endMinWheel = (WheelView) findViewById(R.id.endMin);
		startTimeLayout = (RelativeLayout) findViewById(R.id.startTime);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endTime);
		startDateLayout = (LinearLayout) findViewById(R.id.layout_start_date);
		startDayLayout = (LinearLayout) findViewById(R.id.layout_start_date_day);
		endDateLayout = (LinearLayout) findViewById(R.id.layout_end_date);
		endDayLayout = (LinearLayout) findViewById(R.id.layout_end_date_day);
		autoLayout = (RelativeLayout) findViewById(R.id.auto_relative);
		workLayout = (RelativeLayout) findViewById(R.id.work_relativelayout);
		defaultLayout = (RelativeLayout) findViewById(R.id.default_relativelayout);
		teaLayout = (RelativeLayout) findViewById(R.id.tea_relativelayout);
		
		describeTv = (TextView) findViewById(R.id.textview_describe);
		
		locationTv = (TextView) findViewById(R.id.textview_location);

		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_relativelayout);

		stopRepeatLayout = (RelativeLayout) findViewById(R.id.stop_repeat_relativelayout);

		repeatContentTv = (TextView) findViewById(R.id.plan_repeat_content);
		
		// Runs after every wheel and text view is bound because it writes the time labels.
		// bindListeners comes last so no listener fires during setup.
		initTimeFields();
		
		bindListeners();
		
	}

	private void bindListeners() {
		
		cancelTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		
		titleIconView.setOnClickListener(this);
		
		autoLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);
		teaLayout.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		
		repeatLayout.setOnClickListener(this);

		stopRepeatLayout.setOnClickListener(this);
		
		// The text watcher and the all-day checkbox listener are helper objects given this
		// activity, so they can reach its fields and package-visible methods.
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
		allDayCheck.setOnCheckedChangeListener(new AllDayCheckListener(this));
	}

	// 加载用户数据
	private void loadUserPrefs() {
		userUid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "user.updatetime");
		// May be null when the caller put no "main_click_date" extra; onCreate then uses the
		// preference instead.
		clickDate = (CalendarDate) getIntent().getSerializableExtra("main_click_date");
	}

	/**
	 * 将星期表示的数字转换成字符串
	 * 
	 * @param weefDays
	 *            由星期标示的数字组成的集合
	 * @return 数字字符串(每个数字都好分隔，如：1,2,3,6...)
	 */
	private String weekDaysToString(List<Integer> weefDays) {
		StringBuffer sb = new StringBuffer();
		if (weefDays != null && weefDays.size() > 0) {
			for (int i = 0; i < weefDays.size(); i++) {
				if (weefDays.get(i) == 1) {
					sb.append((i + 1) + ",");
				}
			}
		}
		if (StringUtil.isEmpty(sb.toString()))
			return "";

		// Drops the trailing comma that the loop adds after each number.
		String weekStr = sb.toString().substring(0, sb.toString().length() - 1);
		return weekStr;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tv_tab_left:
			
			// A blank or whitespace-only title on a timed event closes at once. Anything else dims
			// the window to 0.8 and asks for confirmation through the bottom popup. The keyboard
			// is hidden in both cases.
			if ((titleEdit.getText().toString().length() == 0 || titleEdit.getText().toString().trim().equals("")) && !allDayCheck.isChecked()){
				closeActivity();
			}else {
				setWindowAlpha(0.8f);
				showCancelDialog();
			}
			
			hideKeyboard();
			
			break;

		case R.id.auto_relative:
			
			setAutoPanelVisible(true);
			
			break;

		case R.id.startTime:
			// Opening one picker closes the other first, so at most one picker is on screen.
			startPickerShown = !startPickerShown;
			if (endDayLayout.getVisibility() == View.VISIBLE || endDateLayout.getVisibility() == View.VISIBLE) {
				endDayLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.GONE);
				endPickerShown = false;
			}
			
			if (startPickerShown) {
				showStartPicker();
			} else {
				// The second tap commits the wheel values into the fields and the label.
				// normalizeStartTime then parses the labels again and moves the end past the new
				// start if needed.
				confirmStartPicker();
				
				normalizeStartTime();
				
			}
			
			break;

		case R.id.endTime:
			// Mirrors the start row: it closes the start picker, and on commit normalizeEndTime
			// moves the start back before the new end.
			endPickerShown = !endPickerShown;
			if (startDayLayout.getVisibility() == View.VISIBLE || startDateLayout.getVisibility() == View.VISIBLE) {
				startDayLayout.setVisibility(View.GONE);
				startDateLayout.setVisibility(View.GONE);
				startPickerShown = false;
			}
			
			if (endPickerShown) {
				showEndPicker();
			} else {
				confirmEndPicker();
				
				normalizeEndTime();
			}
			
			break;

		case R.id.newType_relativelayout:
			Intent intent = new Intent(AddPlanActivity.this, ChooseTypeActivity.class);
			intent.putExtra("typeName", typeNameTv.getText().toString());
			intent.putExtra("typeId", typeId);
			// Request 1003; onActivityResult reads the chosen name and id and looks up the type
			// color.
			startActivityForResult(intent, 1003);
			break;

		case R.id.remind_relativelayout:/*事件提醒*/
		{
			
			// For an all-day event the dialog preselects remindIndex with the all-day flag set;
			// for a timed event it preselects allDayRemindIndex without the flag.
			if (allDayCheck.isChecked()) {
				final RemindPickerDialog remindPickerDialog = new RemindPickerDialog(AddPlanActivity.this);
				remindPickerDialog
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setSelection(remindIndex, true)
						.setOnRemindChangedListener(new AllDayRemindListener(AddPlanActivity.this))
						.setOnConfirmListener(new AllDayRemindConfirmListener(AddPlanActivity.this, remindPickerDialog))
						.show();
			}else {
				final RemindPickerDialog remindPickerDialog = new RemindPickerDialog(AddPlanActivity.this);
				remindPickerDialog
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setSelection(allDayRemindIndex, false)
						.setOnRemindChangedListener(new RemindListener(AddPlanActivity.this))
						.setOnConfirmListener(new RemindConfirmListener(AddPlanActivity.this, remindPickerDialog))
						.show();
			}
			
		}
			
			break;
			
		case R.id.loaction_relativelayout:
			Intent intent1 = new Intent(AddPlanActivity.this, LocationNewActivity.class);
			intent1.putExtra("location_name", locationTv.getText().toString());
			startActivityForResult(intent1, 1001);
			break;
		
		case R.id.repeat_relativelayout:
			// Disabled so a second tap cannot open another repeat dialog over this one.
			repeatLayout.setEnabled(false);
			// Maps the label back to the dialog's index: never 0, daily 1, weekly 2, monthly 3,
			// yearly 4, and any custom rule text 5.
			if ("永不".equals(repeatContentTv.getText().toString())) {
				repeatIndex2 = 0;
			}else if ("每天".equals(repeatContentTv.getText().toString())) {
				repeatIndex2 = 1;
			}
			else if ("每周".equals(repeatContentTv.getText().toString())) {
				repeatIndex2 = 2;
			}
			else if ("每月".equals(repeatContentTv.getText().toString())) {
				repeatIndex2 = 3;
			}
			else if ("每年".equals(repeatContentTv.getText().toString())) {
				repeatIndex2 = 4;
			}else {
				repeatIndex2 = 5;
			}
			final RepeatDialog repeatDialog = new RepeatDialog(AddPlanActivity.this, repeatIndex2);
			repeatDialog.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setOnConfirmListener(new RepeatConfirmListener(AddPlanActivity.this, repeatDialog))
				.setOnCancelListener(new RepeatCancelListener(AddPlanActivity.this))
				.show();
			break;

		case R.id.stop_repeat_relativelayout:
			
			// Takes the first ten characters of the label, so "2015/11/29   9:05" gives
			// "2015/11/29". This relies on the zero-padded yyyy/MM/dd form that updateTimeLabels
			// writes in solar mode.
			String tempDateStr = startTimeTv.getText().toString().substring(0, 10);
			String[] split = tempDateStr.split("/");
			
			if (repeatStartYear == 0) {
				repeatStartYear = Integer.parseInt(split[0]);
				repeatStartMonth = Integer.parseInt(split[1]);
				repeatStartDay = Integer.parseInt(split[2]);
			}
			
			// The dialog opens in mode 0 until a stop date has been chosen and in mode 1 after
			// that. The last argument is the year of the current start label.
			if(repeatStopMode == 0){
				repeatPicker = new StopRepeatDialog(AddPlanActivity.this, 0, repeatStartYear, repeatStartMonth, repeatStartDay,Integer.parseInt(split[0]));
			}else{
				repeatPicker = new StopRepeatDialog(AddPlanActivity.this, 1, repeatStartYear,repeatStartMonth, repeatStartDay,Integer.parseInt(split[0]));
			}
			
			repeatPicker
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setOnDateSelectedListener(new StopRepeatListener(AddPlanActivity.this))
				.show();
			
			break;
			
		case R.id.describe_relativelayout:/*事件内容*/
			Intent activityIntent = new Intent(AddPlanActivity.this, AddPlanCommonActivity.class);
			activityIntent.putExtra("type", "describle");
			activityIntent.putExtra("text", describeTv.getText().toString());
			// Request 102; the edited text comes back as "result_content" and fills both the label
			// and planInfo.
			startActivityForResult(activityIntent, 102);
			break;

		case R.id.confirm_cancel_plan_tv:
			closeActivity();
			break;

		case R.id.no_cancel_plan_tv:
			confirmPopup.dismiss();
			break;

		case R.id.tv_tab_right:
			// Skips the save when Utils.isFastClick reports a rapid repeat tap, so a double tap
			// does not save twice.
			if(!Utils.isFastClick()){
				hideKeyboard();
				savePlan();
			}
			
			break;

		// These three presets write the type codes "0", "1" and "2" into planInfo, update the
		// title icon, and slide the type panel away.
		case R.id.default_relativelayout:
			planTypeTv.setText("默认类型");
			titleIconView.setImageResource(R.drawable.title_tip_icon_moren);
			planInfo.setType("0");
			setAutoPanelVisible(false);
			break;

		case R.id.work_relativelayout:
			planTypeTv.setText("工作");
			titleIconView.setImageResource(R.drawable.item_work_white_moren);
			planInfo.setType("1");
			setAutoPanelVisible(false);
			break;

		case R.id.tea_relativelayout:
			planTypeTv.setText("生活");
			titleIconView.setImageResource(R.drawable.item_tea_white_moren);
			planInfo.setType("2");
			setAutoPanelVisible(false);
			break;

		}
	}

	private void closeActivity() {
		finish();
	}
	/**
	 * 设置类型选择列表的可见性
	 * @param isVisibility
	 */
	private void setAutoPanelVisible(boolean isVisibility) {
		if (isVisibility) {
			// The slide animation is set on the inner type list, while the visibility change
			// happens on the outer panel.
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_up);
			autoTypeLayout.setAnimation(anim);
			autoPanel.setVisibility(View.VISIBLE);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_bottom);
			autoTypeLayout.setAnimation(anim);
			autoPanel.setVisibility(View.GONE);
		}
	}

	final void startSyncTask() {
		// Each call starts a fresh SyncThread holding this activity; no earlier thread is reused
		// or waited for.
		new SyncThread(this).start();
	}

	/**
	 * 保存事件
	 */
	private void savePlan() {
		
		// An empty or whitespace-only title stops here with a toast and never reaches the progress
		// dialog.
		if (titleEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "标题不能为空", 0).show();
		}else {
			if (containsEmoji(titleEdit.getText().toString())) {
				ToastUtils.show(AddPlanActivity.this, "标题不能输入表情符号", Toast.LENGTH_SHORT);
				return;
			}
			
			hideKeyboard();
			/*---日期判断 start---*/
			
			Calendar calendar = Calendar.getInstance();
			
			// All-day events compare dates only; timed events compare date and minute. Only an end
			// strictly before the start is rejected, so equal times pass. For example, a start of
			// 2015/11/29 10:00 and an end of 2015/11/29 9:30 is refused.
			if (allDayCheck.isChecked()) {
				String start = startYear+"/"+startMonth+"/"+startDay;
				String end = endYear+"/"+endMonth+"/"+endDay;
				
				Long stb = 0L,etb = 0L;
				try {
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault()).parse(start));
					stb = calendar.getTimeInMillis();
					
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault()).parse(end));
					etb = calendar.getTimeInMillis();
					
					if (etb < stb) {
						Toast.makeText(AddPlanActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					// A parse failure is only logged, and the save goes on without the ordering
					// check.
					e.printStackTrace();
				}
				
			}else {
				String start = startYear+"/"+startMonth+"/"+startDay+" "+startHour+":"+startMinute;
				String end = endYear+"/"+endMonth+"/"+endDay+" "+endHour+":"+endMinute;
				
				Long stb = 0L,etb = 0L;
				try {
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.getDefault()).parse(start));
					stb = calendar.getTimeInMillis();
					
					calendar.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.getDefault()).parse(end));
					etb = calendar.getTimeInMillis();
					
					if (etb < stb) {
						Toast.makeText(AddPlanActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
						return;
					}
					
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			
			if (repeatStopMode != 0) {
				// Splitting the start label on single spaces leaves the date in element 0; the
				// stop-repeat date must not come before it.
				String[] start = startTimeTv.getText().toString().split(" ");
				String StopdateStr = stopRepeatTv.getText().toString();
				if (CalendarDate.isAfter(start[0], StopdateStr)) {
					ToastUtil.show(AddPlanActivity.this, "结束重复日期不能小于开始日期");
					return;
				}
			}
			
			/*---日期判断 end---*/
			
			showProgress("正在添加事件，请稍等...");
			
			// A logged-in user first asks the server for its current timestamp; without a uid the
			// local sync thread starts directly.
			if (!StringUtil.isEmpty(userUid)) {
				
				fetchServerTime(AddPlanActivity.this);
				
			}else {
				
				startSyncTask();
				
			}
			
		}
		
	}

	final void refreshLocalEvents() {
		if (dbHelper != null) {
			dbHelper.open();
			
			// The list is replaced by the rows that queryUnsyncedByUid returns for the current
			// uid, and the cursor is closed after it has been copied.
			Cursor calendarCursor = dbHelper.queryUnsyncedByUid(userUid);
			calendarInfos.clear();
			calendarInfos = Utils.queryCalendar(calendarCursor);
			if (calendarCursor != null) {
				calendarCursor.close();
			}
			// The timestamp endpoint is called only when at least one row is waiting; the callback
			// receives the server's reply.
			if (calendarInfos != null && calendarInfos.size() > 0) {
				HttpHelper.get("http://stats.calendar.example/statistics/timestamp", new RefreshTimestampCallback(this, AddPlanActivity.this));
			}
		}
	}

	final void uploadPlan(final String updateTime) {
		CalendarUploader sync = new CalendarUploader();
		// Serializes every entry of calendarInfos and sends it with the given update time;
		// UploadPlanCallback receives the result.
		String jsonString = Utils.getJsonString(this.calendarInfos);
		sync.upload(AddPlanActivity.this, jsonString, updateTime, new UploadPlanCallback(AddPlanActivity.this));
	}

	private void saveServerIds(final JSONArray array) {
		if (dbHelper != null) {
			dbHelper.open();
			
			// Relies on the server returning ids in the same order as calendarInfos. If the array
			// is shorter, JSONArray.get throws JSONException for the missing index, which is
			// logged, and the loop goes on.
			for (int i = 0; i < calendarInfos.size(); i++) {
				try {
					
					dbHelper.updateServerId(calendarInfos.get(i).getId(),
							array.get(i) + "",
							SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "user.updatetime") + "");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Posted after the loop ends, even when some rows failed.
			messageHandler.sendEmptyMessage(1005);
		}
	}

	final String[] splitByDoubleSpace(String date) {
		// Labels put three spaces between date and time, so splitting on two spaces gives
		// "2015/11/29" and " 9:05". The leading space is why callers trim the time part.
		return date.split("  ");
	}

	private void showStartPicker() {
		if (isSolarCalendar) {
			startDayLayout.setVisibility(View.VISIBLE);
			startDateLayout.setVisibility(View.GONE);
			// In solar mode the day wheel works by position, and DateUtil.getAllPostion gives a
			// 1-based position that setupAllDayPicker turns into an index.
			setupAllDayPicker(DateUtil.getAllPostion(startYear, startMonth, startDay), startHour, startMinute);
		}else {
			startDayLayout.setVisibility(View.GONE);
			startDateLayout.setVisibility(View.VISIBLE);
			setupStartPicker(startYear, startMonth, startDay);
		}
	}
	
	private void showEndPicker() {
		if (isSolarCalendar) {
			endDayLayout.setVisibility(View.VISIBLE);
			endDateLayout.setVisibility(View.GONE);
			setupEndAllDayPicker(DateUtil.getAllPostion(endYear, endMonth, endDay), endHour, endMinute);
		}else {
			endDayLayout.setVisibility(View.GONE);
			endDateLayout.setVisibility(View.VISIBLE);
			setupEndPicker(endYear, endMonth, endDay);
		}
	}
	
	private void confirmStartPicker() {
		if (isSolarCalendar) {
			
			Calendar calendar = Calendar.getInstance();
			try {
				// The day wheel index counts days from 1950-01-01: NumberAdapter.addDays returns a
				// "yyyy年MM月dd日" string that is parsed back into a Calendar. Index 0 is 1950-01-01.
				// A parse failure leaves the calendar at the current time.
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(NumberAdapter.addDays("1950年01月01日", startDayOfYearWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			startYear = calendar.get(Calendar.YEAR);
			startMonth = calendar.get(Calendar.MONTH)+1;
			startDay = calendar.get(Calendar.DAY_OF_MONTH);
			startHour = startHourWheel.getCurrentItem();
			// Each minute wheel step is five minutes, so index 7 gives 35.
			startMinute = startMinWheel.getCurrentItem() * 5;
		}else {
			// The year wheel starts at baseYear-5, so with baseYear 2015 index 5 gives 2015.
			startYear = baseYear - 5 + startYearWheel.getCurrentItem();
			startMonth = startMonthWheel.getCurrentItem() + 1;
			startDay = startDayWheel.getCurrentItem() + 1;
			
			// When the day wheel still holds a longer month, the excess wraps into a small day:
			// day 31 with April (30 days) becomes 1.
			if (startDay > daysInMonth(startYear, startMonth)) {
				startDay = startDay - daysInMonth(startYear, startMonth);
			}
		}
		
		
		startDateLayout.setVisibility(View.GONE);
		startDayLayout.setVisibility(View.GONE);
		updateTimeLabels();
	}
	
	private void confirmEndPicker() {
		if (isSolarCalendar) {
			
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(NumberAdapter.addDays("1950年01月01日", endDayOfYearWheel.getCurrentItem())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			endYear = calendar.get(Calendar.YEAR);
			endMonth = calendar.get(Calendar.MONTH)+1;
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
			endHour = endHourWheel.getCurrentItem();
			endMinute = endMinWheel.getCurrentItem() * 5;
		}else {
			endYear = baseYear - 5 + endYearWheel.getCurrentItem();
			endMonth = endMonthWheel.getCurrentItem() + 1;
			endDay = endDayWheel.getCurrentItem() + 1;
			if (endDay > daysInMonth(endYear, endMonth)) {
				endDay = endDay - daysInMonth(endYear, endMonth);
			}
		}
		
		
		endDateLayout.setVisibility(View.GONE);
		endDayLayout.setVisibility(View.GONE);
		updateTimeLabels();
	}
	
	private void setupStartPicker(int startYear, int startMonth, int startDay) {
		
		// Eleven cyclic year entries centered on baseYear; this matches the offset that
		// confirmStartPicker subtracts.
		NumberAdapter adapter = new NumberAdapter(this, baseYear - 5, baseYear + 5);
		adapter.setLabel("年");
		startYearWheel.setViewAdapter(adapter);
		startYearWheel.setCyclic(true);

		adapter = new NumberAdapter(this, 1, 12, "%02d");
		adapter.setLabel("月");
		startMonthWheel.setViewAdapter(adapter);
		startMonthWheel.setCyclic(true);
		
		// The year and month wheels report changes to startWheelListener, which is defined outside
		// this class and holds this activity.
		startMonthWheel.addChangingListener(startWheelListener);
		startYearWheel.addChangingListener(startWheelListener);
		
		// The day wheel is sized for the month before setCurrentItem runs, so the restored index
		// is in range.
		setStartDayRange(startYear, startMonth);

		startYearWheel.setCurrentItem(startYear - (baseYear -5));
		startMonthWheel.setCurrentItem(startMonth - 1);
		startDayWheel.setCurrentItem(startDay - 1);

	}
	
	private void setupEndPicker(int startYear, int startMonth, int startDay) {

		NumberAdapter adapter = new NumberAdapter(this, baseYear - 5, baseYear + 5);
		adapter.setLabel("年");
		endYearWheel.setViewAdapter(adapter);
		endYearWheel.setCyclic(true);

		adapter = new NumberAdapter(this, 1, 12, "%02d");
		adapter.setLabel("月");
		endMonthWheel.setViewAdapter(adapter);
		endMonthWheel.setCyclic(true);
		
		endMonthWheel.addChangingListener(endWheelListener);
		endYearWheel.addChangingListener(endWheelListener);
		
		setEndDayRange(startYear, startMonth);

		endYearWheel.setCurrentItem(startYear - (baseYear -5));
		endMonthWheel.setCurrentItem(startMonth - 1);
		endDayWheel.setCurrentItem(startDay - 1);

	}
	
	private void setupAllDayPicker(int startDay, int startHour, int startMinute) {
		
		// One entry for every day from 1950 to 2049 (countDaysInRange gives 36525), cyclic so
		// scrolling wraps around.
		NumberAdapter startDayAdapter = new NumberAdapter(this, 1, countDaysInRange(),true);
		startDayAdapter.setLabel("");
		startDayOfYearWheel.setViewAdapter(startDayAdapter);
		startDayOfYearWheel.setCyclic(true);
		
		NumberAdapter startHourAdapter = new NumberAdapter(this, 0, 23, "%02d");
		startHourAdapter.setLabel("时");
		startHourWheel.setViewAdapter(startHourAdapter);
		startHourWheel.setCyclic(true);
		
		// The wheel index is the minute divided by five, so 35 minutes gives index 7;
		// confirmStartPicker multiplies it back by five.
		NumberAdapter startMinAdapter = new NumberAdapter(this, 1, 59, "%02d",true);
		startMinAdapter.setLabel("分");
		startMinWheel.setViewAdapter(startMinAdapter);
		
		startDayOfYearWheel.setCurrentItem(startDay-1);
		startHourWheel.setCurrentItem(startHour);
		startMinWheel.setCurrentItem(startMinute/5);

	}
	
	private void setupEndAllDayPicker(int startDay, int startHour, int startMinute) {
		
		NumberAdapter startDayAdapter = new NumberAdapter(this, 1, countDaysInRange(),true);
		startDayAdapter.setLabel("");
		endDayOfYearWheel.setViewAdapter(startDayAdapter);
		endDayOfYearWheel.setCyclic(true);
		
		NumberAdapter startHourAdapter = new NumberAdapter(this, 0, 23, "%02d");
		startHourAdapter.setLabel("时");
		endHourWheel.setViewAdapter(startHourAdapter);
		endHourWheel.setCyclic(true);
		
		NumberAdapter startMinAdapter = new NumberAdapter(this, 1, 59, "%02d",true);
		startMinAdapter.setLabel("分");
		endMinWheel.setViewAdapter(startMinAdapter);
		
		endDayOfYearWheel.setCurrentItem(startDay-1);
		endHourWheel.setCurrentItem(startHour);
		endMinWheel.setCurrentItem(startMinute/5);
	}

	/**
	 * Field initializers run before the onCreate body, and the listeners only store this activity,
	 * so they exist before any picker is built.
	 */
	OnWheelChangedListener startWheelListener = new StartWheelListener(this);

	OnWheelChangedListener endWheelListener = new EndWheelListener(this);
	
	private void initTimeFields() {

		// Rounds the current minute up to the next multiple of five: 9:07 becomes 9:10. Reaching
		// 60 resets the minute to 0 and adds an hour, so 9:58 becomes 10:00.
		if (minuteNow % 5 == 0) {
			endMinute = startMinute = minuteNow / 5  * 5;
		}else {
			endMinute = startMinute = (minuteNow / 5 + 1) * 5;
			if (endMinute == 60) {
				startMinute = 0;
				endMinute = 0;
				startHour++;
				endHour++;
			}
		}
		
		// Carries an hour past 23 into the date, and sets the end to one hour after the start.
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the fields that are not set, and the lenient set() rolls over overflow.
		// For example, 2015/12/31 with hour 24 reads back as 2016/01/01 0:00, and the end becomes
		// 1:00.
		calendar.clear();
		calendar.set(startYear, startMonth - 1, startDay, startHour, startMinute);
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		startHour = calendar.get(Calendar.HOUR_OF_DAY);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH) + 1;
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		endHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		updateTimeLabels();
		
	}

	final void updateTimeLabels() {
		
		if (isSolarCalendar) {
			
			// Only 0 and 5 need a leading zero because picker minutes are multiples of five; the
			// hour is not padded. For example, 2015/3/9 9:05 shows as "2015/03/09   9:05".
			String startFive = startMinute == 0?"00":(startMinute== 5?"05":startMinute+""),
				   endFive = endMinute == 0?"00":(endMinute== 5?"05":endMinute+"");
			
			// The three-space gap and the zero-padded date are what splitByDoubleSpace and the
			// ten-character substring in onClick rely on.
			startTimeTv.setText(startYear + "/" + (startMonth>9?startMonth:("0"+startMonth)) + "/" + (startDay < 10?("0"+startDay):startDay) + "   " + startHour + ":" + startFive);
			endTimeTv.setText(endYear + "/" + (endMonth>9?endMonth:("0"+endMonth)) + "/" + (endDay < 10?("0"+endDay):endDay) + "   " + endHour + ":" + endFive);
		}else {
			
			startTimeTv.setText(Utils.getFormatDate(startYear, startMonth, startDay));
			endTimeTv.setText(Utils.getFormatDate(endYear, endMonth, endDay));
		}
		
	}
	
	/**
	 * Rebuilds any picker still marked open so that its wheels show the values that the normalize
	 * step just changed.
	 */
	final void refreshPickerVisibility() {
		if (startPickerShown) {
			if (isSolarCalendar) {
				startDayLayout.setVisibility(View.VISIBLE);
				startDateLayout.setVisibility(View.GONE);
				setupAllDayPicker(DateUtil.getAllPostion(startYear, startMonth, startDay), startHour, startMinute);
			}else {
				startDayLayout.setVisibility(View.GONE);
				startDateLayout.setVisibility(View.VISIBLE);
				setupStartPicker(startYear, startMonth, startDay);
			}
		}
		
		if (endPickerShown) {
			if (isSolarCalendar) {
				endDayLayout.setVisibility(View.VISIBLE);
				endDateLayout.setVisibility(View.GONE);
				setupEndAllDayPicker(DateUtil.getAllPostion(endYear, endMonth, endDay), endHour, endMinute);
			}else {
				endDayLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.VISIBLE);
				setupEndPicker(endYear, endMonth, endDay);
			}
		}
	}
	
	private void setStartDayRange(int startYear, int startMonth) {
		
		// The day wheel runs from 1 to the month length, so (2016, 2) gives 29 entries.
		NumberAdapter adapter = new NumberAdapter(this, 1, daysInMonth(startYear, startMonth), "%02d");
		adapter.setLabel("日");
		startDayWheel.setViewAdapter(adapter);
		startDayWheel.setCyclic(true);
	}
	
	final void setEndDayRange(int startYear, int startMonth) {
		
		NumberAdapter adapter = new NumberAdapter(this, 1, daysInMonth(startYear, startMonth), "%02d");
		adapter.setLabel("日");
		endDayWheel.setViewAdapter(adapter);
		endDayWheel.setCyclic(true);
	}

	private int daysInMonth(int year, int month) {
		// Counts any year divisible by 4 as leap, so 2016 February gives 29 and 2015 gives 28; any
		// month outside the listed ones gives 30.
		boolean isLeapYear = (year % 4 == 0);
		int flag = year % 4;
		switch (flag) {
		case 0:
			isLeapYear = true;
			break;
		default:
			isLeapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
		default:
			return 30;
		}
	}

	private int daysInYear(int year) {

		// Uses the full Gregorian rule, so 1900 gives 365 and 2000 gives 366.
		if ((year % 4 == 0) && ((year % 100) != 0) || ((year % 400) == 0)) {
			return 366;
		} else {
			return 365;
		}

	}

	// 1950年到2049年的总天数
	private int countDaysInRange() {
		int result = 0;
		
		// Sums the years 1950 to 2049: 100 × 365 plus 25 leap days, which is 36525.
		for (int i = 1950; i < 2050; i++) {
			result = daysInYear(i) + result;
		}

		return result;
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key makes confirm clickable again; only the back key runs the same blank-title check
		// as the cancel button.
		confirmTv.setClickable(true);
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			if ((titleEdit.getText().toString().length() == 0 || titleEdit.getText().toString().trim().equals("")) && !allDayCheck.isChecked()){
				closeActivity();
			}else {
				setWindowAlpha(0.8f);
				showCancelDialog();
			}
			
			hideKeyboard();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1001 updates only the location label; the 103 case below also writes planInfo.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String location = data.getStringExtra("location");
			locationTv.setText(location);
			
		}
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("type_name");
			typeId  = data.getStringExtra("typeId");
			LogUtil.i("AddPlanActivity", "typeId:"+typeId);
			typeNameTv.setText(typeName);
			// The color index is looked up by the returned type name and then turned into the
			// swatch image.
			colorIndex = colorHelper.getColorIndex(typeName);
			colorIconView.setImageResource(Name2ColorUtils.getColorImage(colorIndex));
			
		}
		
		// Any result with data is also checked for "result_content", keyed on the request code:
		// 102 sets the description, 103 the location, and 104 the reminder label with a toast.
		if (data != null) {
			String contentStr = data.getStringExtra("result_content");
			
			switch (requestCode) {
			case 102:
				planInfo.setContent(contentStr);
				describeTv.setText(contentStr);
				
				break;
			case 103:
				planInfo.setLoction(contentStr);
				locationTv.setText(contentStr);
				break;
			case 104:
				remindTimeTv.setText(contentStr);
				Toast.makeText(AddPlanActivity.this, "提醒:"+contentStr, 0).show();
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

	/**
	 * 改变透明
	 * 
	 * @param alpha
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		// 0.8 dims the activity window behind the cancel popup; 1 would restore full opacity.
		params.alpha = alpha;  
		getWindow().setAttributes(params);
	}
	
	/**
	 * 获取服务器时间戳
	 * @param activity
	 */
	public void fetchServerTime(final Context activity) {
		// Starts the logged-in save path; the callback gets both this activity and the given
		// context.
		HttpHelper.get("http://stats.calendar.example/statistics/timestamp", new FetchServerTimeCallback(this, activity));
	}
	
	/**
	 * 推送添加日程
	 * @param nowTime
	 */
	final void pushPlanRemote(String nowTime) {
		CalendarSyncHelper2 synHelp2 = new CalendarSyncHelper2(AddPlanActivity.this);
		// Passes the stored last-update time together with the server's current time, so the
		// helper can sync the changes between the two.
		synHelp2.sync(AddPlanActivity.this, userUid, updateTime, nowTime, new PushPlanCallback(this));
	}

	private void mergeServerPlans(final JSONArray array) {

		LogUtil.i("array", array.toString());
		if (dbHelper != null) {
			dbHelper.open();
			
			ArrayList<CalendarInfo> serverTempArray = new ArrayList<CalendarInfo>();
			ArrayList<CalendarInfo> tempArray = new ArrayList<CalendarInfo>();
			// The uid is read from preferences again instead of the userUid field, and every local
			// row for it is loaded to compare against the server list.
			String  userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(AddPlanActivity.this, "user.uid");
			Cursor calendarCursor = dbHelper.queryAllByUid(userId);
			ArrayList<CalendarInfo> calendarInfoList = Utils.queryCalendar(calendarCursor);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						CalendarInfo plan = new CalendarInfo();
						// Each element is parsed with Gson, and eid becomes add_id, the key that
						// syncLocalWithRemote matches on. Any exception, including a missing
						// is_day, drops only that element.
						CalendarInfo calendarInfo = new Gson().fromJson(array.getString(i), CalendarInfo.class);
						calendarInfo.setAdd_id(calendarInfo.getEid());
						// Server times arrive as millisecond strings. All-day events keep only
						// their dates, while timed events split the formatted "date time" into
						// separate date and time fields.
						if (calendarInfo.is_day.equals("1")) { //全天事件
							calendarInfo.setStart_date(Utils.getDateForMill(Long.parseLong(calendarInfo.getStart_time())));
							calendarInfo.setEnd_date(Utils.getDateForMill(Long.parseLong(calendarInfo.getEnd_time())));
						}else {//非全天事件
							calendarInfo.setStart_date(Utils.getTimeForMill(Long.parseLong(calendarInfo.getStart_time())).split(" ")[0]);
							calendarInfo.setStart_time(Utils.getTimeForMill(Long.parseLong(calendarInfo.getStart_time())).split(" ")[1]);
							calendarInfo.setEnd_date(Utils.getTimeForMill(Long.parseLong(calendarInfo.getEnd_time())).split(" ")[0]);
							calendarInfo.setEnd_time(Utils.getTimeForMill(Long.parseLong(calendarInfo.getEnd_time())).split(" ")[1]);
						}
						// Non-repeating events get an empty rule string.
						if ("0".equals(calendarInfo.getIs_repeat())) {
							calendarInfo.setRuleStr("");
						}
						String filterDateStr = calendarInfo.getFilterDate();
						filterDateStr = Utils.toLocalFilter(filterDateStr);

						calendarInfo.setFilterDate(filterDateStr);
						
						calendarInfo.setUpdate_time(SharedPreferencesUtil.getDefaultSharedPreferencesLong(AddPlanActivity.this, "user.updatetime") + "");
						tempArray.add(calendarInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			// The cursor is closed only after the merge, which works on copied lists.
			syncLocalWithRemote(calendarInfoList, tempArray);
			if (calendarCursor != null) {
				calendarCursor.close();
			}
		}
		
	}


	protected void showProgress(String msg) {
		try {
			// One dialog is created lazily and reused on later saves; any exception while showing
			// it is logged and swallowed.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(msg);
			progressDialog.show();
			confirmTv.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hideProgress() {
		// Confirm becomes clickable first, so it is turned back on even if dismissing throws.
		confirmTv.setClickable(true);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void syncLocalWithRemote(ArrayList<CalendarInfo> localList, ArrayList<CalendarInfo> remoteList) {
		if (remoteList != null && remoteList.size() > 0) {
			if (dbHelper != null) {
				dbHelper.open();
				// With no local rows, every server row is inserted as is.
				if (localList == null || localList.size() == 0) {
					
					for (int i = 0; i < remoteList.size(); i++) {
						dbHelper.insert(remoteList.get(i));
					}
				}else {
					
					// For each server row, the local rows are scanned by add_id. A match that is
					// not deleted fills in a missing type from the local row and may overwrite it.
					// A deleted match only sets the delete flag on the local row. A non-deleted
					// server row with no match ends with isHas false and is inserted; a deleted
					// one with no match is dropped.
					for (int i = 0; i < remoteList.size(); i++) {
						
						boolean isHas = true;
						
						for (int j = 0; j < localList.size(); j++) {
							
							CalendarInfo serverInfo = remoteList.get(i);
							
							CalendarInfo localInfo = localList.get(j);
							
							if (serverInfo.getAdd_id().equals(localInfo.getAdd_id())) {
								
								if (serverInfo.getIs_delete().equals("0")) {
									
									if (StringUtil.isEmpty(remoteList.get(i).getType())) {
										remoteList.get(i).setType(localInfo.getType());
									}
									updateRemoteIdIfNeeded(localInfo, serverInfo);
									
									isHas = true;
								}else {
									
									dbHelper.setDeleteFlag(localInfo.getId(), "1");
								}
								break;
							}else {
									
									if (serverInfo.getIs_delete().equals("0")) {
										
										isHas = false;
									}
							}
						}
						
						if (!isHas) {
							dbHelper.insert(remoteList.get(i));
						}
					}
				}
			}
		}
		// The sync thread starts even when the server list was empty.
		startSyncTask();
	}

	private void updateRemoteIdIfNeeded(CalendarInfo localInfo, CalendarInfo serverInfo) {
		// Only a local row whose update_id is "-1" is overwritten by the server copy.
		if (localInfo.getUpdate_id().equals("-1")) {
			dbHelper.updateByAddId(serverInfo, serverInfo.getAdd_id());
		}
	}

	@SuppressLint("InflateParams") private void showCancelDialog() {
		
		View cancelView = LayoutInflater.from(this).inflate(R.layout.comp_dialog_layout, null);
		
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; true makes the popup focusable. A new popup
		// is built on each call.
		confirmPopup = new PopupWindow(cancelView, -1,
				-2, true);
		
		// A transparent background is set so the popup is drawn with no backdrop of its own and
		// dismisses on an outside touch.
		ColorDrawable dw = new ColorDrawable(0x00000000);   
		confirmPopup.setBackgroundDrawable(dw);
		confirmPopup.showAtLocation(findViewById(R.id.main_id),
				Gravity.BOTTOM, 0, 0);
		// Both buttons route back to onClick: confirm finishes the activity, and the other button
		// dismisses the popup.
		confirmCancelBtn = (TextView) cancelView.findViewById(R.id.confirm_cancel_plan_tv);
		confirmCancelBtn.setOnClickListener(this);
		
		noCancelBtn = (TextView) cancelView.findViewById(R.id.no_cancel_plan_tv);
		noCancelBtn.setOnClickListener(this);
		
		confirmPopup.setOnDismissListener(new PopupDismissListener(AddPlanActivity.this));
		
	}
	
	private void hideKeyboard(){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when some view has focus and holds a window token; otherwise it
		// does nothing.
		if ( imm.isActive()&&getCurrentFocus()!=null){  
			if (getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(AddPlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}  
		}
	}
	
	/**
	 * 检测用户输入的文本中是否含有非法字符
	 * @param input 用户输入的文本
	 * @return true表示有表情
	 */
	public static boolean containsEmoji(String input) {
		// Returns true at the first char outside the XML character ranges, and false for an empty
		// string. Emoji above U+FFFF are stored as surrogate pairs in D800-DFFF, which no range
		// covers, so they are caught. Control characters other than NUL, tab, LF and CR are caught
		// too.
		int len = input.length();
		boolean isEmoji = false;
		for (int i = 0; i < len; i++) {
			if (!isValidXmlChar(input.charAt(i))) {
				isEmoji = true;
				break;
			}
		}
		return isEmoji;
	}

	/**
	 * 是否为合法字符
	 * @param c
	 * @return
	 */
	private static boolean isValidXmlChar(char c) {
		return (c == 0x0) || (c == 0x9)
				|| (c == 0xA) || (c == 0xD)
				|| ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD))
				|| ((c >= 0x10000) && (c <= 0x10FFFF));
	}
	
	//格式化日期格式时间
	private void normalizeStartTime(){
		// Parses both labels back into the fields, then moves the end so it is not before the new
		// start.
		int tempSDay=0,tempSmonth=0,tempSYear=0,tempSHour=0,tempSMinute=0;
		int tempEDay=0,tempEmonth=0,tempEYear=0,tempEHour=0,tempEMinute=0;
		
		
		if(allDayCheck.isChecked()){
			String startaDate=splitByDoubleSpace(startTimeTv.getText()+"")[0];//开始日期
			String endaDate=splitByDoubleSpace(endTimeTv.getText()+"")[0];//结束日期
			
			// In all-day mode only the date part is used. If the start date is later, the end date
			// copies it.
			String[] j=startaDate.split("/");//格式2015/11/29
			String[] e=endaDate.split("/");
			
			//开始时间
			tempSYear=Integer.valueOf(j[0]);
			tempSmonth=Integer.valueOf(j[1]);
			tempSDay=Integer.valueOf(j[2]);
			
			//结束时间
			tempEYear=Integer.valueOf(e[0]);
			tempEmonth=Integer.valueOf(e[1]);
			tempEDay=Integer.valueOf(e[2]);
			
			startYear=tempSYear;
			startMonth=tempSmonth;
			startDay=tempSDay;
			endYear=tempEYear;
			endMonth=tempEmonth;
			endDay=tempEDay;
			
			// Compares dates only through DateUtil.getStringToDate; times are compared below using
			// the fields.
			if (DateUtil.getStringToDate(startaDate) > DateUtil.getStringToDate(endaDate)) { 
				endYear = Integer.valueOf(j[0]);
				endMonth = Integer.valueOf(j[1]);
				endDay =Integer.valueOf(j[2]);
			} 	
		}else{
			String startaDate=splitByDoubleSpace(startTimeTv.getText()+"")[0];//开始日期
			String startaTime=splitByDoubleSpace(startTimeTv.getText()+"")[1].trim();//开始时间
			String endaDate=splitByDoubleSpace(endTimeTv.getText()+"")[0];//结束日期
			String endaTime=splitByDoubleSpace(endTimeTv.getText()+"")[1].trim();//结束时间
			
			String[] j=startaDate.split("/");//格式2015/11/29
			String[] s=startaTime.split(":");
			String[] e=endaDate.split("/");
			String[] x=endaTime.split(":");
			
			//开始时间
			tempSYear=Integer.valueOf(j[0]);
			tempSmonth=Integer.valueOf(j[1]);
			tempSDay=Integer.valueOf(j[2]);
			tempSHour=Integer.valueOf(s[0]);
			tempSMinute=Integer.valueOf(s[1]);
			
			//结束时间
			tempEYear=Integer.valueOf(e[0]);
			tempEmonth=Integer.valueOf(e[1]);
			tempEDay=Integer.valueOf(e[2]);
			tempEHour=Integer.valueOf(x[0]);
			tempEMinute=Integer.valueOf(x[1]);
			
			startYear=tempSYear;
			startMonth=tempSmonth;
			startDay=tempSDay;
			startHour=tempSHour;
			startMinute=tempSMinute;
			endYear=tempEYear;
			endMonth=tempEmonth;
			endDay=tempEDay;
			endHour=tempEHour;
			endMinute=tempEMinute;
			
			// Three cases set the end to start plus one hour: a later start date, the same date
			// with a later start hour, and the same date and hour with a start minute at or after
			// the end minute.
			if(DateUtil.getStringToDate(startaDate) > DateUtil.getStringToDate(endaDate)){ 
					endYear = startYear;
					endMonth =startMonth;
					endDay =startDay;
					endHour=startHour+1;
					endMinute=startMinute;
					//处理跨月/年份的换算
					boolean isLeap=SolarTermsUtil.isGregorianLeapYear(endYear);//是否为闰年
					int days=isLeap?29:28;
					
					// Hour 24 rolls into the next day by hand: 2015/12/31 23:30 gives an end of
					// 2016/01/01 0:30, and 2015/02/28 23:00 gives 2015/03/01 0:00 because 2015 is
					// not a leap year.
					if(endHour==24){
						endHour=0;
						if(endMonth==2){
							if(endDay==days){
								endDay=1;
								endMonth=endMonth+1;
							}else{
								endDay=endDay+1;
							}
							
						}else if(endMonth==1||endMonth==3||endMonth==5||endMonth==7||
								 endMonth==8||endMonth==10){
							if(endDay==31){
								endDay=1;
								endMonth=endMonth+1;
							}else{
								endDay=endDay+1;
							}
							
						}else if(endMonth==4||endMonth==6||endMonth==9||endMonth==11){
							if(endDay==30){
								endDay=1;
								endMonth=endMonth+1;
							}else{
								endDay=endDay+1;
							}
						}else if(endMonth==12){
							if(endDay==31){
								endDay=1;
								endMonth=1;
								endYear=endYear+1;
							}else{
								endDay=endDay+1;
							}
						}
					}
			}
			
			else if(DateUtil.getStringToDate(startaDate) == DateUtil.getStringToDate(endaDate) && startHour > endHour){ 
				
				
				// Same date and a start hour after the end hour, so the end becomes start plus one
				// hour with the same rollover.
				endYear = startYear;
				endMonth =startMonth;
				endDay =startDay;
				endHour=startHour+1;
				endMinute=startMinute;
				
				//处理跨月/年份的换算
				boolean isLeap=SolarTermsUtil.isGregorianLeapYear(endYear);//是否为闰年
				int days=isLeap?29:28;
				
				if(endHour==24){
					endHour=0;
					if(endMonth==2){
						if(endDay==days){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
						
					}else if(endMonth==1||endMonth==3||endMonth==5||endMonth==7||
							 endMonth==8||endMonth==10){
						if(endDay==31){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
						
					}else if(endMonth==4||endMonth==6||endMonth==9||endMonth==11){
						if(endDay==30){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
					}else if(endMonth==12){
						if(endDay==31){
							endDay=1;
							endMonth=1;
							endYear=endYear+1;
						}else{
							endDay=endDay+1;
						}
					}
				}
			}
			else if(DateUtil.getStringToDate(startaDate) == DateUtil.getStringToDate(endaDate) && startHour == endHour
					&& startMinute >= endMinute){ 
				
				// Same date and hour with a start minute at or after the end minute, so 10:40
				// against 10:40 gives an end of 11:40.
				endYear = startYear;
				endMonth =startMonth;
				endDay =startDay;
				endHour=startHour+1;
				endMinute=startMinute;
				
				//处理跨月/年份的换算
				boolean isLeap=SolarTermsUtil.isGregorianLeapYear(endYear);//是否为闰年
				int days=isLeap?29:28;
				
				if(endHour==24){
					endHour=0;
					if(endMonth==2){
						if(endDay==days){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
						
					}else if(endMonth==1||endMonth==3||endMonth==5||endMonth==7||
							 endMonth==8||endMonth==10){
						if(endDay==31){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
						
					}else if(endMonth==4||endMonth==6||endMonth==9||endMonth==11){
						if(endDay==30){
							endDay=1;
							endMonth=endMonth+1;
						}else{
							endDay=endDay+1;
						}
					}else if(endMonth==12){
						if(endDay==31){
							endDay=1;
							endMonth=1;
							endYear=endYear+1;
						}else{
							endDay=endDay+1;
						}
					}
				}
			}
		}
		// Rewrites the labels from the adjusted fields, then rebuilds any picker still open.
		updateTimeLabels();
		refreshPickerVisibility();
	}
	private void normalizeEndTime(){
		// Mirrors normalizeStartTime with the end fixed: the start moves back so it is not after
		// the new end.
		int tempSDay=0,tempSmonth=0,tempSYear=0,tempSHour=0,tempSMinute=0;
		int tempEDay=0,tempEmonth=0,tempEYear=0,tempEHour=0,tempEMinute=0;
		
		if(allDayCheck.isChecked()){
			String startaDate=splitByDoubleSpace(startTimeTv.getText()+"")[0];//开始日期
			String endaDate=splitByDoubleSpace(endTimeTv.getText()+"")[0];//结束日期
			
			String[] j=startaDate.split("/");//格式2015/11/29
			String[] e=endaDate.split("/");
			
			//开始时间
			tempSYear=Integer.valueOf(j[0]);
			tempSmonth=Integer.valueOf(j[1]);
			tempSDay=Integer.valueOf(j[2]);
			
			//结束时间
			tempEYear=Integer.valueOf(e[0]);
			tempEmonth=Integer.valueOf(e[1]);
			tempEDay=Integer.valueOf(e[2]);
			
			startYear=tempSYear;
			startMonth=tempSmonth;
			startDay=tempSDay;
			endYear=tempEYear;
			endMonth=tempEmonth;
			endDay=tempEDay;
			
			// In all-day mode, an end date before the start date pulls the start date to the end
			// date.
			if(DateUtil.getStringToDate(startaDate) > DateUtil.getStringToDate(endaDate)){ 
				startYear = endYear;
				startMonth =endMonth;
				startDay =endDay;
			}	
		}else{
			String startaDate=splitByDoubleSpace(startTimeTv.getText()+"")[0];//开始日期
			String startaTime=splitByDoubleSpace(startTimeTv.getText()+"")[1].trim();//开始时间
			String endaDate=splitByDoubleSpace(endTimeTv.getText()+"")[0];//结束日期
			String endaTime=splitByDoubleSpace(endTimeTv.getText()+"")[1].trim();//结束时间
			
			String[] j=startaDate.split("/");//格式2015/11/29
			String[] s=startaTime.split(":");
			String[] e=endaDate.split("/");
			String[] x=endaTime.split(":");
			
			//开始时间
			tempSYear=Integer.valueOf(j[0]);
			tempSmonth=Integer.valueOf(j[1]);
			tempSDay=Integer.valueOf(j[2]);
			tempSHour=Integer.valueOf(s[0]);
			tempSMinute=Integer.valueOf(s[1]);
			
			//结束时间
			tempEYear=Integer.valueOf(e[0]);
			tempEmonth=Integer.valueOf(e[1]);
			tempEDay=Integer.valueOf(e[2]);
			tempEHour=Integer.valueOf(x[0]);
			tempEMinute=Integer.valueOf(x[1]);
			
			startYear=tempSYear;
			startMonth=tempSmonth;
			startDay=tempSDay;
			startHour=tempSHour;
			startMinute=tempSMinute;
			endYear=tempEYear;
			endMonth=tempEmonth;
			endDay=tempEDay;
			endHour=tempEHour;
			endMinute=tempEMinute;
			
			// The same three cases as in normalizeStartTime set the start to end minus one hour.
			if(DateUtil.getStringToDate(startaDate) > DateUtil.getStringToDate(endaDate)){ 
				startYear = endYear;
				startMonth =endMonth;
				startDay =endDay;
				startHour=endHour-1;
				startMinute=endMinute;
				//处理跨月/年份的换算
				boolean isLeap=SolarTermsUtil.isGregorianLeapYear(startYear);//是否为闰年
				int days=isLeap?29:28;
				
				// Hour -1 rolls back one day, and day 0 becomes the last day of the previous
				// month. For example, 2016/03/01 0:00 gives a start of 2016/02/29 23:00, and month
				// 0 becomes December 31 of the previous year.
				if(startHour==-1){
					startHour=23;
					startDay=startDay-1;
					if(startDay==0){
						startMonth=startMonth-1;
						if(startMonth==2){
							startDay=days;
						}else if(startMonth==1||startMonth==3||startMonth==5||startMonth==7||
								 startMonth==8||startMonth==10){
							startDay=31;
						}else if(startMonth==4||startMonth==6||startMonth==9||startMonth==11){
							startDay=30;
						}else if(startMonth==0){
							startDay=31;
							startMonth=12;
							startYear=startYear-1;
						}
					}
				}
			}
			else if(DateUtil.getStringToDate(startaDate) == DateUtil.getStringToDate(endaDate) && startHour > endHour){ 
				
				// Same date and an end hour before the start hour, so the start becomes end minus
				// one hour with the same rollback.
				startYear = endYear;
				startMonth =endMonth;
				startDay =endDay;
				startHour=endHour-1;
				startMinute=endMinute;
				//处理跨月/年份的换算
				boolean isLeap=SolarTermsUtil.isGregorianLeapYear(startYear);//是否为闰年
				int days=isLeap?29:28;
				
				if(startHour==-1){
					startHour=23;
					startDay=startDay-1;
					if(startDay==0){
						startMonth=startMonth-1;
						if(startMonth==2){
							startDay=days;
						}else if(startMonth==1||startMonth==3||startMonth==5||startMonth==7||
								 startMonth==8||startMonth==10){
							startDay=31;
						}else if(startMonth==4||startMonth==6||startMonth==9||startMonth==11){
							startDay=30;
						}else if(startMonth==0){
							startDay=31;
							startMonth=12;
							startYear=startYear-1;
						}
					}
				}
			}
			else if(DateUtil.getStringToDate(startaDate) == DateUtil.getStringToDate(endaDate) && startHour == endHour
					&& startMinute >= endMinute){ 
				
				// Same date and hour with a start minute at or after the end minute, so 10:20
				// against 10:20 gives a start of 9:20.
				startYear = endYear;
				startMonth =endMonth;
				startDay =endDay;
				startHour=endHour-1;
				startMinute=endMinute;
				//处理跨月/年份的换算
				boolean isLeap=SolarTermsUtil.isGregorianLeapYear(startYear);//是否为闰年
				int days=isLeap?29:28;
				
				if(startHour==-1){
					startHour=23;
					startDay=startDay-1;
					if(startDay==0){
						startMonth=startMonth-1;
						if(startMonth==2){
							startDay=days;
						}else if(startMonth==1||startMonth==3||startMonth==5||startMonth==7||
								 startMonth==8||startMonth==10){
							startDay=31;
						}else if(startMonth==4||startMonth==6||startMonth==9||startMonth==11){
							startDay=30;
						}else if(startMonth==0){
							startDay=31;
							startMonth=12;
							startYear=startYear-1;
						}
					}
				}
			}
		}
		updateTimeLabels();
		refreshPickerVisibility();
	}
	

	final void updateReminderText() {
		// All-day events read remindIndex and timed events read allDayRemindIndex. Options 0-3 are
		// fixed texts and leave reminderSeconds as it was; option 4 builds a custom text and
		// recomputes the offset.
		if (allDayCheck.isChecked()) {
			
			//判断选择项
			switch (remindIndex) {
			case 0:remindTimeTv.setText("活动当天08：00通知");
				break;
			case 1:remindTimeTv.setText("提前一天21：00通知");
				break;
			case 2:remindTimeTv.setText("提前一天17：00通知");
				break;
			case 3:remindTimeTv.setText("不用通知");
				break;
			case 4:
			{
				// A count of "00" means on the event day itself; otherwise the text states the
				// days or weeks before, plus the clock time. Days use offset mode 1 and weeks mode
				// 2.
				if("天".equals(remindDayUnit)){
					if(remindBeforeDays.equals("00")){
						remindTimeTv.setText("事件当天"+ remindHourOfDay + ":" + remindMinuteOfDay+"提醒");
					}else{
						remindTimeTv.setText("事件提前" + remindBeforeDays +remindDayUnit+ remindHourOfDay + ":" + remindMinuteOfDay+"提醒");
					}
					updateReminderOffset(1);
				}else if("周".equals(remindDayUnit)){
					if(remindBeforeWeeks.equals("00")){
						remindTimeTv.setText("事件当天"+ remindHourOfDay + ":" + remindMinuteOfDay+"提醒");
					}else{
						remindTimeTv.setText("事件提前" + remindBeforeWeeks +remindDayUnit+ remindHourOfDay + ":" + remindMinuteOfDay+"提醒");
					}
					updateReminderOffset(2);
				}
			}
			break;

			default:
				break;
			}
			
		}else {
			
			//判断选择项
			switch (allDayRemindIndex) {
			case 0:remindTimeTv.setText("提前10分钟通知");
				break;
			case 1:remindTimeTv.setText("提前30分钟通知");
				break;
			case 2:remindTimeTv.setText("提前1小时通知");
				break;
			case 3:remindTimeTv.setText("不用通知");
				break;
			case 4:
			{
				// A count of "00" means at the start time; otherwise the text states the minutes
				// or hours before. Minutes use offset mode 3 and hours mode 4.
				if("分钟".equals(remindUnitText)){
					if(remindMinutesText.equals("00")){
						remindTimeTv.setText("活动开始时通知");
					}else{
						remindTimeTv.setText("事件提前" + remindMinutesText +remindUnitText+ "提醒");
					}
					updateReminderOffset(3);
				}else if("小时".equals(remindUnitText)){
					if(remindHoursText.equals("00")){
						remindTimeTv.setText("活动开始时通知");
					}else{
						remindTimeTv.setText("事件提前" + remindHoursText +remindUnitText+ "提醒");
					}
					updateReminderOffset(4);
				}
			}
			break;

			default:
				break;
			}
			
		}
		
	}


	private void updateReminderOffset(int mode) {
		switch (mode) {
		case 1: {

			// Takes the date N days before the start label, then subtracts that date's chosen
			// clock time from the start label at 00:00, both parsed by DateUtil.getStringToDate3,
			// and stores the difference as text.
			String dateStr = 	startTimeTv.getText().toString();
			String dateStr2 = DateUtil.getBeforeDate(dateStr, Integer.valueOf(remindBeforeDays));
			Long startTime = DateUtil.getStringToDate3(dateStr + "00:00");
			Long userTime = DateUtil.getStringToDate3(dateStr2 + remindHourOfDay + ":" + remindMinuteOfDay);

			reminderSeconds = "" + (startTime-userTime);

		}
		break;
		case 2: {
			String dateStr = 	startTimeTv.getText().toString();
			// Weeks become days by multiplying by 7, so "02" goes back 14 days before the same
			// subtraction.
			String dateStr2 = DateUtil.getBeforeDate(dateStr, Integer.valueOf(remindBeforeWeeks)*7);

			Long startTime = DateUtil.getStringToDate3(dateStr + "00:00");
			Long userTime = DateUtil.getStringToDate3(dateStr2 + remindHourOfDay + ":" + remindMinuteOfDay);

			reminderSeconds = "" + (startTime-userTime);
		}
		break;
		case 3:
			// Minutes become seconds: "30" gives 1800. Integer.valueOf accepts the leading zero,
			// so "05" gives 300.
			reminderSeconds = "" + 60*Integer.valueOf(remindMinutesText);
			break;
		case 4:
			// Hours become seconds: "01" gives 3600.
			reminderSeconds = "" + 60*60*Integer.valueOf(remindHoursText);
			break;

		default:
			break;
		}
	}
	
}
