/*
 * Shows a notification for a shared-calendar event carried under calendar_info, opening
 * DetailShareRiliActivity with the event and, when found, its team. The team is looked up among
 * those stored for the event's current_uid by matching gid. A missing extra or an SDK level below
 * 14 produces no notification.
 */
package com.ralrobex.calendar.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetailShareRiliActivity;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class RemindReceiverForShare extends BroadcastReceiver {
	
    /**
     * Static and reassigned on every broadcast before use.
     */
    public static NotificationManager notificationManager;
	
    private ShareEvent shareEvent;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * 收到提醒广播后显示通知
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		shareEvent = (ShareEvent) intent.getSerializableExtra("calendar_info");
		if(shareEvent != null && Build.VERSION.SDK_INT >= 14){
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, DetailShareRiliActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle bundle = new Bundle();
			// Stored under eventInfo here, unlike the calendar_info key the broadcast carries.
			bundle.putSerializable("eventInfo", shareEvent);
			// The detail screen also needs the team the event belongs to.
			for (ShareCalendarTeam team : ShareTeamDao.getInstance(context).queryByUid(shareEvent.getCurrent_uid())) {
				// If several teams share the gid, the last one overwrites the team extra; if none
				// match, the extra is absent.
				if (team.getGid().equals(shareEvent.getGid())) {
					bundle.putSerializable("team", team);
				}
			}
			notificationIntent.putExtras(bundle);
			// The share event id is both request code and notification id, so a repeat reminder
			// for the same event replaces its notification and refreshes the extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, shareEvent.getId(), notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.logo_notification);
			builder.setTicker(StringUtils.getString(R.string.event_ready));
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setAutoCancel(true);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_note_remind);
			remoteViews.setTextViewText(R.id.title, shareEvent.getTitle());
			// Shows the time the broadcast arrived.
			remoteViews.setTextViewText(R.id.time, timeFormat.format(new Date()));
			builder.setContent(remoteViews);
			builder.setContentIntent(pendingIntent);
			notificationManager.notify(shareEvent.getId(), builder.getNotification());
		}
	}

}
