/*
 * Reads and writes subscription rows through an ORMLite Dao and turns them into CalendarInfo
 * objects that the calendar can show. Every conversion formats start_time with
 * DateUtil.getStrTime_ymd2, splits the text on "/", and uses the first three parts as the date and
 * the next two as hour and minute. The range queries (month, day, keyword) build inclusive
 * start_time bounds from date text via DateUtil.getStringToDate3 and run them through
 * query(PreparedQuery). Bulk inserts also schedule reminder alarms aimed at RemindReceiver, and
 * the list delete cancels them through AlarmUtils. SQL failures are printed and reported as null,
 * 0 or -1, depending on the method.
 */
package com.ralrobex.calendar.dao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.Dingyue;
import com.ralrobex.calendar.service.RemindReceiver;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅实体类Dao
 */
public class DingYueDao {
	/**
	 * ORMLite DAO for subscription rows with Integer keys; every read and write in this class goes
	 * through it.
	 */
	private Dao<Dingyue, Integer> mDao = null;
	/**
	 * The constructor never sets this; addAll fills it from BaseApplication.getAppContext() the
	 * first time it schedules an alarm, and later calls reuse it.
	 */
	private Context mContext;
	/**
	 * Looked up from the context's alarm service on first use in addAll and cached for later
	 * calls.
	 */
	private AlarmManager mAlarmManager;

	public DingYueDao(Dao<Dingyue, Integer> dao) {
		mDao = dao;
	}
	
