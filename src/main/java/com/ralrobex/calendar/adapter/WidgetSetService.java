/*
 * Supplies the rows of a home-screen collection widget that lists today's calendar events. The
 * system gets a WidgetRemoteViewsFactory from onGetViewFactory and calls onDataSetChanged, which
 * loads today's events from CalendarDao into a list. getCount and getViewAt then render each event
 * as a widget_plan_item row.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class WidgetSetService  extends RemoteViewsService {

    @SuppressLint("NewApi") 
	@Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory uses the application context rather than the service itself, and the intent
        // is not used.
        return new WidgetRemoteViewsFactory(BaseApplication.getAppContext(), intent);
    }

	public class WidgetRemoteViewsFactory implements RemoteViewsFactory {

        private Context context;
        private List<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();

        public WidgetRemoteViewsFactory(Context ctx, Intent intent) {
            context = ctx;
        }

		@Override
		public void onCreate() {
			
		}

		@Override
		public void onDataSetChanged() {
			// Builds today's key as year/MM/dd, so day 5 of month 3 becomes <year>/03/05;
			// Calendar.MONTH counts from 0, hence the + 1. The list is cleared before the new
			// events are added, so each refresh replaces the list rather than appending to it.
			Calendar cal = Calendar.getInstance();
			int day = cal.get(Calendar.DAY_OF_MONTH) ;
			String day_str = AlarmUtils.getTwodigit(day);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			String month_str = AlarmUtils.getTwodigit(month);
			calendarInfos.clear();
			CalendarDao calendarDao = CalendarDao.getInstance(context);
			List<CalendarInfo> data = calendarDao.queryEventsByDate(context, year+"/"+month_str+"/"+day_str);
			calendarInfos.addAll(data);
		}

		@Override
		public void onDestroy() {
			calendarInfos.clear();
		}

		@Override
		public int getCount() {
			return calendarInfos.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			CalendarInfo plan = calendarInfos.get(position);
			RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.widget_plan_item);
			// All-day events (all_day 1) show the fullday label instead of a start time.
			if(plan.getAll_day().equals("1")){
				rv.setTextViewText(R.id.item_plan_time, StringUtils.getString(R.string.fullday));
			}else{
				rv.setTextViewText(R.id.item_plan_time, plan.getStart_time());
			}
			rv.setTextViewText(R.id.item_plan_title,plan.getTitle());
			// Each row's fill-in intent carries its CalendarInfo under calendar_info. On a click,
			// the widget host merges it into the collection's pending intent template.
			Bundle extras = new Bundle();
            extras.putSerializable("calendar_info", plan);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.ll_plan_item, fillInIntent);
			return rv;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
    }
}
