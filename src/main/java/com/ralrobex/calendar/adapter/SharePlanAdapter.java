/*
 * Shows a list of ShareEvent items as rows of share_plan_item, each with a colour icon, a title, a
 * time and an optional location line. setData replaces the list and refreshes the view. getView
 * binds the event at each position into a recycled or newly inflated row.
 */
package com.ralrobex.calendar.adapter;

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
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SharePlanAdapter extends BaseAdapter {

	private ArrayList<ShareEvent> events = new ArrayList<>();
	private Context context;
	/**
	 * A shared field reassigned on each getView call; it refers only to the holder of the row
	 * bound most recently.
	 */
	private ShareViewHolder holder;
	
	public SharePlanAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 数据
	 * @param events
	 */
	public void setData(ArrayList<ShareEvent> events) {
		this.events = events;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ShareViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_plan_item, null);
			holder.locationLayout = (LinearLayout)convertView.findViewById(R.id.linear_location);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.item_plan_type);
			holder.locationIcon = (ImageView)convertView.findViewById(R.id.item_plan_location_icon);
			holder.timeText = (TextView)convertView.findViewById(R.id.item_plan_time);
			holder.titleText = (TextView)convertView.findViewById(R.id.item_plan_title);
			holder.locationText = (TextView)convertView.findViewById(R.id.item_plan_location);
			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder)convertView.getTag();
		}
		ShareEvent event = events.get(position);
		// color_id must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException; the parsed number picks the icon through
		// Name2ColorUtils.getColorImage.
		holder.typeIcon.setImageResource(Name2ColorUtils.getColorImage(Integer.parseInt(event.getColor_id())));
		holder.titleText.setText(event.getTitle());
		if ("1".equals(event.getIs_day())) {
			// 全天
			holder.timeText.setText(StringUtils.getString(R.string.fullday));
		} else {
			// For timed events, the text between the first and second space of start_date is
			// shown. start_date must therefore contain a space, or index 1 is out of bounds.
			String time = event.getStart_date().split(" ")[1];
			holder.timeText.setText(time);
		}
		// The whole location layout is toggled rather than just the text, so the icon hides along
		// with it when map is empty.
		if (!StringUtils.isEmpty(event.getMap())) {
			// 显示地址
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.locationIcon.setImageResource(R.drawable.item_icon_location);
			holder.locationText.setText(event.getMap());
		} else {
			holder.locationLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ShareViewHolder {
		LinearLayout locationLayout;
		ImageView typeIcon;
		ImageView locationIcon;
		TextView timeText;
		TextView titleText;
		TextView locationText;
	}

}