	// 获取所有订阅任务
	public List<CalendarInfo> getAll(){
		// Returns null if the query fails, and an empty list if the table has no rows.
		List<CalendarInfo> infos = null;
		try {
			List<Dingyue> dingyues = mDao.queryForAll();
			infos = new ArrayList<CalendarInfo>();
			for(Dingyue dingyue : dingyues){
				CalendarInfo info = new CalendarInfo();
				// The formatted text must have at least five slash-separated parts: indices 0 to 2
				// become the date and 3 and 4 the hour and minute. Fewer parts throw
				// ArrayIndexOutOfBoundsException.
				String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
				String[] array = strTime.split("/");
				info.setId(Integer.valueOf(dingyue.getId()));
				// Every conversion in this class gives subscription entries the color value -1.
				info.setNew_type_color(-1);
				info.setTitle(dingyue.getTitle());
				info.setContent(dingyue.getContent());
				info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
				info.setStart_time(array[3]+":"+array[4]);
				infos.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * Counts rows by loading all of them, so a failed query gives 0, the same as an empty table.
	 */
	public int getCount(){
		List<Dingyue> lists = null;
		try {
			lists = mDao.queryForAll();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return lists == null ? 0 : lists.size();
	}
	
	/**
	 * Deletes every row by loading the full list and passing it to delete, and returns the deleted
	 * count, or 0 on failure. Unlike the list overload, it cancels no alarms.
	 */
	public int deleteAll(){
		int num = 0;
		try {
			List<Dingyue> lists = mDao.queryForAll();
			num = mDao.delete(lists);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public int deleteAll(List<Dingyue> lists){
		int num = 0;
		try {
			num = mDao.delete(lists);
			// Alarms are cancelled only after the delete succeeds. Each is addressed by the same
			// row id that addAll uses as the PendingIntent request code.
			for(Dingyue dingyue : lists){
				AlarmUtils.cancelAlarm(Integer.valueOf(dingyue.getId()));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * Returns the row count that ORMLite create reports, or 0 if create throws.
	 */
	public int add(Dingyue dingyue){
		int i = 0;
		try {
			i = mDao.create(dingyue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public int addAll(List<Dingyue> dingyues){
		// Returns 1 when all rows are inserted and -1 at the first SQLException; rows created and
		// alarms set before the failure stay in place.
		int i = -1;
		try {
			for(Dingyue dingyue : dingyues){
				mDao.create(dingyue);
				CalendarInfo info = new CalendarInfo();
				String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
				String[] array = strTime.split("/");
				info.setId(Integer.valueOf(dingyue.getId()));
				info.setNew_type_color(-1);
				info.setTitle(dingyue.getTitle());
				info.setContent(dingyue.getContent());
				info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
				info.setStart_time(array[3]+":"+array[4]);
				// The alarm time comes from the date and time text joined by a space. That text
				// carries only hour and minute, and a time that is not after now gets no alarm.
				long mtime = DateUtil.getTimeMillis(info.getStart_date()+" "+info.getStart_time(), 15);
				long cTime = System.currentTimeMillis();
				if(mtime-cTime>0){
					//设置闹钟
					Intent intent = new Intent(BaseApplication.getAppContext(), RemindReceiver.class);  //创建Intent对象，RemindReceiver.class为广播接收器
					Bundle mbBundle = new Bundle();
					// The whole CalendarInfo is attached as a Serializable extra under the key
					// calendar_info.
					mbBundle.putSerializable("calendar_info", info);
					intent.putExtras(mbBundle);
					if(mContext == null){
						mContext = BaseApplication.getAppContext();
					};
					// The row id is the request code, so each subscription gets its own
					// PendingIntent slot.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, info.getId(), intent, 0);
					if(mAlarmManager == null){
						mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);      //获取闹钟管理的实例
					}
					// RTC_WAKEUP fires at wall-clock time mtime and wakes the device if it is
					// asleep.
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, mtime, pendingIntent);  //设置闹钟
				}
			}
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public Dingyue queryById(String key,String value){
		// Returns the first row whose column key equals value. It returns null both when nothing
		// matches and when the query fails.
		List<Dingyue> wfs = query(key,value);
		if(wfs != null && !wfs.isEmpty()){
			return wfs.get(0);
		}
		return null;
	}
	
	/**
	 * 具体到某个月
	 * @param year
	 * @param month
	 * @return
	 */
	public List<CalendarInfo> query2(String year,String month){
		List<CalendarInfo> result = new ArrayList<CalendarInfo>();
		List<Dingyue> lists = null;
		// The bounds are built as text from the first day at 00:00 to the last day at 23:59, with
		// date and time joined without a separator. month must already be two digits.
		String time1 = year+"/"+month+"/0100:00";
		long time2L = DateUtil.getStringToDate3(time1);
		// year and month are parsed outside the try, so non-numeric text throws
		// NumberFormatException.
		int days = DateUtil.getDaysOfMonth(Integer.parseInt(year), Integer.parseInt(month));
		String day = AlarmUtils.getTwodigit(days);
		String time3 = year+"/"+month+"/"+day+"23:59";
		long time4L = DateUtil.getStringToDate3(time3);
		// Adding 59 to the upper bound lets start_time values just past the 23:59 mark still fall
		// inside the inclusive between range.
		time4L = time4L+59;
		QueryBuilder<Dingyue, Integer> builder = mDao.queryBuilder();
		try {
			// 查询该月内的订阅
			builder.where().between("start_time", time2L, time4L);
			PreparedQuery<Dingyue> prepareStatement = builder.prepare();
			lists = query(prepareStatement);
			// A failed query is passed on as null, while a month with no rows gives an empty list.
			if(lists == null){
				return null;
			}
			for(Dingyue dingyue : lists){
				CalendarInfo info = new CalendarInfo();
				String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
				String[] array = strTime.split("/");
				info.setId(Integer.valueOf(dingyue.getId()));
				info.setNew_type_color(-1);
				info.setTitle(dingyue.getTitle());
				info.setContent(dingyue.getContent());
				info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
				info.setStart_time(array[3]+":"+array[4]);
				result.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<CalendarInfo> query2(int year, int month) {
        String time1L = year+"";
        String time2L = month+"";
        // Months below 10 get a leading zero, so month 3 becomes "03" and the lower bound text is
        // year + "/03/0100:00"; the rest matches the String overload.
        if (month<10){
            time2L = "0"+month;
        }
        List<CalendarInfo> result = new ArrayList<CalendarInfo>();
        List<Dingyue> lists = null;
        String time1 = time1L+"/"+time2L+"/0100:00";
        long time2L1 = DateUtil.getStringToDate3(time1);
        int days = DateUtil.getDaysOfMonth(Integer.parseInt(time1L), Integer.parseInt(time2L));
        String day = AlarmUtils.getTwodigit(days);
        String time3 = time1L+"/"+time2L+"/"+day+"23:59";
        long time4L = DateUtil.getStringToDate3(time3);
        time4L = time4L+59;
        QueryBuilder<Dingyue, Integer> builder = mDao.queryBuilder();
        try {
            // 查询该月内的订阅
            builder.where().between("start_time", time2L1, time4L);
            PreparedQuery<Dingyue> prepareStatement = builder.prepare();
            lists = query(prepareStatement);
            if(lists == null){
                return null;
            }
            for(Dingyue dingyue : lists){
                CalendarInfo info = new CalendarInfo();
                String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
                String[] array = strTime.split("/");
                info.setId(Integer.valueOf(dingyue.getId()));
                info.setNew_type_color(-1);
                info.setTitle(dingyue.getTitle());
                info.setContent(dingyue.getContent());
                info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
                info.setStart_time(array[3]+":"+array[4]);
                result.add(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
	}
	
	/**
	 * 具体到某一天
	 * @param time
	 * @return
	 */
	public List<CalendarInfo> query3(String time){
		List<CalendarInfo> result = new ArrayList<CalendarInfo>();
		List<Dingyue> lists = null;
		// time is the date part alone, so appending 00:00 and 23:59 gives the first and last
		// minute of that day.
		String time1 = time+"00:00";
		long time2L = DateUtil.getStringToDate3(time1);
		String time3 = time+"23:59";
		long time4L = DateUtil.getStringToDate3(time3);
		time4L = time4L+59;
		QueryBuilder<Dingyue, Integer> builder = mDao.queryBuilder();
		try {
			// 查询当天内的订阅
			builder.where().between("start_time", time2L, time4L);
			PreparedQuery<Dingyue> prepareStatement = builder.prepare();
			lists = query(prepareStatement);
			if(lists == null){
				return null;
			}
			for(Dingyue dingyue : lists){
				CalendarInfo info = new CalendarInfo();
				String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
				String[] array = strTime.split("/");
				info.setId(Integer.valueOf(dingyue.getId()));
				info.setNew_type_color(-1);
				info.setTitle(dingyue.getTitle());
				info.setContent(dingyue.getContent());
				info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
				info.setStart_time(array[3]+":"+array[4]);
				result.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Filters on equality with the column named by key and runs the result through the
	 * PreparedQuery overload; returns null on failure.
	 */
	public List<Dingyue> query(String key,String value){
		List<Dingyue> lists = null;
		QueryBuilder<Dingyue, Integer> builder = mDao.queryBuilder();
		try {
			builder.where().eq(key, value);
			lists = query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	/**
	 * Every prepared query in this class runs here. An SQLException becomes a null result, which
	 * callers check for or return.
	 */
	public List<Dingyue> query(PreparedQuery<Dingyue> prepareStatement){
		List<Dingyue> lists = null;
		try {
			lists = mDao.query(prepareStatement);
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	/**
	 * 模糊查询
	 * @param time1
	 * @param time2
	 * @param keywords
	 * @return
	 */
	public List<CalendarInfo> fuzzyQuery(String time1,String time2,String keywords){
		List<CalendarInfo> result = new ArrayList<CalendarInfo>();
		List<Dingyue> lists = null;
		// The range runs from 00:00 on time1 through 23:59 on time2, widened by 59 as in the other
		// range queries.
		String time1L = time1+"00:00";
		long longOrient1 = DateUtil.getStringToDate3(time1L);
		String time2L = time2+"23:59";
		long longOrient2 = DateUtil.getStringToDate3(time2L);
		longOrient2 = longOrient2+59;
		QueryBuilder<Dingyue, Integer> builder = mDao.queryBuilder();
		try {
			// 标题包含关键字且在时间范围内
	        builder.where().like("title","%"+keywords+"%").and().between("start_time", longOrient1, longOrient2);
			PreparedQuery<Dingyue> prepareStatement = builder.prepare();
			lists = query(prepareStatement);
			if(lists == null){
				return null;
			}
			for(Dingyue dingyue : lists){
				CalendarInfo info = new CalendarInfo();
				String strTime = DateUtil.getStrTime_ymd2(dingyue.getStart_time());
				String[] array = strTime.split("/");
				info.setId(Integer.valueOf(dingyue.getId()));
				info.setNew_type_color(-1);
				info.setTitle(dingyue.getTitle());
				info.setContent(dingyue.getContent());
				info.setStart_date(array[0]+"/"+array[1]+"/"+array[2]);
				info.setStart_time(array[3]+":"+array[4]);
				result.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
}
