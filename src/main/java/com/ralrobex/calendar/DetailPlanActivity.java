/*
 * Shows one calendar event passed in the launching intent and lets the user change its type or
 * reminder, delete it, or open an editor. onCreate reads the event, loads its stored row as
 * originalInfo, binds the views and fills them. A type or reminder change ends in confirmEdit. For
 * a non-repeating event, confirmEdit either saves straight away or, when a user id is stored in
 * preferences, first requests a server timestamp. For a repeating event it asks for a scope.
 * saveEvent and deleteEvent branch on updateScope and deleteScope: scope 0 changes the event's own
 * row, and scopes 1 and 2 rewrite the original series row through saveRepeatChange. Results go out
 * as delayed handler messages, list and search refresh broadcasts, and a cleared month-cell cache.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDao;
import com.ralrobex.calendar.help.CalendarSyncHelper;
import com.ralrobex.calendar.help.CalendarSyncHelper2;
import com.ralrobex.calendar.help.HttpHelper;
import com.ralrobex.calendar.util.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.DeleteInfo;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.Utils;
import com.ralrobex.calendar.widget.AlertDialogBuilder;
import com.ralrobex.calendar.widget.CalendarView;
import com.ralrobex.calendar.widget.RemindPickerDialog;
import com.ralrobex.calendar.widget.RepeatChoiceDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own click listener, so every clickable row is handled by the single switch in
 * onClick.
 */
@SuppressLint("HandlerLeak")
public class DetailPlanActivity extends Activity implements View.OnClickListener {
	/**
	 * The event as received in the intent; edits are applied to this object in place and then
	 * written to the database.
	 */
	CalendarInfo calendarInfo;
	String resultContent = "";
	private ProgressDialog progressDialog;
	CalendarDao calendarDb;
	String typeName = "";
	private int typeColor = 0;
	ColorTypeDao typeColorHelper;
	private ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
	/**
	 * The row as stored, read by id in onCreate; saveRepeatChange edits and writes back this copy
	 * rather than calendarInfo.
	 */
	private CalendarInfo originalInfo;
	ArrayList<CalendarInfo> editCalendars = new ArrayList<CalendarInfo>();
	private AlarmManager alarmManager;
	/**
	 * Last sync time from preferences, loaded in onCreate and passed to the event sync helper;
	 * stays -1 before that.
	 */
	private long updateTime = -1;
	private String typeId = "0";
	/**
	 * Scope codes read by saveEvent, deleteEvent, saveRepeatChange and showSaveResult: 0 takes the
	 * single-row path, 1 and 2 rewrite the repeating series row.
	 */
	int deleteScope = 0;
	int updateScope = 0;
	/**
	 * Reminder picker index for timed events: 0 to 3 are fixed choices shown by updateRemindText,
	 * and 4 is the custom offset built from the three fields below.
	 */
	int timedRemindIndex = 0;
	/**
	 * Custom timed reminder parts, held as two-digit strings because updateRemindText compares
	 * them with "00" and joins them into the label.
	 */
	String remindMinutes = "30";
	String remindHourCount = "01";
	String remindUnit = "分钟";
	/**
	 * Same scheme as timedRemindIndex for all-day events; the custom choice uses a day or week
	 * count plus a clock time held in the fields below.
	 */
	int allDayRemindIndex = 0;
	String remindMinute = "00";
	String remindHour = "09";
	String remindDays = "00";
	String remindWeeks = "00";
	String remindDayUnit = "天";
	/**
	 * Cleared by showSaveResult once an update result has been shown.
	 */
	boolean saveFlag;
	/**
	 * Rows found unsynced by loadSyncCalendars; updateSyncedIds pairs the returned server ids with
	 * these rows by position, so the order must not change in between.
	 */
	ArrayList<CalendarInfo> syncCalendars = new ArrayList<CalendarInfo>();
	/**
	 * Custom reminder offset, in seconds before the event start, as a string; savedUserRemind
	 * keeps the value that was last shown as saved.
	 */
	String userDefinedRemind;
	String savedUserRemind;
	/**
	 * Color of the chosen type, set by applyTypeChange and written by saveEditedEventLocal into
	 * the newly inserted row.
	 */
	private int newTypeColor = 0;
	
