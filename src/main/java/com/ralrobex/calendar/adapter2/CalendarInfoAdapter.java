/*
 * Binds a list of CalendarInfo entries to rows of the main_plan_item layout for an AdapterView.
 * setCalendarInfos replaces the whole list and refreshes the view. getView then reuses recycled
 * rows through a PlanViewHolder stored as the row's tag, so the child views are looked up once per
 * inflated row. Each row shows the title, a type icon, either a full-day label or the start time,
 * and a location line that is hidden when the location is empty.
 */
package com.ralrobex.calendar.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

public class CalendarInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount is 0 before any data is set; setCalendarInfos stores the caller's
	 * list itself rather than a copy.
	 */
	private ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
	
	public CalendarInfoAdapter(Context context) {
		super();
		this.context = context;
		notifyDataSetChanged();
	}
	

	public void setCalendarInfos(ArrayList<CalendarInfo> calendarInfos) {
		this.calendarInfos = calendarInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list passed to setCalendarInfos counts as empty here rather than failing.
		if (calendarInfos == null) {
			return 0;
		}
		return calendarInfos.size();
	}

	@Override
	public Object getItem(int position) {
		if (calendarInfos == null) {
			return null;
		}
		return calendarInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;
		// A position at or past the end of the list falls back to the first entry, e.g. position 5
		// on a 3-item list shows item 0.
		if (position >= calendarInfos.size()) {
			pos = 0;
		}
		CalendarInfo calInfo = calendarInfos.get(pos);
		PlanViewHolder planViewHolder = null;
		// Inflate and cache the child views only for a new row; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {			
			LayoutInflater fimalInflater =  LayoutInflater.from(context);
			convertView = fimalInflater.inflate(R.layout.main_plan_item, null);
			planViewHolder = new PlanViewHolder();
			planViewHolder.title = (TextView) convertView.findViewById(R.id.item_plan_title);
			planViewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.item_plan_type);
			planViewHolder.time = (TextView) convertView.findViewById(R.id.item_plan_time);
			planViewHolder.locationLayout = (LinearLayout) convertView.findViewById(R.id.linear_location);
			planViewHolder.locationIcon = (ImageView) convertView.findViewById(R.id.item_plan_location_icon);
			planViewHolder.location = (TextView) convertView.findViewById(R.id.item_plan_location);
			convertView.setTag(planViewHolder);	
		}	else	{
			planViewHolder = (PlanViewHolder) convertView.getTag();
		}
		planViewHolder.title.setText(calInfo.getTitle());
		
		// System entries ("1") always use the fixed color_1 icon; other entries map their
		// new_type_color to an icon through Name2ColorUtils.
		if ("1".equals(calInfo.getIs_system())) {
			planViewHolder.typeIcon.setImageResource(R.drawable.color_1);
		}	else	{
			int coloImage = Name2ColorUtils.getColorImage(calInfo.getNew_type_color());
			planViewHolder.typeIcon.setImageResource(coloImage);
		}
		
		// All-day entries ("1") show the localized full-day label instead of a start time.
		if(calInfo.getAll_day().equals("1")){
			planViewHolder.time.setText(StringUtils.getString(R.string.fullday));
		}else {
			String stime = calInfo.getStart_time();
			planViewHolder.time.setText(stime);
		}
		
		// Both branches set the visibility, because a recycled row may still be showing the
		// previous item's location.
		if (!StringUtils.isEmpty(calInfo.getMap())) {
			planViewHolder.locationLayout.setVisibility(View.VISIBLE);
			planViewHolder.location.setText(calInfo.getMap());
		}	else	{
			planViewHolder.locationLayout.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	static class PlanViewHolder {
		TextView time;
		TextView title;
		ImageView typeIcon;
		ImageView locationIcon;
		TextView location;
		LinearLayout locationLayout;
		
	}
	
}
