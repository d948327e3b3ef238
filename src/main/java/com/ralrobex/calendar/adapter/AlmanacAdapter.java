/*
 * Feeds a list of HuangLi entries into rows of choose_lucky_item, showing each entry's weekday,
 * solar date, lunar date and its distance in days from a reference date. setData swaps in both the
 * list and the reference date and triggers a redraw. getView then formats each row from those two
 * values, recycling views through an AlmanacHolder stored as the view's tag.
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
import com.ralrobex.calendar.model.HuangLi;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 择吉日期列表适配器
 * 
 * @ClassName AlmanacAdapter
 * 
 */
@SuppressLint("InflateParams")
public class AlmanacAdapter extends BaseAdapter {
	private Context context;
	private AlmanacHolder holder;
	/**
	 * Starts empty, so no rows are drawn and currentDate is never read until setData has been
	 * called.
	 */
	private List<HuangLi> items = new ArrayList<HuangLi>();
	/**
	 * The date each row is measured against. It is compared with equals to each entry's solar date
	 * string, so it must be non-null once rows exist.
	 */
	private String currentDate;

	public AlmanacAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HuangLi> items, String currentDate) {
		this.items = items;
		this.currentDate = currentDate;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AlmanacHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_lucky_item, null);
			holder.weekView = (TextView) convertView
					.findViewById(R.id.text_week);
			holder.solarView = (TextView) convertView
					.findViewById(R.id.text_yangli);
			holder.lunarView = (TextView) convertView
					.findViewById(R.id.text_nongli);
			holder.dayDiffView = (TextView) convertView
					.findViewById(R.id.text_day);
			convertView.setTag(holder);
		} else {
			holder = (AlmanacHolder) convertView.getTag();
		}
		HuangLi huangli = items.get(position);
		// The weekday name from DateUtil is shortened by replacing its 星期 prefix with 周.
		holder.weekView.setText(DateUtil.dayForWeek2(huangli.getYangli())
				.replace("星期", "周"));
		holder.solarView.setText(huangli.getYangli().replace("-", "/"));
		holder.lunarView.setText(huangli.getYinli());
		// An entry equal to the reference date shows the today label. Otherwise the day count gets
		// 天前 when DateUtil.dateCompare returns true and 天后 when it returns false.
		if (!currentDate.equals(huangli.getYangli())) {
			if (DateUtil.dateCompare(currentDate, huangli.getYangli())) {
				holder.dayDiffView.setText(DateUtil.getDaysBetween(currentDate,
						huangli.getYangli()) + "天前");
			} else {
				holder.dayDiffView.setText(DateUtil.getDaysBetween(currentDate,
						huangli.getYangli()) + "天后");
			}
		} else {
			holder.dayDiffView.setText(StringUtils.getString(R.string.date_today));
		}
		return convertView;
	}

	private class AlmanacHolder {
		TextView weekView;
		TextView solarView;
		TextView lunarView;
		TextView dayDiffView;
	}

}
