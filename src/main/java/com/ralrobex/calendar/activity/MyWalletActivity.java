/*
 * Shows the user's points and a paged list of income or expense records. A header view holds the
 * points figures, the two tab switches and links to the points-rule and reward screens. onCreate
 * starts a points refresh and loads income page 0; the expense loader is set up but is only
 * queried once the expense tab is chosen. switchTab restyles the tabs, clears payments, resets the
 * other tab's page counter and loads a page only when the tab really changes. Results from the
 * rule and reward screens either close the wallet or refresh the points and restart income paging
 * from page 0.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase.Mode;
import com.ralrobex.calendar.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.PaymentAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.manager.ExpendQuery;
import com.ralrobex.calendar.manager.IncomeQuery;
import com.ralrobex.calendar.manager.PointsLoader;
import com.ralrobex.calendar.model.PayMentInfo;
import com.ralrobex.calendar.model.PointsStatistics;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 * 
 */
@SuppressLint("InflateParams")
public class MyWalletActivity extends BaseActivity implements OnClickListener {

	private LinearLayout linear_qunzhu_reward;
	private LinearLayout linear_points_rule;

	private RelativeLayout rel_income;
	private RelativeLayout rel_outcome;

	private TextView text_income;
	private TextView text_outcome;

	private View line_income;
	private View line_outcome;

	private ImageView image_mall;
	private TextView text_return;

	/**
	 * Request code for PointsRuleActivity; a RESULT_OK under it closes the wallet.
	 */
	private final int REQUESTCODE1 = 1001;

	/**
	 * Request code for MasterRewardActivity; RESULT_OK refreshes the wallet, and result code 2000
	 * closes it.
	 */
	private final int REQUESTCODE2 = 1002;

	TextView text_yestoday_points;
	TextView text_current_points;

	private View headerView;
	View footerView;

	PullToRefreshListView pull_refresh_list;
	ListView listView;
	PaymentAdapter walletAdapter;

	private Context context;

	private PointsLoader pointsLoader;
	IncomeQuery incomeLoader;
	ExpendQuery outcomeLoader;

	/**
	 * Shared by both tabs; switchTab and a successful reward result clear it before the next page
	 * is requested.
	 */
	ArrayList<PayMentInfo> payments = new ArrayList<PayMentInfo>();

