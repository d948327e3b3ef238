/*
 * Lets the user pick a start and end day on two wheel pickers and lists the almanac days in that
 * range that match a chosen activity and a good-or-bad type. Clicking a date row opens its picker
 * panel and closes the other. Closing a panel first checks that the start is not after the end,
 * and then reloads the list once both panels are hidden. Results come from HuangLiDao.queryRange
 * and are shown through AlmanacAdapter. A focusable popup shows two texts, and its text_know view
 * dismisses it.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.AlmanacAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.db.HuangLiDao;
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.mychoosedate.ChooseJiPicker;
import com.ralrobex.calendar.mychoosedate.ChooseJiPickerEnd;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.YiJiPickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lint is silenced for the fixed-pattern SimpleDateFormat and for inflating the popup layout with
 * a null parent in createPopupView.
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class ChooseLuckyActivity extends BaseActivity implements View.OnClickListener {
	private TextView backView;
	
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private TextView startTimeText;
	private TextView endTimeText;
	
	private ChooseJiPicker startPicker;
	private ChooseJiPickerEnd endPicker;
	private LinearLayout chooseStartLayout;
	private LinearLayout chooseEndLayout;
	
	private LinearLayout yiOrJiLayout;
	ImageView yiOrJiImage;
	private TextView countText;
	TextView contentText;
	private ListView resultListView;
	
	private PopupWindow popupWindow;
	private TextView yiText;
	private TextView jiText;
	private TextView knowView;

	private HuangLiDao calendarHelper;
	private AlmanacAdapter luckyAdapter;
	
    // Pattern used only for the two date labels set in onCreate; later label updates are built
    // from string resources instead.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	// Pads month and day to two digits, so 3 becomes "03"; this keeps the "year-MM-dd" strings
	// built below the same length, as queried and compared.
	private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    
    List<HuangLi> luckyList = new ArrayList<HuangLi>();
    // Passed to queryRange and to the picker dialog; 1 gives the green count colour in
    // refreshLuckyList, and any other value gives orange.
    int luckyType = 1;
    String yiText2;
    String jiText2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooselucky);
		// Today's date is kept as year, one-based month and day; refreshLuckyList hands it to the
		// adapter as a "year-MM-dd" string.
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);
		// A second calendar one month ahead provides the default end label.
		Calendar nextCalendar = Calendar.getInstance();
		nextCalendar.add(Calendar.MONTH, 1);
		nextCalendar.setTimeInMillis(nextCalendar.getTimeInMillis());
		// Views must be bound before the labels are set and the list is loaded below.
		initViews();
		
		startTimeText.setText(dateFormat.format(new Date(calendar.getTimeInMillis())));
		endTimeText.setText(dateFormat.format(new Date(nextCalendar.getTimeInMillis())));
		
		// The first query reads the picker wheels, not the label text just set.
		refreshLuckyList();
	}
	
	private void initViews() {
		// The DAO and the adapter are created here, before any refresh can use them.
		calendarHelper = HuangLiDao.getInstance(this);
		luckyAdapter = new AlmanacAdapter(this);
		startPicker = (ChooseJiPicker) findViewById(R.id.choose_start_picker);
		startPicker.setOnChangeListener(startPickerListener);
		endPicker = (ChooseJiPickerEnd) findViewById(R.id.choose_end_picker);
		endPicker.setOnChangeListener(endPickerListener);
		
		backView = (TextView) findViewById(R.id.tv_tab_left);
		backView.setText(R.string.return_);
		backView.setOnClickListener(this);
		TextView midText = (TextView) findViewById(R.id.tv_tab_center);
		midText.setText(R.string.choose_lucky);
		
		startTimeLayout = (LinearLayout) findViewById(R.id.linear_start_time);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (LinearLayout) findViewById(R.id.linear_end_time);
		endTimeLayout.setOnClickListener(this);
		
		chooseStartLayout = (LinearLayout) findViewById(R.id.linear_chooselucky_start);
		chooseStartLayout.setOnClickListener(this);
		chooseEndLayout = (LinearLayout) findViewById(R.id.linear_chooselucky_end);
		chooseEndLayout.setOnClickListener(this);
		
		yiOrJiLayout = (LinearLayout) findViewById(R.id.linear_choose_yiorji);
		yiOrJiLayout.setOnClickListener(this);
		
		startTimeText = (TextView) findViewById(R.id.text_start_time);
		endTimeText = (TextView) findViewById(R.id.text_end_time);
		countText = (TextView) findViewById(R.id.text_count);
		contentText = (TextView) findViewById(R.id.text_content);
		yiOrJiImage = (ImageView) findViewById(R.id.image_yiorji);
		resultListView = (ListView) findViewById(R.id.listview);
		// Row clicks are handled by a listener object that holds this activity.
		resultListView.setOnItemClickListener(new LuckyItemClickListener(this));
	}
	
	// Builds the label from year, padded month and padded day joined by the date_year, date_month
	// and date_day strings.
	final void updateStartText(int year, int month, int day) {
		startTimeText.setText(year + StringUtils.getString(R.string.date_year) + twoDigitFormat.format(month) + StringUtils.getString(R.string.date_month) + twoDigitFormat.format(day) + StringUtils.getString(R.string.date_day));
	}
	
	final void updateEndText(int year, int month, int day) {
		endTimeText.setText(year + StringUtils.getString(R.string.date_year) + twoDigitFormat.format(month) + StringUtils.getString(R.string.date_month) + twoDigitFormat.format(day) + StringUtils.getString(R.string.date_day));
	}
	
	private ChooseJiPicker.OnChangeListener startPickerListener = new ChooseJiStartListener(this);

	private ChooseJiPickerEnd.OnChangeListener endPickerListener = new ChooseJiEndListener(this);

	// Reads the current wheel values of both pickers as "year-MM-dd" strings and queries that
	// range for luckyType, using the text in contentText as the search term. The count label reads
	// as the content text, the choose_count_text string, the number of rows and the date_days
	// string. The adapter is given the rows and today's date and is set on the list again on each
	// call.
	final void refreshLuckyList() {
		String startDay = startPicker.getCurWheelYear() + "-" + twoDigitFormat.format(startPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(startPicker.getCurWheelDay());
		String endDay = endPicker.getCurWheelYear() + "-" + twoDigitFormat.format(endPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(endPicker.getCurWheelDay());
		luckyList = calendarHelper.queryRange(startDay, endDay, luckyType, contentText.getText().toString());
		countText.setText(contentText.getText().toString() + StringUtils.getString(R.string.choose_count_text) + luckyList.size() + StringUtils.getString(R.string.date_days));
		if (luckyType == 1) {
			countText.setTextColor(Color.parseColor("#1fba2b"));
		} else {
			countText.setTextColor(Color.parseColor("#fc860e"));
		}
		luckyAdapter.setData(luckyList, currentYear + "-" + twoDigitFormat.format(currentMonth) + "-" + twoDigitFormat.format(currentDay));
		resultListView.setAdapter(luckyAdapter);
	}

	// The list is reloaded only when neither picker panel is open, so a query does not run while a
	// panel is still showing.
	private void refreshIfBothHidden() {
		if (chooseStartLayout.getVisibility() == View.GONE && chooseEndLayout.getVisibility() == View.GONE) {
			refreshLuckyList();
		}
	}

	// Acts only after the start panel has just been closed. If DateUtil.dateCompare flags the
	// pair, a toast says the start may not be later than the end. The start wheels are then set to
	// the end picker's year, month and day indices, and the start label is redrawn.
	private void validateStartDate() {
		String startDate = startPicker.getCurWheelYear() + "-" + twoDigitFormat.format(startPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(startPicker.getCurWheelDay());
		String endDate = endPicker.getCurWheelYear() + "-" + twoDigitFormat.format(endPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(endPicker.getCurWheelDay());
		
		if (chooseStartLayout.getVisibility() == View.GONE && DateUtil.dateCompare(startDate, endDate)) {
			Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			startPicker.setCurWheelYearIndex(endPicker.getCurWheelYearIndex());
			startPicker.setCurWheelMonthIndex(endPicker.getCurWheelMonthIndex());
			startPicker.setCurWheelDayIndex(endPicker.getCurWheelDayIndex());
			updateStartText(startPicker.getCurWheelYear(), startPicker.getCurWheelMonth(), startPicker.getCurWheelDay());
		}
	}

	// Mirror of validateStartDate for the end panel: on a flagged pair, the end wheels take the
	// start picker's indices and the end label is redrawn.
	private void validateEndDate() {
		String startDate = startPicker.getCurWheelYear() + "-" + twoDigitFormat.format(startPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(startPicker.getCurWheelDay());
		String endDate = endPicker.getCurWheelYear() + "-" + twoDigitFormat.format(endPicker.getCurWheelMonth()) + "-" + twoDigitFormat.format(endPicker.getCurWheelDay());
		
		if (chooseEndLayout.getVisibility() == View.GONE && DateUtil.dateCompare(startDate, endDate)) {
			Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			endPicker.setCurWheelYearIndex(startPicker.getCurWheelYearIndex());
			endPicker.setCurWheelMonthIndex(startPicker.getCurWheelMonthIndex());
			endPicker.setCurWheelDayIndex(startPicker.getCurWheelDayIndex());
			updateEndText(endPicker.getCurWheelYear(), endPicker.getCurWheelMonth(), endPicker.getCurWheelDay());
		}
	}

	// Inflates the popup layout, fills its two texts and routes the text_know click to onClick,
	// which dismisses the popup.
	final View createPopupView(String yiStr, String jiStr) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_ji, null);
		yiText = (TextView) contentView.findViewById(R.id.text_yi);
		yiText.setText(yiStr);
		jiText = (TextView) contentView.findViewById(R.id.text_ji);
		jiText.setText(jiStr);
		knowView = (TextView) contentView.findViewById(R.id.text_know);
		knowView.setOnClickListener(this);
		return contentView;
	}

	void showPopup(View contentView) {
		// The true argument makes the popup focusable; it is sized full width by its content
		// height and centred over the activity's root layout.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A fully transparent drawable is set as the popup background.
		ColorDrawable dw = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation((View) findViewById(R.id.linear_chooselucky_activity), Gravity.CENTER, 0, 0);	
		// Each call builds a new popup and replaces the field, so text_know only dismisses the
		// most recently shown one.
		popupWindow.setOnDismissListener(new LuckyPopupDismissListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_start_time:
			// Toggles the start panel, while the end panel ends up hidden whichever branch is
			// taken; validating before the refresh means the query sees any corrected start date.
			chooseStartLayout.setVisibility(chooseStartLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			chooseEndLayout.setVisibility(chooseEndLayout.getVisibility() == View.VISIBLE ? View.GONE : View.GONE);
			validateStartDate();
			refreshIfBothHidden();
			break;
			
		case R.id.linear_end_time:
			// Mirror of the start case: the start panel is always hidden and the end panel is
			// toggled.
			chooseStartLayout.setVisibility(chooseStartLayout.getVisibility() == View.VISIBLE ? View.GONE : View.GONE);
			chooseEndLayout.setVisibility(chooseEndLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			validateEndDate();
			refreshIfBothHidden();
			break;
			
		case R.id.linear_choose_yiorji:
			// The dialog is seeded with the current type and the two stored texts;
			// LuckyResultCallback receives the dialog so it can handle the choice.
			final YiJiPickerDialog dialog = new YiJiPickerDialog(this);
			dialog.build().setCancelable(true).setCanceledOnTouchOutside(true)
					.setData(luckyType, yiText2, jiText2)
					.setListener(new LuckyResultCallback(this, dialog))
					.show();
			break;
			
		case R.id.text_know:
			// popupWindow stays null until showPopup has run at least once.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
			
		case R.id.tv_tab_left:
			finish();
			break;

		default:
			break;
		}
	}
}
