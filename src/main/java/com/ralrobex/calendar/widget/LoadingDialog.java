/*
 * A Dialog showing a centered progress view whose image is a frame animation, started each time
 * the window focus changes. createProgressDialog builds a new instance on every call, using the
 * ProgressDialog theme and the widget_progressdialog layout.
 */
package com.ralrobex.calendar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.calendar.R;

/**
 * 创建自定义dialog
 * 
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * No longer assigned: a static reference would keep the dialog and its activity alive after
	 * the activity is destroyed.
	 */
	private static LoadingDialog instance = null;
	
	/**
	 * 得到自定义的progressDialog
	 */
	public static LoadingDialog createProgressDialog(Context context) {
		LoadingDialog instance = new LoadingDialog(context, R.style.ProgressDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.widget_progressdialog, null);
		v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sharp_toast_day));
		instance.setContentView(v);
		// Gravity is set on the window attributes so the content sits centered.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost, and restarts the animation.
		// The loadingImageView background must be an AnimationDrawable, or the cast fails.
		ImageView iv = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
		ad.start();
	}
}
