/*
 * Shows the reward rules page, with a back button and a button that broadcasts a tab change,
 * returns RESULT_OK and closes.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 群主福利规则
 * 
 */
public class RewardRuleActivity extends BaseActivity implements OnClickListener {

	private TextView tv_tab_left;
	private TextView tv_tab_center;
	private Button button_go_setup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_rule);

		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(StringUtils.getString(R.string.return_));
		tv_tab_left.setOnClickListener(this);
		tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
		tv_tab_center.setText(StringUtils.getString(R.string.reward_rule));
		button_go_setup = (Button) findViewById(R.id.button_go_setup);
		button_go_setup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view fall through and do nothing.
		switch (v.getId()) {
		case R.id.tv_tab_left:
			finish();
			break;
		case R.id.button_go_setup:
			// 去共享日历页建群：OK 让群主福利页和钱包一起关闭
			sendChangeTabBroadcast(2);
			// The result is set before finish so it reaches the caller's onActivityResult. The
			// back button finishes without setting a result, so the caller sees RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
