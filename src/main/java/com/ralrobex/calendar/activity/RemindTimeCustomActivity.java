/*
 * Screen for picking a custom reminder offset with scrolling pickers. onCreate looks up the views,
 * fills the pickers, then wires listeners, in that order, because each step works on the pickers
 * the previous one produced. With daysMode on, the first row picks a day count, a week count and a
 * unit, and the second row picks an hour and minute. Otherwise only the first row shows, picking
 * hours, minutes and a unit. The chosen values sit in the string fields, which the back button
 * logs.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import com.ralrobex.calendar.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自行设定提醒时间
 */
public class RemindTimeCustomActivity extends Activity implements View.OnClickListener{
	
	private TextView titleView;
	private TextView backView;
	private RelativeLayout timeLayout;
	private RelativeLayout timeLayout2;
	private RelativeLayout pickerLayout;
	private RelativeLayout pickerLayout2;

	TextView timeText;
	TextView timeText2;

	PickerView valuePicker;
	PickerView valuePicker2;
	private PickerView thirdPicker;
	private PickerView fourthPicker;
	private PickerView fifthPicker;

	String weekValue;
	String dayValue;
	String unitText;

	String minuteText;
	String hourText;

	/**
	 * Drives the layout in initViews and the data in initData; it starts true and nothing here
	 * changes it.
	 */
	boolean daysMode = true;

	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();
	private List<String> weekList = new ArrayList<String>();
	private List<String> dayList = new ArrayList<String>();
	private List<String> unitList = new ArrayList<String>();
	
	int pickerScrollIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remindtime_custom);
		
		initViews();
		initData();
		initListeners();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_tab_center);
		titleView.setText("自行选择");
		backView = (TextView) findViewById(R.id.tv_tab_left);
		backView.setText("返回");

		timeText = (TextView) findViewById(R.id.tv_time);
		timeText2 = (TextView) findViewById(R.id.tv_time2);

		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		timeLayout2 = (RelativeLayout) findViewById(R.id.rl_time2);

		pickerLayout = (RelativeLayout) findViewById(R.id.rl_pickerview);
		pickerLayout2 = (RelativeLayout) findViewById(R.id.rl_pickerview2);

		// Each picker is looked up inside its own row layout, so valuePicker2 and fourthPicker can
		// share the id variable_pv1 without clashing.
		valuePicker = (PickerView) pickerLayout.findViewById(R.id.variable_pv);
		valuePicker2 = (PickerView) pickerLayout.findViewById(R.id.variable_pv1);
		thirdPicker = (PickerView) pickerLayout.findViewById(R.id.variable_pv2);

		fourthPicker = (PickerView) pickerLayout2.findViewById(R.id.variable_pv1);
		fifthPicker = (PickerView) pickerLayout2.findViewById(R.id.variable_pv2);

		//处理只有一行的情况
		if(!daysMode){
			timeLayout2.setVisibility(View.GONE);
			pickerLayout2.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		// Two-digit labels: 0 becomes "00", 9 becomes "09", 23 stays "23", so a list index equals
		// its numeric value.
		for(int i = 0; i<=23; i++){
			if(i < 10){
				hourList.add("0"+i);
			}else{
				hourList.add(""+i);
			}
		}
		for(int i = 0; i<=59; i++){
			if(i < 10){
				minuteList.add("0"+i);
			}else{
				minuteList.add(""+i);
			}
		}
		if(daysMode){
			unitList.add("天");
			unitList.add("周");
			for(int i = 0; i<=6; i++){
				if(i < 10){
					weekList.add("0"+i);
				}else{
					weekList.add(""+i);
				}
			}
			for(int i = 0; i<=4; i++){
				if(i < 10){
					dayList.add("0"+i);
				}else{
					dayList.add(""+i);
				}
			}
			valuePicker.setData(dayList);
			valuePicker2.setData(weekList);
			thirdPicker.setData(unitList);

			fourthPicker.setData(hourList);
			fifthPicker.setData(minuteList);

			valuePicker.setSelected(0);
			valuePicker2.setSelected(0);
			thirdPicker.setSelected(0);

			// Index 9 selects "09" in hourList, making 09:00 the default second-row time.
			fourthPicker.setSelected(9);
			fifthPicker.setSelected(0);

			weekValue = "0";
			dayValue = "0";
			minuteText = "00";
			hourText = "9";
			unitText = "天";

			// First row shows minuteText followed by the unit, e.g. "00天"; second row shows
			// "9:00".
			timeText.setText(minuteText + unitText);
			timeText2.setText(hourText + ":" + minuteText);
		}else{
			unitList.add("分钟");
			unitList.add("小时");
			valuePicker.setData(hourList);
			valuePicker2.setData(minuteList);
			thirdPicker.setData(unitList);

			// Index 1 of hourList is "01" and index 30 of minuteList is "30", matching hourText
			// "1" and minuteText "30".
			valuePicker.setSelected(1);
			valuePicker2.setSelected(30);
			thirdPicker.setSelected(0);

			minuteText = "30";
			hourText = "1";
			unitText = "分钟";

			timeText.setText(minuteText + unitText);
		}
	}
	
	private void initListeners(){
		backView.setOnClickListener(this);

		// One listener class per picker, each handed this activity.
		valuePicker.setOnSelectListener(new RemindStartPickerListener(this));
		valuePicker2.setOnSelectListener(new RemindEndPickerListener(this));
		thirdPicker.setOnSelectListener(new RemindUnitPickerListener(this));
		fourthPicker.setOnSelectListener(new RemindHourPickerListener(this));
		fifthPicker.setOnSelectListener(new RemindMinutePickerListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_tab_left:
			// finish() only schedules the close, so the log lines below still run and record the
			// last selected values.
			finish();
			Log.d("RemindTimeCustomActivity", "minute = " + minuteText);
			Log.d("RemindTimeCustomActivity", "hour = " + hourText);
			Log.d("RemindTimeCustomActivity", "metric = " + unitText);
			break;
		default:
			break;
		}
	}



}
