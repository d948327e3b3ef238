/*
 * Runs a background service that watches the device location and fires arrival or departure
 * reminders for today's events. onStartCommand registers one shared receiver for date, time zone
 * and plan-list broadcasts, then loads the pending events; each of those broadcasts reloads them.
 * onCreate starts AMap location updates every 30 seconds. Each successful fix is tested against
 * every pending event, and the ones whose condition holds are notified and dropped. The first fix
 * also records the located city.
 */
package com.ralrobex.calendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 后台服务：位置提醒与日期变化监听
 */
public class BackstageService extends Service {
	
	public AMapLocationClient locationClient = null;
	public AMapLocationListener locationListener = new LocationChangeListener();
	public AMapLocationClientOption locationOption = null;
	
	private CalendarDao calendarDao ;
	/**
	 * Today's location-reminder events not yet notified; refilled by refreshEvents and shrunk by
	 * the location callback as reminders fire.
	 */
	private List<CalendarInfo> pendingEvents = new ArrayList<CalendarInfo> ();
	
	/**
	 * Previous successful fix, null until the first; the leave check measures from it to detect a
	 * crossing of the radius.
	 */
	public AMapLocation lastLocation;
	
	/**
	 * Static so repeated onStartCommand calls register only one receiver; onDestroy resets it to
	 * null so a later instance registers again.
	 */
	private  static PlanReceiver planReceiver;
	
