/*
 * Repeat-option screen: onCreate inflates its layout, then edits the window's layout attributes to
 * x 0, y equal to the display height, full width and content height.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 重复
 */
public class RepeatActivity extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		
		//设置在底部弹出
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.x = 0;
		layoutParams.y = getWindowManager().getDefaultDisplay().getHeight();  
		layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
