/*
 * Shows one shared-calendar event passed in the launching Intent with its team, and lets the user
 * change its category, reminder and add-to-personal setting, open the editor, or delete the event.
 * onCreate parses the event's tongbu_uid JSON into selectedUids, fills the views, and uses the
 * team's role id to show or hide the editing controls. A category picked in ChooseTypeActivity is
 * written into the event and sent through editController, while delete goes through
 * deleteController; both report back through callback objects built with this activity.
 * updateRemindText renders the chosen reminder index, and for custom offsets computeRemindSeconds
 * stores the offset in remindSeconds. updateTongbuInfo rewrites the event's sync fields from
 * selectedUids.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.share.DeleteShareController;
import com.ralrobex.calendar.share.DeleteShareController.DeleteCallback;
import com.ralrobex.calendar.share.EditShareController;
import com.ralrobex.calendar.share.EditShareController.EditCallback;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.RemindTimeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName: DetailShareRiliActivity
 * @Description: 共享日历中日程详情的界面
 *
 */
public class DetailShareRiliActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Both come from the launching Intent extras "team" and "eventInfo" in onCreate, and every
	 * later method reads them without null checks, so the Intent must carry both.
	 */
	ShareCalendarTeam team;
	ShareEvent event;

	private ColorTypeDbManager colorTypeDbManager;

	EditShareController editController;
	private DeleteShareController deleteController;

	private TextView tabLeft, tabRight, tabCenter;
	private Button deleteButton;

	private TextView detailTitle, startDateText, endDateText, placeText,
			descriptionText, typeText, remindText;
	private ImageView moreIcon;
	private LinearLayout placeLayout, descriptionLayout;
	private RelativeLayout typeLayout, remindLayout;
	CheckBox personalCheckBox;

	/**
	 * Offset for the local reminder. Only computeRemindSeconds writes it, when a custom (index 4)
	 * reminder is rendered, so it stays null until then.
	 */
	String remindSeconds;

	// 不是整天的通知
	int remindIndexTimed = 0;
	/**
	 * Custom offsets are zero-padded two-digit strings: "00" selects the at-start or same-day
	 * wording in updateRemindText, and computeRemindSeconds parses each with Integer.valueOf.
	 */
	String remindMinuteValue = "30"; // 提前的分钟
	String remindHourValue = "01"; // 提前的小时
	String remindUnit = StringUtils.getString(R.string.date_minutes); // 提醒单位

	// 整天提醒
	int remindIndexAllDay = 0;
	/**
	 * For all-day events the reminder is at remindHour:remindMinute on a day remindDaysValue days
	 * or remindWeeksValue weeks before the start date, and remindDayUnit decides which of the two
	 * is used.
	 */
	String remindMinute = "00"; // 提醒的分钟，默认00
	String remindHour = "09"; // 提醒的小时，默认09
	String remindDaysValue = "00"; // 提前的天数
	String remindWeeksValue = "00"; // 提前的星期数
	String remindDayUnit = StringUtils.getString(R.string.date_days); // 提醒单位

	/**
	 * Sent to ChooseTypeActivity as the current selection, and replaced only by a non-empty result
	 * for request 10003.
	 */
	private String typeId = "0";

	/**
	 * Read from the default shared preferences key "user.uid"; entries in selectedUids store it
	 * with the "uid:" prefix.
	 */
	String userUid = "";

	/** 使用UID作为标识 */
	private List<String> selectedUids = new ArrayList<>();

	//接受EditShareController的回调信息
	private EditCallback editCallback = new OperateResultCallback(this);
	//接受DeleteShareController的回调信息
	private DeleteCallback deleteCallback = new OperateFinishCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_share_rili);

		team = (ShareCalendarTeam) getIntent().getSerializableExtra("team");
		event = (ShareEvent) getIntent().getSerializableExtra("eventInfo");
		
		LogUtil.i(this.getClass().getSimpleName(), event.toString());
		// Each controller gets its callback before any start call, so the results of delete and
		// category edits reach this activity.
		editController = new EditShareController(this);
		editController.setCallback(editCallback);
		deleteController = new DeleteShareController(this);
		deleteController.setCallback(deleteCallback);

		colorTypeDbManager = new ColorTypeDbManager(this);

		tabLeft = (TextView) findViewById(R.id.tv_tab_left);
		tabLeft.setText(StringUtils.getString(R.string.return_));
		tabLeft.setOnClickListener(this);

		tabCenter = (TextView) findViewById(R.id.tv_tab_center);
		tabCenter.setText(StringUtils.getString(R.string.event_detail));

		tabRight = (TextView) findViewById(R.id.tv_tab_right);
		tabRight.setText(StringUtils.getString(R.string.edit));
		tabRight.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.button_delete);
		deleteButton.setOnClickListener(this);

		// 设置是否添加个人的选项
		personalCheckBox = (CheckBox) findViewById(R.id.checkbox_add_to_personal);
		userUid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this,
				"user.uid");
		// [{uid:String},...]
		try {
			// A null or malformed value throws inside this try; the exception is printed, and
			// selectedUids keeps only what was added before the failure.
			String json = event.getTongbu_uid();
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					selectedUids.add(jsonArray.optString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Checked exactly when the stored list holds "uid:" plus this user's uid. The listener is
		// attached after setChecked, so this initial state does not fire it.
		personalCheckBox.setChecked(selectedUids.contains("uid:" +userUid));
		personalCheckBox
				.setOnCheckedChangeListener(new AddToPersonalCheckListener(this));

		detailTitle = (TextView) findViewById(R.id.detail_title);
		detailTitle.setText(event.getTitle());
		startDateText = (TextView) findViewById(R.id.text_start_date);
		endDateText = (TextView) findViewById(R.id.text_end_date);

		// Dates are "date time" strings split on one space: index 0 is the date and index 1 the
		// time, so a timed event whose value lacks a space throws ArrayIndexOutOfBoundsException.
		// All-day events show dates only. A timed event that starts and ends on the same day shows
		// one line: the date, three spaces, then start and end times such as "09:00 - 10:00".
		if ("1".equals(event.getIs_day())) {
			// 全天的情况
			if (event.getStart_date().split(" ")[0].equals(event.getEnd_date()
					.split(" ")[0])) {
				endDateText.setVisibility(View.GONE);
			} else {
				endDateText.setVisibility(View.VISIBLE);
				endDateText.setText(event.getEnd_date().split(" ")[0]);
			}
			startDateText.setText(event.getStart_date().split(" ")[0]);
		} else {
			// 起始时间是否为同一天
			if (event.getStart_date().split(" ")[0].equals(event.getEnd_date()
					.split(" ")[0])) {
				startDateText.setText(event.getStart_date().split(" ")[0]
						+ "   " + event.getStart_date().split(" ")[1] + " - "
						+ event.getEnd_date().split(" ")[1]);
				endDateText.setVisibility(View.GONE);
			} else {
				startDateText.setText(event.getStart_date().split(" ")[0]
						+ "   " + event.getStart_date().split(" ")[1]);
				endDateText.setVisibility(View.VISIBLE);
				endDateText.setText(event.getEnd_date().split(" ")[0] + "   "
						+ event.getEnd_date().split(" ")[1]);
			}
		}

		placeLayout = (LinearLayout) findViewById(R.id.linear_place);
		placeText = (TextView) findViewById(R.id.text_place);
		// The place and description rows are hidden when their values are empty according to
		// StringUtils.isEmpty.
		if (StringUtils.isEmpty(event.getMap())) {
			placeLayout.setVisibility(View.GONE);
		} else {
			placeLayout.setVisibility(View.VISIBLE);
			placeText.setText(event.getMap());
		}

		descriptionLayout = (LinearLayout) findViewById(R.id.linear_description);
		descriptionText = (TextView) findViewById(R.id.text_description);
		if (StringUtils.isEmpty(event.getContent())) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(event.getContent());
		}

		typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
		typeLayout.setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.detail_type);
		typeText.setText(event.getNew_type());
		
		// The color comes from the local type table by type name and type id, and Name2ColorUtils
		// maps it to a drawable resource. setBounds is required because setCompoundDrawables draws
		// a drawable only once its bounds are set.
		int color = colorTypeDbManager.getColorValue(event.getNew_type(),
				event.getType_id());

		Drawable leftDrawable = getResources().getDrawable(
				Name2ColorUtils.getColorImage(color));
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		typeText.setCompoundDrawables(leftDrawable, null, null, null);

		remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
		remindLayout.setOnClickListener(this);
		remindText = (TextView) findViewById(R.id.detail_remind);
		

		moreIcon = (ImageView) findViewById(R.id.iv_more1);
		
		// Role id "1" shows edit, delete and the arrow and enables the type row; "3" hides them
		// and disables the row; any other value keeps the layout's defaults.
		if ("1".equals(team.getRid())) {
			tabRight.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			typeLayout.setEnabled(true);
			moreIcon.setVisibility(View.VISIBLE);
		} else if ("3".equals(team.getRid())) {
			tabRight.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			typeLayout.setEnabled(false);
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}

	/** 更新该日程共享信息中同步信息 */
	final void updateTongbuInfo() {
		// Only this event object changes here. selectedUids is edited for the current user, then
		// serialized with Gson into both the notice's tongbu_uid and the event's own tongbu_uid,
		// and the notice is formatted into json_info. Nothing in this method sends the event
		// anywhere.
		LocationNotice json_info = new LocationNotice("", 0.0, 0.0, true, false);
		// 处理是否添加到个人的操作
		if (personalCheckBox.isChecked()) {
			// 先前没有添加到个人，因此这里需要进行同步的更新
			selectedUids.add("uid:" + userUid);
		} else {
			// 先前有添加到个人，现在去除
			selectedUids.remove("uid:" +userUid);
			// The AddToPersonalTask starts only in the unchecked branch; the checked branch just
			// adds the uid. List.remove drops only the first matching entry.
			startAddToPersonalTask();
		}

		json_info.setGid(team.getGid());
		json_info.setUserID(userUid);
		json_info.setTongbu_uid(new Gson().toJson(selectedUids));
		
		event.setJson_info(JsonUtils.formatJsonInfo(json_info));
		event.setTongbu_uid(new Gson().toJson(selectedUids));
	}

	/** 在后台线程中执行添加到个人的任务 */
	final void startAddToPersonalTask() {
		// Runs on a new plain Thread, off the UI thread.
		AddToPersonalTask task = new AddToPersonalTask(this);
		new Thread(task).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.tv_tab_right:
			// Hands the same event and team to the editor and finishes, so this screen is not left
			// in the back stack.
			Intent intent = new Intent(this, EditShareRiliActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("eventInfo", event);
			bundle.putSerializable("team", team);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.button_delete:
			// deleteController receives the current team and event, and its outcome arrives
			// through deleteCallback.
			showProgress(StringUtils.getString(R.string.loading_delete_share_event));
			deleteController.start(team, event);
			break;
		case R.id.rl_type:// 修改分类
			// Events whose type equals the local-type string cannot be re-categorized. Other
			// events open the chooser under request code 10003, which onActivityResult handles.
			if (!StringUtils.getString(R.string.local).equals(event.getNew_type())) {
				Intent intentType = new Intent(this, ChooseTypeActivity.class);
				intentType.putExtra("typeName", typeText.getText().toString()
						.trim());
				intentType.putExtra("typeId", typeId);
				intentType.putExtra("select_type", 1);
				startActivityForResult(intentType, 10003);
			}
			break;
		case R.id.rl_remind:// 修改提示
			showRemindPicker();
			break;
		default:
			break;
		}
	}

	private void showRemindPicker() {
		// All-day events use remindIndexAllDay with the second setSelection argument true, and
		// timed events use remindIndexTimed with false. Every listener receives this activity, and
		// the second listener also receives the dialog itself.
		if ("1".equals(event.getIs_day())) {
			final RemindTimeDialog dialog_2_1 = new RemindTimeDialog(this);
			dialog_2_1
					.create()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setSelection(remindIndexAllDay, true)
					.setConfirmCallback(new RemindPickerShowListener(this))
					.setCallback(
							new RemindPickerConfirmListener(this, dialog_2_1))
					.show();
		} else {
			final RemindTimeDialog dialog_1_1 = new RemindTimeDialog(this);
			dialog_1_1
					.create()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setSelection(remindIndexTimed, false)
					.setConfirmCallback(new RepeatPickerShowListener(this))
					.setCallback(
							new RemindPickerApplyListener(this, dialog_1_1))
					.show();
		}
	}

	/**
	 * 刷新提醒文字
	 */
	final void updateRemindText() {
		// Indexes 0 to 3 map to fixed strings and leave remindSeconds untouched; only index 4
		// builds a custom text and recomputes remindSeconds. An index outside 0 to 4, or a unit
		// that matches neither branch, leaves the text unchanged.
		if ("1".equals(event.getIs_day())) {
			switch (remindIndexAllDay) {
			// 当天08：00
			case 0:
				remindText.setText(StringUtils.getString(R.string.add_common_notice_eight_today));
				break;
			// 前一天21：00
			case 1:
				remindText.setText(StringUtils.getString(R.string.add_common_notice_21_yesteday));
				break;
			// 前一天17：00
			case 2:
				remindText.setText(StringUtils.getString(R.string.add_common_notice_17_yesteday));
				break;
			// 不通知
			case 3:
				remindText.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			// 自定义提前的通知
			case 4:
				// 以天为单位
				if (StringUtils.getString(R.string.date_days).equals(remindDayUnit)) {
					if (remindDaysValue.equals("00")) {
						remindText.setText(StringUtils.getString(R.string.event_today)
								+ remindHour
								+ ":"
								+ remindMinute
								+ StringUtils.getString(R.string.remind));
					} else {
						remindText.setText(StringUtils.getString(R.string.event_advance)
								+ remindDaysValue
								+ remindDayUnit
								+ remindHour
								+ ":"
								+ remindMinute
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(1);
				} else if (StringUtils.getString(R.string.date_week).equals(remindDayUnit)) {
					if (remindWeeksValue.equals("00")) {
						remindText.setText(StringUtils.getString(R.string.event_today)
								+ remindHour
								+ ":"
								+ remindMinute
								+ StringUtils.getString(R.string.remind));
					} else {
						remindText.setText(StringUtils.getString(R.string.event_advance)
								+ remindWeeksValue
								+ remindDayUnit
								+ remindHour
								+ ":"
								+ remindMinute
								+ StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(2);
				}
				break;
			}

		} else {
			switch (remindIndexTimed) {
			// 提前10分钟
			case 0:
				remindText.setText(StringUtils.getString(R.string.notice_before_10_no));
				break;
			// 提前半小时
			case 1:
				remindText.setText(StringUtils.getString(R.string.notice_before_30_no));
				break;
			// 提前一个小时
			case 2:
				remindText.setText(StringUtils.getString(R.string.notice_before_1hour_no));
				break;
			// 不通知
			case 3:
				remindText.setText(StringUtils.getString(R.string.notice_noneed));
				break;
			// 自定义提前时间
			case 4:
				// 以分钟为单位
				if (StringUtils.getString(R.string.date_minutes).equals(remindUnit)) {
					// A zero minute or hour offset shows the at-start text but still computes 0
					// seconds.
					if (remindMinuteValue.equals("00")) {
						remindText.setText(StringUtils.getString(R.string.notice_action_begain));
					} else {
						remindText.setText(StringUtils.getString(R.string.event_advance)	+ remindMinuteValue	+ remindUnit + StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(3);
				} else if (StringUtils.getString(R.string.date_hour).equals(remindUnit)) {
					if (remindHourValue.equals("00")) {
						remindText.setText(StringUtils.getString(R.string.notice_action_begain));
					} else {
						remindText.setText(StringUtils.getString(R.string.event_advance) + remindHourValue + remindUnit + StringUtils.getString(R.string.remind));
					}
					computeRemindSeconds(4);
				}
				break;
			}
		}
	}

	/**
	 * 设置本地推送提醒时间的秒数
	 * 
	 * noticeKind：提示的种类
	 */
	private void computeRemindSeconds(int noticeKind) {
		// noticeKind 1 means days, 2 weeks, 3 minutes and 4 hours; any other value leaves
		// remindSeconds unchanged. Non-numeric offset strings make Integer.valueOf throw
		// NumberFormatException.
		switch (noticeKind) {
		// 以天为单位
		case 1:
			// The day and week cases subtract the parsed reminder moment on the earlier day from
			// the parsed start-of-day string, so the result is in whatever unit
			// DateUtil.getStringToDate3 returns.
			String startDate = event.getStart_date().split(" ")[0];
			String beforeDay = DateUtil.getBeforeDate(startDate,
					Integer.valueOf(remindDaysValue));
			Long dayLong = DateUtil.getStringToDate3(startDate
					+ "00:00");
			Long beforeLong = DateUtil.getStringToDate3(beforeDay + remindHour
					+ ":" + remindMinute);
			Long millisLong = dayLong - beforeLong;
			remindSeconds = millisLong.toString();
			break;
		// 以周为单位
		case 2:
			String startDate2 = event.getStart_date().split(" ")[0];
			// Weeks are turned into days before stepping back; for example, "02" weeks gives
			// getBeforeDate(start, 14).
			String beforeDay2 = DateUtil.getBeforeDate(startDate2,
					Integer.valueOf(remindWeeksValue) * 7);
			Long dayLong2 = DateUtil.getStringToDate3(startDate2
					+ "00:00");
			Long beforeLong2 = DateUtil.getStringToDate3(beforeDay2
					+ remindHour + ":" + remindMinute);
			Long millisLong2 = dayLong2 - beforeLong2;
			remindSeconds = millisLong2.toString();
			break;
		// 以分钟为单位
		case 3:
			// With the defaults, "30" minutes gives 30 * 60 = 1800 and "01" hour gives 1 * 3600 =
			// 3600.
			Long minuteLong = Long.valueOf((Integer.valueOf(remindMinuteValue) * 60));
			remindSeconds = minuteLong.toString();
			break;
		// 以小时为单位
		case 4:
			Long hourLong = Long.valueOf((Integer.valueOf(remindHourValue) * 3600));
			remindSeconds = hourLong.toString();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent skips all handling, whatever the result code.
		if (data != null) {
			switch (requestCode) {
			// 处理修改分类的操作
			case 10003:
				if (resultCode == Activity.RESULT_OK) {
					// 更新日程的分类信息
					String typeName = data.getStringExtra("type_name");
					// typeId is replaced only after the emptiness check, so an empty reply keeps it.
					String newTypeId = data.getStringExtra("typeId");
					LogUtil.i(this.getClass().getSimpleName(), "typeId:" +newTypeId);
					if (StringUtils.isEmpty(typeName) || StringUtils.isEmpty(newTypeId)) {
						return;
					}
					typeId = newTypeId;
					// The color is looked up with the new name and id, so the icon, the event's
					// color_id and the label stay consistent.
					int color = colorTypeDbManager.getColorValue(typeName,typeId);
					Drawable leftDrawable = getResources().getDrawable(Name2ColorUtils.getColorImage(color));
					leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
							leftDrawable.getMinimumHeight());
					typeText.setCompoundDrawables(leftDrawable, null, null, null);
					typeText.setText(typeName);
					
					// 更新分享日程
					event.setNew_type(typeName);
					event.setColor_id(String.valueOf(color));
					event.setType_id(typeId);
					
					LogUtil.i(this.getClass().getSimpleName(), event.toString());
					
					showProgress(StringUtils.getString(R.string.loading_edit_share_event));
					// The changed event goes through editController at once; category changes have
					// no separate save step. Case 10003 then falls through to default, which only
					// breaks.
					editController.start(team, event);
				}
			default:
				break;
			}
		}

	}

	/**
	 * 推送共享日程到自己的个人日历中
	 */
	void pushShareEvent(ShareEvent shareEventJson) {
		// Copies the given event on a new Thread via ShareEventCopyTask, off the UI thread.
		ShareEventCopyTask task = new ShareEventCopyTask(this,shareEventJson);
		new Thread(task).start();
	}
}
