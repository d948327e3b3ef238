/*
 * An app widget provider that shows today's date, weekday and year, and fills a list from a
 * RemoteViewsService adapter. updateWidget builds the whole RemoteViews for one widget instance.
 * onUpdate calls it for the IDs it is given, while onReceive refreshes every instance on a custom
 * update action, a date change or a timezone change. Rows open DetailPlanActivity, and the header
 * opens the app's launch activity.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.adapter.WidgetSetService;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.Calendar;

public class PlanListWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetId);
		}
	}
	
	/**
	 * Looks up every placed instance of this provider, not only the IDs from a single broadcast.
	 */
	private void updateAllWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlanListWidget.class));
		for(int appWidgetId : appWidgetIds){
			updateWidget(context, appWidgetId);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// super routes the standard widget broadcasts, such as update, to onUpdate. The other
		// three actions refresh all instances here.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("com.ralrobex.calendar.widget.action.PLANLISTWIDGET_UPDATE".equals(action)
				|| Intent.ACTION_DATE_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			updateAllWidgets(context);
		}
	}

	@SuppressLint("NewApi")
	private void updateWidget(Context context, int appWidgetId) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_plan);

		// 设置显示日期
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
			views.setTextViewText(R.id.iv_date, AlarmUtils.getTwodigit(month) + "-"
					+ AlarmUtils.getTwodigit(day));
			views.setTextViewText(R.id.iv_week,
					DateUtil.dayForWeek3(year + "/"
							+ AlarmUtils.getTwodigit(month) + "/"
							+ AlarmUtils.getTwodigit(day)));
			views.setTextViewText(R.id.iv_year,
					year + StringUtils.getString(R.string.date_year));
		// 设置ListView的Adapter
		views.setRemoteAdapter(R.id.lv_plan, new Intent(context,
				WidgetSetService.class));

		// 当用户点击时的跳转
		Intent itemclickIntent = new Intent(
				BaseApplication.getAppContext(), DetailPlanActivity.class);
		// Each row's fill-in intent is merged onto this template. It shares request code 200 with
		// the header intent, but the two target different components, so they stay separate
		// PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200,
				itemclickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.lv_plan, pendingIntent);

		// 跳转到应用的主界面
		Intent headclickIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.ralrobex.calendar");
		PendingIntent headPendingIntent = PendingIntent.getActivity(context,
				200, headclickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.re_header, headPendingIntent);

		manager.updateAppWidget(appWidgetId, views);
		// Makes the list reload its rows from the adapter service on every update, not only the
		// header texts.
		manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_plan);
	}
}
