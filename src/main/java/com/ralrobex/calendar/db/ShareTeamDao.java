/*
 * Keeps a local shareTeam table of shared calendar teams for each user on top of the app's common
 * database helper. Each public method opens the database through the helper and closes it in its
 * finally block, so the opens and closes stay paired even when a statement throws. Team rows are
 * soft-deleted through the is_del and useris_del flags; update also reacts to those flags by
 * removing the team's shared events from the local calendar and event store, and deleteInvalid
 * later purges the flagged rows. Failures are logged, and the method then returns an empty list or
 * a zero count.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

public class ShareTeamDao {
	
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built object
	 * to other threads.
	 */
	private static volatile ShareTeamDao instance;

	/**
	 * Projection used by queryByUid; fromCursor reads each of these names, so the two lists must
	 * stay in step.
	 */
	private final String[] columns = new String[] { "_id", "name", "brief",
			"icon", "uid", "gid", "rid", "c_uid",
			"add_time", "useris_del", "update_time", "is_del", "user_num", "is_show_point", "rili_update_time", "select_update_time"};

	/**
	 * Every column is stored as text, so flags and times are compared as strings such as "0" and
	 * "1".
	 */
	public static String CREATE_TABLE = " create table if not exists shareTeam ( "
			+ "_id integer primary key autoincrement not null, "
			+ "name text, "
			+ "brief text,"
			+ "icon text, "
			+ "uid text, "
			+ "gid text,"
			+ "rid text,"
			+ "c_uid text, "
			+ "add_time text, "
			+ "useris_del text, "
			+ "update_time text, "
			+ "is_del text, "
			+ "user_num text, "
			+ "is_show_point text, "
			+ "rili_update_time text, "
			+ "select_update_time text )";
	
	private CalendarDbHelper dbHelper;

	public ShareTeamDao(Context context) {
		dbHelper = CalendarDbHelper.getInstance(context);
	}
	
	public static ShareTeamDao getInstance(Context context) {
		if(instance == null) {
			synchronized (ShareTeamDao.class) {
				if(instance == null) {
					// The application context is stored so the singleton does not hold an
					// activity.
					instance = new ShareTeamDao(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the user's teams that are not flagged deleted, with the most recently updated team
	 * first. If the query throws, the empty list made above is returned.
	 */
	public ArrayList<ShareCalendarTeam> queryByUid(String uid) {
		Cursor cursor = null;
		ArrayList<ShareCalendarTeam> teams = new ArrayList<ShareCalendarTeam>();
		try {
			cursor = dbHelper
					.openDatabase()
					.query("shareTeam",
							columns,
							"uid = ? and is_del = ? and useris_del = ? ",
							new String[] { uid, "0", "0" },
							null, null, "update_time desc ");
			teams = fromCursor(cursor);
			LogUtil.i("ShareTeamDao", "查询全部总条数："+teams.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.closeDatabase();
		}
		return teams;
	}
	
	/**
	 * Adds one team row and returns the new row id from SQLiteDatabase.insert, which is -1 when
	 * the insert fails; a null item or an exception gives 0. The is_show_point column is not
	 * written, so new rows leave it null.
	 */
	public synchronized long insert(ShareCalendarTeam item) {
		long rows = 0;
		if(item != null) {
			try {
				SQLiteDatabase db = dbHelper.openDatabase();
				ContentValues values = new ContentValues();
				values.put("name", item.getName());
				values.put("brief", item.getBrief());
				values.put("icon", item.getIcon());
				values.put("uid", item.getUid());
				values.put("gid", item.getGid());
				values.put("rid", item.getRid());
				values.put("c_uid", item.getC_uid());
				values.put("add_time", item.getAdd_time());
				values.put("useris_del", item.getUseris_del());
				values.put("update_time", item.getUpdate_time());
				values.put("is_del", item.getIs_del());
				values.put("user_num", item.getUser_num());
				values.put("rili_update_time", item.getRili_update_time());
				values.put("select_update_time", item.getSelect_update_time());
				rows = db.insert("shareTeam", null, values);
				LogUtil.i("ShareTeamDao", "新增受影响行数："+rows);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null)
					dbHelper.closeDatabase();
			}
		}
		return rows;
	}
	
	/**
	 * Matches the row on gid, c_uid and uid together; those three columns are never changed here.
	 * The red-dot flag is only ever raised here, and when showPoint is false the stored value is
	 * left as it was. A null showPoint throws on unboxing before the update runs, so the call
	 * returns 0.
	 */
	public synchronized int update(ShareCalendarTeam item, Boolean showPoint) {
		int rows = 0;
		if(item != null) {
			try {
				SQLiteDatabase db = dbHelper.openDatabase();
				ContentValues values = new ContentValues();
				values.put("name", item.getName());
				values.put("brief", item.getBrief());
				values.put("icon", item.getIcon());
				values.put("rid", item.getRid());
				values.put("add_time", item.getAdd_time());
				values.put("useris_del", item.getUseris_del());
				values.put("update_time", item.getUpdate_time());
				values.put("is_del", item.getIs_del());
				values.put("user_num", item.getUser_num());
				if(showPoint) values.put("is_show_point", "1");
				values.put("rili_update_time", item.getRili_update_time());
				values.put("select_update_time", item.getSelect_update_time());
				String whereClause = "gid = ? and c_uid = ? and uid = ? ";
				String[] whereArgs = new String[] {
						item.getGid(), item.getC_uid(), item.getUid()
				};
				rows = db.update("shareTeam", values, whereClause, whereArgs);
				LogUtil.i("ShareTeamDao", "是否要修改为显示小红点："+showPoint);
				LogUtil.i("ShareTeamDao", "修改受影响行数："+rows);
				// Team removed or left: drop its shared events from the local calendar
				if("1".equals(item.getUseris_del()) || "1".equals(item.getIs_del())) {
					// The stored share update time is cleared once the team is flagged as deleted.
					SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "share_update_time");
					ShareEventDao sed = ShareEventDao.getInstance(BaseApplication.getAppContext());
					CalendarDao calendarDao = CalendarDao.getInstance(BaseApplication.getAppContext());
					ArrayList<ShareEvent> deleteList = new ArrayList<ShareEvent>();
					// The team's events are gathered before deleteTeamEvents runs, since after
					// that call there would be nothing left to look up.
					deleteList.addAll(sed.queryTeamEvents(item));
					if(deleteList.size() > 0) {
						for (int i = 0; i < deleteList.size(); i++) {
							ShareEvent event = deleteList.get(i);
							CalendarInfo sharedEvent = calendarDao.getSharedEvent(item.getUid(), event);
							// Only events that have a local calendar copy with a positive id are
							// removed from the calendar; the rest are dropped only from the
							// share-event store.
							if(sharedEvent != null && sharedEvent.getId() > 0) {
								calendarDao.deleteSharedEvent(item.getUid(), event.getGid(), event.getEid(), sharedEvent);
							}
						}
					}
					sed.deleteTeamEvents(item);
					// The calendar and plan views are refreshed once, after all the deletions.
					CalenderInfoUtils.refreshCalnedarAndPlanList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null)
					dbHelper.closeDatabase();
			}
		}
		return rows;
	}
	
	/**
	 * Clears the red dot for the row with this _id and returns the number of rows changed; an
	 * empty id does nothing and returns 0.
	 */
	public synchronized int hidePoint(String _id) {
		int rows = 0;
		if(!StringUtils.isEmpty(_id)) {
			try {
				SQLiteDatabase db = dbHelper.openDatabase();
				ContentValues values = new ContentValues();
				values.put("is_show_point", "0");
				String whereClause = "_id = ? ";
				String[] whereArgs = new String[] {_id};
				rows = db.update("shareTeam", values, whereClause, whereArgs);
				LogUtil.i("ShareTeamDao", "修改为不显示小红点受影响行数："+rows);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null)
					dbHelper.closeDatabase();
			}
		}
		return rows;
	}
	
	public synchronized int deleteAll() {
		int rows = 0;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			// A null where clause removes every row, and SQLite then reports the number of rows
			// removed.
			rows = db.delete("shareTeam", null, null);
			LogUtil.i("ShareTeamDao", "删除全部受影响行数："+rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.closeDatabase();
		}
		return rows;
	}
	
	public synchronized int deleteByGid(String gid) {
		int rows = 0;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			rows = db.delete("shareTeam", "gid = ? ", new String[] {gid});
			LogUtil.i("ShareTeamDao", "根据gid删除受影响行数："+rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.closeDatabase();
		}
		return rows;
	}
	
	/**
	 * Physically removes every row flagged by either deletion flag, which are the rows queryByUid
	 * already hides.
	 */
	public synchronized int deleteInvalid() {
		int rows = 0;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			rows = db.delete("shareTeam", "is_del = ? or useris_del = ? ", new String[] {"1", "1"});
			LogUtil.i("ShareTeamDao", "删除本地已失效条数："+rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.closeDatabase();
		}
		return rows;
	}
	
	/**
	 * Builds one team per row; if a column read throws, the teams read so far are returned. A null
	 * cursor gives an empty list.
	 */
	private ArrayList<ShareCalendarTeam> fromCursor(Cursor cursor) {
		ArrayList<ShareCalendarTeam> items = new ArrayList<ShareCalendarTeam>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ShareCalendarTeam item = new ShareCalendarTeam();
					item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					item.setBrief(cursor.getString(cursor
							.getColumnIndex("brief")));
					item.setIcon(cursor.getString(cursor
							.getColumnIndex("icon")));
					item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					item.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					item.setRid(cursor.getString(cursor.getColumnIndex("rid")));
					item.setC_uid(cursor.getString(cursor.getColumnIndex("c_uid")));
					item.setAdd_time(cursor.getString(cursor
							.getColumnIndex("add_time")));
					item.setUseris_del(cursor.getString(cursor
							.getColumnIndex("useris_del")));
					item.setUpdate_time(cursor.getString(cursor
							.getColumnIndex("update_time")));
					item.setIs_del(cursor.getString(cursor.getColumnIndex("is_del")));
					item.setUser_num(cursor.getString(cursor.getColumnIndex("user_num")));
					item.setIs_show_point(cursor.getString(cursor.getColumnIndex("is_show_point")));
					item.setRili_update_time(cursor.getString(cursor.getColumnIndex("rili_update_time")));
					item.setSelect_update_time(cursor.getString(cursor.getColumnIndex("select_update_time")));
					items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
}
