/*
 * Feeds a list of HistoryPlan entries, each shown as a year label and a title, using the
 * item_history layout. setPlans replaces the list and refreshes the view. Rows reuse recycled
 * views through a tag-stored holder.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.HistoryPlan;

import java.util.List;

public class HistoryPlanAdapter extends BaseAdapter {

	private List<HistoryPlan> plans;
	LayoutInflater inflater;
	
	public HistoryPlanAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setPlans(List<HistoryPlan> plans) {
		this.plans = plans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never runs before setPlans supplies data.
		return null==plans?0:plans.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null guard; it relies on callers only asking for positions below getCount.
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HistoryViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_history, null);
			holder = new HistoryViewHolder();
			holder.yearView = (TextView)convertView.findViewById(R.id.tv_history_year);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_history_title);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder)convertView.getTag();
		}
		
		HistoryPlan plan = plans.get(position);
		holder.yearView.setText(plan.getYear());
		holder.titleView.setText(plan.getTitle());
		return convertView;
	}
	
	
	/**
	 * Caches the two text views found once at inflation, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class HistoryViewHolder {
		private TextView yearView;
		private TextView titleView;
	}

}
