/*
 * Shows one HistoryPlan passed under the "data" Intent extra: an optional picture, a title, a date
 * and a description, with a left tab that goes back. onCreate reads the extra before initViews,
 * which uses it at once.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.util.StringUtil;
import com.ralrobex.calendar.widget.WidthTransform;
import com.squareup.picasso.Picasso;

/**
 * 历史详情页面
 * 
 */

public class DetailHistoryActivity extends Activity {
	private TextView tabCenter;
	private TextView tabLeft;
	private TextView tabRight;

	private ImageView picImage;
	private TextView titleText;
	private TextView dateText;
	private TextView desText;

	private HistoryPlan historyPlan;

	private WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_history);

		historyPlan = (HistoryPlan) getIntent().getSerializableExtra("data");
		initViews();
		setListeners();
	}

	private void initViews() {
		tabCenter = (TextView) findViewById(R.id.tv_tab_center);
		tabLeft = (TextView) findViewById(R.id.tv_tab_left);
		tabRight = (TextView) findViewById(R.id.tv_tab_right);

		picImage = (ImageView) findViewById(R.id.iv_pic);
		titleText = (TextView) findViewById(R.id.tv_title);
		dateText = (TextView) findViewById(R.id.tv_date);
		desText = (TextView) findViewById(R.id.tv_des);

		tabCenter.setText("详情");
		tabLeft.setText("返回");

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// With a picture URL, Picasso loads it through a WidthTransform given the display width;
		// an empty value hides the image view instead.
		if (!StringUtil.isEmpty(historyPlan.getPic())) {
			Picasso.with(this).load(historyPlan.getPic()).transform(new WidthTransform(windowManager.getDefaultDisplay().getWidth())).into(picImage);
		} else {
			picImage.setVisibility(View.GONE);
		}
		titleText.setText(historyPlan.getTitle());
		// The date label is built from the year, month and day fields in the form Y年M月D日.
		dateText.setText(historyPlan.getYear() + "年" + historyPlan.getMonth() + "月" + historyPlan.getDay() + "日");
		desText.setText(historyPlan.getDes());
	}

	private void setListeners() {
		tabLeft.setOnClickListener(new BackClickListener2(this));
	}
}