	// 返回
	private TextView leftTabView;
	// 编辑
	private TextView rightTabView;
	// 事件详情
	private TextView centerTabView;
	// 事件标题
	private TextView titleView;
	// 时间整体布局
	private RelativeLayout timeLayout;
	// 时间标题
	private TextView timeLabel;
	// 开始时间
	private RelativeLayout startTimeLayout;
	private TextView startDateView;
	private TextView startTimeView;
	// 结束时间
	private RelativeLayout endTimeLayout;
	private TextView endDateView;
	private TextView endTimeView;
	// 地点
	private RelativeLayout addressLayout;
	private TextView addressLabel;
	private TextView addressView;
	// 描述
	private RelativeLayout describeLayout;
	private TextView describeLabel;
	private TextView describeView;
	// 类型
	private RelativeLayout typeLayout;
	private TextView typeLabel;
	TextView typeView;
	// 提醒
	private RelativeLayout remindLayout;
	private TextView remindLabel;
	TextView remindView;
	// 删除按钮
	private TextView deleteButton;
	// 点击选择类型的更多图标
	private ImageView moreIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// readIntent must run before the null check below; it loads calendarInfo and seeds typeId,
		// typeColor and typeName from it.
		setContentView(R.layout.detail_plne);
		readIntent();
		if(calendarInfo != null){
		
			updateTime = SharedPreferencesUtil.getDefaultSharedPreferencesLong(DetailPlanActivity.this, "user.updatetime");
			calendarDb = new CalendarDao(DetailPlanActivity.this);
			typeColorHelper = new ColorTypeDao(DetailPlanActivity.this);
			// The stored row is read fresh by id, so series edits start from the database version
			// and not from the serialized intent copy.
			originalInfo = Utils.queryInfo(calendarDb, calendarInfo.getId());
			
			bindViews();
			// bindViews has to come first, because refreshViews writes into the views it looks up.
			refreshViews();
		}
	}

	private void bindViews() {
		leftTabView = (TextView)findViewById(R.id.tv_tab_left);
		leftTabView.setText("返回");
		rightTabView = (TextView)findViewById(R.id.tv_tab_right);
		rightTabView.setText("编辑");
		centerTabView = (TextView)findViewById(R.id.tv_tab_center);
		centerTabView.setText("事件详情");
		titleView = (TextView)findViewById(R.id.detail_title);
		timeLayout = (RelativeLayout)findViewById(R.id.rl_time);
		timeLabel = (TextView)findViewById(R.id.tv_time);
		startTimeLayout = (RelativeLayout)findViewById(R.id.rl_time_start);
		startDateView = (TextView)findViewById(R.id.detail_start_date);
		startTimeView = (TextView)findViewById(R.id.detail_start_time);
		endTimeLayout = (RelativeLayout)findViewById(R.id.rl_time_end);
		endDateView = (TextView)findViewById(R.id.detail_end_date);
		endTimeView = (TextView)findViewById(R.id.detail_end_time);
		addressLayout = (RelativeLayout)findViewById(R.id.rl_address);
		addressLabel = (TextView)findViewById(R.id.tv_address);
		addressView = (TextView)findViewById(R.id.detail_address);
		describeLayout = (RelativeLayout)findViewById(R.id.rl_describe);
		describeLabel = (TextView)findViewById(R.id.tv_describe);
		describeView = (TextView)findViewById(R.id.detail_describe);
		typeLayout = (RelativeLayout)findViewById(R.id.rl_type);
		typeLabel = (TextView)findViewById(R.id.tv_type);
		typeView = (TextView)findViewById(R.id.detail_type);
		remindLayout = (RelativeLayout)findViewById(R.id.rl_remind);
		remindLabel = (TextView)findViewById(R.id.tv_remind);
		remindView = (TextView)findViewById(R.id.detail_remind);
		deleteButton = (TextView)findViewById(R.id.tv_delete);
		moreIcon = (ImageView) findViewById(R.id.iv_more1);
		bindListeners();
	}

	/**
	 * Type and reminder rows get a listener only when new_type_color is not -1; refreshViews shows
	 * -1 events as read-only subscriptions.
	 */
	private void bindListeners() {
		rightTabView.setOnClickListener(this);
		leftTabView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		if (calendarInfo.getNew_type_color() != -1) {
			typeLayout.setOnClickListener(this);
			remindLayout.setOnClickListener(this);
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
		// A null result, as from a picker closed without choosing, leaves the event untouched.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// Stores the returned content and submits at once.
		case 104:
			resultContent = data.getStringExtra("result_content");
			confirmEdit();
			break;
		// 10003 is the request code onClick uses to start ChooseTypeActivity. On RESULT_OK the
		// chosen name and id replace the current type, the color is looked up by name, the row's
		// icon and label are redrawn, and the change is submitted.
		case 10003: {
			if (resultCode == RESULT_OK) {
				// Clears content from any earlier 104 result so that a type change does not carry
				// it along.
				resultContent = "";
				typeName = data.getStringExtra("type_name");
				typeId = data.getStringExtra("typeId");
				
				typeColor = typeColorHelper.colorOf(typeName);
				int color = typeColorHelper.colorOf(typeName);
				Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(color));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				typeView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
				typeView.setText(typeName);
				LogUtil.i("DetailPlanActivity", "typeId:" + typeId);
				confirmEdit();
			}
			break;
		}
		default:
			break;
		}
	}

	private void refreshViews() {
		// A new_type_color of -1 marks a subscribed event. It gets a fixed -1 color icon, a fixed
		// reminder text, no address row, and no edit or delete buttons.
		if (calendarInfo.getNew_type_color() == -1) {
			// 订阅事件
			titleView.setText(calendarInfo.getTitle());// 设置标题
			startDateView.setText(calendarInfo.getStart_date());
			startTimeView.setText(calendarInfo.getStart_time());
			if (StringUtils.isEmpty(calendarInfo.getContent())) {   // 没有描述信息
				describeLayout.setVisibility(View.GONE);
			} else {
				describeView.setText(calendarInfo.getContent());
			}
			// 设置类型
			Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(-1));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			typeView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
			typeView.setText("  订阅");

			remindView.setText("事件提前15分钟提醒");
			addressLayout.setVisibility(View.GONE);
			rightTabView.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
			
		} else {
			titleView.setText(calendarInfo.getTitle());// 设置标题
			// A start date equal to the end date hides the end row. A timed event (all_day "0")
			// then shows "start-end" on one line, and an all-day event leaves the time views
			// unchanged.
			if(calendarInfo.getStart_date().equals(calendarInfo.getEnd_date())){
				endTimeLayout.setVisibility(View.GONE);
				startDateView.setText(calendarInfo.getStart_date());
				if("0".equals(calendarInfo.getAll_day())){
					
					//开始时间
					startTimeView.setText(calendarInfo.getStart_time() +"-" +calendarInfo.getEnd_time());
				}
			} else{
				startDateView.setText(calendarInfo.getStart_date());
				endDateView.setText(calendarInfo.getEnd_date());
				if("0".equals(calendarInfo.getAll_day())){
					//开始时间
					startTimeView.setText(calendarInfo.getStart_time() );
					// 结束时间
					endTimeView.setText(calendarInfo.getEnd_time());
				}
			}
			
			// Empty address or description rows are hidden rather than shown blank.
			if (StringUtils.isEmpty(calendarInfo.getLoction())) { // 地址不存在
				addressLayout.setVisibility(View.GONE);
			} else {
				addressView.setText(calendarInfo.getLoction().toString());
			}
			if (StringUtils.isEmpty(calendarInfo.getContent())) {   // 详情描述不存在
				describeLayout.setVisibility(View.GONE);
			} else {
				describeView.setText(calendarInfo.getContent());
			}
			
			// A "本地" type gets the fixed color image 1 and no more icon or reminder row; onClick
			// also ignores type clicks for it.
			if ("本地".equals(calendarInfo.getNew_type())) {
				typeView.setText("   " + calendarInfo.getNew_type());
				Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(1));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				typeView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
				moreIcon.setVisibility(View.INVISIBLE);
				remindLayout.setVisibility(View.GONE);
			
			} else {
				// An empty type is replaced on calendarInfo itself, so later saves store this
				// label instead of the empty string.
				if ("".equals(calendarInfo.getNew_type())) {
					calendarInfo.setNew_type("默认");
				}
				typeView.setText("   " + calendarInfo.getNew_type());
				int color = typeColorHelper.colorOf(calendarInfo.getNew_type());
				Drawable drawable = getResources().getDrawable(Name2ColorUtils.getColorImage(color));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				typeView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
				moreIcon.setVisibility(View.VISIBLE);

				if (!calendarInfo.getRemind().equals("不用提醒") && !calendarInfo.getRemind().equals("3")) {
				}
			}
			// Utils.setRemind turns the stored remind value into a picker index. Stored value "4"
			// is the custom choice, and its seconds offset is split back into the editable parts.
			if ("1".equals(calendarInfo.getAll_day())) {
				allDayRemindIndex = Integer.valueOf(Utils.setRemind(calendarInfo.getRemind()));
				if ("4".equals(calendarInfo.getRemind())) {
					computeRemindOffset(calendarInfo.getUser_defined_remind(), true);
				}
			} else {
				timedRemindIndex = Integer.valueOf(Utils.setRemind(calendarInfo.getRemind()));
				if ("4".equals(calendarInfo.getRemind())) {
					computeRemindOffset(calendarInfo.getUser_defined_remind(), false);
				}
			}
			// updateRemindText writes the index back into calendarInfo.remind and, for the custom
			// choice, recomputes userDefinedRemind. The result is then kept as the saved value.
			updateRemindText();
			savedUserRemind = userDefinedRemind;
		}
	}

	private void readIntent() {
		Intent it = getIntent();
		// The extra is a serialized CalendarInfo. Type id, color and name are taken from it as
		// starting values that a later type choice replaces.
		calendarInfo = (CalendarInfo) it.getSerializableExtra("calendar_info");
		typeId = calendarInfo.getType_id();
		typeColor = calendarInfo.getNew_type_color();
		typeName = calendarInfo.getNew_type();

		// Cancels a notification already posted for this event by its id, using the static manager
		// kept by RemindReceiver when one exists.
		if (RemindReceiver.notificationManager != null) {
			RemindReceiver.notificationManager.cancel(calendarInfo.getId());
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.tv_tab_left: { // 左上角按钮
			finish();
			break;
		}
		case R.id.rl_type: {
			// Type changes are ignored for "本地" events. The label is trimmed because refreshViews
			// pads it with leading spaces.
			if (!"本地".equals(calendarInfo.getNew_type())) {
				intent = new Intent(DetailPlanActivity.this, ChooseTypeActivity.class);
				intent.putExtra("typeName", typeView.getText().toString().trim());
				intent.putExtra("typeId", typeId);
				startActivityForResult(intent, 10003);
			}
			break;
		}
		case R.id.rl_remind: {
			// All-day and timed events share one picker class. It opens at the matching stored
			// index, and the flag tells it which set of choices to show.
			if ("1".equals(calendarInfo.getAll_day())) {
				RemindPickerDialog rpd = new RemindPickerDialog(this);
				rpd.create().setCanceledOnTouchOutside(true).setCancelable(true)
						.setIndex(allDayRemindIndex, true)
						.setOnSelectListener(new AllDayRemindSelectListener(this))
						.setOnConfirmListener(new AllDayRemindConfirmListener(this, rpd)).show();
			} else {
				RemindPickerDialog rpd = new RemindPickerDialog(this);

				rpd.create().setCanceledOnTouchOutside(true).setCancelable(true)
						.setIndex(timedRemindIndex, false)
						.setOnSelectListener(new TimedRemindSelectListener(this))
						.setOnConfirmListener(new TimedRemindConfirmListener(this, rpd)).show();
			}
			break;
		}
		case R.id.tv_delete: { // 删除
			// A two-button sheet; the delete button is handled by DeleteConfirmListener and the
			// cancel button by DeleteCancelListener.
			new AlertDialogBuilder(this).create().setCanceledOnTouchOutside(true)
					.setCancelable(true).addButton("删除该事件", null, new DeleteConfirmListener(this))
					.addButton("取 消", null, new DeleteCancelListener(this)).show();
			break;
		}
		case R.id.tv_tab_right: { // 事件编辑
			// Events with is_system "1" open the system editor. The screen finishes right after
			// starting the editor, so going back from the editor skips this one.
			if ("1".equals(calendarInfo.getIs_system())) {
				intent = new Intent(DetailPlanActivity.this, EditPlanSysActivity.class);
			} else {
				intent = new Intent(DetailPlanActivity.this, EditPlanActivity.class);
			}

			Bundle b = new Bundle();
			b.putSerializable("calendar_info", calendarInfo);
			intent.putExtras(b);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 编辑提交
	 */
	public void confirmEdit() {
		// A missing or "0" is_repeat means a single event. With a stored user id the server
		// timestamp is fetched before saving; without one the event is saved locally at once.
		// Repeating events first ask which occurrences the change covers.
		if (StringUtils.isEmpty(calendarInfo.getIs_repeat()) || calendarInfo.getIs_repeat().equals("0")) {
			showProgress("正在修改事件，请稍等...");
			if (!StringUtil.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid")) ) {
				syncTimestampBeforeEdit(this);
			}else{
				saveEvent();//事件保存本地
			}
		} else {
			RepeatChoiceDialog rcd = new RepeatChoiceDialog(this);
			rcd.create().setCanceledOnTouchOutside(true).setCancelable(true)
					.setOnChoiceListener(new RepeatChoiceListener(this)).show();
		}
	}

	/**
	 * Edits and deletes make the same timestamp request. Only the callback class differs, and each
	 * callback holds this activity to continue the flow.
	 */
	public void syncTimestampBeforeEdit(final Context context) {
		HttpHelper.request("http://tj.stats.example/statistics/timestamp", new EditTimestampCallback(this, context));
	}

	public void syncTimestampBeforeDelete(final Context context) {
		HttpHelper.request("http://tj.stats.example/statistics/timestamp", new ContextTimestampCallback(this, context));
	}

	private void uploadEventChange(final String localTimestamp) {
		// Sends the user id, the stored sync time and the freshly fetched server timestamp to
		// CalendarSyncHelper2; the callback receives the outcome.
		CalendarSyncHelper2 syncHelper = new CalendarSyncHelper2(DetailPlanActivity.this);
		syncHelper.syncEvent(DetailPlanActivity.this, SharedPreferencesUtil.getDefaultSharedPreferencesString(
				this, "user.uid"), updateTime, localTimestamp, new EventChangeCallback(this));
	}

	final void uploadEventChangeOnce(final String localTimestamp) {
		CalendarSyncHelper2 syncHelper = new CalendarSyncHelper2(DetailPlanActivity.this);
		syncHelper.syncEvent(DetailPlanActivity.this, SharedPreferencesUtil.getDefaultSharedPreferencesString(
				this, "user.uid"), updateTime, localTimestamp, new EventChangeOnceCallback(this));
	}

	final void saveEvent() {
		// The chosen type is copied onto calendarInfo first, so both branches below save it.
		applyTypeChange();
		// A nonzero scope changes a repeating series: the original row is rewritten, and the
		// edited occurrence is then inserted as a row of its own.
		if (updateScope != 0) {
			saveRepeatChange();
			saveEditedEventLocal();
		} else {
			if (calendarDb != null) {
				calendarDb.open();
				// Overwrites the color applyTypeChange just set with typeColor. That is the same
				// value after a type choice, or the intent's color when no type was chosen.
				calendarInfo.setNew_type_color(typeColor);
				calendarInfo.setType_id(typeId);
				long newRow = calendarDb.update(calendarInfo, calendarInfo.getId());
				
				// update returns the affected row count, so only a positive count counts as
				// success. Either outcome reaches the handler after a 150 ms delay.
				if (newRow > 0) {
					if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"))) {
						uploadEditCalendars();
					}
					handler.sendEmptyMessageDelayed(10001, 150);
				} else {
					handler.sendEmptyMessageDelayed(10002, 150);
				}
			}
		}
		// Runs after either branch, whether or not the write succeeded.
		sendRefreshSearchBroadcast();
		refreshCalendarCache();
		sendRefreshListBroadcast();
	}

	private void saveEditedEventLocal() {
		// Inserts calendarInfo as a new local, non-system row owned by the stored user id.
		if (calendarDb != null) {
			calendarDb.open();
			calendarInfo.setNew_type_color(newTypeColor);
			calendarInfo.setType_id(typeId);
			calendarInfo.setIs_system("0");
			calendarInfo.setAccount(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"));
			// Scope 1 turns the occurrence into a standalone non-repeating event: rule and filter
			// are cleared, and add_id "-1" makes deleteEvent remove it outright. Scope 2 keeps the
			// rule and takes over the series' filter dates.
			if (updateScope == 1) {
				calendarInfo.setIs_repeat("0");
				calendarInfo.setFilterDate("");
				calendarInfo.setRuleStr("");
				calendarInfo.setAdd_id("-1");
				calendarInfo.setIs_delete("0");
			} else if (updateScope == 2) {
				calendarInfo.setIs_delete("0");
				calendarInfo.setAdd_id("-1");
				calendarInfo.setFilterDate(originalInfo.getFilterDate());
			}
			calendarInfo.setRec_day("0");
			calendarDb.open();
			calendarDb.insert(calendarInfo);
			// When signed in, every unsynced row, this one included, is queued for upload.
			if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"))) {
				loadSyncCalendars();
			}
		}
	}

	private void applyTypeChange() {
		// An empty typeName leaves type and color as they were. readIntent seeds typeName from the
		// event, so this happens only when the event's own type is empty.
		if (!"".equals(typeName)) {
			calendarInfo.setNew_type(typeName);
			newTypeColor = typeColorHelper.colorOf(typeName);
			calendarInfo.setNew_type_color(newTypeColor);
		}
	}

	@SuppressWarnings("static-access")
	private void mergeServerCalendars(JSONArray newCalendarArray, String action) {
		if (calendarDb != null) {
			calendarDb.open();
			ArrayList<CalendarInfo> syncedInfos = new ArrayList<CalendarInfo>();
			ArrayList<CalendarInfo> serverInfos = new ArrayList<CalendarInfo>();
			Cursor c = calendarDb.queryByUser(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"));
			syncedInfos = Utils.queryCalendar(c);
			if (newCalendarArray != null && newCalendarArray.length() > 0) {
				for (int m = 0; m < newCalendarArray.length(); m++) {
					CalendarInfo newInfo = null;
					try {
						Gson gson = new Gson();
						newInfo = new CalendarInfo();
						newInfo = gson.fromJson(newCalendarArray.getString(m), CalendarInfo.class);
						// The server event id becomes add_id, the key that mergeLocalCalendars
						// matches against local rows.
						newInfo.setAdd_id(newInfo.getEid());
						// Server start and end times are epoch milliseconds. All-day events
						// (is_day "1") keep only dates. Timed ones split the formatted "date time"
						// text at the space into date and time fields.
						if (newInfo.is_day.equals("1")) {
							newInfo.setStart_date(Utils.getDateForMill(Long.parseLong(newInfo.getStart_time())));
							newInfo.setEnd_date(Utils.getDateForMill(Long.parseLong(newInfo.getEnd_time())));
						} else {
							newInfo.setStart_date(Utils.getTimeForMill(Long.parseLong(newInfo.getStart_time())).split(" ")[0]);
							newInfo.setStart_time(Utils.getTimeForMill(Long.parseLong(newInfo.getStart_time())).split(" ")[1]);
							newInfo.setEnd_date(Utils.getTimeForMill(Long.parseLong(newInfo.getEnd_time())).split(" ")[0]);
							newInfo.setEnd_time(Utils.getTimeForMill(Long.parseLong(newInfo.getEnd_time())).split(" ")[1]);
						}
						if ("0".equals(newInfo.getIs_repeat())) {
							newInfo.setRuleStr("");
						}
						newInfo.setFilterDate(Utils.toLocalFilter(newInfo.getFilterDate()));
						// Each merged row gets the stored sync time as its update_time.
						newInfo.setUpdate_time(SharedPreferencesUtil.getDefaultSharedPreferencesLong(this,
								"user.updatetime") + "");
						serverInfos.add(newInfo);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			// The cursor is closed only after the merge, since syncedInfos was read from it.
			mergeLocalCalendars(syncedInfos, serverInfos, action);
			if (c != null) {
				c.close();
			}
		}
	}

	private void mergeLocalCalendars(ArrayList<CalendarInfo> syncedInfos, ArrayList<CalendarInfo> serverInfos,
			String action) {
		// With no local rows, every server row is inserted. Otherwise each server row is compared
		// with every local row by add_id.
		if (serverInfos != null && serverInfos.size() > 0) {
			if (calendarDb != null) {
				calendarDb.open();
				if (syncedInfos == null || syncedInfos.size() == 0) {
					for (int m = 0; m < serverInfos.size(); m++) {
						calendarDb.insert(serverInfos.get(m));
					}
				} else {
					for (int m = 0; m < serverInfos.size(); m++) {
						CalendarInfo newInfo = serverInfos.get(m);
						// 仅未删除且本地无对应记录的事件才插入
						boolean newd = false;
						for (int n = 0; n < syncedInfos.size(); n++) {
							CalendarInfo syncedInfo = syncedInfos.get(n);
							// On a match, an undeleted server row may pass its add_id on, and a
							// deleted one soft-deletes the local row. The break plus newd = false
							// ensures a matched row is never inserted.
							if (newInfo.getAdd_id().equals(syncedInfo.getAdd_id())) {
								if (newInfo.getIs_delete().equals("0")) {
									updateAddIdIfNeeded(syncedInfo, newInfo);
								} else {
									calendarDb.updateIsDelete(syncedInfo.getId(), "1");
								}
								newd = false;
								break;
							} else {
								// A non-matching, undeleted server row is marked for insertion. An
								// empty location is filled from the local row it was compared
								// with, so it can end up with a location taken from an unrelated
								// local row.
								if (newInfo.getIs_delete().equals("0")) {
									if (StringUtil.isEmpty(serverInfos.get(m).getLoction())) {
										serverInfos.get(m).setLoction(syncedInfo.getLoction());
									}
									newd = true;
								}

							}
						}
						if (newd) {
							calendarDb.insert(serverInfos.get(m));
						}
					}
				}
			}
		}
		// The pending operation resumes after any merge, even an empty one. Other action strings
		// stop here.
		if ("update".equals(action)) {
			saveEvent();
		} else if ("delete".equals(action)) {
			deleteEvent(calendarInfo);
		}
	}

	private void updateAddIdIfNeeded(final CalendarInfo syncedInfo, final CalendarInfo newdInfo) {
		// Acts only when the local row's update_id is "-1", the value resetEditCalendarFlags
		// writes once edits are uploaded.
		if (syncedInfo.getUpdate_id().equals("-1")) {
			calendarDb.updateAddId(newdInfo, newdInfo.getAdd_id());
		}
	}

	/**
	 * Receives the delayed 10001 and 10002 messages posted after saves.
	 */
	Handler handler = new PlanEventHandler(this);

	private void deleteEvent(final CalendarInfo info) {
		// Deletes can run before onCreate has created the DAO, so one is made here if missing.
		if (calendarDb == null) {
			calendarDb = new CalendarDao(this);
		}
		calendarDb.open();
		// Nonzero scopes delete from a series. Scope 1 and scope 2 make the same call, and
		// saveRepeatChange reads deleteScope itself to choose what to do.
		if (deleteScope != 0) {
			if (deleteScope == 1) {
				saveRepeatChange();
			} else if (deleteScope == 2) {
				saveRepeatChange();
			}
		} else {
			// An add_id of "-1" marks a row the server never had, so it is removed outright. Other
			// rows are soft-deleted with is_delete "1", and the full list of soft-deleted rows is
			// then uploaded.
			if (info.getAdd_id().equals("-1")) {
				long newRow = calendarDb.delete(info);
				if (newRow > 0) {
					Toast.makeText(DetailPlanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					dismissProgress();
					sendRefreshSearchBroadcast();
					refreshCalendarCache();
					sendRefreshListBroadcast();
					
					// 取消闹钟
					Intent it = new Intent(this, RemindReceiver.class);
					// AlarmManager.cancel matches an alarm by an equal intent and request code.
					// The alarm is rebuilt here for RemindReceiver with the event id as request
					// code.
					PendingIntent intent = PendingIntent.getBroadcast(this, info.getId(), it, 0);
					if (alarmManager == null) {
						alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					}
					alarmManager.cancel(intent);
				} else {
					Toast.makeText(DetailPlanActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			} else {
				long newRow = calendarDb.updateIsDelete(info.getId(), "1");
				if (newRow > 0) {
					Toast.makeText(DetailPlanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					dismissProgress();

					deleteInfos.clear();
					// Rebuilds the list from the database, so any earlier soft deletes not yet
					// uploaded are sent along with this one.
					deleteInfos = loadDeletedInfos();
					uploadDeletedInfos(deleteInfos);

					// 取消闹钟
					Intent i = new Intent(this, RemindReceiver.class);
					PendingIntent pi = PendingIntent.getBroadcast(this, originalInfo.getId(), i, 0);
					if (alarmManager == null) {
						alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					}
					alarmManager.cancel(pi);
				} else {
					Toast.makeText(DetailPlanActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}
			}
		}
	}

	final void refreshCalendarCache() {
		// The static cell cache is emptied at once; the rest of the cache work runs on
		// CacheClearThread.
		CalendarView.cellCache.clear();
		Thread thread = new CacheClearThread(this);
		thread.start();
	}

	final void sendRefreshListBroadcast() {
		// Other screens registered for this action reload their event lists.
		Intent intent = new Intent("com.lxc.broadcast.reflushlist");
		sendBroadcast(intent);
	}

	final void sendRefreshSearchBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflushsearch");
		sendBroadcast(intent);
	}

	final void closeActivity() {
		finish();
	}

	private ArrayList<DeleteInfo> loadDeletedInfos() {
		final ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
		if (calendarDb != null) {
			calendarDb.open();
			Cursor c = calendarDb.queryDeleted();
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				DeleteInfo deleteInfo = new DeleteInfo();
				// Each pending delete is sent as a pair of server event id (add_id) and owning
				// user id.
				deleteInfo.setEid(c.getString(c.getColumnIndex("add_id")));
				deleteInfo.setUid(c.getString(c.getColumnIndex("user_id")));
				deleteInfos.add(deleteInfo);
				c.moveToNext();
			}

			if (c != null) {
				c.close();
			}
		}
		return deleteInfos;
	}

	private void uploadDeletedInfos(final ArrayList<DeleteInfo> deleteInfos) {
		// A timestamp is requested first; DeletedInfosUploadCallback receives the list to send
		// with it.
		HttpHelper.request("http://tj.stats.example/statistics/timestamp", new DeletedInfosUploadCallback(this,DetailPlanActivity.this, deleteInfos));
	}

	private void uploadEditCalendars() {
		if (calendarDb != null) {
			calendarDb.open();

			Cursor c = null;
			// editCalendars holds the rows picked here for the account; uploadEditJson and
			// resetEditCalendarFlags later work on this same list.
			editCalendars.clear();
			c = calendarDb.queryEditCalendars(calendarInfo.getAccount());
			editCalendars = Utils.queryEditCalendar(c);
			if (c != null) {
				c.close();
			}
			// No request is made when nothing is waiting to be uploaded.
			if (editCalendars != null && editCalendars.size() > 0) {
				HttpHelper.request("http://tj.stats.example/statistics/timestamp", new EditCalendarsUploadCallback(this, DetailPlanActivity.this));
			}
		}
	}

	final void uploadEditJson(final String time_stamp) {
		CalendarSyncHelper syncHelper = new CalendarSyncHelper();
		// The whole editCalendars list is sent as one JSON string with the given server timestamp.
		String editCalendarJson = Utils.getJsonString(editCalendars);
		syncHelper.syncEdit(DetailPlanActivity.this, editCalendarJson, time_stamp, new EditJsonUploadCallback(this));
	}

	final void resetEditCalendarFlags() {
		if (calendarDb != null) {
			calendarDb.open();
			// Sets update_id "-1" on each uploaded row, the state updateAddIdIfNeeded checks for.
			for (int e = 0; e < editCalendars.size(); e++) {
				calendarDb.updateUpdateId(editCalendars.get(e).getId(), "-1");
			}
		}
	}

	protected void showProgress(String msg) {
		try {
			// A single dialog is reused. Back cancels it but an outside touch does not, and errors
			// from showing it are only logged.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DetailPlanActivity.this);
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(msg);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// For repeating events, closing the dialog also closes the screen, so every series
			// save or delete that ends here leaves the activity.
			if (!StringUtils.isEmpty(calendarInfo.getIs_repeat()) && !calendarInfo.getIs_repeat().equals("0")) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	private void showSaveResult(boolean success) {
		// Only one scope may be set. Delete-only and update-only get their own messages, and when
		// both or neither are set nothing is shown.
		if (deleteScope != 0 && updateScope == 0) {
			if (success) {
				Toast.makeText(DetailPlanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				dismissProgress();
			} else {
				Toast.makeText(DetailPlanActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		} else if (deleteScope == 0 && updateScope != 0) {
			Toast toast = null;
			// The update result uses a custom centered toast view, so the success or failure icon
			// can be shown.
			View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
			ImageView iconView = (ImageView) toastRoot.findViewById(R.id.toast_icon);
			TextView msgView = (TextView) toastRoot.findViewById(R.id.toast_title);
			if (success) {
				dismissProgress();
				iconView.setImageResource(R.drawable.success_save_icon);
				msgView.setText("修改成功");

				// After a successful save, the current custom reminder becomes the saved one.
				savedUserRemind = userDefinedRemind;
			} else {
				dismissProgress();
				iconView.setImageResource(R.drawable.fail_save_icon);
				msgView.setText("修改失败");
			}
			toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(toast.LENGTH_SHORT);
			toast.setView(toastRoot);
			toast.show();
			saveFlag = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back finishes the screen and reports the key as handled; every other key goes to the
		// default handling.
		case KeyEvent.KEYCODE_BACK: {
			finish();
		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Splits a stored offset in seconds back into picker parts. An empty value leaves the defaults
	 * in place.
	 */
	private void computeRemindOffset(final String seconds, boolean isAllDay) {
		if (StringUtil.isEmpty(seconds)) {
			return;
		}
		int second = Integer.valueOf(seconds);
		Log.d("getBeforeDate", "second = " + second);
		// For all-day events the offset is taken back from midnight of the start date, and the
		// result is formatted as slash-separated year, month, day, hour and minute. For example,
		// 54000 seconds (15 hours) gives the previous day at 09:00, that is 1 day, "09" and "00".
		if (isAllDay) {
			String date = calendarInfo.getStart_date();
			Long remindTime = DateUtil.getStringToDate3(date + "00:00") - Long.valueOf(second);
			String tempDate = DateUtil.getStrTime_ymd2(remindTime);
			String[] temp = tempDate.split("/");
			String realDate = temp[0] + "/" + temp[1] + "/" + temp[2];
			int days = DateUtil.getDaysBetween2(realDate, date);
			// More than six days is stored as whole weeks, using integer division. For example, 14
			// days becomes "02" weeks, and any remainder under a week is dropped.
			if (days > 6) {
				remindDayUnit = "周";
				remindWeeks = Utils.getTwodigit(days / 7);
			} else {
				remindDayUnit = "天";
				remindDays = Utils.getTwodigit(days);
			}
			remindHour = temp[3];
			remindMinute = temp[4];
		} else {
			// Timed offsets keep hours when there is at least one, otherwise minutes. For example,
			// 5400 gives "01" hours with the leftover 30 minutes dropped, and 1800 gives "30"
			// minutes.
			int hours = second / 3600;
			int minutes = (second % 3600) / 60;
			if (hours > 0) {
				remindUnit = "小时";
				remindHourCount = Utils.getTwodigit(hours);
			} else {
				remindUnit = "分钟";
				remindMinutes = Utils.getTwodigit(minutes);
			}
		}
	}

	final void updateRemindText() {
		// The chosen index is written into calendarInfo.remind. For the custom choice the label is
		// built from the parts and userDefinedRemind is recomputed and stored on the event;
		// indices outside 0 to 4 leave the label unchanged.
		if ("1".equals(calendarInfo.getAll_day())) {
			calendarInfo.setRemind(String.valueOf(allDayRemindIndex));
			switch (allDayRemindIndex) {
			case 0:
				remindView.setText("活动当天08：00通知");
				break;
			case 1:
				remindView.setText("提前一天21：00通知");
				break;
			case 2:
				remindView.setText("提前一天17：00通知");
				break;
			case 3:
				remindView.setText("不用通知");
				break;
			case 4:
				if ("天".equals(remindDayUnit)) {
					// "00" days or weeks means the reminder falls on the event day itself at the
					// chosen clock time.
					if (remindDays.equals("00")) {
						remindView.setText("事件当天" + remindHour + ":" + remindMinute + "提醒");
					} else {
						remindView.setText("事件提前" + remindDays + remindDayUnit + remindHour + ":"
								+ remindMinute + "提醒");
					}
					computeUserRemindSeconds(1);
				} else if ("周".equals(remindDayUnit)) {
					if (remindWeeks.equals("00")) {
						remindView.setText("事件当天" + remindHour + ":" + remindMinute + "提醒");
					} else {
						remindView.setText("事件提前" + remindWeeks + remindDayUnit + remindHour
								+ ":" + remindMinute + "提醒");
					}
					computeUserRemindSeconds(2);
				}
				calendarInfo.setUser_defined_remind(userDefinedRemind);
				break;
			}
		} else {
			calendarInfo.setRemind(String.valueOf(timedRemindIndex));
			switch (timedRemindIndex) {
			case 0:
				remindView.setText("提前10分钟通知");
				break;
			case 1:
				remindView.setText("提前30分钟通知");
				break;
			case 2:
				remindView.setText("提前1小时通知");
				break;
			case 3:
				remindView.setText("不用通知");
				break;
			case 4:
				if ("分钟".equals(remindUnit)) {
					// A "00" count means a reminder at the start time, so the offset works out to
					// 0 seconds.
					if (remindMinutes.equals("00")) {
						remindView.setText("活动开始时通知");
					} else {
						remindView.setText("事件提前" + remindMinutes + remindUnit + "提醒");
					}
					computeUserRemindSeconds(3);
				} else if ("小时".equals(remindUnit)) {
					if (remindHourCount.equals("00")) {
						remindView.setText("活动开始时通知");
					} else {
						remindView.setText("事件提前" + remindHourCount + remindUnit + "提醒");
					}
					computeUserRemindSeconds(4);
				}
				calendarInfo.setUser_defined_remind(userDefinedRemind);
				break;
			}
		}
	}

	/**
	 * Builds userDefinedRemind, the seconds before start, from the picker parts; it is the reverse
	 * of computeRemindOffset. Types 1 and 2 are all-day by days or weeks, and types 3 and 4 are
	 * timed by minutes or hours.
	 */
	private void computeUserRemindSeconds(int type) {
		switch (type) {
		case 1: {
			String raw_start_date = calendarInfo.getStart_date();
			// The offset is the start date's midnight minus the reminder moment. For example, "01"
			// days at 09:00 is the previous day at 09:00, 15 hours earlier, which gives "54000".
			String remind_date = DateUtil.getBeforeDate(raw_start_date, Integer.valueOf(remindDays));
			Long startTime = DateUtil.getStringToDate3(raw_start_date + "00:00");
			Long remindTime = DateUtil.getStringToDate3(remind_date + remindHour + ":" + remindMinute);
			userDefinedRemind = startTime - remindTime + "";
		}
			break;
		case 2: {
			String raw_start_date = calendarInfo.getStart_date();
			String remind_date = DateUtil.getBeforeDate(raw_start_date,
					7 * Integer.valueOf(remindWeeks));
			Long startTime = DateUtil.getStringToDate3(raw_start_date + "00:00");
			Long remindTime = DateUtil.getStringToDate3(remind_date + remindHour + ":" + remindMinute);
			userDefinedRemind = startTime - remindTime + "";
		}
			break;
		case 3:
			// "30" minutes gives "1800"; in the hours case, "02" gives "7200".
			userDefinedRemind = Integer.valueOf(remindMinutes) * 60 + "";
			break;
		case 4:
			userDefinedRemind = Integer.valueOf(remindHourCount) * 60 * 60 + "";
			break;
		default:
			break;
		}
	}

	private void saveRepeatChange() {
		if (calendarDb != null) {
			calendarDb.open();
			String temDate = null;
			// Builds the series' exclusion list by appending this occurrence's start date, with
			// slashes removed, after a comma. An empty list just takes the date. Only scope 1 uses
			// it.
			if (StringUtil.isEmpty(originalInfo.getFilterDate())) {
				temDate = calendarInfo.getStart_date().replace("/", "");
			} else {
				temDate = originalInfo.getFilterDate() + "," + calendarInfo.getStart_date().replace("/", "");
			}
			// Scope 1 hides only this occurrence by adding it to the filter list.
			if (updateScope == 1 || deleteScope == 1) {
				originalInfo.setFilterDate(temDate);
			} else if (updateScope == 2 || deleteScope == 2) {
				// A scope 2 delete on the series' first date marks the whole series deleted. On a
				// later date the series is cut to end the day before.
				if (deleteScope == 2) {
					String rstr = originalInfo.getRuleStr();
					String start_date = calendarInfo.getStart_date();
					String original_start_date = originalInfo.getStart_date();
					if (original_start_date.equals(start_date)) {
						originalInfo.setIs_delete("1");
					} else {
						// Ends the series one day, 24*3600*1000 ms, before this occurrence.
						long endDate = Utils.getDetailTimeMillDay(start_date) - 24 * 3600 * 1000;
						String endDateStr = Utils.getDateForMill(endDate);
						if (!StringUtil.isEmpty(rstr) && rstr.contains("UNTIL=")) {
							// Drops the last 16 characters. That is the exact length of the
							// ";UNTIL=" + eight-digit date + "T" clause this method appends, so an
							// earlier end date gets replaced rather than repeated.
							String mrstr = rstr.substring(0, rstr.length() - 16);
							mrstr += ";UNTIL=" + endDateStr.replace("/", "") + "T";
							originalInfo.setRuleStr(mrstr);
						} else {
							originalInfo.setRuleStr(originalInfo.getRuleStr() + ";UNTIL="
									+ endDateStr.replace("/", "") + "T");
						}

					}
				} else {
					String rstr = originalInfo.getRuleStr();
					String start_date = calendarInfo.getStart_date();
					String original_start_date = originalInfo.getStart_date();
					// A scope 2 update cuts the series before this occurrence as well. On the
					// first date the original row is also marked deleted, and the copy inserted by
					// saveEditedEventLocal keeps the rule.
					if (original_start_date.equals(start_date)) {
						originalInfo.setIs_delete("1");
						long endDate = Utils.getDetailTimeMillDay(start_date) - 24 * 3600 * 1000;
						String endDateStr = Utils.getDateForMill(endDate);
						if (!StringUtil.isEmpty(rstr) && rstr.contains("UNTIL=")) {
							String mrstr = rstr.substring(0, rstr.length() - 16);
							mrstr += ";UNTIL=" + endDateStr.replace("/", "") + "T";
							originalInfo.setRuleStr(mrstr);
						} else {
							originalInfo.setRuleStr(originalInfo.getRuleStr() + ";UNTIL="
									+ endDateStr.replace("/", "") + "T");
						}
					} else {
						long endDate = Utils.getDetailTimeMillDay(start_date) - 24 * 3600 * 1000;
						String endDateStr = Utils.getDateForMill(endDate);
						if (!StringUtil.isEmpty(rstr) && rstr.contains("UNTIL=")) {
							String mrstr = rstr.substring(0, rstr.length() - 16);
							mrstr += ";UNTIL=" + endDateStr.replace("/", "") + "T";
							originalInfo.setRuleStr(mrstr);

						} else {
							originalInfo.setRuleStr(originalInfo.getRuleStr() + ";UNTIL="
									+ endDateStr.replace("/", "") + "T");
						}
					}
				}
			}
			long newRow = calendarDb.update(originalInfo, originalInfo.getId());
			if (newRow > 0) {
				// Without a stored user id everything stays local. A scope 2 delete on the first
				// date also removes the occurrence row and cancels its alarm.
				if (StringUtil.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid"))) {
					if (originalInfo.getStart_date().equals(calendarInfo.getStart_date())
							&& deleteScope == 2) {
						calendarDb.delete(calendarInfo);
						dismissProgress();
						sendRefreshSearchBroadcast();
						refreshCalendarCache();

						// 取消闹钟
						Intent i = new Intent(this, RemindReceiver.class);
						PendingIntent pi = PendingIntent.getBroadcast(this, originalInfo.getId(), i, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pi);
					} else {
						dismissProgress();
						sendRefreshSearchBroadcast();
						refreshCalendarCache();
					}
				} else {
					// When signed in, a series delete on the first date uploads the pending
					// deletes, and any other change uploads the edited rows.
					if (originalInfo.getStart_date().equals(calendarInfo.getStart_date())
							&& deleteScope == 2) {
						deleteInfos = loadDeletedInfos();
						uploadDeletedInfos(deleteInfos);

						// 取消闹钟
						Intent i = new Intent(this, RemindReceiver.class);
						PendingIntent pi = PendingIntent.getBroadcast(this, originalInfo.getId(), i, 0);
						if (alarmManager == null) {
							alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						}
						alarmManager.cancel(pi);
					} else {
						if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(
								DetailPlanActivity.this, "user.uid"))) {
							uploadEditCalendars();
						}
						sendRefreshSearchBroadcast();
						refreshCalendarCache();
						sendRefreshListBroadcast();
					}
				}
				// Either way the handler receives the outcome of the series row update after 150
				// ms.
				handler.sendEmptyMessageDelayed(10001, 150);
			} else {
				handler.sendEmptyMessageDelayed(10002, 150);
			}
		}
	}

	private void loadSyncCalendars() {
		if (calendarDb != null) {
			calendarDb.open();
			Cursor c = calendarDb.queryUnsynced(SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
					"user.uid"));
			// Replaces the list, so updateSyncedIds only pairs ids with this query's rows.
			syncCalendars.clear();
			syncCalendars = Utils.queryCalendar(c);
			if (c != null) {
				c.close();
			}
			// The upload starts with a timestamp request, and only when unsynced rows exist.
			if (syncCalendars != null && syncCalendars.size() > 0) {
				HttpHelper.request("http://tj.stats.example/statistics/timestamp", new SyncCalendarsUploadCallback(this, DetailPlanActivity.this));
			}
		}
	}

	private void updateSyncedIds(JSONArray array) {
		if (calendarDb != null) {
			calendarDb.open();
			// The array is assumed to list the server ids in the same order as syncCalendars. When
			// the array is shorter, JSONArray.get throws for the missing index, and that row is
			// logged and skipped.
			for (int i = 0; i < syncCalendars.size(); i++) {
				try {
					calendarDb.updateSyncId(syncCalendars.get(i).getId(), "" + array.get(i),
							SharedPreferencesUtil.getDefaultSharedPreferencesLong(this, "user.updatetime") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
