/*
 * Shows two point-earning tasks, first login and calendar exploration, each with a button whose
 * label and action follow a three-state status: needs login, receivable or received. onCreate
 * registers a broadcast receiver and builds the loaders. With a stored uid it shows progress and
 * asks TaskStatusLoader for the current state; without one, both tasks are drawn as needing login.
 * Claiming a receivable task calls PointsReceiver.claimPoints, and on success both the points
 * total and the task status are reloaded; their callbacks close the progress dialog and redraw the
 * buttons. Leaving the screen always returns RESULT_OK.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.constant.Constant;
import com.ralrobex.calendar.manager.PointsLoader;
import com.ralrobex.calendar.manager.PointsReceiver;
import com.ralrobex.calendar.manager.PointsReceiver.ReceiveCallback;
import com.ralrobex.calendar.manager.PointsReceiver.ReceiveResult;
import com.ralrobex.calendar.manager.TaskStatusLoader;
import com.ralrobex.calendar.manager.TaskStatusLoader.TaskStatusCallback;
import com.ralrobex.calendar.model.PointsStatistics;
import com.ralrobex.calendar.model.TaskStatus;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 积分任务
 * 
 * 
 */
public class PointTaskActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rel_first_login;
	private Button btn_first_login;

	private RelativeLayout rel_explore_calendar;
	private Button btn_explore_calendar;

	private TextView tv_tab_left;
	private TextView tv_tab_center;

	private Context context;

	/**
	 * Holds the code of the task being claimed: "1" for first login, "2" for exploration.
	 */
	String actionType;
	private String uid;
	TaskStatusLoader taskStatusLoader;
	private BroadcastReceiver loginReceiver;
	private PointsReceiver receivePointsLoader;
	private PointsLoader pointsLoader;

	/**
	 * Status codes for each task button: -1 needs login, 0 can be claimed, 1 already claimed. Both
	 * tasks start at -1.
	 */
	private final int statusNotLogin = -1;
	private final int statusReceivable = 0;
	private final int statusReceived = 1;

	int firstLoginStatus = statusNotLogin;
	int exploreStatus = statusNotLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_task);
		registerLoginReceiver();
		initViews();
		// With a uid, the buttons keep their layout appearance until the status answer arrives,
		// because updateButtons runs only in the loaded callback.
		if (StringUtils.isEmpty(uid)) {
			firstLoginStatus = statusNotLogin;
			exploreStatus = statusNotLogin;
			updateButtons();
		} else {
			showProgress(StringUtils.getString(R.string.loading_reflush_task_status));
			taskStatusLoader.refresh();
		}

	}

	/**
	 * Registered before initViews runs and kept in loginReceiver so that onDestroy can unregister
	 * it; the null check there covers a destroy before registration.
	 */
	private void registerLoginReceiver() {
		loginReceiver = new ReflushReceiver(this);
		registerReceiver(loginReceiver, new IntentFilter("com.lxc.broadcast.loginsuccess"));
	}

	private void unregisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}

	private void initViews() {
		context = this;

		// uid is read here, so initViews must run before the uid check in onCreate.
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		taskStatusLoader = new TaskStatusLoader(context);
		taskStatusLoader.setCallback(taskStatusListener);
		receivePointsLoader = new PointsReceiver(context);
		receivePointsLoader.setCallback(receivePointsListener);

		pointsLoader = new PointsLoader(context);
		pointsLoader.setCallback(pointsListener);

		tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
		tv_tab_left.setText(StringUtils.getString(R.string.return_));
		tv_tab_left.setOnClickListener(this);
		tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
		tv_tab_center.setText(StringUtils.getString(R.string.numerical_task));

		rel_first_login = (RelativeLayout) findViewById(R.id.rel_first_login);
		rel_first_login.setOnClickListener(this);
		rel_explore_calendar = (RelativeLayout) findViewById(R.id.rel_explore_calendar);
		rel_explore_calendar.setOnClickListener(this);
		btn_first_login = (Button) findViewById(R.id.btn_first_login);
		btn_first_login.setOnClickListener(this);
		btn_explore_calendar = (Button) findViewById(R.id.btn_explore_calendar);
		btn_explore_calendar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_first_login:
			// Received tasks get no action. Only a receivable task calls the server, and only a
			// not-logged-in task opens LoginActivity.
			if (firstLoginStatus == statusReceivable) {
				actionType = "1";
				showProgress(StringUtils.getString(R.string.loading_receive_points));
				receivePointsLoader.claimPoints(actionType);
			} else if (firstLoginStatus == statusNotLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.btn_explore_calendar:
			if (exploreStatus == statusReceivable) {
				actionType = "2";
				showProgress(StringUtils.getString(R.string.loading_receive_points));
				receivePointsLoader.claimPoints(actionType);
			} else if (exploreStatus == statusNotLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each status maps to blue, red or gray styling; a value outside -1 to 1 leaves the button as
	 * it was.
	 */
	final void updateButtons() {
		if (firstLoginStatus == statusNotLogin) {
			btn_first_login.setText(StringUtils.getString(R.string.login_to_get_numerical));
			btn_first_login.setTextColor(Color.parseColor("#ffffff"));
			btn_first_login.setBackgroundResource(R.drawable.bg_jifen_btn_blue);
		} else if (firstLoginStatus == statusReceivable) {
			btn_first_login.setText(StringUtils.getString(R.string.receive));
			btn_first_login.setTextColor(Color.parseColor("#ffffff"));
			btn_first_login.setBackgroundResource(R.drawable.bg_jifen_btn_red);
		} else if (firstLoginStatus == statusReceived) {
			btn_first_login.setText(StringUtils.getString(R.string.already_receive));
			btn_first_login.setTextColor(Color.parseColor("#8c8c8c"));
			btn_first_login.setBackgroundResource(R.drawable.bg_jifen_btn_gray);
		}

		if (exploreStatus == statusNotLogin) {
			btn_explore_calendar.setText(StringUtils.getString(R.string.login_to_get_numerical));
			btn_explore_calendar.setTextColor(Color.parseColor("#ffffff"));
			btn_explore_calendar.setBackgroundResource(R.drawable.bg_jifen_btn_blue);
		} else if (exploreStatus == statusReceivable) {
			btn_explore_calendar.setText(StringUtils.getString(R.string.receive));
			btn_explore_calendar.setTextColor(Color.parseColor("#ffffff"));
			btn_explore_calendar.setBackgroundResource(R.drawable.bg_jifen_btn_red);
		} else if (exploreStatus == statusReceived) {
			btn_explore_calendar.setText(StringUtils.getString(R.string.already_receive));
			btn_explore_calendar.setTextColor(Color.parseColor("#8c8c8c"));
			btn_explore_calendar.setBackgroundResource(R.drawable.bg_jifen_btn_gray);
		}
	}

	private TaskStatusLoader.TaskStatusCallback taskStatusListener = new TaskStatusCallback() {

		@Override
		public void loaded(TaskStatus taskStatus) {
			dismissProgress();
			if (taskStatus != null) {
				// A zero from the server means the reward is still open, and any other value
				// counts as claimed. A null status only closes the progress dialog.
				if (taskStatus.getFirst_login() == 0) {
					firstLoginStatus = statusReceivable;
				} else {
					firstLoginStatus = statusReceived;
				}

				if (taskStatus.getExplore() == 0) {
					exploreStatus = statusReceivable;
				} else {
					exploreStatus = statusReceived;
				}
				updateButtons();
			}
		}

		@Override
		public void showError(String errMessage) {
			dismissProgress();
			ToastUtil.show(context, errMessage);
		}
	};

	private PointsReceiver.ReceiveCallback receivePointsListener = new ReceiveCallback() {

		@Override
		public void received(ReceiveResult receiveResult) {
			// On success the progress dialog stays open during both reloads, and each reload's
			// callback dismisses it. On failure the server message goes through this callback's
			// own showError.
			if (receiveResult.status == ReceiveResult.SUCCESS) {
				pointsLoader.refresh();
				taskStatusLoader.refresh();
			} else {
				dismissProgress();
				showError(receiveResult.errMessage);
			}
		}

		@Override
		public void showError(String errMessage) {
			dismissProgress();
			ToastUtil.show(context, errMessage);
		}
	};

	private PointsLoader.PointsCallback pointsListener = new PointsLoader.PointsCallback() {

		@Override
		public void loaded(PointsStatistics statistics) {
			dismissProgress();
			if (statistics != null) {
				// Caches the new points total in preferences under Constant.USER_POINTS.
				SharedPreferencesUtil.saveDefaultSharedPreferencesString(context, Constant.USER_POINTS,
						statistics.getPoints());
			}
		}

		@Override
		public void showError(String errMessage) {
			dismissProgress();
			ToastUtil.show(context, errMessage);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// RESULT_OK is sent however the screen is left, whether or not anything was claimed.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
