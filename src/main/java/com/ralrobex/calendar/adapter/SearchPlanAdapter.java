/*
 * Renders search results, a list of CalendarInfo plans, as rows of search_planlist_item, grouped
 * by date in the same way as the plan list. setData stores the list and refreshes the view.
 * getView fills each row and checks its start date against the neighbouring plans with DateUtil to
 * show or hide headers and connecting lines. These rows use the full-size colour icons and
 * collapse a repeated day block.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.Name2ColorUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

public class SearchPlanAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<CalendarInfo> calendarList;
	
	public SearchPlanAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CalendarInfo> calendarList) {
		this.calendarList = calendarList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns zero while no list has been set, so the list shows as empty.
		return calendarList == null ? 0 : calendarList.size();
	}

	@Override
	public Object getItem(int position) {
		return calendarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchPlanViewHolder viewHolder;
		// Only a fresh row is inflated and searched for its child views; the holder saved in its
		// tag serves every later reuse of that row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_planlist_item, null);
			viewHolder = new SearchPlanViewHolder();
			viewHolder.yearMonthLayout = (RelativeLayout) convertView.findViewById(R.id.rl_yearmonth);
			viewHolder.yearMonthText = (TextView) convertView.findViewById(R.id.tv_yearmonth);
			viewHolder.dayWeekLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dayweek);
			viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			viewHolder.planTypeIcon = (ImageView) convertView.findViewById(R.id.iv_plan_type);
			viewHolder.lineTop = (RelativeLayout) convertView.findViewById(R.id.rl_line_top);
			viewHolder.lineBelow = convertView.findViewById(R.id.line_below);
			
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_plan_title); // 标题
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_plan_time); // 时间
			viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_plan_location); // 地点
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchPlanViewHolder) convertView.getTag();
		}
		CalendarInfo CalendarInfo = calendarList.get(position);
		String currentDate = CalendarInfo.getStart_date();

		// 日期
		String[] dateList = currentDate.split("/");
		viewHolder.yearMonthText.setText(dateList[0] + StringUtils.getString(R.string.date_year)
				+ dateList[1] + StringUtils.getString(R.string.date_month));
		viewHolder.dayText.setText(dateList[2]);
		// Exact string equality with DateUtil.getNowDate() selects the red today label; otherwise
		// dayForWeek3 supplies the weekday text, drawn in grey.
		if (DateUtil.getNowDate().equals(currentDate)) {
			viewHolder.weekText.setText(StringUtils.getString(R.string.date_today));
			viewHolder.weekText.setTextColor(Color.parseColor("#FF6765"));
		} else {
			viewHolder.weekText.setText(DateUtil.dayForWeek3(CalendarInfo.getStart_date()));
			viewHolder.weekText.setTextColor(Color.parseColor("#999999"));
		}
		// 标题
		viewHolder.titleText.setText(CalendarInfo.getTitle());
		// 类型图片
		if ("1".equals(CalendarInfo.getIs_system())) {
			viewHolder.planTypeIcon.setImageResource(R.drawable.color_1);
		} else {
			viewHolder.planTypeIcon.setImageResource(Name2ColorUtils
					.getColorImage(CalendarInfo.getNew_type_color()));
		}
		// 时间
		if (CalendarInfo.getAll_day().equals("1")) {
			viewHolder.timeText.setText(StringUtils.getString(R.string.fullday));
		} else {
			String currentTime = CalendarInfo.getStart_time();
			viewHolder.timeText.setText(currentTime);
		}
		// 地点
		if (!StringUtils.isEmpty(CalendarInfo.getMap())) {
			viewHolder.locationText.setVisibility(View.VISIBLE);
			viewHolder.locationText.setText(CalendarInfo.getMap());
		} else {
			viewHolder.locationText.setVisibility(View.GONE);
		}
		// 显示
		if (position == 0) {
			viewHolder.yearMonthLayout.setVisibility(View.VISIBLE);
			viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
			viewHolder.lineTop.setVisibility(View.INVISIBLE);
			if (this.getCount() == position + 1) {
				viewHolder.lineBelow.setVisibility(View.INVISIBLE);
			} else {
				String nextDate = calendarList.get(position + 1).getStart_date();
				if (DateUtil.compareDate2(currentDate, nextDate)) {
					viewHolder.lineBelow.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lineBelow.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// When compareDate2 holds against the previous plan, the year-month header is removed
			// and the top line is shown. If compareDate3 also holds, the day block is set to GONE
			// and its space collapses, whereas the plan list only makes it INVISIBLE.
			String lastDate = calendarList.get(position - 1).getStart_date();
			if (DateUtil.compareDate2(currentDate, lastDate)) {
				viewHolder.yearMonthLayout.setVisibility(View.GONE);
				if (DateUtil.compareDate3(currentDate, lastDate)) {
					viewHolder.dayWeekLayout.setVisibility(View.GONE);
				} else {
					viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
				}
				viewHolder.lineTop.setVisibility(View.VISIBLE);
				// The last row hides the line below and never reads past the end of the list.
				if (this.getCount() == position + 1) {
					viewHolder.lineBelow.setVisibility(View.INVISIBLE);
				} else {
					String nextDate = calendarList.get(position + 1).getStart_date();
					if (DateUtil.compareDate2(currentDate, nextDate)) {
						viewHolder.lineBelow.setVisibility(View.VISIBLE);
					} else {
						viewHolder.lineBelow.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Failing compareDate2 against the previous plan starts a new group, shown like
				// the first row.
				viewHolder.yearMonthLayout.setVisibility(View.VISIBLE);
				viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
				viewHolder.lineTop.setVisibility(View.INVISIBLE);
				if (this.getCount() == position + 1) {
					viewHolder.lineBelow.setVisibility(View.INVISIBLE);
				} else {
					String nextDate = calendarList.get(position + 1).getStart_date();
					if (DateUtil.compareDate2(currentDate, nextDate)) {
						viewHolder.lineBelow.setVisibility(View.VISIBLE);
					} else {
						viewHolder.lineBelow.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	private class SearchPlanViewHolder {
		RelativeLayout yearMonthLayout;
		TextView yearMonthText;
		RelativeLayout dayWeekLayout;
		TextView dayText;
		TextView weekText;
		ImageView planTypeIcon;
		RelativeLayout lineTop;
		View lineBelow;
		
		TextView titleText;
		TextView timeText;
		TextView locationText;
	}
}
