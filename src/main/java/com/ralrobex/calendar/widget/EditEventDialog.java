/*
 * Shows the same bottom action sheet as the delete dialog but keeps the layout's own labels and
 * can hide the first row. Calls must run in order: construct, build, optional setters including
 * hideLayout, setOnChooseListener, then show.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralrobex.calendar.R;

public class EditEventDialog implements View.OnClickListener {
	private Context context;
	
	private Dialog dialog;
	
	private Display display;
	
	private LinearLayout layoutThis;
	
	private LinearLayout layoutFuture;
	
	private LinearLayout layoutCancel;
	
	private EditChooseListener listener;
	
	public EditEventDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	@SuppressLint("InflateParams")
	public EditEventDialog build() {
		View view = LayoutInflater.from(context).inflate(R.layout.choose_edit, null);
		layoutThis = (LinearLayout) view.findViewById(R.id.linear_forThis);
		layoutFuture = (LinearLayout) view.findViewById(R.id.linear_forFuture);
		layoutCancel = (LinearLayout) view.findViewById(R.id.linear_cancle);
		view.setMinimumWidth(display.getWidth());
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public EditEventDialog setOnChooseListener(EditChooseListener editChooseListener) {
		listener = editChooseListener;
		return this;
	}
	
	/**
	 * Mode 1 hides the "this event" row, leaving only the future and cancel rows. Any other mode
	 * leaves all rows visible. Needs build first.
	 */
	public EditEventDialog hideLayout(int mode) {
		if (mode == 1) {
			layoutThis.setVisibility(View.GONE);
		}
		return this;
	}
	
	public EditEventDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public EditEventDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void show() {
		setClickListeners();
		dialog.show();
	}
	
	public void setClickListeners() {
		layoutThis.setOnClickListener(this);
		layoutFuture.setOnClickListener(this);
		layoutCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_forThis:
			listener.onChoose(0);
			dialog.dismiss();
			break;
		case R.id.linear_forFuture:
			listener.onChoose(1);
			dialog.dismiss();
			break;
		case R.id.linear_cancle:
			listener.onChoose(2);
			dialog.dismiss();
		}
	}
	
	public interface EditChooseListener {
		public abstract void onChoose(int i);
	}
}
