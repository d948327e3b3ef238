/*
 * Shows one editing screen for an event's description, location or reminder, picked by the "type"
 * extra. The description and location kinds show a text box prefilled from the "text" extra. The
 * two reminder kinds instead show a list of four options, with the initial mark coming from
 * "default_value". onCreate reads the extras, finds the views and attaches listeners, then
 * configureByType hides whichever of the text box and list does not apply. getSelectedText needs
 * the reminder adapter that configureByType builds, and turns the list's marks back into the
 * chosen option's text.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter2.ReminderAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 添加事件-描述、地点、提醒选择Activity
 */
public class AddPlanCommonActivity extends BaseActivity{

	EditText describeEdit;
	private TextView titleView, confirmView, cancelView;
	private ListView remindList;
	private ReminderAdapter remindAdapter;
	String type;	//子类型：describle、location、remind、remind_all
	/**
	 * Replaced in onCreate by the "default_value" extra, which is null when the intent does not
	 * carry it, and handed to ReminderAdapter as the starting mark.
	 */
	private String defaultValue = "0";
	/**
	 * Filled only for the two reminder types; a position in this list is the number that
	 * getSelectedText parses from the adapter's keys.
	 */
	private ArrayList<String> remindItems = new ArrayList<String>();
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_plan_common);
        type = getIntent().getStringExtra("type");
        text = getIntent().getStringExtra("text");
        defaultValue = getIntent().getStringExtra("default_value");
		describeEdit = (EditText) findViewById(R.id.plan_describe_detail);
		// The watcher is attached before setText, so the prefilled text also passes through it.
		describeEdit.addTextChangedListener(describeWatcher);
		describeEdit.setText(text);
		titleView = (TextView) findViewById(R.id.describe_name);
		confirmView = (TextView) findViewById(R.id.confirm_tv_common);
		cancelView = (TextView) findViewById(R.id.cancel_tv_common);
		remindList = (ListView) findViewById(R.id.remind_list);
		confirmView.setOnClickListener(new CommonSaveClickListener(this));
		cancelView.setOnClickListener(new CommonBackClickListener(this));
		// Runs last because it uses every view found above; for a null or unrecognised type no
		// branch matches and the layout's own visibility and title stay as inflated.
		configureByType();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to the analytics agent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void configureByType() {
		if (type != null && type.equals("describle")) {
			titleView.setText(StringUtils.getString(this,R.string.add_common_describe));
			describeEdit.setHint(StringUtils.getString(this,R.string.add_common_describe_input));
			remindList.setVisibility(View.GONE);
			describeEdit.setVisibility(View.VISIBLE);
		} else if (type != null && type.equals("location")) {
			titleView.setText(StringUtils.getString(this,R.string.add_common_place));
			describeEdit.setHint(StringUtils.getString(this,R.string.add_common_place_input));
			remindList.setVisibility(View.GONE);
			describeEdit.setVisibility(View.VISIBLE);
		} else if (type != null && type.equals("remind")) {
			// The order fixes the positions 0 to 3 that getSelectedText maps back, with "no
			// reminder" always last.
			remindItems.add(StringUtils.getString(this,R.string.add_common_notice_ten));
			remindItems.add(StringUtils.getString(this,R.string.add_common_notice_thirty));
			remindItems.add(StringUtils.getString(this,R.string.add_common_notoce_onehour));
			remindItems.add(StringUtils.getString(this,R.string.add_common_noneed_remind));
			
			titleView.setText(StringUtils.getString(this,R.string.add_common_remind));
			remindAdapter = new ReminderAdapter(this,remindItems, defaultValue);
			remindList.setAdapter(remindAdapter);
			remindList.setVisibility(View.VISIBLE);
			describeEdit.setVisibility(View.GONE);
		} else if (type != null && type.equals("remind_all")) {
			remindItems.add(StringUtils.getString(this,R.string.add_common_notice_eight_today));
			remindItems.add(StringUtils.getString(this,R.string.add_common_notice_21_yesteday));
			remindItems.add(StringUtils.getString(this,R.string.add_common_notice_17_yesteday));
			remindItems.add(StringUtils.getString(this,R.string.add_common_noneed_remind));
			
			titleView.setText(StringUtils.getString(this,R.string.add_common_notice));
			remindAdapter = new ReminderAdapter(this,remindItems, defaultValue);
			remindList.setAdapter(remindAdapter);
			remindList.setVisibility(View.VISIBLE);
			describeEdit.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述输入框的文本监听
	 */
	private TextWatcher describeWatcher = new DescribeLimitWatcher(this);

	@Override
	public void finish() {
		super.finish();
	}
	/*
	 * 根据列表的选中状态返回选中项的文本
	 */
	final String getSelectedText() {
		// Starts from the first option of the current list as a fallback, then visits every
		// adapter entry; each entry marked true replaces value, so when several are true the last
		// one visited wins. Example: type "remind" with entry "2" set to true gives
		// remindItems.get(2), the one-hour text; with no true entry the ten-minute text is
		// returned.
		String value = type.equals("remind_all") ? StringUtils.getString(
				this,R.string.add_common_notice_eight_today) : StringUtils.getString(
				this,R.string.add_common_notice_ten);
		for (Map.Entry<String, Boolean> entry : remindAdapter.selectedStates.entrySet()) {
			String key = entry.getKey();
			value = entry.getValue() ? remindItems.get(Integer.parseInt(key))
					: value;
		}
		return value;
	}

}
