/*
 * Builds and shows a bottom sheet for a location reminder, where the user chooses arrival or
 * departure and a distance from 500 to 5000 in steps of 100. Calls must come in order: the
 * constructor, then create() to inflate the views and build the Dialog, then the setters and
 * show(). The tab and distance listeners write the public type and distance fields and then call
 * updateTypeColors and updateTimeText. The dismiss listener passes any close on to the Callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class RemindLocationDialog {

	private Context context;
	private Dialog dialog;
	private Display display;

	private RelativeLayout dayLayout;
	private RelativeLayout hourLayout;

	private TextView dayText;
	private TextView hourText;

	private View dayLine;

	private View hourLine;

	private PickerView minutePicker;

	private TextView minuteText;
	private TextView timeText;

	/**
	 * 1 selects the first tab and the arrival text and 2 selects the second tab; updateTimeText
	 * uses the leaving text for any value other than 1.
	 */
	public int type = 1;
	public String distance = "500";

	private List<String> items = new ArrayList<String>();

	Callback callback;

	public RemindLocationDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before setCancelable, setCanceledOnTouchOutside or show(), because those use the
	 * dialog and views it assigns. The content is inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	public RemindLocationDialog create() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.remind_location_dialog, null);

		view.setMinimumWidth(display.getWidth());

		timeText = (TextView) view.findViewById(R.id.tv_time);
		minutePicker = (PickerView) view.findViewById(R.id.minute_pv);
		minuteText = (TextView) view.findViewById(R.id.minute_tv);

		dayLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_day);
		hourLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_hour);

		dayLine = (View) view.findViewById(R.id.line_edit_day);
		hourLine = (View) view.findViewById(R.id.line_edit_hour);

		dayText = (TextView) view.findViewById(R.id.tv_edit_day);
		hourText = (TextView) view.findViewById(R.id.tv_edit_hour);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

		dialog.setContentView(view);
		// A cancel, a tap outside or dismiss() all reach the Callback through this listener, so
		// setCallback must be called before the dialog can close.
		dialog.setOnDismissListener(new RemindLocationDismissListener(this));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public RemindLocationDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public RemindLocationDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public RemindLocationDialog setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void show() {
		fillData();
		bindListeners();
		dialog.show();
	}

	public void bindListeners() {
		minutePicker.setOnSelectListener(new RemindLocationDistanceListener(
				this));
		dayLayout.setOnClickListener(new RemindLocationDayClickListener(this));
		hourLayout.setOnClickListener(new RemindLocationHourClickListener(this));

	}

	public void fillData() {
		items.clear();
		// Gives 46 entries, "500" through "5000" in steps of 100; for example, i = 7 gives "700".
		for (int i = 5; i <= 50; i++) {
			items.add("" + i * 100);
		}
		minutePicker.setData(items);
		minuteText.setText("米");
		minutePicker.setSelected("500");
		updateTimeText();
	}

	/**
	 * The active tab gets a white background and a red underline and label, and the other tab is
	 * grey. A type other than 1 or 2 changes nothing, and show() never calls this.
	 */
	final void updateTypeColors() {
		switch (type) {
		case 1:
			dayLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			hourLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
			dayLine.setBackgroundColor(Color.parseColor("#ff6666"));
			hourLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			dayText.setTextColor(Color.parseColor("#ff6666"));
			hourText.setTextColor(Color.parseColor("#323232"));
			break;

		case 2:
			dayLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
			hourLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			dayLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			hourLine.setBackgroundColor(Color.parseColor("#ff6666"));
			dayText.setTextColor(Color.parseColor("#323232"));
			hourText.setTextColor(Color.parseColor("#ff6666"));
			break;
		}
	}

	final void updateTimeText() {
		if (type == 1) {
			timeText.setText("到达时：距离此位置" + distance + "m时提醒");
		} else {
			timeText.setText("离开时：距离此位置" + distance + "m时提醒");
		}
	}
}
