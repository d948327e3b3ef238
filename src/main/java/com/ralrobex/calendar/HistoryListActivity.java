/*
 * Lists the HistoryPlan entries passed in through the starting Intent, under a header that shows
 * the date passed with them, titled 历史上的今天. Back clicks go to HistoryBackListener and row clicks
 * to HistoryItemClickListener.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.adapter.HistoryPlanAdapter;
import com.ralrobex.calendar.model.HistoryPlan;

import java.util.List;

public class HistoryListActivity extends Activity {
	private ListView historyList;
	private TextView titleText,dateText;
	private TextView backText;
	private View headerView;
	List<HistoryPlan> plans;
	private String selectedDate;
	private HistoryPlanAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		// Both extras come from the caller; the list is cast unchecked from Serializable, and
		// getSerializableExtra returns null when an extra is missing.
		selectedDate=(String) getIntent().getSerializableExtra("date");
		plans=(List<HistoryPlan>) getIntent().getSerializableExtra("data");
		initViews();
		setListeners();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Inflated with no parent because the ListView takes over the header once it is added.
		headerView=LayoutInflater.from(this).inflate(R.layout.head_history_list, null);
		dateText=(TextView) headerView.findViewById(R.id.tv_date);
		
		titleText=(TextView) findViewById(R.id.tv_tab_center);
		backText=(TextView) findViewById(R.id.tv_tab_left);
		historyList=(ListView) findViewById(R.id.lv_history);
		dateText=(TextView) headerView.findViewById(R.id.tv_date);
		
		titleText.setText("历史上的今天");
		backText.setText("返回");
		dateText.setText(selectedDate);
		
		// The header is added before setAdapter, which older ListView versions require; it takes
		// position 0, so click positions run one ahead of the adapter's indexes.
		historyList.addHeaderView(headerView);
		adapter=new HistoryPlanAdapter(this);
		historyList.setAdapter(adapter);	
		adapter.setData(plans);
	}

	/**
	 * 为控件绑定监听器
	 */
	public void setListeners(){
		backText.setOnClickListener(new HistoryBackListener(this));
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
