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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.share.DeleteShareController;
import com.ralrobex.calendar.share.EditShareController;
import com.ralrobex.calendar.util.AlarmUtils;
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

import org.json.JSONArray;

@SuppressLint({
		"InlinedApi", "InflateParams"
})
public class EditShareRiliActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "EditShareRiliActivity";

	/*********************************************************************
	 * View
	 *********************************************************************************/
	LinearLayout layoutDateNotAllDay, layoutTimeNotAllDay;

	// Labels of the timed layout: the start date, the today marker, the "hh:mm-hh:mm" range and
	// the duration text that updateDurationText writes.
	private TextView textDateNotAllDay, textIsTodayNotAllDay, textTimeNotAllDay, textDurationNotAllDay;

	// Rows shown only for all-day events. fillEventViews switches between these and the timed rows
	// by the event's is_day.
	LinearLayout layoutStartDateAllDay, layoutEndDateAllDay;

	// Labels of the all-day layout. The duration here counts both end days, unlike the timed
	// duration.
	private TextView textStartDateAllDay, textIsTodayAllDay, textEndDateAllDay, textDurationAllDay;

	// Rows that open sub-screens or dialogs. Their results come back through onActivityResult or
	// the remind dialog callbacks.
	private RelativeLayout layoutMore, layoutDescribe, layoutLocation, layoutRemind;

	private LinearLayout layoutShowMore, layoutNewType;

	private ImageView imageNewTypeColor;

	// checkAllDay decides which remind index and which date format collectEditedEvent uses.
	// checkAddToPersonal decides whether the user's "uid:" entry stays in syncUids.
	CheckBox checkAllDay, checkAddToPersonal;

	// Rebuilt on every showDatePicker call. Tapping a date row while it is showing dismisses it
	// instead of opening a new one.
	PopupWindow popupDateChooser;

	// Inflated fresh for each picker popup, so all the widget fields below are rebound every time.
	private View dialogView;

	private LinearLayout layoutDateChoose;

	// The single date wheel used for picker types 0, 2, 4 and 5.
	AllDayPicker pickerAllDay;

	// Date wheel for picker types 1 and 3. It sits inside layoutDateChoose together with the time
	// wheel.
	AllDayPicker pickerDateNotAllDay;

	// Time wheel for picker types 1 and 3. Its changes go to timeListener.
	TimePicker pickerTimeNotAllDay;

	// refreshDisplay writes the "start——end" time range into textTimeShow, so it relies on
	// showDatePicker having bound it first.
	TextView textStartDateChose, textEndDateChose, textDateShow, textTimeShow;

	// imageEnsureChose closes the popup through ShareRiliCancelClickListener. imageArrowChose is
	// shown only in the two-tab layout of types 1 and 3.
	private ImageView imageArrowChose, imageEnsureChose;

	// Custom remind offset as a decimal string, set only by computeRemindSeconds. It is written to
	// the event only when the active remind index is 4.
	private String userDefinedRemind;

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 编辑日历对象
	 */

	private ShareCalendarTeam team;
	// 事件对象
	ShareEvent shareEvent;
	// 更新事件
	private EditShareController updateHelper;
	// Its callback is attached in onCreate, before the delete button can be pressed.
	private DeleteShareController deleteHelper;

	// The discard-confirmation popup. A new one replaces this field on every showConfirmPopup
	// call.
	private PopupWindow popupConfirm;

	/********************** Top ********************/

	// 返回
	private TextView textTabLeft;
	// 标题
	private TextView textTabCenter;
	// 保存
	TextView textTabRight;

	/*********************** More ******************/
	// 内容
	private TextView textDescribe;
	// 位置
	private TextView textLocation;
	// 类型
	private TextView textNewType;
	// 提醒时间
	private TextView textRemindTime;

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 数据
	 */
	// 内容
	private EditText editContent;
	// 底部删除按钮
	private Button buttonDelete;
	// 当前用户UID
	String userUid;
	// 开始的年份
	int startYear;
	// 开始的月份
	int startMonth;
	// 开始的天
	int startDay;
	// 开始的星期
	int startWeek;
	// 开始的小时
	int startHour;
	// 开始的分钟
	int startMinute;
	// 结束的年份
	int endYear;
	// 结束的月份
	int endMonth;
	// 结束的天
	int endDay;
	// 结束的星期
	int endWeek;
	// 结束的小时
	int endHour;
	// 结束的分钟
	int endMinute;

	/*****************************************************************
	 * 
	 * 
	 * 设置时间提醒字段
	 */
	int remindIndexTimed = 0;

	// Custom timed-remind amount when the unit is minutes. computeRemindSeconds multiplies it by
	// 60, so "30" becomes 1800.
	String remindMinuteValue = "30";

	// Custom timed-remind amount when the unit is hours. It is multiplied by 3600.
	String remindHourValue = "01";

	// updateRemindText compares this text to the minutes and hour resource strings to choose a
	// branch, so it must hold exactly one of them.
	String remindUnit = StringUtils.getString(R.string.date_minutes);

	/**********************************************************************************88888
	 * 
	 * 
	 * 设置全天提醒字段
	 */
	int remindIndexAllDay = 0;

	// Minute part of the clock time of an all-day custom reminder. It is joined as remindHour +
	// ":" + remindMinute.
	String remindMinute = "00";

	// Hour part of that clock time. applyRemind fills it from the fourth field of the formatted
	// reminder moment.
	String remindHour = "09";

	// Days before the start day. "00" is shown as a reminder on the event day itself.
	String remindDaysValue = "00";

	// Weeks before the start day. It is used only when remindDayUnit holds the week resource
	// string.
	String remindWeeksValue = "00";

	// Selects days or weeks for the all-day custom reminder. It is compared as text in
	// updateRemindText.
	String remindDayUnit = StringUtils.getString(R.string.date_days);

	/**********************************************************************
	 * 
	 * 时间单元选择器
	 */
	// 当前日期选择器的类型
	int pickerMode = 0;

	// Starts as the event's type id and is replaced by the type chooser result. collectEditedEvent
	// writes it back to the event as type_id.
	private String typeId = "0";

	// Value from ColorTypeDbManager for the current type. Name2ColorUtils maps it to the swatch
	// image, and it is saved as color_id.
	private int colorId = 0;

	// Entries of the event's tongbu_uid JSON array. The current user's entry has the form "uid:" +
	// userUid, and the list is written back with Gson in collectEditedEvent.
	private List<String> syncUids = new ArrayList<String>();

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 监听器
	 */
	// 全天日期监听器
	AllDayPicker.OnDateChangeListener allDayListener = new ShareRiliDatePickedListener(this);

	// 非全天时间监听器
	TimePicker.OnTimeChangeListener timeListener = new ShareRiliTimePickedListener(this);

	// 分享日历事件修改回调
	private EditShareController.EditCallback updateListener = new ShareRiliUpdateCallback(this);

	// 分享日历事件删除回调
	private DeleteShareController.DeleteCallback deleteListener = new ShareRiliDeleteCallback(this);

	// The intent must carry a ShareEvent under "eventInfo": loadIntentData logs it at once, and
	// fillEventViews and the sync parsing below read it. The views are bound before
	// fillEventViews, which writes into all of them.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_share_rili);
		// 只装在数据
		loadIntentData();
		// Both controllers get their callbacks here, before any click can call start on them.
		updateHelper = new EditShareController(this);
		updateHelper.setCallback(updateListener);
		deleteHelper = new DeleteShareController(this);
		deleteHelper.setCallback(deleteListener);
		// 取消按钮
		textTabLeft = (TextView) findViewById(R.id.tv_tab_left);
		textTabLeft.setText(StringUtils.getString(R.string.cancle));
		textTabLeft.setOnClickListener(this);
		// 标题
		textTabCenter = (TextView) findViewById(R.id.tv_tab_center);
		textTabCenter.setText(StringUtils.getString(R.string.edit_schedule));
		// 保存按钮
		textTabRight = (TextView) findViewById(R.id.tv_tab_right);
		textTabRight.setText(StringUtils.getString(R.string.save_));
		textTabRight.setOnClickListener(this);
		// 底部删除按钮
		buttonDelete = (Button) findViewById(R.id.button_delete);
		buttonDelete.setOnClickListener(this);
		// The delete button is made visible on this edit screen. Its click deletes at once,
		// without the confirm popup.
		buttonDelete.setVisibility(View.VISIBLE);
		// 日历内容
		editContent = (EditText) findViewById(R.id.plan_content_tv);
		// 更多选项按钮
		layoutMore = (RelativeLayout) findViewById(R.id.rl_more);
		layoutMore.setOnClickListener(this);
		// 更多按钮点击后显示的布局
		layoutShowMore = (LinearLayout) findViewById(R.id.ll_showmore);
		// 点击跳转到编辑内容的地方
		layoutDescribe = (RelativeLayout) findViewById(R.id.describe_relativelayout);
		layoutDescribe.setOnClickListener(this);
		textDescribe = (TextView) findViewById(R.id.textview_describe);
		// 点击跳转到获取位置的地方
		layoutLocation = (RelativeLayout) findViewById(R.id.loaction_relativelayout);
		layoutLocation.setOnClickListener(this);
		textLocation = (TextView) findViewById(R.id.textview_location);
		// 点击跳转到新类型选择的地方
		layoutNewType = (LinearLayout) findViewById(R.id.newType_relativelayout);
		layoutNewType.setOnClickListener(this);
		textNewType = (TextView) findViewById(R.id.textview_newType);
		// 图片来标识 事件的颜色
		imageNewTypeColor = (ImageView) findViewById(R.id.newType_color);
		// 点击跳转到添加提醒时间的地方
		layoutRemind = (RelativeLayout) findViewById(R.id.remind_relativelayout);
		layoutRemind.setOnClickListener(this);
		textRemindTime = (TextView) findViewById(R.id.tv_remind_time);
		/* 非全天日期 */
		layoutDateNotAllDay = (LinearLayout) findViewById(R.id.ll_date_not_allday);
		layoutDateNotAllDay.setOnClickListener(this);
		textDateNotAllDay = (TextView) findViewById(R.id.tv_date_not_allday);
		textIsTodayNotAllDay = (TextView) findViewById(R.id.tv_istody_not_allday);
		layoutTimeNotAllDay = (LinearLayout) findViewById(R.id.ll_time_not_allday);
		layoutTimeNotAllDay.setOnClickListener(this);
		textTimeNotAllDay = (TextView) findViewById(R.id.tv_time_not_allday);
		textDurationNotAllDay = (TextView) findViewById(R.id.tv_duration_not_allday);
		/* layoutStartDateAllDay */
		layoutStartDateAllDay = (LinearLayout) findViewById(R.id.ll_startdate_allday);
		layoutStartDateAllDay.setOnClickListener(this);
		textStartDateAllDay = (TextView) findViewById(R.id.tv_startdate_allday);
		textIsTodayAllDay = (TextView) findViewById(R.id.tv_istoday_allday);
		layoutEndDateAllDay = (LinearLayout) findViewById(R.id.ll_enddate_allday);
		layoutEndDateAllDay.setOnClickListener(this);
		textEndDateAllDay = (TextView) findViewById(R.id.tv_enddate_allday);
		textDurationAllDay = (TextView) findViewById(R.id.tv_duration_allday);
		/* 全天复选框 */
		checkAllDay = (CheckBox) findViewById(R.id.checkbox);
		// 默认位置不选中全天
		checkAllDay.setChecked(false);
		// The listener is attached while the box is unchecked. The setChecked call in
		// fillEventViews then fires it only when the event is all-day.
		checkAllDay.setOnCheckedChangeListener(new ShareRiliCheckedChangeListener(this));
		checkAddToPersonal = (CheckBox) findViewById(R.id.checkbox_add_to_personal);

		// The sync list is parsed as a JSON array of strings; for example ["uid:7","uid:9"] adds
		// two entries. Any exception, such as text that is not a JSON array, is caught and
		// printed, and syncUids keeps what it held.
		try {
			String syncString = shareEvent.getTongbu_uid();
			JSONArray array = new JSONArray(syncString);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					syncUids.add(array.optString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The box is checked only when the exact entry "uid:" + userUid is in the list.
		checkAddToPersonal.setChecked(syncUids.contains("uid:" + userUid));
		// Runs last, because it needs every view above to be bound.
		fillEventViews();
	}

	/**
	 * 装载数据
	 */
	private void loadIntentData() {
		// 获取用户信息
		userUid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		// 获取传递的分享日历事件对象
		shareEvent = (ShareEvent) getIntent().getSerializableExtra("eventInfo");
		// 打印调试信息
		LogUtil.i(TAG, shareEvent.toString());
		// 获取分享日历对象
		team = (ShareCalendarTeam) getIntent().getSerializableExtra("team");
	}

	/**
	 * 显示事件内容
	 */
	private void fillEventViews() {
		// The date part is the text before the first space of start_date and end_date, split on
		// "/" into year, month and day. Fewer than three numeric parts throws.
		Calendar startCal = Calendar.getInstance();
		Calendar nowCal = Calendar.getInstance();
		// 初始化开始时间
		String startYMD = shareEvent.getStart_date().split(" ")[0];
		String[] startDate = startYMD.split("/");
		// 获取年
		startYear = Integer.parseInt(startDate[0]);
		// 获取月
		startMonth = Integer.parseInt(startDate[1]);
		// 获取日
		startDay = Integer.parseInt(startDate[2]);
		// 初始化结束时间
		String endYMD = shareEvent.getEnd_date().split(" ")[0];
		String[] endDate = endYMD.split("/");
		// 获取年
		endYear = Integer.parseInt(endDate[0]);
		// 获取月
		endMonth = Integer.parseInt(endDate[1]);
		// 获取天
		endDay = Integer.parseInt(endDate[2]);

		// 设置开始日期的星期
		startCal.clear();
		// Calendar months are zero-based, hence the -1. clear() beforehand drops the time fields
		// that getInstance set, so only the three date fields decide the weekday.
		startCal.set(Calendar.YEAR, startYear);
		startCal.set(Calendar.MONTH, startMonth - 1);
		startCal.set(Calendar.DAY_OF_MONTH, startDay);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), the number passed to
		// DateUtil.getWeekByNum.
		startWeek = startCal.get(Calendar.DAY_OF_WEEK);
		// 设置结束日期的星期
		startCal.clear();
		// The same Calendar is cleared and reused for the end date's weekday.
		startCal.set(Calendar.YEAR, endYear);
		startCal.set(Calendar.MONTH, endMonth - 1);
		startCal.set(Calendar.DAY_OF_MONTH, endDay);
		endWeek = startCal.get(Calendar.DAY_OF_WEEK);
		// 今天的年月日时分
		int currentYear = nowCal.get(Calendar.YEAR);
		// +1 makes the current month one-based, like startMonth.
		int currentMonth = nowCal.get(Calendar.MONTH) + 1;
		int currentDay = nowCal.get(Calendar.DAY_OF_MONTH);

		// Only is_day "1" means all-day. Any other value, including null, takes the timed branch.
		boolean isDay = "1".equals(shareEvent.getIs_day());

		if (isDay) {
			// 显示全天的布局
			layoutDateNotAllDay.setVisibility(View.GONE);
			layoutTimeNotAllDay.setVisibility(View.GONE);
			layoutStartDateAllDay.setVisibility(View.VISIBLE);
			layoutEndDateAllDay.setVisibility(View.VISIBLE);
			// 如果当前和开始时间相等就显示现在
			if (currentYear == startYear && currentMonth == startMonth && currentDay == startDay) {
				textIsTodayAllDay.setVisibility(View.VISIBLE);
			} else {
				textIsTodayAllDay.setVisibility(View.INVISIBLE);
			}
			// 全天事件的时间初始化为当前时间
			startHour = nowCal.get(Calendar.HOUR_OF_DAY);
			// All-day events carry no usable time, so the hidden timed fields get defaults: start
			// at the current hour, end one hour later.
			endHour = startHour + 1;
			// Integer division rounds the minute down to a multiple of 5; for example 47 becomes
			// 45.
			startMinute = nowCal.get(Calendar.MINUTE) / 5 * 5;
			endMinute = startMinute;
			// After 23:00 the end hour would be 24, so it is kept at 24 with minute 0. For example
			// 23:47 gives the range 23:45-24:00.
			if (endHour >= 24) {
				endHour = 24;
				endMinute = 0;
			}
			// 获取提醒选项的索引
			remindIndexAllDay = Integer.valueOf(AlarmUtils.setRemind(shareEvent.getRemind()));
			// 解析自定义提醒
			applyRemind(shareEvent.getUser_defined_remind(), true);
		} else {
			// 获取开始时间
			String startTime = shareEvent.getStart_date().split(" ")[1];
			// Timed events need a time after the first space in both dates. Without a space, index
			// 1 is out of range and this throws.
			String endTime = shareEvent.getEnd_date().split(" ")[1];
			// split never returns null. The length check only skips a time that is not exactly
			// "h:m", and then the fields keep their previous values, which are 0 on first load.
			String[] startHM = startTime.split(":");
			String[] endHM = endTime.split(":");
			// 切割开始时间（可能空）
			if (startHM != null && startHM.length == 2) {
				startHour = Integer.parseInt(startHM[0]);
				startMinute = Integer.parseInt(startHM[1]);
			}
			// 切割结束时间（可能空）
			if (endHM != null && endHM.length == 2) {
				endHour = Integer.parseInt(endHM[0]);
				endMinute = Integer.parseInt(endHM[1]);
			}
			// 非全天布局
			layoutStartDateAllDay.setVisibility(View.GONE);
			layoutEndDateAllDay.setVisibility(View.GONE);
			layoutDateNotAllDay.setVisibility(View.VISIBLE);
			layoutTimeNotAllDay.setVisibility(View.VISIBLE);
			if (currentYear == startYear && currentMonth == startMonth && currentDay == startDay) {
				textIsTodayNotAllDay.setVisibility(View.VISIBLE);
			} else {
				textIsTodayNotAllDay.setVisibility(View.INVISIBLE);
			}
			// AlarmUtils.setRemind yields the index as text. Index 4 is the custom case, as
			// updateRemindText and collectEditedEvent treat it.
			remindIndexTimed = Integer.valueOf(AlarmUtils.setRemind(shareEvent.getRemind()));
			// 解析自定义提醒
			applyRemind(shareEvent.getUser_defined_remind(), false);
		}
		// 显示开始日期
		textDateNotAllDay.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		// 显示开始到结束时间
		textTimeNotAllDay.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-" + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
		// 显示开始时间
		textStartDateAllDay.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		// 显示结束时间
		textEndDateAllDay.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
		// 更新时间间隔
		updateDurationText();
		// 显示事件内容
		editContent.setText(shareEvent.getTitle());
		// Puts the caret at the end of the loaded title.
		editContent.setSelection(editContent.getText().toString().length());
		// Changing the check state from the unchecked default here runs
		// ShareRiliCheckedChangeListener.
		checkAllDay.setChecked("1".equals(shareEvent.getIs_day()));
		textDescribe.setText(shareEvent.getContent());
		textLocation.setText(shareEvent.getMap());
		// 显示事件时间提醒提示
		updateRemindText();
		// 显示新类型
		if (!StringUtils.isEmpty(shareEvent.getNew_type())) {
			// An empty type name leaves the label's layout text in place, and collectEditedEvent
			// later saves whatever that label shows.
			textNewType.setText(shareEvent.getNew_type());
		}
		if (!StringUtils.isEmpty(shareEvent.getType_id())) {
			// typeId stays "0" when the event has no type id.
			typeId = shareEvent.getType_id();
		}
		ColorTypeDbManager colorDb = new ColorTypeDbManager(this);
		// The color is looked up by both the type name and the type id of the event.
		colorId = colorDb.getColorValue(shareEvent.getNew_type(), shareEvent.getType_id());
		imageNewTypeColor.setImageResource(Name2ColorUtils.getColorImage(colorId));
	}

	/**
	 * 解析用户自定义的提醒时间
	 */
	private void applyRemind(String remindSeconds, boolean isAllDay) {
		// 获取用户提醒时间
		String userDefined = remindSeconds;
		// 有自定义提醒时解析出提醒的单位和数值
		if (!StringUtils.isEmpty(remindSeconds)) {
			// The stored offset must be a decimal integer, otherwise valueOf throws. An empty or
			// null value leaves every remind field at its default.
			int seconds = Integer.valueOf(userDefined);
			// All-day: subtracting the offset from the value of the start day's midnight gives the
			// reminder moment, and its day count and clock time are read back. This reverses
			// computeRemindSeconds, which builds the offset with the same getStringToDate3 call.
			if (isAllDay) {
				String date = shareEvent.getStart_date().split(" ")[0];
				Long startTime = DateUtil.getStringToDate3(date + "00:00");
				Long sMillon = startTime - seconds;
				String dt = DateUtil.getStrTime_ymd2(sMillon);
				// The formatted moment is read as five "/"-separated parts: year, month, day, hour
				// and minute.
				String[] idt = dt.split("/");
				String cEndDate = idt[0] + "/" + idt[1] + "/" + idt[2];
				// Whole days between the reminder day and the start day.
				int countDays = DateUtil.getDaysBetween2(cEndDate, date);
				// A whole number of weeks is shown as weeks; any other count stays in days. For
				// example, 10 days is shown as "10" days.
				if (countDays > 6 && countDays % 7 == 0) {
					remindDayUnit = StringUtils.getString(R.string.date_week);
					remindWeeksValue = AlarmUtils.getTwodigit(countDays / 7);
				} else {
					remindDayUnit = StringUtils.getString(R.string.date_days);
					remindDaysValue = AlarmUtils.getTwodigit(countDays);
				}
				// The hour and minute strings are taken exactly as the formatter produced them.
				remindHour = idt[3];
				remindMinute = idt[4];
			} else {
				// 获取小时和分钟
				int hour = seconds / 3600;
				// For example 5400 seconds gives hour 1 and minute 30, and 7200 gives hour 2 and
				// minute 0.
				int minute = seconds % 3600 / 60;
				// Whole hours are shown in hours; otherwise the total is kept in minutes. So 5400
				// is shown as "90" minutes.
				if (hour > 0 && minute == 0) {
					remindUnit = StringUtils.getString(R.string.date_hour);
					remindHourValue = AlarmUtils.getTwodigit(hour);
				} else {
					remindUnit = StringUtils.getString(R.string.date_minutes);
					// The total minutes are kept, not the remainder. An offset of 0 takes this
					// branch with value 0.
					remindMinuteValue = AlarmUtils.getTwodigit(seconds / 60);
				}
			}
		}
	}

	/**
	 * 显示日期选择器
	 * 
	 * @param pickerType 选择器类型
	 */
	private void showDatePicker(int pickerType) {
		// Builds the popup for one picker type but does not show it; each caller in onClick calls
		// showAtLocation right after. By the code, type 0 is the timed date, 1 the timed start
		// date and time, 2 and 3 the matching end versions, and 4 and 5 the all-day start and end
		// dates.
		hideSoftInput();

		// A new view is inflated each time, so every widget field and listener below is rebound on
		// each call.
		dialogView = View.inflate(this, R.layout.dialog_select_time, null);

		textStartDateChose = (TextView) dialogView.findViewById(R.id.tv_startdate_chose);
		textEndDateChose = (TextView) dialogView.findViewById(R.id.tv_enddate_chose);
		imageArrowChose = (ImageView) dialogView.findViewById(R.id.iv_arrow_chose);
		imageEnsureChose = (ImageView) dialogView.findViewById(R.id.iv_ensure_chose);

		pickerAllDay = (AllDayPicker) dialogView.findViewById(R.id.wv_alldaypicker_allday);
		// 根据类型更新选择器时间
		if (pickerType == 4 || pickerType == 0) {
			pickerAllDay.updateWheels(startYear, startMonth, startDay);
		} else if (5 == pickerType || 2 == pickerType) {
			pickerAllDay.updateWheels(endYear, endMonth, endDay);
		}
		// The same date listener serves both date wheels.
		pickerAllDay.setOnChangeListener(allDayListener);

		pickerDateNotAllDay = (AllDayPicker) dialogView.findViewById(R.id.wv_datechose_notallday);
		// The date and time wheels are loaded only for types 1 and 3. For other types they keep
		// their layout defaults but sit in a hidden layout.
		if (1 == pickerType) {
			pickerDateNotAllDay.updateWheels(startYear, startMonth, startDay);
		} else if (3 == pickerType) {
			pickerDateNotAllDay.updateWheels(endYear, endMonth, endDay);
		}
		pickerDateNotAllDay.setOnChangeListener(allDayListener);

		pickerTimeNotAllDay = (TimePicker) dialogView.findViewById(R.id.wv_timepicker_notallday);
		if (1 == pickerType) {
			pickerTimeNotAllDay.setTime(startHour, startMinute);
		} else if (3 == pickerType) {
			pickerTimeNotAllDay.setTime(endHour, endMinute);
		}
		pickerTimeNotAllDay.setOnChangeListener(timeListener);

		textDateShow = (TextView) dialogView.findViewById(R.id.tv_date_show);
		// The header date follows pickerMode, not pickerType. Modes 0, 1 and 4 show the start
		// date, and 2, 3 and 5 show the end date, as year, month, day and weekday.
		if (4 == pickerMode || 0 == pickerMode || 1 == pickerMode) {
			textDateShow.setText(startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		} else if (5 == pickerMode || 2 == pickerMode || 3 == pickerMode) {
			textDateShow.setText(endYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
		}
		textTimeShow = (TextView) dialogView.findViewById(R.id.tv_time_show);
		// The time line starts with the start time only. refreshDisplay later replaces it with the
		// full range.
		textTimeShow.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute));
		layoutDateChoose = (LinearLayout) dialogView.findViewById(R.id.ll_datechose_notallday);

		// A focusable popup, full width and as tall as its content.
		popupDateChooser = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup can dismiss it together
		// with setOutsideTouchable.
		popupDateChooser.setBackgroundDrawable(new BitmapDrawable());
		popupDateChooser.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupDateChooser.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupDateChooser.setOutsideTouchable(true);

		// Dims the screen while the picker is open. PopupDismissListener sets the alpha back to
		// 1.0.
		setWindowAlpha(0.5f);

		popupDateChooser.setOnDismissListener(new PopupDismissListener());

		// Types 0, 2, 4 and 5 show one fixed title and the single wheel. Types 1 and 3 show two
		// tabs with the date and time wheels.
		if (pickerType == 0 || 2 == pickerType || 4 == pickerType || 5 == pickerType) {
			textStartDateChose.setEnabled(false);
			imageArrowChose.setVisibility(View.GONE);
			textEndDateChose.setVisibility(View.GONE);
			pickerAllDay.setVisibility(View.VISIBLE);
			layoutDateChoose.setVisibility(View.GONE);
			// Both branches hide the time line; only the title text differs.
			if (pickerType == 0 || 2 == pickerType) {
				textTimeShow.setVisibility(View.GONE);
				textStartDateChose.setText(StringUtils.getString(R.string.date));
			} else {
				textTimeShow.setVisibility(View.GONE);
			}
			// All-day types replace the title with the start-date or end-date label.
			if (4 == pickerType) {
				textStartDateChose.setText(StringUtils.getString(R.string.start_date));
			}
			if (5 == pickerType) {
				textStartDateChose.setText(StringUtils.getString(R.string.end_date));
			}

		} else if (1 == pickerType || 3 == pickerType) {
			// Two-tab mode. The start tab is disabled, and the end tab stays enabled.
			textStartDateChose.setEnabled(false);
			imageArrowChose.setVisibility(View.VISIBLE);
			textEndDateChose.setVisibility(View.VISIBLE);
			textEndDateChose.setEnabled(true);

			pickerAllDay.setVisibility(View.GONE);
			layoutDateChoose.setVisibility(View.VISIBLE);
			if (1 == pickerType) {
				// Only type 1 shows the time line.
				textTimeShow.setVisibility(View.VISIBLE);
			} else {
				textTimeShow.setVisibility(View.GONE);
			}

		}

		// The date-tab listener gets the picker type it was opened with.
		textStartDateChose.setOnClickListener(new ShareRiliDateClickListener(this, pickerType));
		textEndDateChose.setOnClickListener(new ShareRiliEndDateClickListener(this));
		imageEnsureChose.setOnClickListener(new ShareRiliCancelClickListener(this));
	}

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 刷新日期和时间的显示
	 */
	final void refreshDisplay() {
		// The start side is clamped first, then the end side. keepStartBeforeEnd acts only in
		// end-side modes 2, 3 and 5, and keepEndAfterStart moves the end time only in modes 0 and
		// 1, so the side that is not being edited is the one that moves.
		keepStartBeforeEnd();
		keepEndAfterStart();
		// 设置日期
		textDateNotAllDay.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		// 设置时间段
		textTimeShow.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "——" + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
		// 设置全天开始时间
		textStartDateAllDay.setText(DateUtil.parseToString(startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(startWeek));
		// 设置全天结束时间
		textEndDateAllDay.setText(DateUtil.parseToString(endMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(endWeek));
		// 设置时间段
		updateDurationText();
	}

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 设置持续时间
	 */
	private void updateDurationText() {
		// 获取现在的时间
		Calendar calendar = Calendar.getInstance();
		// Builds "continued_time_point" plus year, month and day parts, first for the all-day
		// label and then for the timed label. Each part is an empty string when its count is zero.
		String yearok = "";
		String monthok = "";
		String dayok = "";
		String xuyearok = "";
		String xumonthok = "";
		// 设置持续时间(全天)
		if (endYear - startYear == 0) {
			yearok = "";
		} else {
			// Raw year difference. It is replaced below when the months wrap.
			yearok = (endYear - startYear) + StringUtils.getString(R.string.date_year);
		}
		if (endMonth - startMonth == 0) {
			monthok = "";
		} else {
			// Raw month difference, which can be negative. The branches below fix it.
			monthok = (endMonth - startMonth) + StringUtils.getString(R.string.date_month);
		}
		// The all-day day count includes both end days, so the same start and end day gives "1"
		// day. Only endDay = startDay - 1 yields an empty part here.
		if ((endDay - startDay) + 1 == 0) {
			dayok = "";
		} else {
			dayok = (endDay - startDay) + 1 + StringUtils.getString(R.string.date_days);
		}
		// A negative day difference borrows the length of the previous month and takes one month
		// away, and a year only when the months run short.
		if ((endDay - startDay) + 1 < 0) {
			// Borrowing the previous month's length: start day 28, end day 3 and a 31-day previous
			// month give 31 + (3 - 28 + 1) = 7 days.
			int ii = DateUtil.getDaysOfPreviousMonth(endYear, endMonth);
			dayok = ii + ((endDay - startDay) + 1) + StringUtils.getString(R.string.date_days);
			// If taking the borrowed month makes the month count negative, it wraps by adding 12.
			if ((endMonth - startMonth) - 1 < 0) {
				if (((endMonth + 12) - startMonth) - 1 == 0) {
					monthok = "";
				} else {
					monthok = ((endMonth + 12) - startMonth) - 1 + StringUtils.getString(R.string.date_month);
				}
			} else {
				if ((endMonth - startMonth) - 1 == 0) {
					monthok = "";
				} else {
					monthok = (endMonth - startMonth) - 1 + StringUtils.getString(R.string.date_month);
				}
			}
			// A year is removed only when the months wrapped. A result of zero or less shows no
			// year part.
			int yearDiff = (endMonth - startMonth) - 1 < 0 ? (endYear - startYear) - 1 : endYear - startYear;
			if (yearDiff <= 0) {
				yearok = "";
			} else {
				yearok = yearDiff + StringUtils.getString(R.string.date_year);
			}
		} else {
			// No day borrow but fewer end months: 12 months are added and one year is removed. For
			// example start month 11 and end month 2, one year apart, give no year and 3 months.
			if (endMonth - startMonth < 0) {
				if (((endYear - startYear) - 1) > 0) {
					yearok = ((endYear - startYear) - 1) + StringUtils.getString(R.string.date_year);
				} else {
					yearok = "";
				}
				if (((endMonth + 12) - startMonth) == 0) {
					monthok = "";
				} else {
					monthok = ((endMonth + 12) - startMonth) + StringUtils.getString(R.string.date_month);
				}
			}
		}
		// The all-day duration is final here.
		textDurationAllDay.setText(StringUtils.getString(R.string.continued_time_point) + yearok + monthok + dayok);
		// 开始日期是今天时显示标记
		updateTodayLabels(calendar);
		// 设置持续时间(非全天)，年和月从全天的结果继续计算
		xuyearok = yearok;
		// The timed duration starts from the all-day year and month parts, which the branches
		// below may overwrite.
		xumonthok = monthok;

		String xudayok = "";

		// Timed days do not include both ends: the same day gives no day part.
		if (endDay - startDay == 0) {
			xudayok = "";
		} else {
			xudayok = (endDay - startDay) + StringUtils.getString(R.string.date_days);
		}

		// The same month borrow as above, without the +1 for an inclusive end day.
		if ((endDay - startDay) < 0) {
			int ii = DateUtil.getDaysOfPreviousMonth(endYear, endMonth);
			xudayok = ii + (endDay - startDay) + StringUtils.getString(R.string.date_days);
			if ((endMonth - startMonth) - 1 < 0) {
				if (((endMonth + 12) - startMonth) - 1 == 0) {
					xumonthok = "";
				} else {
					xumonthok = ((endMonth + 12) - startMonth) - 1 + StringUtils.getString(R.string.date_month);
				}
			} else {
				if ((endMonth - startMonth) - 1 == 0) {
					xumonthok = "";
				} else {
					xumonthok = (endMonth - startMonth) - 1 + StringUtils.getString(R.string.date_month);
				}
			}
			int yearDiff = (endMonth - startMonth) - 1 < 0 ? (endYear - startYear) - 1 : endYear - startYear;
			if (yearDiff <= 0) {
				xuyearok = "";
			} else {
				xuyearok = yearDiff + StringUtils.getString(R.string.date_year);
			}

		} else {

			if (endMonth - startMonth < 0) {
				if (((endYear - startYear) - 1) > 0) {
					xuyearok = ((endYear - startYear) - 1) + StringUtils.getString(R.string.date_year);
				} else {
					xuyearok = "";
				}
				if (((endMonth + 12) - startMonth) == 0) {
					xumonthok = "";
				} else {
					xumonthok = ((endMonth + 12) - startMonth) + StringUtils.getString(R.string.date_month);
				}
			}
		}

		// The end hour is not earlier than the start hour, so the hours subtract directly.
		if (startHour <= endHour) {
			textTimeNotAllDay.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-" + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));
			// For example 09:10-11:40 gives 2 hours and 30 minutes after any year, month and day
			// parts.
			if (startMinute < endMinute) {
				if (endHour == startHour) {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				} else {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + (endHour - startHour) + StringUtils.getString(R.string.date_hour) + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				}
			} else if (startMinute == endMinute) {
				// Equal minutes: whole hours only.
				textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + (endHour - startHour) + StringUtils.getString(R.string.date_hour));
			} else {
				// The start minute is after the end minute, so one hour is borrowed. For example
				// 09:50-11:20 gives 1 hour and 30 minutes.
				int oretime = 0;
				int ominutetime = 0;
				String oneday = "";
				if (startHour < endHour) {
					oretime = endHour - startHour - 1;
					ominutetime = endMinute + 60 - startMinute;
					// A day part is shown only when the days differ.
					if ((endDay - startDay) == 0) {
						oneday = "";
					} else {
						oneday = xudayok;
					}
				} else {
					// Reached only when the hours are equal and the start minute is later, so the
					// span wraps through a day: 10:30 to 10:20 gives 23 hours and 50 minutes.
					oretime = (endHour - startHour) + 24 - 1;
					ominutetime = endMinute + 60 - startMinute;
					// One day fewer because of the wrap, with the previous month's length added
					// when the end day number is smaller.
					int dayCount = (endDay - startDay) - 1 + ((endDay - startDay) < 0 ? DateUtil.getDaysOfPreviousMonth(endYear, endMonth) : 0);
					if (dayCount == 0) {
						oneday = "";
					} else {
						oneday = dayCount + StringUtils.getString(R.string.date_days);
					}
				}

				// With zero whole hours, only the minutes are shown.
				if (oretime == 0) {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + oneday + ominutetime + StringUtils.getString(R.string.date_minutes));
				} else {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + oneday + oretime + StringUtils.getString(R.string.date_hour) + ominutetime + StringUtils.getString(R.string.date_minutes));
				}

			}

		} else {
			// The start hour is after the end hour, so the span runs past midnight and 24 is added
			// to the end hour.
			int minuteok = 0;
			// This value is always replaced, because the two conditions below cover every case.
			int ore = (endHour - startHour);
			if (startMinute <= endMinute) {
				ore = (endHour + 24) - startHour;
			} else if (startMinute > endMinute) {
				// A later start minute borrows one hour: 22:50-01:20 gives 25 - 22 - 1 = 2 hours.
				ore = ((endHour + 24) - startHour) - 1;
			}

			String timeStr = "";

			if (ore == 0) {
				timeStr = "";
			} else {
				timeStr = ore + StringUtils.getString(R.string.date_hour);
			}

			// The overnight span already uses one day, so start day 5 and end day 6 give no day
			// part.
			if ((endDay - startDay) - 1 == 0) {
				xudayok = "";
			} else {
				xudayok = (endDay - startDay) - 1 + StringUtils.getString(R.string.date_days);
			}

			// When the end day number is smaller, the previous month's length is borrowed before
			// subtracting the overnight day.
			if ((endDay - startDay) - 1 < 0) {
				int ii = DateUtil.getDaysOfPreviousMonth(endYear, endMonth);
				int dayCount = ii + ((endDay - startDay) - 1);
				xudayok = dayCount == 0 ? "" : dayCount + StringUtils.getString(R.string.date_days);
				if ((endMonth - startMonth) - 1 < 0) {
					if (((endMonth + 12) - startMonth) - 1 == 0) {
						xumonthok = "";
					} else {
						xumonthok = ((endMonth + 12) - startMonth) - 1 + StringUtils.getString(R.string.date_month);
					}
				} else {
					if ((endMonth - startMonth) - 1 == 0) {
						xumonthok = "";
					} else {
						xumonthok = (endMonth - startMonth) - 1 + StringUtils.getString(R.string.date_month);
					}
				}
				int yearDiff = (endMonth - startMonth) - 1 < 0 ? (endYear - startYear) - 1 : endYear - startYear;
				if (yearDiff <= 0) {
					xuyearok = "";
				} else {
					xuyearok = yearDiff + StringUtils.getString(R.string.date_year);
				}

			} else {

				if (endMonth - startMonth < 0) {
					if (((endYear - startYear) - 1) > 0) {
						xuyearok = ((endYear - startYear) - 1) + StringUtils.getString(R.string.date_year);
					} else {
						xuyearok = "";
					}
					if (((endMonth + 12) - startMonth) == 0) {
						xumonthok = "";
					} else {
						xumonthok = ((endMonth + 12) - startMonth) + StringUtils.getString(R.string.date_month);
					}
				}
			}

			// The range text is rewritten here as well, so it follows the clamped values.
			textTimeNotAllDay.setText(DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute) + "-" + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute));

			if (startMinute < endMinute) {
				if (endHour == startHour) {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				} else {
					textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + timeStr + (endMinute - startMinute) + StringUtils.getString(R.string.date_minutes));
				}
			} else if (startMinute == endMinute) {
				textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + timeStr);
			} else {
				// Minute borrow for the overnight case: 22:50-01:20 gives 20 + 60 - 50 = 30
				// minutes, shown after 2 hours.
				minuteok = (endMinute + 60 - startMinute);
				textDurationNotAllDay.setText(StringUtils.getString(R.string.continued_time_point) + xuyearok + xumonthok + xudayok + timeStr + minuteok + StringUtils.getString(R.string.date_minutes));
			}
		}
	}

	/**
	 * 开始日期是今天时显示今天的标记
	 */
	private void updateTodayLabels(Calendar calendar) {
		// One-based month, to compare with startMonth.
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Both markers are toggled together, since only one of the two layouts is visible.
		if (startYear == currentYear && startMonth == currentMonth && startDay == currentDay) {
			textIsTodayAllDay.setVisibility(View.VISIBLE);
			textIsTodayNotAllDay.setVisibility(View.VISIBLE);
		} else {
			textIsTodayAllDay.setVisibility(View.INVISIBLE);
			textIsTodayNotAllDay.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 
	 * 
	 * 
	 * 保证开始时间在结束时间的前面
	 */
	private void keepStartBeforeEnd() {
		// Acts only while the end side is being edited: modes 2 and 3 for timed events, mode 5 for
		// all-day events.
		if (5 == pickerMode || 2 == pickerMode || 3 == pickerMode) {
			// Timed end edit on the same day with a start time not before the end: the start moves
			// to one hour before the end with the same minute, so an end of 10:15 gives a start of
			// 09:15.
			if (2 == pickerMode || 3 == pickerMode) {
				if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth) || (startMinute >= endMinute && startHour == endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
					startHour = endHour - 1;
					// An end hour of 0 sends the start to 23:xx on the day before, which may step
					// back into the previous month and year.
					if (endHour == 0) {
						startHour = 23;
						startDay = endDay - 1;
						if (startDay <= 0) {
							startMonth = startMonth - 1;
							// The year wrap is tested on the end month being January.
							if (endMonth == 1) {
								startMonth = 12;
								startYear = startYear - 1;
							}
							// Stepping back from day 1 lands on the last day of the previous
							// month.
							startDay = DateUtil.getDaysOfMonth(startYear, startMonth);
						}
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, startYear);
						c.set(Calendar.MONTH, startMonth - 1);
						c.set(Calendar.DAY_OF_MONTH, startDay);
						// Only DAY_OF_WEEK is read, so the time fields that getInstance leaves in
						// c do not matter.
						startWeek = c.get(Calendar.DAY_OF_WEEK);
					}
					// The start keeps the end's minute.
					startMinute = endMinute;
				}
				// A start date after the end date is then moved onto the end date, including its
				// weekday.
				if (startYear > endYear || (startMonth > endMonth && startYear == endYear) || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeek = endWeek;
				}
			} else {
				// For mode 5 only the date is compared, and the start moves to the end date.
				if (startYear > endYear || (startMonth > endMonth && startYear >= endYear) || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay;
					startWeek = endWeek;
				}
			}
		}
	}

	/*
	 * 
	 * 
	 * 保证结束时间在开始时间的后面
	 */
	private void keepEndAfterStart() {
		// Timed start edits, modes 0 and 1.
		if (pickerMode == 0 || 1 == pickerMode) {
			// An end date before the start date is first set equal to the start date, so the time
			// check below sees it.
			if (startYear > endYear || (startMonth > endMonth && startYear == endYear) || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				endWeek = startWeek;
				Log.i("mh7", "走到这里说明走错了");
			}
			// Same day with an end not after the start: the end becomes one hour after the start
			// with the same minute. A start of 23:40 gives 00:40 on the next day.
			if ((startHour > endHour && startDay == endDay && startYear == endYear && startMonth == endMonth) || (startMinute >= endMinute && startHour == endHour && startDay == endDay && startYear == endYear && startMonth == endMonth)) {
				endHour = startHour + 1;
				if (endHour == 24) {
					endHour = 0;
					endDay = endDay + 1;
					// A day past the month's length rolls to day 1 of the next month, and month 13
					// becomes January of the next year.
					if (endDay > DateUtil.getDaysOfMonth(endYear, endMonth)) {
						endDay -= DateUtil.getDaysOfMonth(endYear, endMonth);
						endMonth = endMonth + 1;
						if (endMonth > 12) {
							endMonth = 1;
							endYear += 1;
						}
					}
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, endYear);
					c.set(Calendar.MONTH, endMonth - 1);
					c.set(Calendar.DAY_OF_MONTH, endDay);
					// The weekday is recomputed only when the end day was rolled over.
					endWeek = c.get(Calendar.DAY_OF_WEEK);
				}
				endMinute = startMinute;
			}
		} else {
			// Other modes, including all-day modes 4 and 5, only clamp the end date onto the start
			// date.
			if (startYear > endYear || (startMonth > endMonth && startYear >= endYear) || (startDay > endDay && startYear == endYear && startMonth == endMonth)) {
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				endWeek = startWeek;
			}
		}
	}

	/*******************************************************************************************************************************************************************************************************
	 * 
	 * 日历提醒时间设置
	 * 
	 */
	final void updateRemindText() {
		// The index set is chosen by the current check box state, not by the event's stored
		// is_day.
		if (checkAllDay.isChecked()) {
			// All-day indexes 0 to 3 show fixed texts. Index 4 is the custom reminder.
			switch (remindIndexAllDay) {
			case 0:
				textRemindTime.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
				break;
			case 1:
				textRemindTime.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
				break;
			case 2:
				textRemindTime.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
				break;
			case 3:
				textRemindTime.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			case 4:
				// The unit is matched as text. If it matches neither resource string, nothing is
				// shown and no offset is computed.
				if (StringUtils.getString(R.string.date_days).equals(remindDayUnit)) {
					if (remindDaysValue.equals("00")) {
						textRemindTime.setText(StringUtils.getString(R.string.event_today) + remindHour + ":" + remindMinute + StringUtils.getString(R.string.remind));
					} else {
						textRemindTime.setText(StringUtils.getString(R.string.event_advance) + remindDaysValue + remindDayUnit + remindHour + ":" + remindMinute + StringUtils.getString(R.string.remind));
					}
					// Only the custom case refreshes userDefinedRemind, so the saved offset
					// matches the text just shown.
					computeRemindSeconds(1);// 天
				} else if (StringUtils.getString(R.string.date_week).equals(remindDayUnit)) {
					if (remindWeeksValue.equals("00")) {
						textRemindTime.setText(StringUtils.getString(R.string.event_today) + remindHour + ":" + remindMinute + StringUtils.getString(R.string.remind));
					} else {
						textRemindTime.setText(StringUtils.getString(R.string.event_advance) + remindWeeksValue + remindDayUnit + remindHour + ":" + remindMinute + StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(2);// 周
				}
				break;
			}
		} else {
			// Timed indexes 0 to 3 show fixed texts. Index 4 is the custom minutes or hours.
			switch (remindIndexTimed) {
			case 0:
				textRemindTime.setText(StringUtils.getString(R.string.notice_before_10_no));
				break;
			case 1:
				textRemindTime.setText(StringUtils.getString(R.string.notice_before_30_no));
				break;
			case 2:
				textRemindTime.setText(StringUtils.getString(R.string.notice_before_1hour_no));
				break;
			case 3:
				textRemindTime.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			case 4:
				if (StringUtils.getString(R.string.date_minutes).equals(remindUnit)) {
					// Zero minutes is shown as a reminder when the event begins.
					if (remindMinuteValue.equals("00")) {
						textRemindTime.setText(StringUtils.getString(R.string.notice_action_begain));
					} else {
						textRemindTime.setText(StringUtils.getString(R.string.event_advance) + remindMinuteValue + remindUnit + StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(3);
				} else if (StringUtils.getString(R.string.date_hour).equals(remindUnit)) {
					if (remindHourValue.equals("00")) {
						textRemindTime.setText(StringUtils.getString(R.string.notice_action_begain));
					} else {
						textRemindTime.setText(StringUtils.getString(R.string.event_advance) + remindHourValue + remindUnit + StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(4);
				}
				break;
			}
		}

	}

	/**
	 * 计算提醒秒数
	 * 
	 * @param remindType
	 */
	private void computeRemindSeconds(int remindType) {
		// Types 1 and 2 are days and weeks before the all-day start, 3 and 4 are minutes and hours
		// before a timed start. Any other type leaves userDefinedRemind unchanged.
		String countEndDate = "";// 提醒日期
		Long stringToDate2 = (long) 0;
		Long sMillon = (long) 0;
		String oneDate = "";// 事件开始日期
		int iss = 0;
		switch (remindType) {
		// 天
		case 1:
			// The start day is rebuilt as year/month/day text from the current fields, so the
			// offset follows any date edits.
			oneDate = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay);
			// The reminder day is the start day moved back by the chosen number of days.
			countEndDate = DateUtil.getBeforeDate(oneDate, Integer.valueOf(remindDaysValue));
			stringToDate2 = DateUtil.getStringToDate3(oneDate + "00:00");
			sMillon = DateUtil.getStringToDate3(countEndDate + remindHour + ":" + remindMinute);
			// The offset is the start day's midnight minus the reminder moment, in the unit
			// getStringToDate3 returns. A reminder at 09:00 on the start day itself falls after
			// midnight, so the value is negative. applyRemind undoes this subtraction.
			userDefinedRemind = (stringToDate2 - sMillon) + "";
			break;
		// 周
		case 2:
			oneDate = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay);
			// Weeks are turned into days by multiplying by 7.
			countEndDate = DateUtil.getBeforeDate(oneDate, Integer.valueOf(remindWeeksValue) * 7);
			stringToDate2 = DateUtil.getStringToDate3(oneDate + "00:00");
			sMillon = DateUtil.getStringToDate3(countEndDate + remindHour + ":" + remindMinute);
			userDefinedRemind = (stringToDate2 - sMillon) + "";
			break;
		// 分
		case 3:
			// For example "30" minutes gives 1800.
			iss = Integer.valueOf(remindMinuteValue) * 60;
			userDefinedRemind = iss + "";
			break;
		case 4:
			// For example "01" hour gives 3600.
			iss = Integer.valueOf(remindHourValue) * 3600;
			userDefinedRemind = iss + "";
			break;
		}

	}

	/*************************************************************************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 收集编辑好的日历对象，进行分享
	 */
	private void collectEditedEvent() {
		// 设置日历标题
		shareEvent.setTitle(editContent.getText().toString());
		// 设置内容
		shareEvent.setContent(textDescribe.getText().toString());
		// All-day state comes from the check box, and it also decides which remind index is saved.
		shareEvent.setIs_day(checkAllDay.isChecked() ? "1" : "0");
		// 新的开始时间
		String startTime = "";
		// 新的结束时间
		String endTime = "";
		// All-day events are saved with 00:00 as the time of both dates. A custom offset is saved
		// only for index 4; otherwise the event keeps its previous user_defined_remind.
		if (checkAllDay.isChecked()) {
			startTime = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay) + " 00:00";
			endTime = endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay) + " 00:00";
			shareEvent.setRemind(remindIndexAllDay + "");
			if (remindIndexAllDay == 4) {
				// 用户自定义时间
				shareEvent.setUser_defined_remind(userDefinedRemind);
			}

		} else {
			// Timed events are saved with the edited hour and minute, in the same "date time"
			// shape that fillEventViews parses.
			startTime = startYear + "/" + DateUtil.parseToString(startMonth) + "/" + DateUtil.parseToString(startDay) + " " + DateUtil.parseToString(startHour) + ":" + DateUtil.parseToString(startMinute);
			endTime = endYear + "/" + DateUtil.parseToString(endMonth) + "/" + DateUtil.parseToString(endDay) + " " + DateUtil.parseToString(endHour) + ":" + DateUtil.parseToString(endMinute);

			shareEvent.setRemind(remindIndexTimed + "");
			if (remindIndexTimed == 4) {
				shareEvent.setUser_defined_remind(userDefinedRemind);
			}

		}
		shareEvent.setStart_date(startTime);
		shareEvent.setEnd_date(endTime);
		// Numeric start and end values from DateUtil.getTimeMill, stored as decimal strings.
		shareEvent.setStart_time(DateUtil.getTimeMill(startTime) + "");
		shareEvent.setEnd_time(DateUtil.getTimeMill(endTime) + "");
		// 设置提醒标记
		shareEvent.setIs_remind("1");
		// 设置位置
		shareEvent.setMap(textLocation.getText().toString());
		// 设置传递的类型ID
		shareEvent.setType_id(typeId);
		// 设置新类型类型
		shareEvent.setNew_type(textNewType.getText().toString());
		// 设置颜色
		shareEvent.setColor_id(String.valueOf(colorId));

		// Built with an empty string, two 0.00 values and two flags, then filled with the team's
		// gid, the user id and the sync list.
		LocationNotice notice = new LocationNotice("", 0.00, 0.00, true, false);

		// Checked: the user's entry is added only if it is absent, so no duplicate is added.
		// Unchecked: it is removed, and a ShareRiliReloadEventTask thread starts.
		if (checkAddToPersonal.isChecked()) {
			if (!syncUids.contains("uid:" + userUid)) {
				syncUids.add("uid:" + userUid);
			}
		} else {
			syncUids.remove("uid:" + userUid);
			// The thread runs on its own, before the update request is sent in onClick.
			startSyncThread();
		}

		notice.setGid(team.getGid());
		notice.setUserID(userUid);
		// Gson writes the list as a JSON array string, the same shape onCreate parses from
		// tongbu_uid.
		notice.setTongbu_uid(new Gson().toJson(syncUids));

		shareEvent.setJson_info(JsonUtils.formatJsonInfo(notice));
		// The same serialized list is also stored on the event itself.
		shareEvent.setTongbu_uid(new Gson().toJson(syncUids));
	}

	final void startSyncThread() {
		// Each call starts a new thread.
		new Thread(new ShareRiliReloadEventTask(this)).start();
	}

	// 选择器弹出窗口消失监听器
	class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Closing any picker popup restores the brightness and runs refreshDisplay, which is
			// where picker edits are clamped and reach the main labels.
			setWindowAlpha(1.0f);
			refreshDisplay();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so the views of the confirm popup reach this same switch.
		int id = v.getId();
		switch (id) {
		/*************************************************************************
		 * 
		 * 日期选择事件
		 */
		case R.id.ll_date_not_allday:
			// A tap while the picker is open closes it. Otherwise pickerMode is set before
			// showDatePicker, because its header reads pickerMode.
			if (popupDateChooser != null && popupDateChooser.isShowing()) {
				popupDateChooser.dismiss();
			} else {
				pickerMode = 0;
				showDatePicker(0);
				popupDateChooser.showAtLocation((View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;

		/**********************************************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 开始时间点击事件
		 */

		case R.id.ll_time_not_allday:
			if (popupDateChooser != null && popupDateChooser.isShowing()) {
				popupDateChooser.dismiss();
			} else {
				pickerMode = 1;
				showDatePicker(1);
				popupDateChooser.showAtLocation((View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;

		/*****************************************************************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 
		 * 全天开始点击事件
		 */
		case R.id.ll_startdate_allday:
			if (popupDateChooser != null && popupDateChooser.isShowing()) {
				popupDateChooser.dismiss();
			} else {
				pickerMode = 4;
				showDatePicker(4);
				popupDateChooser.showAtLocation((View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY, 0, Gravity.END);
			}

			break;

		/******************************************************************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 全天结束点击事件
		 */
		case R.id.ll_enddate_allday:
			if (popupDateChooser != null && popupDateChooser.isShowing()) {
				popupDateChooser.dismiss();
			} else {
				pickerMode = 5;
				showDatePicker(5);
				popupDateChooser.showAtLocation((View) findViewById(R.id.activity_add_share_rili), Gravity.NO_GRAVITY, 0, Gravity.END);
			}
			break;

		/*
		 * 
		 * 
		 * 提醒条选择
		 */
		case R.id.remind_relativelayout:
			// The dialog opens on the index set for the current mode. Its result listeners belong
			// to the mode: the Flag* classes for all-day, the others for timed.
			if (checkAllDay.isChecked()) {
				RemindTimeDialog remindDialog = new RemindTimeDialog(this);
				remindDialog.create().setCancelable(true).setCanceledOnTouchOutside(true)//
				.setSelection(remindIndexAllDay, true).setConfirmCallback(new ShareRiliFlagRangeOpenListener(this))//
				.setCallback(new ShareRiliFlagRangeConfirmListener(this, remindDialog))//
				.show();

			} else {
				RemindTimeDialog remindDialog = new RemindTimeDialog(this);
				remindDialog.create().setCancelable(true).setCanceledOnTouchOutside(true)//
				.setSelection(remindIndexTimed, false).setConfirmCallback(new ShareRiliRangeOpenListener(this))//
				.setCallback(new ShareRiliDialogConfirmListener(this, remindDialog))//
				.show();
			}
			break;

		case R.id.newType_relativelayout:
			// The chooser gets the current type name and id. Its result returns as request 1003.
			Intent intentType = new Intent(this, ChooseTypeActivity.class);
			// 传递类型名称
			intentType.putExtra("typeName", textNewType.getText().toString());
			// 传递类型ID
			intentType.putExtra("typeId", typeId);
			intentType.putExtra("select_type", 1);
			// 回来刷新
			startActivityForResult(intentType, 1003);
			break;

		/**************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 更多
		 */
		case R.id.rl_more:
			// Reveals the extra rows. Nothing in this class hides them again.
			layoutMore.setVisibility(View.GONE);
			layoutShowMore.setVisibility(View.VISIBLE);
			break;

		/* 内容 */
		case R.id.describe_relativelayout:
			// The description result comes back as request 102 under "result_content".
			Intent intentAddPlanCommon = new Intent(this, AddPlanCommonActivity.class);
			intentAddPlanCommon.putExtra("type", "describle");
			intentAddPlanCommon.putExtra("text", textDescribe.getText().toString());
			startActivityForResult(intentAddPlanCommon, 102);
			break;

		/* 位置 */
		case R.id.loaction_relativelayout:
			// The location result comes back as request 1001 under "location".
			Intent intentLocationNew = new Intent(this, LocationNewActivity.class);
			intentLocationNew.putExtra("location_name", textLocation.getText().toString());
			startActivityForResult(intentLocationNew, 1001);
			break;

		/**************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 底部删除按钮
		 */
		case R.id.button_delete:
			// 展示进度条
			showProgress(StringUtils.getString(R.string.loading_delete_share_event));
			// Delete starts at once. The result arrives through deleteListener.
			deleteHelper.start(team, shareEvent);
			break;

		/**************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 取消
		 */
		case R.id.tv_tab_left:
			// Cancel does not close the screen. It opens the discard confirm, whose ensure button
			// finishes the activity.
			hideSoftInput();
			setWindowAlpha(0.8f);
			showConfirmPopup(buildDeleteConfirmView(StringUtils.getString(R.string.event_giveup)));
			break;

		/*************************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 保存
		 */
		case R.id.tv_tab_right:
			// Checks run in order: blank after trimming, invalid characters, then more than 18
			// characters after trimming.
			if (editContent.getText().toString().trim().length() == 0) {
				Toast.makeText(this, StringUtils.getString(R.string.title_not_null), Toast.LENGTH_SHORT).show();
			} else if (containsInvalidChar(editContent.getText().toString())) {
				CustomToast.showMessage(this, StringUtils.getString(R.string.title_without_symbol), Toast.LENGTH_SHORT);
			} else if (editContent.getText().toString().trim().length() > 18) {
				Toast.makeText(this, StringUtils.getString(R.string.title_length_can_not_pass_18), Toast.LENGTH_SHORT).show();
			} else {
				hideSoftInput();
				showProgress(StringUtils.getString(R.string.loading_edit_share_event));
				// Save is disabled before the request starts, so a second tap cannot send another
				// update.
				textTabRight.setEnabled(false);
				// 吧收集的数据保存起来
				collectEditedEvent();
				// 打印显示
				LogUtil.i(TAG, shareEvent.toString());
				// 进行保存
				updateHelper.start(team, shareEvent);
			}
			break;

		/**************************************************************************************************************************************************************************************
		 * 
		 * 
		 * 
		 * 确定消失取消按钮
		 */
		case R.id.linear_empty_top:
			// Taps on the empty areas around the confirm box only close it.
			dismissConfirmPopup();
			break;

		case R.id.text_cancle:
			dismissConfirmPopup();
			break;

		// Confirming discards the edits and closes the screen without saving.
		case R.id.text_ensure:
			dismissConfirmPopup();
			finish();
			break;
		case R.id.linear_empty_bottom:
			dismissConfirmPopup();
			break;
		}
	}

	// Inflates the confirm box with the given message. Its four clickable parts are routed to
	// onClick by their ids.
	private View buildDeleteConfirmView(String content) {

		View view = LayoutInflater.from(this).inflate(R.layout.pop_delete_member, null);

		((TextView) view.findViewById(R.id.text_content)).setText(content);

		((TextView) view.findViewById(R.id.text_cancle)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.text_ensure)).setOnClickListener(this);

		((LinearLayout) view.findViewById(R.id.linear_empty_top)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.linear_empty_bottom)).setOnClickListener(this);
		return view;
	}

	private void showConfirmPopup(View view) {

		// Full-screen and transparent, so taps outside the box land on the two empty layouts and
		// dismiss it through onClick.
		popupConfirm = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupConfirm.setBackgroundDrawable(dw);
		popupConfirm.showAtLocation((View) findViewById(R.id.activity_add_share_rili), Gravity.CENTER, 0, 0);
		// EditShareRiliDismissListener is attached after the popup is shown.
		popupConfirm.setOnDismissListener(new EditShareRiliDismissListener(this));
	}

	private void dismissConfirmPopup() {
		// Null until the first confirm popup has been shown.
		if (popupConfirm != null) {
			popupConfirm.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the same discard confirm as cancel. Returning true consumes the key, so back
		// never closes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInput();
			setWindowAlpha(0.8f);
			showConfirmPopup(buildDeleteConfirmView(StringUtils.getString(R.string.event_giveup)));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************************************************************************************************************************************************************************************************************
	 * 
	 * 位置、类型和描述的选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With RESULT_OK, data is read without a null check.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String location = data.getStringExtra("location");
			textLocation.setText(location);
		}
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("type_name");
			String newTypeId = data.getStringExtra("typeId");
			LogUtil.i(TAG, "typeId:" + newTypeId);
			// The type id, name and color are updated only when both the name and the id came
			// back non-empty.
			if (StringUtils.isEmpty(typeName) || StringUtils.isEmpty(newTypeId)) {
				return;
			}
			typeId = newTypeId;
			textNewType.setText(typeName);
			// The color is looked up again for the new name and id, as in fillEventViews.
			ColorTypeDbManager colorDb = new ColorTypeDbManager(this);
			colorId = colorDb.getColorValue(typeName, typeId);
			imageNewTypeColor.setImageResource(Name2ColorUtils.getColorImage(colorId));
		}
		// Request 102 is applied whenever data is present, without checking resultCode.
		if (data != null) {
			String result_content = data.getStringExtra("result_content");
			switch (requestCode) {
			/**************************************************************************************************************************************************
			 * 描述
			 */
			case 102:
				textDescribe.setText(result_content);
				break;
			}
		}

	}

	/**
	 * 在子线程中处理事件
	 * 
	 * @param event
	 */
	void pushShareEvent(ShareEvent event) {
		// The save task runs on a new thread each time, with the given event.
		new Thread(new ShareRiliSaveEventTask(this, event)).start();
	}

}
