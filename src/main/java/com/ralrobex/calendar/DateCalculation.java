/*
 * Shows three date tools as fragments in a ViewPager, switched by tapping the three tab labels or
 * by swiping. Selecting a page recolors the tabs and hides the soft keyboard. Before leaving
 * through back or the other two tabs, onClick calls onLeaveTab on the CalculationDateFragment at
 * index 2. onCreate finds the content layout and sets a threshold of one third of the screen
 * height. onResume then registers this activity as that layout's change listener, which logs a
 * keyboard opening or closing when the bottom edge moves by more than the threshold.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.calendar.adapter.MyFragmentPagerAdapter;
import com.ralrobex.calendar.fragment.CalculationDateFragment;
import com.ralrobex.calendar.fragment.ChangeDateFragment;
import com.ralrobex.calendar.fragment.SpaceDateFragment;
import com.ralrobex.calendar.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 日期推算 */
@SuppressLint("NewApi")
public class DateCalculation extends FragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener {

	// 切换日历
	private TextView changeDateTab;
	// 间隔天数
	private TextView intervalDateTab;
	// 日期推算
	private TextView calculateDateTab;
	private ViewPager pager;
	/**
	 * List order fixes the page index: 0 ChangeDateFragment, 1 SpaceDateFragment, 2
	 * CalculationDateFragment; onClick relies on index 2.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // Tab页面列表
	// 返回键
	private TextView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_calculation);
		initViews();
		// Stored here so that onResume can attach the layout listener to it.
		contentLayout = this.findViewById(R.id.LinearLayout1);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		// Example: on a screen 1920 pixels high, keyboardHeight is 640.
		keyboardHeight = screenHeight / 3; // 弹起高度为屏幕高度的1/3
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		contentLayout.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化布局
	private void initViews() {
		changeDateTab = (TextView) findViewById(R.id.change_date);
		changeDateTab.setOnClickListener(this);
		intervalDateTab = (TextView) findViewById(R.id.jiange_date);
		intervalDateTab.setOnClickListener(this);
		calculateDateTab = (TextView) findViewById(R.id.jisuan_date);
		calculateDateTab.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_tab_center);
		title.setText("日期推算");
		backView = (TextView) findViewById(R.id.tv_tab_left);
		backView.setText("返回");
		backView.setOnClickListener(this);
		fragments.clear();
		pager = (ViewPager) findViewById(R.id.mPager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new ChangeDateFragment());
		fragments.add(new SpaceDateFragment());
		fragments.add(new CalculationDateFragment());
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments));
		pager.setCurrentItem(0);
		// Calls updateTabColors on each page change, whether it comes from a swipe or a tab tap.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		// Fetched first because three of the four cases call onLeaveTab; the "日期推算" tab does not,
		// since it moves to that fragment's page.
		CalculationDateFragment localCalculationDateFragment = (CalculationDateFragment) this.fragments
				.get(2);
		switch (v.getId()) {
		case R.id.tv_tab_left: // 返回
			if (localCalculationDateFragment != null)
				localCalculationDateFragment.onLeaveTab();
			finish();
			break;
		case R.id.change_date: // "切换日历"
			if (localCalculationDateFragment != null)
				localCalculationDateFragment.onLeaveTab();
			pager.setCurrentItem(0);
			break;
		case R.id.jiange_date: // "间隔天数"
			if (localCalculationDateFragment != null)
				localCalculationDateFragment.onLeaveTab();
			pager.setCurrentItem(1);
			break;
		case R.id.jisuan_date: // "日期推算"
			pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	// 按选中页切换头标颜色和背景
	private void updateTabColors(int itemId) {
		// The selected tab gets white text on blue and the other two get #ff6666 text on white,
		// with left, middle and right drawables keeping the end shapes; page 1 makes the middle
		// tab blue.
		switch (itemId) {
		case 0:
			changeDateTab.setTextColor(Color.parseColor("#ffffff"));
			intervalDateTab.setTextColor(Color.parseColor("#ff6666"));
			calculateDateTab.setTextColor(Color.parseColor("#ff6666"));
			changeDateTab.setBackgroundResource(R.drawable.blue_textview_bg_left);
			intervalDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_middle);
			calculateDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_right);
			break;
		case 1:
			changeDateTab.setTextColor(Color.parseColor("#ff6666"));
			intervalDateTab.setTextColor(Color.parseColor("#ffffff"));
			calculateDateTab.setTextColor(Color.parseColor("#ff6666"));
			changeDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_left);
			intervalDateTab
					.setBackgroundResource(R.drawable.blue_textview_bg_middle);
			calculateDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_right);
			break;
		case 2:
			changeDateTab.setTextColor(Color.parseColor("#ff6666"));
			intervalDateTab.setTextColor(Color.parseColor("#ff6666"));
			calculateDateTab.setTextColor(Color.parseColor("#ffffff"));
			changeDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_left);
			intervalDateTab
					.setBackgroundResource(R.drawable.white_textview_bg_middle);
			calculateDateTab
					.setBackgroundResource(R.drawable.blue_textview_bg_right);
			break;
		default:
			break;
		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener
			implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int itemId) {
			updateTabColors(itemId);
			// Runs whenever the selected page changes, so no keyboard stays open over a new page.
			Utils.hintKbTwo(DateCalculation.this); // 收起软键盘
		}
	}

	private View contentLayout;
	private int keyboardHeight = 0;
	private int screenHeight = 0;

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		Log.d("DateCalculation", "bottom = " + bottom);
		Log.d("DateCalculation", "oldBottom = " + oldBottom);
		// Zero bottoms are skipped, as on a first layout. With keyboardHeight 640, a bottom going
		// from 1800 to 1000 shrinks by 800 and is logged as the keyboard opening; from 1000 to
		// 1800 is logged as closing; a 300-pixel change logs nothing.
		if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeight) {
			Log.d("DateCalculation", "监听到软键盘弹起...");
		} else if (oldBottom != 0 && bottom != 0
				&& bottom - oldBottom > keyboardHeight) {
			Log.d("DateCalculation", "监听到软件盘关闭...");
		}
	}
}
