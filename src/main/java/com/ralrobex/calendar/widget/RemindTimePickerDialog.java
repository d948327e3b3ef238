/*
 * Shows a bottom sheet for choosing how far before an event a reminder fires, in one of two modes
 * set by the first argument of setValues. In extended mode the first page offers a count of weeks
 * (00 to 04) or days (00 to 06) plus a unit, and a second page offers hour and minute;
 * updateLayout switches pages from firstPageSelected. Otherwise only the first page is used:
 * weekPicker holds hours, dayPicker minutes and unitPicker the unit. The choice lives in the
 * public string fields, which the select listeners update before they rewrite timeText.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RemindTimePickerDialog {

	private Context context;
	private Dialog dialog;
	private Display display;

	private RelativeLayout pickerLayout;
	private RelativeLayout secondPickerLayout;
	private LinearLayout bottomLayout;

	private RelativeLayout dayLayout;
	private RelativeLayout hourLayout;

	private TextView dayText;
	private TextView hourText;

	private View dayLine;

	private View hourLine;

	/**
	 * Package-private so the select listeners can switch their visibility. weekPicker shows for
	 * the week or hour unit, and dayPicker shows for days or minutes.
	 */
	PickerView weekPicker;
	PickerView dayPicker;
	private PickerView unitPicker;

	private PickerView pickerOne;
	private PickerView pickerTwo;

	TextView timeText;

	/**
	 * Set from the first argument of setValues. It decides which lists the first-page pickers get
	 * and how the listeners read their selections.
	 */
	boolean extendedMode = false;
	/**
	 * Read by updateLayout in extended mode: true shows the week/day/unit page under the first
	 * tab, and false shows the hour/minute page.
	 */
	boolean firstPageSelected = true;

	/**
	 * Current choices, kept as the picker item strings such as "08" or "30". They are joined
	 * straight into the summary, so a null one shows up as the text "null".
	 */
	public String minute;
	public String hour;
	public String day;
	public String week;
	public String unit;

	private List<String> hourItems = new ArrayList<String>();
	private List<String> minuteItems = new ArrayList<String>();
	private List<String> dayItems = new ArrayList<String>();
	private List<String> weekItems = new ArrayList<String>();
	private List<String> unitItems = new ArrayList<String>();

	Callback callback;

	public RemindTimePickerDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressLint("InflateParams")
	public RemindTimePickerDialog create() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.remind_time_dialog2, null);

		view.setMinimumWidth(display.getWidth());

		timeText = (TextView) view.findViewById(R.id.tv_time);

		pickerLayout = (RelativeLayout) view.findViewById(R.id.rl_pickerview);
		secondPickerLayout = (RelativeLayout) view
				.findViewById(R.id.rl_pickerview2);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);

		dayLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_day);
		hourLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_hour);

		dayLine = (View) view.findViewById(R.id.line_edit_day);
		hourLine = (View) view.findViewById(R.id.line_edit_hour);

		dayText = (TextView) view.findViewById(R.id.tv_edit_day);
		hourText = (TextView) view.findViewById(R.id.tv_edit_hour);

		weekPicker = (PickerView) pickerLayout
				.findViewById(R.id.variable_pv);
		dayPicker = (PickerView) pickerLayout
				.findViewById(R.id.variable_pv1);
		unitPicker = (PickerView) pickerLayout
				.findViewById(R.id.variable_pv2);

		// The ids variable_pv1 and variable_pv2 are looked up inside each page's container, so
		// they resolve to different pickers on the two pages.
		pickerOne = (PickerView) secondPickerLayout
				.findViewById(R.id.variable_pv1);
		pickerTwo = (PickerView) secondPickerLayout
				.findViewById(R.id.variable_pv2);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		dialog.setContentView(view);
		dialog.setOnDismissListener(new RemindTimePickerDismissListener(this));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * Only stores values for the next show(). The first argument becomes extendedMode, not
	 * firstPageSelected. fillData passes the strings to the pickers' setSelected and into the
	 * summary.
	 */
	public RemindTimePickerDialog setValues(Boolean firstPageSelected, String minute,
			String hour, String day, String week, String unit) {
		this.extendedMode = firstPageSelected;
		this.minute = minute;
		this.hour = hour;
		this.day = day;
		this.week = week;
		this.unit = unit;
		return this;
	}

	public RemindTimePickerDialog setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public RemindTimePickerDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public RemindTimePickerDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		fillData();
		bindListeners();
		dialog.show();
	}

	public void bindListeners() {
		weekPicker.setOnSelectListener(new VariablePickerListener(this));
		dayPicker.setOnSelectListener(new ValuePickerListener(this));
		unitPicker.setOnSelectListener(new UnitPickerListener(this));
		pickerOne.setOnSelectListener(new ReminderValueListener(this));
		pickerTwo.setOnSelectListener(new AdvanceTextListener(this));
		dayLayout.setOnClickListener(new EnableClickListener(this));
		hourLayout.setOnClickListener(new DisableClickListener(this));

	}

	/**
	 * Clears all five lists first so repeated calls do not duplicate entries. It then builds
	 * zero-padded hours (00 to 23) and minutes (00 to 59); for example, 7 becomes "07" and 23
	 * stays "23".
	 */
	public void fillData() {
		hourItems.clear();
		minuteItems.clear();
		dayItems.clear();
		weekItems.clear();
		unitItems.clear();
		for (int i = 0; i <= 23; i++) {
			if (i < 10) {
				hourItems.add("0" + i);
			} else {
				hourItems.add("" + i);
			}
		}
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				minuteItems.add("0" + i);
			} else {
				minuteItems.add("" + i);
			}
		}

		if (extendedMode) {
			bottomLayout.setVisibility(View.VISIBLE);
			updateLayout();
			unitItems.add(StringUtils.getString(R.string.date_days));
			unitItems.add(StringUtils.getString(R.string.date_week));
			// Every count here is below 10, so each item gets the leading zero: "00" to "06" for
			// days and "00" to "04" for weeks.
			for (int i = 0; i <= 6; i++) {
				if (i < 10) {
					dayItems.add("0" + i);
				} else {
					dayItems.add("" + i);
				}
			}
			for (int i = 0; i <= 4; i++) {
				if (i < 10) {
					weekItems.add("0" + i);
				} else {
					weekItems.add("" + i);
				}
			}
			weekPicker.setData(weekItems);
			dayPicker.setData(dayItems);
			unitPicker.setData(unitItems);

			pickerOne.setData(hourItems);
			pickerTwo.setData(minuteItems);
			weekPicker.setSelected(week);
			dayPicker.setSelected(day);
			unitPicker.setSelected(unit);

			pickerOne.setSelected(hour);
			pickerTwo.setSelected(minute);

			// weekPicker starts hidden and shows only for the week unit. If unit matches neither
			// resource string, no summary is written and dayPicker keeps its layout visibility.
			weekPicker.setVisibility(View.GONE);
			if (StringUtils.getString(R.string.date_days).equals(unit)) {
				dayPicker.setVisibility(View.VISIBLE);
				// Example: with the days unit, day "02", hour "08" and minute "30", the text is
				// the event_advance string, "02", the unit, "08:30", then the remind string.
				timeText.setText(StringUtils.getString(R.string.event_advance)
						+ day + unit + hour + ":" + minute
						+ StringUtils.getString(R.string.remind));

			} else if (StringUtils.getString(R.string.date_week).equals(unit)) {
				weekPicker.setVisibility(View.VISIBLE);
				dayPicker.setVisibility(View.GONE);
				timeText.setText(StringUtils.getString(R.string.event_advance) 
						+ week + unit + hour + ":" + minute
						+ StringUtils.getString(R.string.remind));
			}
		} else {
			// This mode doesn't use the second page or the tab bar. INVISIBLE hides the tab bar
			// but keeps its space.
			secondPickerLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.INVISIBLE);

			unitItems.add("分钟");
			unitItems.add("小时");

			weekPicker.setData(hourItems);
			dayPicker.setData(minuteItems);
			unitPicker.setData(unitItems);
			weekPicker.setSelected(hour);
			dayPicker.setSelected(minute);
			unitPicker.setSelected(unit);
			// These branches run only when unit equals the date_minutes or date_hour resource
			// text. Otherwise both pickers keep their layout visibility and no summary is written.
			if (StringUtils.getString(R.string.date_minutes).equals(unit)) {
				weekPicker.setVisibility(View.GONE);
				dayPicker.setVisibility(View.VISIBLE);
				timeText.setText(StringUtils.getString(R.string.event_advance)
						+ minute + unit + StringUtils.getString(R.string.remind));

			} else if (StringUtils.getString(R.string.date_hour).equals(unit)) {
				weekPicker.setVisibility(View.VISIBLE);
				dayPicker.setVisibility(View.GONE);
				timeText.setText(StringUtils.getString(R.string.event_advance)
						+ hour + unit + StringUtils.getString(R.string.remind));
			}
		}
	}

	/**
	 * Paints the active tab white with a red underline and label and the other tab grey, then
	 * shows the matching picker page. fillData calls it only in extended mode.
	 */
	final void updateLayout() {
		if (firstPageSelected) {
			dayLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			hourLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
			dayLine.setBackgroundColor(Color.parseColor("#ff6666"));
			hourLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			dayText.setTextColor(Color.parseColor("#ff6666"));
			hourText.setTextColor(Color.parseColor("#323232"));

			pickerLayout.setVisibility(View.VISIBLE);
			secondPickerLayout.setVisibility(View.GONE);

		} else {
			dayLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
			hourLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			dayLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			hourLine.setBackgroundColor(Color.parseColor("#ff6666"));
			dayText.setTextColor(Color.parseColor("#323232"));
			hourText.setTextColor(Color.parseColor("#ff6666"));

			pickerLayout.setVisibility(View.GONE);
			secondPickerLayout.setVisibility(View.VISIBLE);
		}
	}
}
