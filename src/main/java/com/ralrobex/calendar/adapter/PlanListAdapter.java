/*
 * Turns a list of CalendarInfo plans into timeline rows of plan_list_item, each with a date block,
 * a type icon, a title, a time and an optional location. setData stores the list and refreshes the
 * view. getView fills each row from its plan and compares its start date with the previous and
 * next plans through DateUtil to choose which headers and connecting lines show. The order of the
 * list therefore decides how rows are grouped.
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

public class PlanListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<CalendarInfo> calendarList;
	
	public PlanListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CalendarInfo> calendarList) {
		this.calendarList = calendarList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list, as before the first setData call, counts as empty instead of throwing.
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
		PlanViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once; the holder kept in the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plan_list_item, null);
			viewHolder = new PlanViewHolder();
			viewHolder.yearMonthLayout = (RelativeLayout) convertView.findViewById(R.id.rl_yearmonth);
			viewHolder.yearMonthText = (TextView) convertView.findViewById(R.id.tv_yearmonth);
			viewHolder.dayWeekLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dayweek);
			viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			viewHolder.planTypeIcon = (ImageView) convertView.findViewById(R.id.iv_plan_type);
			viewHolder.lineAbove = convertView.findViewById(R.id.line_aboce);
			viewHolder.lineBelow = convertView.findViewById(R.id.line_below);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_plan_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_plan_time);
			viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_plan_location);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlanViewHolder) convertView.getTag();
		}
		CalendarInfo calendarInfo = calendarList.get(position);
		String currentDate = calendarInfo.getStart_date();

		// start_date must split on '/' into at least three parts, or the indexing throws. For
		// parts A/B/C, the header shows A, the year label, B and the month label, and C becomes
		// the day number.
		String[] dateList = currentDate.split("/");
		// 日期
		viewHolder.yearMonthText.setText(dateList[0] + StringUtils.getString(R.string.date_year)
				+ dateList[1] + StringUtils.getString(R.string.date_month));
		viewHolder.dayText.setText(dateList[2]);
		// The red today label appears only when the start date string exactly equals
		// DateUtil.getNowDate(); any other date shows the grey weekday from dayForWeek3.
		if (DateUtil.getNowDate().equals(currentDate)) {
			viewHolder.weekText.setText(StringUtils.getString(R.string.date_today));
			viewHolder.weekText.setTextColor(Color.parseColor("#FF6765"));
		} else {
			viewHolder.weekText.setText(DateUtil.dayForWeek3(calendarInfo
					.getStart_date()));
			viewHolder.weekText.setTextColor(Color.parseColor("#999999"));
		}
		// 标题
		viewHolder.titleText.setText(calendarInfo.getTitle());
		// 类型图片
		if ("1".equals(calendarInfo.getIs_system())) {
			viewHolder.planTypeIcon.setImageResource(R.drawable.color_small_1);
		} else {
			viewHolder.planTypeIcon
					.setImageResource(Name2ColorUtils.getColorSmallImage(calendarInfo.getNew_type_color()));
		}
		// 时间
		if ("1".equals(calendarInfo.getAll_day())) {
			viewHolder.timeText.setText(StringUtils.getString(R.string.fullday));
		} else {
			String currentTime = calendarInfo.getStart_time();
			viewHolder.timeText.setText(currentTime);
		}
		// 地点
		if (!StringUtils.isEmpty(calendarInfo.getMap())) {
			viewHolder.locationText.setVisibility(View.VISIBLE);
			viewHolder.locationText.setText(calendarInfo.getMap());
		} else {
			viewHolder.locationText.setVisibility(View.GONE);
		}
		// Each branch below sets both header layouts and both lines, because a recycled row would
		// otherwise keep the visibility of the position it showed before. The first row always
		// opens a group, with both headers shown and no line above.
		if (position == 0) {
			viewHolder.yearMonthLayout.setVisibility(View.VISIBLE);
			viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
			viewHolder.lineAbove.setVisibility(View.INVISIBLE);
			// With no next plan, the line below is hidden, which also keeps get(position + 1) from
			// running past the end.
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
			// When compareDate2 holds for this plan and the previous one, the year-month header is
			// removed and the line above joins this row to the one before. compareDate3 then
			// decides whether the day block turns INVISIBLE, which keeps the space it takes,
			// unlike GONE.
			String lastDate = calendarList.get(position - 1).getStart_date();
			if (DateUtil.compareDate2(currentDate, lastDate)) {
				viewHolder.yearMonthLayout.setVisibility(View.GONE);
				if (DateUtil.compareDate3(currentDate, lastDate)) {
					viewHolder.dayWeekLayout.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
				}
				viewHolder.lineAbove.setVisibility(View.VISIBLE);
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
				// If compareDate2 fails against the previous plan, this row starts a new group and
				// is laid out like the first row.
				viewHolder.yearMonthLayout.setVisibility(View.VISIBLE);
				viewHolder.dayWeekLayout.setVisibility(View.VISIBLE);
				viewHolder.lineAbove.setVisibility(View.INVISIBLE);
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

	private class PlanViewHolder {
		RelativeLayout yearMonthLayout;
		TextView yearMonthText;
		RelativeLayout dayWeekLayout;
		TextView dayText;
		TextView weekText;
		ImageView planTypeIcon;
		View lineAbove;
		View lineBelow;
		TextView titleText;
		TextView timeText;
		TextView locationText;
	}
}