	/**
	 * Page counters start at 0. Switching to one tab resets the other tab's counter, so going back
	 * to that tab starts from its first page.
	 */
	int incomePage = 0;
	int outcomePage = 0;
	/**
	 * isOutcome and showIncome are always set as opposites: the income tab starts active with
	 * false and true.
	 */
	boolean isOutcome = false;
	private boolean showIncome = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		context = this;
		// Inflated without a parent; headerView is attached to the list further down, and the null
		// root is what the class-level SuppressLint covers.
		headerView = LayoutInflater.from(context).inflate(R.layout.header_my_wallet, null);
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_my_wallet, null);

		text_return = (TextView) findViewById(R.id.text_return);
		text_return.setOnClickListener(this);
		image_mall = (ImageView) findViewById(R.id.image_mall);
		image_mall.setOnClickListener(this);

		text_yestoday_points = (TextView) headerView.findViewById(R.id.text_yestoday_points);
		text_current_points = (TextView) headerView.findViewById(R.id.text_current_points);
		linear_points_rule = (LinearLayout) headerView.findViewById(R.id.linear_points_rule);
		linear_points_rule.setOnClickListener(this);
		linear_qunzhu_reward = (LinearLayout) headerView.findViewById(R.id.linear_qunzhu_reward);
		linear_qunzhu_reward.setOnClickListener(this);

		line_income = (View) headerView.findViewById(R.id.line_income);
		line_outcome = (View) headerView.findViewById(R.id.line_outcome);

		rel_income = (RelativeLayout) headerView.findViewById(R.id.rel_income);
		rel_income.setOnClickListener(this);
		rel_outcome = (RelativeLayout) headerView.findViewById(R.id.rel_outcome);
		rel_outcome.setOnClickListener(this);

		text_income = (TextView) headerView.findViewById(R.id.text_income);
		text_outcome = (TextView) headerView.findViewById(R.id.text_outcome);

		// ListView

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = pull_refresh_list.getRefreshableView();
		// Passing false marks the header as not selectable, so it is not handled as a clickable
		// list row.
		listView.addHeaderView(headerView, null, false);

		walletAdapter = new PaymentAdapter(context);
		listView.setAdapter(walletAdapter);
		pull_refresh_list.setMode(Mode.PULL_FROM_END);
		pull_refresh_list.setOnRefreshListener(new WalletRefreshListener(this));

		pointsLoader = new PointsLoader(context);
		pointsLoader.setCallback(pointsListener);
		pointsLoader.refresh();

		incomeLoader = new IncomeQuery(context);
		incomeLoader.setCallback(incomeListener);
		// Only income is requested at start, which matches the initial isOutcome false and
		// showIncome true.
		incomeLoader.loadPage(incomePage);

		outcomeLoader = new ExpendQuery(context);
		outcomeLoader.setCallback(outcomeListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_return:
			finish();
			break;
		case R.id.image_mall:
			sendChangeTabBroadcast(3);
			finish();
			break;
		case R.id.linear_points_rule:
			Intent intent1 = new Intent(context, PointsRuleActivity.class);
			startActivityForResult(intent1, REQUESTCODE1);
			break;
		case R.id.linear_qunzhu_reward:
			Intent intent2 = new Intent(context, MasterRewardActivity.class);
			startActivityForResult(intent2, REQUESTCODE2);
			break;
		case R.id.rel_income:
			switchTab(1);
			break;
		case R.id.rel_outcome:
			switchTab(-1);
			break;
		default:
			break;
		}
	}

	/**
	 * type 1 selects income and -1 selects expense; any other value does nothing. For example,
	 * with income at page 2, tapping expense sets incomePage to 0 and loads outcomePage; tapping
	 * income after that loads income page 0.
	 */
	private void switchTab(int type) {
		if (type == 1) {
			payments.clear();
			outcomePage = 0;
			text_income.setTextColor(Color.parseColor("#ff6666"));
			text_outcome.setTextColor(Color.parseColor("#424242"));

			line_income.setVisibility(View.VISIBLE);
			line_outcome.setVisibility(View.GONE);
			// Loads only when coming from the expense tab; tapping income while it is already
			// active restyles it but sends no request.
			if (isOutcome) {
				pull_refresh_list.setMode(Mode.PULL_FROM_END);
				incomeLoader.loadPage(incomePage);
			}
			isOutcome = false;
			showIncome = true;
		} else if (type == -1) {
			payments.clear();
			incomePage = 0;
			text_income.setTextColor(Color.parseColor("#424242"));
			text_outcome.setTextColor(Color.parseColor("#ff6666"));

			line_income.setVisibility(View.GONE);
			line_outcome.setVisibility(View.VISIBLE);
			// Mirrors the income branch: the expense page is requested only when leaving the
			// income tab.
			if (showIncome) {
				pull_refresh_list.setMode(Mode.PULL_FROM_END);
				outcomeLoader.loadPage(outcomePage);
			}
			isOutcome = true;
			showIncome = false;
		}
	}

	private PointsLoader.PointsCallback pointsListener = new PointsLoader.PointsCallback() {

		@Override
		public void loaded(PointsStatistics statistics) {
			// A null statistics object leaves the previously shown figures in place.
			if (statistics != null) {
				text_yestoday_points.setText(statistics.getYesterday_points());
				text_current_points.setText(statistics.getPoints());
			}
		}

		@Override
		public void showError(String errMessage) {
			ToastUtil.show(context, errMessage);
		}
	};

	private IncomeQuery.IncomeCallback incomeListener = new PaymentListCallback(this);

	private ExpendQuery.ExpendCallback outcomeListener = new WalletListCallback(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PointsRuleActivity returns RESULT_OK after a completed task-center run, so the wallet
		// closes as well.
		if (requestCode == REQUESTCODE1 && resultCode == RESULT_OK) {
			finish();
		}
		if (requestCode == REQUESTCODE2 && resultCode == RESULT_OK) {
			pointsLoader.refresh();
			payments.clear();
			incomePage = 0;
			// On the expense tab, switchTab(1) does the restyling and loads incomePage, which was
			// just reset to 0; on the income tab, page 0 is requested directly.
			if (isOutcome) {
				switchTab(1);
			} else {
				incomeLoader.loadPage(incomePage);
			}
		}
		if (requestCode == REQUESTCODE2 && resultCode == 2000) {
			finish();
		}
	}
}
