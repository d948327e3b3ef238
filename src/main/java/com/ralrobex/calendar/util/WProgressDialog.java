package com.ralrobex.calendar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;

public class WProgressDialog extends Dialog {
	private static WProgressDialog customProgressDialog = null;
	public WProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public WProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public WProgressDialog(Context context) {
		super(context);
	}
	public static WProgressDialog createDialog(Context context) {
		customProgressDialog = new WProgressDialog(context, R.style.WeslyDialog);
		customProgressDialog.setContentView(R.layout.widget_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}
		ImageView loadingImageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
		AnimationDrawable animatable = (AnimationDrawable) loadingImageView.getBackground();
		animatable.start();
	}

	public WProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	public WProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return customProgressDialog;
	}

	public WProgressDialog setMessage(int strMessageId) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessageId);
		}
		return customProgressDialog;
	}
}
