/*
 * Shows the points rules and a button that opens TaskCenterActivity. When the task center returns
 * RESULT_OK, this screen passes RESULT_OK on and closes. MyWalletActivity opens it under request
 * 1001, so in that case the wallet closes too. The left tab closes the screen without setting a
 * result.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 积分规则
 * 
 */
public class PointsRuleActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_tab_left;
	private TextView tv_tab_center;
	private Button button_do_task_to_get_points;

	/**
	 * Request code for TaskCenterActivity; only a RESULT_OK under it is acted on.
	 */
	private final int REQUESTCODE1 = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_rule);

		// 顶部布局
		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(StringUtils.getString(R.string.return_));
		tv_tab_left.setOnClickListener(this);
		tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
		tv_tab_center.setText(StringUtils.getString(R.string.points_rule));
		button_do_task_to_get_points = (Button) findViewById(R.id.button_do_task_to_get_points);
		button_do_task_to_get_points.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.button_do_task_to_get_points:
			Intent intent1 = new Intent(this, TaskCenterActivity.class);
			startActivityForResult(intent1, REQUESTCODE1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result from the task center leaves this screen open.
		if (requestCode == REQUESTCODE1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
