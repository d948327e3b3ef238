/*
 * Turns a reminder broadcast into a status-bar notification for one calendar event. onReceive
 * reads the CalendarInfo from the "calendar_info" extra and wraps it in an Intent for
 * DetailPlanActivity. It then posts a notification with a custom layout showing the event title
 * and the time the broadcast arrived, and tapping the notification opens the detail screen. A
 * broadcast without that extra does nothing.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.calendar.util.CalendarInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提醒消息的广播接收
 */
public class RemindReceiver extends BroadcastReceiver{
	
	/**
	 * Notification 管理
	 * */
	public static NotificationManager notificationManager;
	

	/**
	 * Replaced on every broadcast; only used within the onReceive call that set it.
	 */
	private CalendarInfo calendarInfo;

	/**
	 * Formats the clock time as 24-hour hours and minutes, e.g. 14:05.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		this.calendarInfo = (CalendarInfo) intent.getSerializableExtra("calendar_info");
		if(null != calendarInfo){
			// Stored in a public static field and assigned again on each broadcast that carries an
			// event.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent targetIntent = new Intent(context,DetailPlanActivity.class);
			// NO_HISTORY keeps the detail screen off the back stack once the user leaves it.
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle extras = new Bundle();
			extras.putSerializable("calendar_info", calendarInfo);
			targetIntent.putExtras(extras);
			// The event id is the request code, so each event gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same event.
			PendingIntent pIntent = PendingIntent.getActivity(context, calendarInfo.getId(), targetIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			/**
			 * 创建通知
			 * */
			NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
			notifyBuilder.setSmallIcon(R.drawable.icon_notification);
			notifyBuilder.setTicker("您的事件即将开始，请做好准备");
			notifyBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
			notifyBuilder.setAutoCancel(true);
				RemoteViews notificationView = new RemoteViews(context.getPackageName(),R.layout.calendar_note_remind);
				notificationView.setTextViewText(R.id.title, calendarInfo.getTitle());
				// Shows when the reminder fired, not a time taken from the event.
				notificationView.setTextViewText(R.id.time, timeFormat.format(new Date()));
				notifyBuilder.setContent(notificationView);


			notifyBuilder.setContentIntent(pIntent);
			// The event id is also the notification id, so a later reminder for the same event
			// replaces the earlier one rather than stacking.
			notificationManager.notify(calendarInfo.getId(), notifyBuilder.build());

		}

	}
	

}
