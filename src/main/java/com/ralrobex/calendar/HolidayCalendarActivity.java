/*
 * Lets the user pick one of four holiday regions, shown as rows that act as a radio group. The
 * choice is kept in default preferences under holiday_type as empty, "1", "2" or "3", which map to
 * radio indexes 0 to 3. Each row click writes its value at once and moves the visible mark. finish
 * is overridden so that leaving through the back label or the back key sends widget refresh
 * broadcasts.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.WidgetUpdater;

/*
 * 设置”设置“Activity的节假日地区选项。
 */
public class HolidayCalendarActivity extends Activity implements OnClickListener {
	private TextView backText;
	private ImageView radioButton1,radioButton2,radioButton3,radioButton4;
	private RelativeLayout holidayItem1,holidayItem2,holidayItem3,holidayItem4;
	/**
	 * Raw stored value, read only in loadHolidayType.
	 */
	private String holidayType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_calendar_activity);
		initViews();
	}
	
	private void initViews(){
		((TextView) findViewById(R.id.tv_tab_center))
		.setText("节假日地区");
		backText = (TextView) findViewById(R.id.tv_tab_left);
		radioButton1=(ImageView) findViewById(R.id.radio_btn1);
		radioButton2=(ImageView) findViewById(R.id.radio_btn2);
		radioButton3=(ImageView) findViewById(R.id.radio_btn3);
		radioButton4=(ImageView) findViewById(R.id.radio_btn4);
		holidayItem1=(RelativeLayout) findViewById(R.id.holiday_item1);
		holidayItem2=(RelativeLayout) findViewById(R.id.holiday_item2);
		holidayItem3=(RelativeLayout) findViewById(R.id.holiday_item3);
		holidayItem4=(RelativeLayout) findViewById(R.id.holiday_item4);
		
		holidayItem1.setOnClickListener(this);
		holidayItem2.setOnClickListener(this);
		holidayItem3.setOnClickListener(this);
		holidayItem4.setOnClickListener(this);
		
		backText.setText("返回");
		backText.setOnClickListener(this);
		
		loadHolidayType();
	}
	
	/*
	 * 加载保存于SharedPreferences中的节假日类型
	 */
	private void loadHolidayType(){
		// An empty or missing value selects the first row; any value other than empty, "1", "2" or
		// "3" calls nothing, so the layout's starting visibilities stay.
		holidayType = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "holiday_type");
		if (StringUtils.isEmpty(holidayType)) {
			showSelectedRadio(0);
		} else if (holidayType.equals("1")) {
			showSelectedRadio(1);
		} else if (holidayType.equals("2")) {
			showSelectedRadio(2);
		} else if(holidayType.equals("3"))
			showSelectedRadio(3);
	}
	
	/*
	 * 设置单选图片的显示。
	 * @param index 表示被选中的选项。
	 */
	private void showSelectedRadio(int index){
		// Shows one check image and hides the other three; an index outside 0 to 3 changes
		// nothing.
		switch (index) {
		case 0:
			radioButton1.setVisibility(View.VISIBLE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			break;

		case 1:
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.VISIBLE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			break;
			
		case 2:
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.VISIBLE);
			radioButton4.setVisibility(View.GONE);
			break;
			
		case 3:
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void finish() {
		// 通知小部件刷新
		Intent intent = new Intent();
		// Two widget update actions are broadcast, WidgetUpdater.update is called and a third
		// broadcast goes out, all before super.finish, so each exit through finish refreshes the
		// widgets with the new region.
		intent.setAction("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE");
		sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.ralrobex.calendar.widget.action.PLANLISTWIDGET_UPDATE");
		sendBroadcast(intent2);
		WidgetUpdater.update();
		Intent intent3 = new Intent(
				"com.lxc.broadcast.reflush.firstday");
		sendBroadcast(intent3);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK, so pressing back goes through the overridden finish and the
		// broadcasts still go out.
		if (keyCode == 4) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;

		// Row 1 stores an empty string, which loadHolidayType treats the same as nothing stored
		// and maps to index 0.
		case R.id.holiday_item1:
			SharedPreferencesUtil.setString(SharedPreferencesUtil
					.getDefaultSharedPreferences(HolidayCalendarActivity.this),
					"holiday_type", "");
			showSelectedRadio(0);
			break;
			
		case R.id.holiday_item2:
			SharedPreferencesUtil.setString(SharedPreferencesUtil
					.getDefaultSharedPreferences(HolidayCalendarActivity.this),
					"holiday_type", "1");
			showSelectedRadio(1);
			break;
			
		case R.id.holiday_item3:
			SharedPreferencesUtil.setString(SharedPreferencesUtil
					.getDefaultSharedPreferences(HolidayCalendarActivity.this),
					"holiday_type", "2");
			showSelectedRadio(2);
			break;
			
		case R.id.holiday_item4:
			SharedPreferencesUtil.setString(SharedPreferencesUtil
					.getDefaultSharedPreferences(HolidayCalendarActivity.this),
					"holiday_type", "3");
			showSelectedRadio(3);
			break;
			
		default:
			break;
		}
	}
}
