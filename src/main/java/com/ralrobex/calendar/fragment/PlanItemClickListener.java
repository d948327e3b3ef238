/*
 * Opens DetailPlanActivity for the tapped row of a CalendarActivity's event list and passes the
 * CalendarInfo under the key calendar_info. For entries whose repeat flag is "1" to "5", the
 * stored dates are first moved so the event starts on the activity's selected day and keeps its
 * original length in whole days. Positions beyond the list, or a null list, are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 事件被点击
 *
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
	final CalendarActivity activity;

	PlanItemClickListener(CalendarActivity calendarFragment) {
		activity = calendarFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// 事件条目被点击时间
		if (activity.eventList != null && i < activity.eventList.size()) {
			Intent eventInfo = new Intent(activity.getActivity(), DetailPlanActivity.class);
			Bundle bundle = new Bundle();
			// This is the list's own object, so the shifted dates stay on the list entry after the
			// click.
			CalendarInfo calendarInfo = (CalendarInfo) activity.eventList.get(i);
			if("1".equals(calendarInfo.getIs_repeat()) || "2".equals(calendarInfo.getIs_repeat())|| "3".equals(calendarInfo.getIs_repeat())|| "4".equals(calendarInfo.getIs_repeat())|| "5".equals(calendarInfo.getIs_repeat())){
				try {
					SimpleDateFormat formatter3 = new SimpleDateFormat(
							"yyyy/MM/dd");
					DecimalFormat df = new DecimalFormat("00");
					// A ParseException on either stored date skips the shift, and the item is sent
					// with its dates unchanged.
					Date start_date = formatter3.parse(calendarInfo.getStart_date());
					Date end_date = formatter3.parse(calendarInfo.getEnd_date());
					// Whole days between start and end, rounded; e.g. ends 3 days after start
					// gives an end of selected day + 3.
					int days = (int) Math.round((end_date.getTime() - start_date.getTime())/(1000.0*3600*24));
					// The start becomes the selected day. The end is then rebuilt from the new
					// start so that the span stays the same.
					calendarInfo.setStart_date(DateUtil.getFormatDate(activity.selectedDay.year, activity.selectedDay.month, activity.selectedDay.day));
					Date start = formatter3.parse(calendarInfo.getStart_date());
					Calendar c = Calendar.getInstance();
					c.setTime(start);
					c.add(Calendar.DAY_OF_MONTH, days);
					// Calendar months are zero-based, hence the +1. DecimalFormat("00") pads the
					// month and day to two digits, e.g. year 2024, MONTH 2, day 5 gives
					// 2024/03/05.
					calendarInfo.setEnd_date(c.get(Calendar.YEAR)+"/"+df.format(c.get(Calendar.MONTH)+1)+"/"+df.format(c.get(Calendar.DAY_OF_MONTH)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			bundle.putSerializable("calendar_info", calendarInfo);
			eventInfo.putExtras(bundle);
			activity.startActivity(eventInfo);
		}
	}
}
