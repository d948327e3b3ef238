/*
 * Feeds a list of TaskInfo rows, each showing a task name, either a type label or a progress
 * count, and a points reward in grey. The constructor starts with an empty list so the adapter can
 * be attached before setTasks runs. setTasks replaces the list and refreshes the view; it must not
 * be given null, because getCount and getView use the list without checking.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.TaskInfo;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TaskCenterAdapter extends BaseAdapter{

	private ArrayList<TaskInfo> tasks;
	private Context context;
	/**
	 * Scratch reference overwritten on each getView call, not per-row state.
	 */
	private TaskViewHolder holder;
	
	public TaskCenterAdapter(Context context) {
		tasks = new ArrayList<TaskInfo>();
		this.context = context;
	}
	
	public void setTasks(ArrayList<TaskInfo> tasks) {
		this.tasks = tasks;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.task_center_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.text_name);
			holder.typeView = (TextView)convertView.findViewById(R.id.text_type);
			holder.jifenView = (TextView)convertView.findViewById(R.id.text_jifen);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder)convertView.getTag();
		}
		
		TaskInfo info = tasks.get(position);
		holder.nameView.setText(info.getTask_name());
		// A non-empty type replaces the progress text; otherwise progress is shown as count over
		// total, for example 3 and 5 give "3/5".
		if(!StringUtils.isEmpty(info.getTask_type())) {
			holder.typeView.setText(info.getTask_type());
		} else {
			holder.typeView.setText(info.getC_num() + "/" + info.getTotal());
		}
		// The reward reads "+" then the default points then the localised unit, for example 10
		// gives "+10" followed by that string.
		holder.jifenView.setText("+" + info.getDefault_jifen() + StringUtils.getString(R.string.numerical));
		holder.jifenView.setTextColor(Color.parseColor("#999999"));
		return convertView;
	}

	private class TaskViewHolder {
		TextView nameView;
		TextView typeView;
		TextView jifenView;
	}
}