    /**
     * Ids already reminded, as strings; reloaded from preferences on each start command and
     * extended in memory when a reminder fires, so refreshEvents leaves them out.
     */
    private String[] remindedIds;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		locationClient = new AMapLocationClient(this.getApplicationContext());
		//设置定位回调监听   
		locationClient.setLocationListener(locationListener);   
		//设置定位参数   
		locationOption = new AMapLocationClientOption();   
		// 设置定位模式为高精度模式   
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);   
		// 设置是否需要显示地址信息   
		locationOption.setNeedAddress(true);   
		// 设置是否单次定位   
		locationOption.setOnceLocation(false);   
		// 设置是否主动扫描wifi   
		locationOption.setWifiActiveScan(true);   
		//设置是否允许模拟位置
		locationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒   
		locationOption.setInterval(1000 * 30);
		//给定位客户端对象设置定位参数   
		locationClient.setLocationOption(locationOption);   
		//启动定位   
		locationClient.startLocation(); 
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (planReceiver == null) {
			planReceiver = new PlanReceiver() ;
			IntentFilter dateChangedfilter = new IntentFilter() ;
			dateChangedfilter.addAction(Intent.ACTION_DATE_CHANGED) ;
			dateChangedfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED) ;
			dateChangedfilter.addAction("PLANLIST_CHANGE");
			registerReceiver(planReceiver, dateChangedfilter) ; 
		}
		// An empty stored value splits into one empty string, which equals no event id, so it
		// filters nothing.
		remindedIds = SharedPreferencesUtil.getLocateRemindedId().split(",");
		refreshEvents();
		// START_STICKY asks the system to recreate the service after it is killed; the intent,
		// possibly null then, is not read here.
		return START_STICKY ;	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		locationClient.onDestroy();
		unregisterReceiver(planReceiver);
		planReceiver = null;
	}
	
	/**
	 * 返回两点之间的距离（米）
	 */
	public double distanceBetween(double lon1,double lat1,double lon2,double lat2) {  
	      // Haversine formula on a sphere of radius 6378137 m, arguments in degrees with longitude
	      // first. Example: (0,0) to (0,1) gives a = sin(π/360) ≈ 0.0087265 and b = 0, so
	      // 2·6378137·asin(0.0087265) ≈ 111319 m.
	      double r = 6378137;   
	      double p = Math.PI;  
	      lat1 = lat1*p/180;   
	      lat2 = lat2*p/180;  
	      double a = Math.sin((lat1-lat2)/2);   
	      double b = Math.sin(((lon1-lon2)*p/180)/2);   
	      double c = Math.sqrt(a*a+Math.cos(lat1)*Math.cos(lat2)*b*b);     
	      return 2*r*Math.asin(c);
	} 
	
	/**
	 * 监听地理位置改变
	 */
	class LocationChangeListener implements AMapLocationListener{

		/**
		 * 供定位城市线程取得服务实例
		 */
		BackstageService getService() {
			return BackstageService.this;
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if(location != null){
				// Error code 0 marks a successful fix; any other code is only logged and the
				// pending events stay unchanged.
				if(location.getErrorCode() == 0){
					//首次定位
					if(lastLocation == null){
						// Set before the event loop, so on the first fix distance2 equals
						// distance1 and the leave branch cannot fire until a second fix.
						lastLocation = location;
						//设置城市定位信息
						String city_code = SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext() , "locateCity_code");
						String city_name = SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext() , "locateCity_name");
						// Without a code saved under locateCity_code, the city comes from this
						// fix, but only if no locate-city code exists yet and the fix names a
						// city; otherwise the saved code and name are moved over and their keys
						// cleared, so the move happens once.
						if(StringUtils.isEmpty(city_code)){
							if(StringUtils.isEmpty(SharedPreferencesUtil.getLocateCityCode()) && !StringUtils.isEmpty(location.getCity())){
								// Drops the last character of the reported city name and stores it
								// before starting the thread, because LocateCityThread reads it
								// back to look up the code.
								SharedPreferencesUtil.setLocateCityName(location.getCity().substring(0 , location.getCity().length() - 1));
								new LocateCityThread(this).start();
							}
						}else{
							SharedPreferencesUtil.setLocateCityCode(city_code);
							SharedPreferencesUtil.setLocateCityName(city_name);
							SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext() , "locateCity_code");
							SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext() , "locateCity_name");
						}
					}
					
					Iterator<CalendarInfo> iterator = pendingEvents.iterator();
					while (iterator.hasNext()) {
						CalendarInfo event = iterator.next();
						double distance1 = distanceBetween(location.getLongitude(), location.getLatitude(), event.getLongitude().doubleValue(), event.getLatitude().doubleValue());
						Log.d("lisi", "distance1 = "+distance1);
						double distance2 = distanceBetween(lastLocation.getLongitude(), lastLocation.getLatitude(), event.getLongitude().doubleValue(), event.getLatitude().doubleValue());
						Log.d("lisi", "distance2 = "+distance2);
						// The text holds dash-separated fields with the mode first and the radius
						// in metres third; 米 is stripped so the radius parses, and fewer than
						// three fields or a non-numeric radius throws at the log call below.
						String locationStr = event.getLocation().replace("米", "").trim();
						String[] remindInfos = locationStr.split("-");
						Log.d("lisi", "locationStr = "+Double.valueOf(remindInfos[2]));
						// Arrival fires whenever the new fix is strictly inside the radius; any
						// mode other than 到达 is handled as leaving.
						if(remindInfos[0].equals("到达")){
							Log.d("lisi", " 到达 ============ ");
							if(distance1 < Double.valueOf(remindInfos[2])){
								showRemindNotification(event);
								iterator.remove();
								remindedIds = Arrays.copyOf(remindedIds, remindedIds.length + 1);
								remindedIds[remindedIds.length - 1] = String.valueOf(event.getId());
								SharedPreferencesUtil.setLocateRemindedId(String.valueOf(event.getId()));
							}
						}else{
							Log.d("lisi", " 离开 ============ ");
							// Leaving fires only on a crossing, with the previous fix within the
							// radius and the new fix beyond it. Example with radius 200: distance2
							// = 150 and distance1 = 250 fires; 250 then 300 does not.
							if(distance2 <= Double.valueOf(remindInfos[2]) && distance1 > Double.valueOf(remindInfos[2])){
								showRemindNotification(event);
								iterator.remove();
								remindedIds = Arrays.copyOf(remindedIds, remindedIds.length + 1);
								remindedIds[remindedIds.length - 1] = String.valueOf(event.getId());
								SharedPreferencesUtil.setLocateRemindedId(String.valueOf(event.getId()));
							}
						}
					}
					lastLocation = location;
					// The first fix has located the city; with nothing left to watch, updates stop.
					if(pendingEvents.isEmpty()){
						locationClient.stopLocation();
					}
				}else {
				    //定位失败
					Log.e("AmapError","location Error, ErrCode:"
							+ location.getErrorCode() + ", errInfo:"
							+ location.getErrorInfo());
				}
			}
		}
		
	}
	/**
	 * 监听日期变化和日程列表变化
	 */
	class PlanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("lisi", "BackstageService = "+action);
			// A new day or time zone changes what counts as today, so the week notification is
			// redrawn and today's events reloaded.
			if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				WeekNotification.showWeekNotification();
				refreshEvents();
			} else if("PLANLIST_CHANGE".equals(action)) {
				refreshEvents();
			}
		}
	
	}
	
	/**
	 * 查询今天需要位置提醒的日程
	 */
	private void refreshEvents() {
		calendarDao = CalendarDao.getInstance(BaseApplication.getAppContext());
		Calendar calendar = Calendar.getInstance();
    	String day = AlarmUtils.getTwodigit(calendar.get(Calendar.DAY_OF_MONTH));
    	int year = calendar.get(Calendar.YEAR);
    	// Calendar.MONTH is zero-based, hence +1; the query key joins year, month and day with
    	// slashes.
    	String month = AlarmUtils.getTwodigit(calendar.get(Calendar.MONTH) + 1);
    	pendingEvents.clear();
    	String datetime = year + "/" + month + "/" + day;
    	// One-off and repeating events for today are merged for the user id stored under user.uid.
    	pendingEvents.addAll(calendarDao.queryLocationRemindEvents(datetime,SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.uid")));
    	pendingEvents.addAll(calendarDao.queryRepeatLocationRemindEvents(datetime,SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.uid")));
		Iterator<CalendarInfo> iterator = pendingEvents.iterator();
		while (iterator.hasNext()) {
			CalendarInfo event = iterator.next();
			if(!event.getLocationRemind()){
				iterator.remove();
			}else if(remindedIds != null && remindedIds.length != 0){
				//判断是否已经提醒过
				for(int cacheId = 0; cacheId < remindedIds.length; cacheId++){
					if(remindedIds[cacheId].equals(String.valueOf(event.getId()))){
						iterator.remove();
						break;
					}
				}
			}
		}
		if(pendingEvents.size() > 0){
			// Starting again is needed because the location callback may have stopped updates when
			// the list last ran empty.
			locationClient.startLocation(); 
		} else if(lastLocation != null){
			// Before the first fix the updates keep running, as that fix locates the city.
			locationClient.stopLocation();
		}
	}
	
	/**
	 * 显示日程提醒通知
	 */
	private void showRemindNotification(CalendarInfo event) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm") ;
		Intent notificationIntent = new Intent(this, DetailPlanActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		Bundle bundle = new Bundle();
		bundle.putSerializable("calendar_info", event);
		notificationIntent.putExtras(bundle);
		// The event id is the request code, so each event keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras with the latest event.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, event.getId(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.logo_notification);
		builder.setTicker("您的事件即将开始，请做好准备");
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.calendar_note_remind);
		remoteViews.setTextViewText(R.id.title, event.getTitle());
		// Shows when the reminder fired, not the event's own time.
		remoteViews.setTextViewText(R.id.time, timeFormat.format(new Date()));
		builder.setContent(remoteViews);
		builder.setContentIntent(pendingIntent);
		// Using the event id as the notification id makes a repeat reminder for the same event
		// replace the earlier one.
		notificationManager.notify(event.getId(), builder.getNotification());
	}
}
