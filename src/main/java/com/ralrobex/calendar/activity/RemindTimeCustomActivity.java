package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

	TextView timeView;
	TextView timeView2;

	PickerView firstPicker;
	PickerView secondPicker;
	private PickerView thirdPicker;
	private PickerView fourthPicker;
	private PickerView fifthPicker;

	String firstValue;
	String secondValue;
	String metricUnit;

	String minuteValue;
	String hourValue;

	boolean isRepeatMode = true;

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

		timeView = (TextView) findViewById(R.id.tv_time);
		timeView2 = (TextView) findViewById(R.id.tv_time2);

		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		timeLayout2 = (RelativeLayout) findViewById(R.id.rl_time2);

		pickerLayout = (RelativeLayout) findViewById(R.id.rl_pickerview);
		pickerLayout2 = (RelativeLayout) findViewById(R.id.rl_pickerview2);

		firstPicker = (PickerView) pickerLayout.findViewById(R.id.variable_pv);
		secondPicker = (PickerView) pickerLayout.findViewById(R.id.variable_pv1);
		thirdPicker = (PickerView) pickerLayout.findViewById(R.id.variable_pv2);

		fourthPicker = (PickerView) pickerLayout2.findViewById(R.id.variable_pv1);
		fifthPicker = (PickerView) pickerLayout2.findViewById(R.id.variable_pv2);

		//处理只有一行的情况
		if(!isRepeatMode){
			timeLayout2.setVisibility(View.GONE);
			pickerLayout2.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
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
		if(isRepeatMode){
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
			firstPicker.setData(dayList);
			secondPicker.setData(weekList);
			thirdPicker.setData(unitList);

			fourthPicker.setData(hourList);
			fifthPicker.setData(minuteList);

			firstPicker.setSelected(0);
			secondPicker.setSelected(0);
			thirdPicker.setSelected(0);

			fourthPicker.setSelected(9);
			fifthPicker.setSelected(0);

			firstValue = "0";
			secondValue = "0";
			minuteValue = "00";
			hourValue = "9";
			metricUnit = "天";

			timeView.setText(minuteValue + metricUnit);
			timeView2.setText(hourValue + ":" + minuteValue);
		}else{
			unitList.add("分钟");
			unitList.add("小时");
			firstPicker.setData(hourList);
			secondPicker.setData(minuteList);
			thirdPicker.setData(unitList);

			firstPicker.setSelected(1);
			secondPicker.setSelected(30);
			thirdPicker.setSelected(0);

			minuteValue = "30";
			hourValue = "1";
			metricUnit = "分钟";

			timeView.setText(minuteValue + metricUnit);
		}
	}
	
	private void initListeners(){
		backView.setOnClickListener(this);

		firstPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				minuteValue = text;
				timeView.setText(minuteValue + metricUnit);
			}
		});

		secondPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				if (metricUnit.equals("分钟")	|| metricUnit.equals("小时")) {
					hourValue = text;
					timeView.setText(minuteValue + metricUnit);
				} else if (metricUnit.equals("天")) {
					secondValue = text;
				}
			}
		});
		thirdPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				metricUnit = text;
				if(metricUnit.equals("周")){
				}else if(metricUnit.equals("天")){
					timeView.setText(minuteValue + metricUnit);
				}else {
					timeView.setText(minuteValue + metricUnit);
				}
			}
		});
		fourthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				hourValue = text;
				timeView2.setText(hourValue + ":" + minuteValue);
			}
		});
		fifthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				minuteValue = text;
				timeView2.setText(hourValue + ":" + minuteValue);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_tab_left:
			secondPicker.setSelected(pickerScrollIndex++);
			Log.d("RemindTimeCustomActivity", "minute = " + minuteValue);
			Log.d("RemindTimeCustomActivity", "hour = " + hourValue);
			Log.d("RemindTimeCustomActivity", "metric = " + metricUnit);
			break;
		default:
			break;
		}
	}



}
