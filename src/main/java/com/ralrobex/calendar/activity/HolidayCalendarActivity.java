/*
 * Lets the user pick one of four holiday sets, marking the chosen row with a visible check image
 * and hiding the other three. holidayType holds the pending choice as a string from 0 to 3; it is
 * loaded from shared preferences on start and changed by row taps. It is saved only when the
 * right-tab confirm text is pressed, which also starts a HolidayXmlLoader on a new thread. The
 * left-tab back text finishes without saving.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

public class HolidayCalendarActivity extends BaseActivity implements OnClickListener {

	private TextView leftTabText, rightTabText;
	private ImageView radioButton1, radioButton2, radioButton3, radioButton4;
	private RelativeLayout holidayItem1, holidayItem2, holidayItem3, holidayItem4;
	String holidayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_calendar_activity);
		initViews();
	}
	 
	private void initViews() {
		((TextView)findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.holiday_where));
		leftTabText = (TextView)findViewById(R.id.tv_tab_left);
		rightTabText = (TextView)findViewById(R.id.tv_tab_right);
		rightTabText.setText(StringUtils.getString(R.string.ensure)); 
		rightTabText.setOnClickListener(this);
		radioButton1 = (ImageView) findViewById(R.id.radio_btn1);
		radioButton2 = (ImageView) findViewById(R.id.radio_btn2);
		radioButton3 = (ImageView) findViewById(R.id.radio_btn3);
		radioButton4 = (ImageView) findViewById(R.id.radio_btn4);

		holidayItem1 = (RelativeLayout) findViewById(R.id.holiday_item1);
		holidayItem2 = (RelativeLayout) findViewById(R.id.holiday_item2);
		holidayItem3 = (RelativeLayout) findViewById(R.id.holiday_item3);
		holidayItem4 = (RelativeLayout) findViewById(R.id.holiday_item4);

		holidayItem1.setOnClickListener(this);
		holidayItem2.setOnClickListener(this);
		holidayItem3.setOnClickListener(this);
		holidayItem4.setOnClickListener(this);
		leftTabText.setText(StringUtils.getString(R.string.return_));

		leftTabText.setOnClickListener(this);
		loadHolidayType();
	}

	/**
	 * A stored value other than 0 to 3 matches no branch, so all four check images keep their
	 * layout visibility while holidayType keeps that value, and confirming without a tap saves it
	 * back unchanged.
	 */
	private void loadHolidayType() {
		holidayType = SharedPreferencesUtil.getHolidayType();
		if (holidayType.equals("0")) {
			showSelection(0);
		} else if (holidayType.equals("1")) {
			showSelection(1);
		} else if (holidayType.equals("2")) {
			showSelection(2);
		} else if (holidayType.equals("3")) {
			showSelection(3);
		}
	}

	/**
	 * Indexes 0 to 3 map to the first to fourth check image; each case sets all four, so exactly
	 * one ends up visible, and any other index changes nothing.
	 */
	private void showSelection(int itemIndex) {
		switch (itemIndex) {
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
		default:
			break;
		}
	}

	/**
	 * Nothing in this class calls it; being package-private, it is reachable from classes in this
	 * package such as HolidayXmlLoader. It sends the status toggle broadcast and shows the week
	 * notification before setting RESULT_OK and finishing.
	 */
	final void finishWithResult() {
		sendToggleStatusBroadcast(null);

		WeekNotification.showWeekNotification();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.tv_tab_right:
			// The choice is saved before the loader thread starts, so any read of the holiday type
			// from preferences on that thread sees the new value.
			SharedPreferencesUtil.setHolidayType(holidayType);
			new Thread(new HolidayXmlLoader(this)).start();

			break;
		case R.id.holiday_item1:
			holidayType = "0";
			showSelection(0);
			break;
		case R.id.holiday_item2:
			holidayType = "1";
			showSelection(1);
			break;
		case R.id.holiday_item3:
			holidayType = "2";
			showSelection(2);
			break;
		case R.id.holiday_item4:
			holidayType = "3";
			showSelection(3);
			break;

		default:
			break;
		}

	}


}
