/*
 * Builds a bottom-anchored action sheet with three choices for deleting an event and reports the
 * choice as a code to a DeleteChooseListener. Calls must run in order: construct, build, optional
 * setters, setOnChooseListener, then show. build creates the dialog and the row views that the
 * other methods use, and show attaches the click handlers before displaying.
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
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

public class DeleteEventDialog implements View.OnClickListener {
	private Context context;
	
	private Dialog dialog;
	
	private Display display;
	
	private LinearLayout layoutThis;
	
	private LinearLayout layoutFuture;
	
	private LinearLayout layoutCancel;
	
	private DeleteChooseListener listener;
	
	/**
	 * Only the default display is read here; its width later sets the sheet's minimum width.
	 */
	public DeleteEventDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	@SuppressLint("InflateParams")
	public DeleteEventDialog build() {
		// Uses the same choose_edit layout as the edit dialog and overwrites its two labels with
		// the delete wording.
		View view = LayoutInflater.from(context).inflate(R.layout.choose_edit, null);
		TextView tv1 = ((TextView) view.findViewById(R.id.delete_this));
		tv1.setText(StringUtils.getString(R.string.event_delete_thisevent));
		TextView tv2 = ((TextView) view.findViewById(R.id.delete_future));
		tv2.setText(StringUtils.getString(R.string.event_delete_futureevent));
		layoutThis = (LinearLayout) view.findViewById(R.id.linear_forThis);
		layoutFuture = (LinearLayout) view.findViewById(R.id.linear_forFuture);
		layoutCancel = (LinearLayout) view.findViewById(R.id.linear_cancle);
		// Making the content at least as wide as the screen, together with bottom-left gravity and
		// zero offsets, makes the sheet span the bottom edge.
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
	
	public DeleteEventDialog setOnChooseListener(DeleteChooseListener deleteChooseListener) {
		listener = deleteChooseListener;
		return this;
	}
	
	public DeleteEventDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public DeleteEventDialog setCanceledOnTouchOutside(boolean cancel) {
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
	
	public interface DeleteChooseListener {
		public abstract void onChoose(int i);
	}
}
