/*
 * Displays the history plans for one date, both passed in through the launching intent's extras
 * under the keys date and data. onCreate reads the extras before initViews so the header text and
 * adapter contents are ready when the views are built. setListeners then wires the back text and
 * list item clicks to separate listener objects that each receive this activity.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.HistoryPlanAdapter;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.model.HistoryPlan;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

public class HistoryListActivity extends BaseActivity {

	private TextView centerTitleView;
	private TextView backButton;
	private View headerView;
	private TextView dateView;
	private String date;
	private ListView historyList;
	private HistoryPlanAdapter adapter;
	List<HistoryPlan> plans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		date = (String) getIntent().getSerializableExtra("date");
		// The list is read as a Serializable and cast to List<HistoryPlan> unchecked, so the
		// caller must put a list of HistoryPlan under this key.
		plans = (List<HistoryPlan>) getIntent().getSerializableExtra("data");

		initViews();
		setListeners();
	}

	private void initViews() {
		headerView = LayoutInflater.from(this).inflate(R.layout.head_history_list, null);
		dateView = (TextView)headerView.findViewById(R.id.tv_date);
		centerTitleView = (TextView)findViewById(R.id.tv_tab_center);
		backButton = (TextView)findViewById(R.id.tv_tab_left);
		historyList = (ListView)findViewById(R.id.lv_history);
		dateView = (TextView)headerView.findViewById(R.id.tv_date);
		
		
		centerTitleView.setText(StringUtils.getString(R.string.history_today));
		backButton.setText(StringUtils.getString(R.string.return_));
		dateView.setText(date);
		
		// The header is added before setAdapter, which ListView requires on older platform
		// versions; it also counts as position 0, so item click positions are shifted by one
		// relative to the plans list.
		historyList.addHeaderView(headerView);
		adapter = new HistoryPlanAdapter(this);
		historyList.setAdapter(adapter);
		adapter.setPlans(plans);
	}

	public void setListeners(){
		backButton.setOnClickListener(new HistoryCloseListener(this));
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
