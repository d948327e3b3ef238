/*
 * Fills a month grid with one cell per MyDate. Each cell is coloured by whether it is today,
 * selected, in a weekend column or an ordinary day, and shows its day number, lunar text, holiday
 * mark and a dot when it has plans. getView builds cells as they are bound, while
 * refreshCellColors restyles a cell already on screen through the GridView given to setGridView,
 * so both must apply the same colour rules. Both also record the last view drawn as today or
 * selected, which getHighlightedView returns.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.UIUtils;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * ClassName:CalendarAdapter
 * 
 */
@SuppressLint("InflateParams")
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private List<MyDate> days;
	/**
	 * The 1-based column, within each row of seven, of the weekend cell painted in addition to
	 * column 7. It is 1 when SharedPreferencesUtil.getSundayOrMonday() is true, else 6, and is
	 * re-read in setDays so a changed preference applies to the next month loaded.
	 */
	private int weekendIndex;
	private GridView gridView;
	/**
	 * The last cell view styled as selected, recorded by getView or refreshCellColors for
	 * getHighlightedView.
	 */
	private View selectedView;
	/**
	 * When true, day and lunar text on non-highlighted cells is white instead of grey, red or
	 * light grey.
	 */
	private boolean useLightText;
	/**
	 * The last cell view styled as today, recorded the same way.
	 */
	private View todayView;

	public CalendarAdapter(Context context,List<MyDate> dates,boolean useLightText) {
		this.context = context;
		days =  dates;
		weekendIndex = SharedPreferencesUtil.getSundayOrMonday() ? 1 : 6;
		this.useLightText =  useLightText;
	}
	
	public void setGridView(GridView gridView){
		this.gridView = gridView;
	}

	public void setDays(List<MyDate> days) {
		this.days = days;
		weekendIndex = SharedPreferencesUtil.getSundayOrMonday() ? 1 : 6;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns zero for a null list, so the grid never calls getView, which reads days.size()
		// without a null check.
		return null == days ? 0 : days.size();
	}

	@Override
	public Object getItem(int position) {
		return getDate(position);
	}

	public MyDate getDate(int position) {
		// Returns null for a null or empty list; any other out-of-range position still throws from
		// List.get.
		return null == days || days.size() == 0? null : days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<MyDate> getDays() {
        return days;
    }

	static class CellHolder {
		TextView holidayText;
		TextView solarText;
		TextView lunarText;
		TextView planDot;
		LinearLayout layout;
		RelativeLayout dateLayout;
	}
	
	public View getHighlightedView() {
        // Prefers the selected cell and falls back to today's cell; it is null until one of them
        // has been drawn.
        return selectedView == null? todayView : selectedView;
    }
	
	/**
	 * Re-applies the state colours to a single cell that is already on screen, without rebinding
	 * its text or the plan dot's visibility. Does nothing for a negative position, when no
	 * GridView was set, or when the cell is scrolled out of view.
	 */
	public void refreshCellColors(int position){
		if(gridView == null || position < 0){
			return;
		}else{
			int first = gridView.getFirstVisiblePosition();
			// GridView children are indexed from the first visible item, so position 10 with first
			// visible 3 is child 7.
			View view = gridView.getChildAt(position - first);
			if(view != null){
				RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.ll_date);
				TextView solarText = (TextView) view.findViewById(R.id.tv_yanglitoday);
				TextView lunarText = (TextView) view.findViewById(R.id.tv_nonglitoday);
				TextView planDot = (TextView) view.findViewById(R.id.iv_point);
				TextView holidayText = (TextView) view.findViewById(R.id.tv_wh);
				MyDate dateInfo = getDate(position);
				if (dateInfo.getIsToday()) {
                    todayView = view;
					linearLayout.setBackgroundResource(R.drawable.bg_calendar_cell);
					holidayText.setTextColor(Color.parseColor("#FFFFFF"));
					solarText.setTextColor(Color.parseColor("#FFFFFF"));
					lunarText.setTextColor(Color.parseColor("#FFFFFF"));
					planDot.setBackgroundResource(R.drawable.color_small_w);
				} else if (dateInfo.getIsSelected()) {
                    selectedView = view;
					linearLayout.setBackgroundResource(R.drawable.bg_calendar_cell2);
					holidayText.setTextColor(Color.parseColor("#FFFFFF"));
					solarText.setTextColor(Color.parseColor("#FFFFFF"));
					lunarText.setTextColor(Color.parseColor("#FFFFFF"));
					planDot.setBackgroundResource(R.drawable.color_small_w);
				} else {
					linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
					// Column test: with weekendIndex 6, positions 5 and 6 (columns 6 and 7) match;
					// with 1, positions 0 and 6 match, repeating every 7 positions.
					if ((position + 1) % 7 == 0 || (position + 1) % 7 == weekendIndex) {
						if (useLightText) {
							solarText.setTextColor(Color.parseColor("#FFFFFF"));
							lunarText.setTextColor(Color.parseColor("#FFFFFF"));
						} else {
							solarText.setTextColor(Color.parseColor("#FF6765"));
							lunarText.setTextColor(Color.parseColor("#FF6765"));
						}
					} else {
						if (useLightText) {
							solarText.setTextColor(Color.parseColor("#FFFFFF"));
							lunarText.setTextColor(Color.parseColor("#FFFFFF"));
						} else {
							solarText.setTextColor(Color.parseColor("#565656"));
							// Lunar text listed in the huangli string array is drawn red on plain
							// weekdays; other lunar text is light grey.
							if (Arrays.asList(StringUtils.getStringArray(R.array.huangli)).contains(dateInfo.getNongli())) {
								lunarText.setTextColor(Color.parseColor("#FF6765"));
							} else {
								lunarText.setTextColor(Color.parseColor("#B4B4B4"));
							}
						}
					}
					planDot.setBackgroundResource(R.drawable.color_small_2);
					// Holiday text is recoloured only when it equals the rest or not_rest string;
					// any other value keeps the colour the view already had.
					if (StringUtils.getString(R.string.rest).equals(dateInfo.getHoliday())) {
						holidayText.setTextColor(Color.parseColor("#05ABEE"));
					}else if (StringUtils.getString(R.string.not_rest).equals(dateInfo.getHoliday())){
						holidayText.setTextColor(Color.parseColor("#FF6765"));
					}
				}
			}
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder holder = null;
		if (convertView == null) {
			holder = new CellHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.calender_cell, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.calender_cell);
			holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.ll_date);
			holder.solarText = (TextView) convertView.findViewById(R.id.tv_yanglitoday);
			holder.lunarText = (TextView) convertView.findViewById(R.id.tv_nonglitoday);
			holder.planDot = (TextView) convertView.findViewById(R.id.iv_point);
			holder.holidayText = (TextView) convertView.findViewById(R.id.tv_wh);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}

		MyDate date_cilk = getDate(position);
		int line_num = 0;
		// Rows needed for the month: 35 days gives 5, while 36 gives 6 because a partial last row
		// still counts.
		if(days.size() % 7 > 0 ){
			line_num = (days.size() / 7 ) + 1;
		}else{
			line_num = (days.size() / 7 ) ;
		}
		// Sizing runs on every bind, since a recycled cell may come from a month with a different
		// row count.
		setCellSize(holder.layout,line_num);

		// getDate returns null only for an empty list, and then the cell comes back with only its
		// size applied.
		if (date_cilk != null) {
			// Today takes priority over selection, so a cell that is both gets the today
			// background.
			if (date_cilk.getIsToday()) {
                todayView = convertView;
				holder.dateLayout.setBackgroundResource(R.drawable.bg_calendar_cell);
				holder.holidayText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.solarText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.lunarText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.planDot.setBackgroundResource(R.drawable.color_small_w);
			} else if (date_cilk.getIsSelected()) {
                selectedView = convertView;
				holder.dateLayout.setBackgroundResource(R.drawable.bg_calendar_cell2);
				holder.holidayText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.solarText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.lunarText.setTextColor(Color.parseColor("#FFFFFF"));
				holder.planDot.setBackgroundResource(R.drawable.color_small_w);
			} else {
				holder.dateLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
				if ((position + 1) % 7 == 0 || (position + 1) % 7 == weekendIndex) {
					if (useLightText) {
						holder.solarText.setTextColor(Color.parseColor("#FFFFFF"));
						holder.lunarText.setTextColor(Color.parseColor("#FFFFFF"));
					} else {
						holder.solarText.setTextColor(Color.parseColor("#FF6765"));
						holder.lunarText.setTextColor(Color.parseColor("#FF6765"));
					}
				} else {
					if (useLightText) {
						holder.solarText.setTextColor(Color.parseColor("#FFFFFF"));
						if (Arrays.asList(StringUtils.getStringArray(R.array.huangli)).contains(date_cilk.getNongli())) {
							holder.lunarText.setTextColor(Color.parseColor("#FFFFFF"));
						} else {
							holder.lunarText.setTextColor(Color.parseColor("#FFFFFF"));
						}
					} else {
						holder.solarText.setTextColor(Color.parseColor("#565656"));
						if (Arrays.asList(StringUtils.getStringArray(R.array.huangli)).contains(date_cilk.getNongli())) {
							holder.lunarText.setTextColor(Color.parseColor("#FF6765"));
						} else {
							holder.lunarText.setTextColor(Color.parseColor("#B4B4B4"));
						}
					}
				}
				holder.planDot.setBackgroundResource(R.drawable.color_small_2);
				if (StringUtils.getString(R.string.rest).equals(date_cilk.getHoliday())) {
					holder.holidayText.setTextColor(Color.parseColor("#05ABEE"));
				}else if (StringUtils.getString(R.string.not_rest).equals(date_cilk.getHoliday())){
					holder.holidayText.setTextColor(Color.parseColor("#FF6765"));
				}
			}
			holder.solarText.setText(date_cilk.getDay());
			holder.lunarText.setText(date_cilk.getNongli());
			holder.holidayText.setText(date_cilk.getHoliday());
			// INVISIBLE keeps the dot's space in the layout, so cell content does not shift
			// between days with and without plans.
			if(date_cilk.getIsPlan()){
				holder.planDot.setVisibility(View.VISIBLE);
			}else{
				holder.planDot.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
	
	// 六行的月份使用较小的格子
	private void setCellSize(View convertView,int line_num){
		// Six-row months get 48dp square cells and all others 58dp, converted to pixels by
		// UIUtils.dip2px. The params are written back with setLayoutParams so the change takes
		// effect.
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		if(line_num == 6){
			layoutParams.height = UIUtils.dip2px(context, 48);
			layoutParams.width = UIUtils.dip2px(context, 48);
		}else{
			layoutParams.height = UIUtils.dip2px(context, 58);
			layoutParams.width = UIUtils.dip2px(context, 58);
		}
		convertView.setLayoutParams(layoutParams);
		
	}

}
