/*
 * Builds a full-width popup from the person_popup layout with two option buttons and a cancel
 * button. The caller's listener receives clicks on both option buttons, so it must tell them apart
 * by view. The cancel button and touches above the panel dismiss the popup through
 * CancelClickListener and OutsideTouchListener, which both hold this window. The type argument
 * picks the button labels, and isPlan moves the panel down the screen.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.UIUtils;

public class PersonPopupWindow extends PopupWindow {

	private TextView pickPhotoButton;
	private TextView takePhotoButton;
	private LinearLayout popLayout;
	private TextView cancelButton;
	/**
	 * Package-private so OutsideTouchListener can find pop_layout and compare its top with the
	 * touch position.
	 */
	View contentView;
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	public PersonPopupWindow(Activity context, View.OnClickListener itemsOnClick, int type, int isPlan) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.person_popup, null);
		popLayout =  (LinearLayout) contentView.findViewById(R.id.pop_layout);
		
		// For plans the panel gets a top margin of the screen height minus 520 px, e.g. 1920 - 520
		// = 1400 px on a 1920 px screen.
		if (isPlan == 1)	{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, UIUtils.getScreenHeight(context) - 520, 0, 0);
			popLayout.setLayoutParams(layoutParams);
		}
		
		// 设置按钮监听
		takePhotoButton = (TextView) contentView.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (TextView) contentView.findViewById(R.id.btn_pick_photo);
		// Type 1 labels the buttons man and woman, and type 0 uses the two camera strings; any
		// other type keeps the labels from the layout.
		if (type == 1) {
			takePhotoButton.setText(StringUtils.getString(R.string.man));
			pickPhotoButton.setText(StringUtils.getString(R.string.woman));
		} else if (type == 0) {
			takePhotoButton.setText(StringUtils.getString(R.string.camera));
			pickPhotoButton.setText(StringUtils.getString(R.string.camera2));
		}

		cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		pickPhotoButton.setOnClickListener(itemsOnClick);
		takePhotoButton.setOnClickListener(itemsOnClick);
		// 设置视图
		this.setContentView(contentView);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new OutsideTouchListener(this));

	}
	
}
