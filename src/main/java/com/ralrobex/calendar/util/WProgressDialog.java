/*
 * A loading dialog: createDialog builds it with the WeslyDialog style and the
 * widget_progressdialog layout, centered in its window. The frame animation in that layout starts
 * when the window changes focus. setMessage updates the loading text and returns the dialog for
 * chaining.
 */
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
	/**
	 * Use this factory rather than the bare constructors, since setMessage and the animation only
	 * find their views after setContentView has run here.
	 */
	public static WProgressDialog createDialog(Context context) {
		WProgressDialog dialog = new WProgressDialog(context, R.style.WeslyDialog);
		dialog.setContentView(R.layout.widget_progressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on each focus change, gained or lost; the image view's background must be an
		// AnimationDrawable or the cast throws.
		ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		if (loadingImageView == null) {
			return;
		}
		AnimationDrawable animatable = (AnimationDrawable) loadingImageView.getBackground();
		animatable.start();
	}

	public WProgressDialog setTitile(String strTitle) {
		return this;
	}

	public WProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

	public WProgressDialog setMessage(int strMessageId) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessageId);
		}
		return this;
	}
}
