/*
 * Shows one "today in history" entry received as a serialized HistoryPlan under the "data" extra.
 * onCreate reads the extra before initViews, because initViews fills the title, date, description
 * and picture from it. The picture is loaded with Picasso and scaled to the display width through
 * ScaleTransformation, or hidden when the entry has no picture. The back tab is wired to
 * DetailHistoryCloseClickListener.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ScaleTransformation;
import com.squareup.picasso.Picasso;

/**
 * 功能描述: 历史上的今天详细信息页面
 */
public class DetailHistoryActivity extends BaseActivity {

	/** View对象 */
	private TextView titleView;// 标题
	private TextView leftTab;// 返回按钮
	private ImageView picView;
	private TextView titleText;
	private TextView dateView;
	private TextView desView;

	/** Model对象 */
	private WindowManager windowManager;
	private HistoryPlan plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_history);
		// Must come before initViews, which dereferences plan; a missing extra throws
		// NullPointerException there.
		plan = (HistoryPlan) getIntent().getSerializableExtra("data");
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_tab_center);
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		picView = (ImageView) findViewById(R.id.iv_pic);
		titleText = (TextView) findViewById(R.id.tv_title);
		dateView = (TextView) findViewById(R.id.tv_date);
		desView = (TextView) findViewById(R.id.tv_des);
		titleView.setText(StringUtils.getString(this, R.string.detail));
		leftTab.setText(StringUtils.getString(R.string.return_));

		// Used only to read the display width for scaling the picture.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// An entry without a picture has its image view set to GONE so the layout leaves no blank
		// space.
		if(!StringUtils.isEmpty(plan.getPic())){
			Picasso.with(this).load(plan.getPic())
					.transform(new ScaleTransformation(windowManager.getDefaultDisplay().getWidth())).into(picView);
		}else{
			picView.setVisibility(View.GONE);
		}
		titleText.setText(plan.getTitle());
		// Built from the year, month and day fields with their suffix strings in between.
		dateView.setText(plan.getYear() + StringUtils.getString(R.string.date_year)+ plan.getMonth() + StringUtils.getString(R.string.date_month)
				+ plan.getDay() + StringUtils.getString(R.string.date_day));
		desView.setText(plan.getDes());

	}

	private void bindListeners() {
		leftTab.setOnClickListener(new DetailHistoryCloseClickListener(this));
	}
	
}
