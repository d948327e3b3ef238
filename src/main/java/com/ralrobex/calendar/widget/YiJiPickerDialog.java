/*
 * A bottom action sheet with two tabs, each holding a PickerView filled from the same string
 * array; the visible tab and the two chosen values live in public fields. Calls must run in order:
 * construct, build, setData and setListener, then show. show loads both pickers, preselects yiText
 * and jiText, wires listeners that write each pick back into those fields, and applies the current
 * tab. Dismissal triggers the Callback.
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

public class YiJiPickerDialog implements View.OnClickListener {
	private Context context;
	
	private Dialog dialog;
	
	private Display display;
	
	/**
	 * 1 shows the yi tab and 2 the ji tab; any other value leaves the tab views as the layout set
	 * them.
	 */
	public int selectedTab = 1;
	
	/**
	 * Kept current by YiPickListener as the wheel moves; it starts as whatever setData gave it.
	 */
	public String yiText;
	
	public String jiText;
	
	private RelativeLayout yiRelative;
	
	private RelativeLayout jiRelative;
	
	private LinearLayout yiLayout;
	
	private LinearLayout jiLayout;
	
	private View yiLine;
	
	private View jiLine;
	
	private TextView yiLabel;
	
	private TextView jiLabel;
	
	private PickerView yiPicker;
	
	private PickerView jiPicker;
	
	Callback listener;
	
	public YiJiPickerDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	@SuppressLint("InflateParams")
	public YiJiPickerDialog build() {
		View view = LayoutInflater.from(context).inflate(R.layout.choose_yiji_dialog, null);
		view.setMinimumWidth(display.getWidth());
		yiRelative = (RelativeLayout) view.findViewById(R.id.rel_yi);
		yiRelative.setOnClickListener(this);
		jiRelative = (RelativeLayout) view.findViewById(R.id.rel_ji);
		jiRelative.setOnClickListener(this);
		yiLayout = (LinearLayout) view.findViewById(R.id.linear_yi);
		jiLayout = (LinearLayout) view.findViewById(R.id.linear_ji);
		yiLine = view.findViewById(R.id.line_yi);
		jiLine = view.findViewById(R.id.line_ji);
		yiLabel = (TextView) view.findViewById(R.id.text_yi);
		jiLabel = (TextView) view.findViewById(R.id.text_ji);
		yiPicker = (PickerView) view.findViewById(R.id.picker_yi);
		jiPicker = (PickerView) view.findViewById(R.id.picker_ji);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Every dismissal triggers the Callback, so setListener must run before the dialog can
		// close.
		dialog.setOnDismissListener(new YiJiDismissListener(this));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public YiJiPickerDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public YiJiPickerDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public YiJiPickerDialog setListener(Callback callback) {
		listener = callback;
		return this;
	}
	
	/**
	 * A yi or ji value that StringUtils.isEmpty accepts is replaced with the jiaqu string
	 * resource, so each picker has a value to preselect. show reads these fields, so call this
	 * first.
	 */
	public YiJiPickerDialog setData(int tab, String yi, String ji) {
		selectedTab = tab;
		yiText = StringUtils.isEmpty(yi) ? StringUtils.getString(R.string.jiaqu) : yi;
		jiText = StringUtils.isEmpty(ji) ? StringUtils.getString(R.string.jiaqu) : ji;
		return this;
	}
	
	public void show() {
		String[] array = StringUtils.getStringArray(R.array.yi_ji_array);
		// Two separate lists are built so each picker holds its own list, even though the contents
		// are the same.
		List<String> yiList = new ArrayList<String>();
		List<String> jiList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			yiList.add(array[i]);
			jiList.add(array[i]);
		}
		yiPicker.setData(yiList);
		yiPicker.setSelected(yiText);
		yiPicker.setOnSelectListener(new YiPickListener(this));
		jiPicker.setData(jiList);
		jiPicker.setSelected(jiText);
		jiPicker.setOnSelectListener(new JiPickListener(this));
		updateTabs(selectedTab);
		dialog.show();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rel_yi:
			selectedTab = 1;
			updateTabs(selectedTab);
			break;
		case R.id.rel_ji:
			selectedTab = 2;
			updateTabs(selectedTab);
			break;
		}
	}
	
	/**
	 * Shows the chosen tab's picker and hides the other. The chosen tab's underline and label get
	 * the highlight colour, and the other tab's get muted colours.
	 */
	private void updateTabs(int tab) {
		switch (tab) {
		case 1:
			yiLayout.setVisibility(View.VISIBLE);
			jiLayout.setVisibility(View.GONE);
			yiLine.setBackgroundColor(Color.parseColor("#ff6666"));
			jiLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			yiLabel.setTextColor(Color.parseColor("#ff6666"));
			jiLabel.setTextColor(Color.parseColor("#333333"));
			break;
		case 2:
			yiLayout.setVisibility(View.GONE);
			jiLayout.setVisibility(View.VISIBLE);
			yiLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
			jiLine.setBackgroundColor(Color.parseColor("#ff6666"));
			yiLabel.setTextColor(Color.parseColor("#333333"));
			jiLabel.setTextColor(Color.parseColor("#ff6666"));
			break;
		default:
			break;
		}
	}
}
