/*
 * Keeps a local SQLite table of events shared in group calendars and tracks which local changes
 * still need to reach the server. Callers get one object through getInstance. Query methods read
 * rows through readEvents. The write methods stamp sync flags: add_id, update_id and delete_id use
 * "-1" for pending and "1" for done. The sync flow reads pending rows with the queryUnuploaded
 * methods, pushes them, and then calls markAdded, markUpdated or updateDeleteStatus. Each method
 * opens the shared CalendarDbHelper database and closes it again in its own finally block.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.DeleteInfo;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *  共享事件
 */

public class ShareEventDao {

    /**
     * Every column is declared text, so the flags and the millisecond times are stored and
     * compared as strings. A filter such as add_id = "-1" matches the text -1, not a number.
     * is_delete is separate from delete_id: rows with is_delete "1" are left out of every query
     * here and are purged by deleteInvalidEvents.
     */
    public static String createTableSql = " create table if not exists shareEvent ( "
            + "_id integer primary key autoincrement not null, "
            + "uid text, "//事件所有者
            + "current_uid text,"//当前用户
            + "eid text, "//服务器返回的事件id
            + "gid text, "//共享群组id
            + "tongbu_uid text, "
            + "title text,"
            + "content text,"
            + "is_day text, "
            + "start_time text, "//毫秒
            + "end_time text, "
            + "start_date text, "
            + "end_date text, "
            + "is_remind text, "
            + "remind text, "
            + "map text, "
            + "update_time text, "
            + "is_delete text, "//是否已经删除
            + "add_id text, "//是否已新增到服务器：-1 未上传，1 已上传
            + "update_id text, " //是否已修改到服务器：-1 未上传，1 已上传
            + "delete_id text, "//0：未删除，-1：本地删除未上传，1：已删除到服务器
            + "type_id text, " +
            "new_type text, " +
            "color_id text, " +
            "user_defined_remind text, " +
            "is_repeat text, " +
            "filterDate text, " +
            "ruleStr text, " +
            "json_info text " + ")";

    /**
     * Shared helper that hands out the database. Every method here calls openDatabase and then
     * closeDatabase in finally, so one call never leaves its handle open.
     */
    private CalendarDbHelper dbHelper;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ShareEventDao instance;
    /**
     * The projection used by every query. It lists all schema columns, which readEvents needs
     * because it looks up each column by name and expects all of them in the cursor.
     */
    private final String[] columnNames = {"_id", "uid", "current_uid", "eid", "gid", "tongbu_uid", "title", "content", "is_day", "start_time", "end_time", "start_date", "end_date",
            "is_remind", "remind", "map", "update_time", "is_delete", "add_id", "update_id", "delete_id", "type_id", "new_type", "color_id", "user_defined_remind", "is_repeat", "filterDate", "ruleStr", "json_info"};

    /**
     * Only the helper is kept, not the context, so this object holds no reference to an Activity.
     */
    public ShareEventDao(Context context) {
        dbHelper = CalendarDbHelper.getInstance(context);
    }

    /**
     * 获得ShareEventDao实例
     *
     * @param context 上下文
     * @return ShareEventDao实例对象
     */
    public static ShareEventDao getInstance(Context context) {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from building two objects.
        if (null == instance) {
            synchronized (ShareEventDao.class) {
                // Uses the application context so that the single long-lived instance does not
                // keep the caller's context alive.
                if (null == instance)
                    instance = new ShareEventDao(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 检索指定用户下的指定群组成员共享事件（包括本地标记删除的事件）
     */
    public ArrayList<ShareEvent> queryShareEvents(String uid, String current_uid, String gid) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // Matches owner, viewing user and group, and drops rows whose is_delete is "1".
            // delete_id is not filtered, so rows flagged "-1" (deleted locally) still come back
            // for comparison during sync.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames,
                    "uid = ? and current_uid = ? and gid = ? and is_delete != ? ",
                    new String[]{uid, current_uid, gid, "1"}, null, null, null);
            // On any failure the catch keeps the empty list created above, so callers never get
            // null.
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询全部list条数：(事件进行同步对比时)" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }

    /**
     * 检索指定用户本地未删除的事件
     */
    public ArrayList<ShareEvent> queryLocalUndeleted(String uid, String current_uid, String gid) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // Like queryShareEvents, but adds delete_id = "0". Rows whose local deletion is
            // pending ("-1") or already sent ("1") stay hidden.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames,
                    "uid = ? and current_uid = ? and gid = ? and is_delete != ? and delete_id = ? ",
                    new String[]{uid, current_uid, gid, "1", "0"}, null, null, null);
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询全部list条数：(查询本地未删除事件)" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }

    /**
     * 检索指定用户下的指定团队事件
     *
     * @param team 团队
     */
    public ArrayList<ShareEvent> queryTeamEvents(ShareCalendarTeam team) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // The team's uid is matched against current_uid, not against the owner column. The
            // result therefore holds every member's events that the current user keeps in this
            // group, minus deleted ones.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames,
                    "current_uid = ? and gid = ? and is_delete != ? and delete_id = ? ",
                    new String[]{team.getUid(), team.getGid(), "1", "0"}, null, null, null);
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询指定用户的指定团队下全部list条数：(未删除事件)" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }

    /**
     * 查询某一天指定共享团队中所有事件
     */
    public ArrayList<ShareEvent> queryEventsOnDate(String uid, String currUid, String gid, String date) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // start_date holds the text that DateUtil.getTimeForMill produced at write time, and
            // this LIKE '%date%' matches any start_date containing the given string. Only the
            // start day is checked, so an event spanning several days is found only on the day it
            // begins.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames,
                    "uid = ? and current_uid = ? and gid = ? and is_delete != ? and delete_id = ? and start_date like ? ",
                    new String[]{uid, currUid, gid, "1", "0", "%" + date + "%"}, null, null, null);
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询全部list条数：(查询本地未删除的指定一天的事件)" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }

    /**
     * 查询本地未上传所有新增的事件
     */
    public ArrayList<ShareEvent> queryUnuploadedAdded(String currentUid) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // A row is pending upload as new while add_id is "-1". markAdded moves it to "1" after
            // the server accepts it.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames, "current_uid = ? and is_delete != ? and add_id = ? ",
                    new String[]{currentUid, "1", "-1"}, null, null, null);
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询未上传list条数(新增操作)：" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }

    /**
     * 查询本地未上传所有修改的事件
     */
    public ArrayList<ShareEvent> queryUnuploadedUpdated(String currentUid) {
        Cursor cursor = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        try {
            // updateLocal sets update_id to "-1", and markUpdated sets it back to "1" after
            // upload.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames, "current_uid = ? and is_delete != ? and update_id = ? ",
                    new String[]{currentUid, "1", "-1"}, null, null, null);
            events = readEvents(cursor);
            LogUtil.i("ShareEventDao", "查询未上传list条数(修改操作)：" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }


    /**
     * 查询本地未上传所有删除的事件信息
     */
    public ArrayList<DeleteInfo> queryUnuploadedDeleted(String currentUid) {
        ArrayList<DeleteInfo> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Picks rows whose delete_id was set to "-1" by updateDeleteStatus. These rows are
            // flagged only; they are still physically present.
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames, "current_uid = ? and is_delete != ? and delete_id = ? ",
                    new String[]{currentUid, "1", "-1"}, null, null, null);
            while (cursor.moveToNext()) {
                DeleteInfo deleteInfo = new DeleteInfo();
                // The DeleteInfo uid is filled from current_uid, not from the owner uid.
                // updateDeleteStatus matches current_uid against deleteInfo.getUid(), so passing
                // these objects back there marks the same rows.
                deleteInfo.setUid(cursor.getString(cursor.getColumnIndex("current_uid")));
                deleteInfo.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                deleteInfo.setEid(cursor.getString(cursor.getColumnIndex("eid")));
                events.add(deleteInfo);
            }
            LogUtil.i("ShareEventDao", "查询未上传list条数(删除操作)：" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return events;
    }


    /**
     * 通过本地id检索共享事件
     *
     * @param id 本地数据库的事件主键
     */
    public ShareEvent findById(String id) {
        Cursor cursor = null;
        ShareEvent event = null;
        ArrayList<ShareEvent> events = new ArrayList<>();
        // An empty or null id returns null without opening the database.
        if (StringUtils.isEmpty(id)) {
            return event;
        }
        try {
            cursor = dbHelper.openDatabase().query("shareEvent", columnNames
                    , "_id = ? ", new String[]{id}, null, null, null);
            events = readEvents(cursor);
            // If no row matches, get(0) throws, and the catch leaves event as null, so callers
            // must check for null.
            event = events.get(0);
            LogUtil.i("ShareEventDao", "根据本地主键id查询list条数：" + events.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return event;
    }

    /**
     * 添加共享事件
     *
     * @param event 共享事件
     */
    public synchronized long insert(ShareEvent event, String current_uid) {
        // Returns 0 for a null event. Otherwise it returns what SQLiteDatabase.insert gives: the
        // new row's _id, or -1 when the insert fails.
        long id = 0;
        if (null == event) {
            return id;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            //确定事件所有者
            values.put("uid", event.getUid());
            //确定当前数据库所属用户
            values.put("current_uid", current_uid);
            values.put("eid", event.getEid());
            values.put("gid", event.getGid());
            values.put("tongbu_uid", event.getTongbu_uid());
            values.put("title", event.getTitle());
            values.put("content", event.getContent());
            values.put("is_day", event.getIs_day());
            values.put("start_time", event.getStart_time());
            values.put("end_time", event.getEnd_time());
            // start_time and end_time must be millisecond strings. Long.parseLong throws on null
            // or on non-digits, the catch swallows the error, and nothing is inserted. The derived
            // start_date and end_date are what queryEventsOnDate searches.
            String start_date = DateUtil.getTimeForMill(Long.parseLong(event.getStart_time()));
            values.put("start_date", start_date);//共享事件开始日期
            String end_date = DateUtil.getTimeForMill(Long.parseLong(event.getEnd_time()));
            values.put("end_date", end_date);
            values.put("is_remind", event.getIs_remind());
            values.put("remind", event.getRemind());
            values.put("map", event.getMap());
            values.put("update_time", event.getUpdate_time());
            values.put("is_delete", event.getIs_delete());
            // The sync flags are copied as given, so the caller decides whether the row starts out
            // pending ("-1") or already synced.
            values.put("add_id", event.getAdd_id());
            values.put("update_id", event.getUpdate_id());
            values.put("delete_id", event.getDelete_id());
            // type_id is written only when it parses as an integer above 0. For "0" or an empty
            // value the column stays null on insert, and it is left unchanged on the update paths.
            // A non-numeric value makes Integer.parseInt throw, and the whole write is abandoned
            // in the catch.
            if (!StringUtils.isEmpty(event.getType_id()) && Integer.parseInt(event.getType_id()) > 0) {
                values.put("type_id", event.getType_id());
            }
            values.put("new_type", event.getNew_type());
            values.put("color_id", event.getColor_id());
            values.put("user_defined_remind", event.getUser_defined_remind());
            values.put("is_repeat", event.getIs_repeat());
            values.put("filterDate", event.getFilterDate());
            values.put("ruleStr", event.getRuleStr());
            values.put("json_info", event.getJson_info());
            id = database.insert("shareEvent", null, values);
            LogUtil.i("ShareEventDao", "新增受影响行数：" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return id;
    }


    /**
     * 修改共享事件（从服务器）
     *
     * @param event 共享事件
     */
    public synchronized int updateFromServer(ShareEvent event) {
        // Applies server data to every row with the same owner, group and server event id,
        // whichever current_uid holds it. current_uid, add_id, update_id and delete_id are not
        // written, so local sync state survives.
        int result = 0;
        if (null == event) {
            return result;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", event.getUid());
            values.put("eid", event.getEid());
            values.put("gid", event.getGid());
            values.put("tongbu_uid", event.getTongbu_uid());
            values.put("title", event.getTitle());
            values.put("content", event.getContent());
            values.put("is_day", event.getIs_day());
            values.put("start_time", event.getStart_time());
            values.put("end_time", event.getEnd_time());
            String start_date = DateUtil.getTimeForMill(Long.parseLong(event.getStart_time()));
            values.put("start_date", start_date);//共享事件开始日期
            String end_date = DateUtil.getTimeForMill(Long.parseLong(event.getEnd_time()));
            values.put("end_date", end_date);
            values.put("is_remind", event.getIs_remind());
            values.put("remind", event.getRemind());
            values.put("map", event.getMap());
            values.put("update_time", event.getUpdate_time());
            values.put("is_delete", event.getIs_delete());
            if (!StringUtils.isEmpty(event.getType_id()) && Integer.parseInt(event.getType_id()) > 0) {
                values.put("type_id", event.getType_id());
            }
            values.put("new_type", event.getNew_type());
            values.put("color_id", event.getColor_id());
            values.put("user_defined_remind", event.getUser_defined_remind());
            values.put("is_repeat", event.getIs_repeat());
            values.put("filterDate", event.getFilterDate());
            values.put("ruleStr", event.getRuleStr());
            values.put("json_info", event.getJson_info());
            // result is set before the calendar cleanup below runs, so a failure there still
            // returns the number of rows updated.
            result = database.update("shareEvent", values, "uid = ? and gid = ? and eid = ? ",
                    new String[]{event.getUid(), event.getGid(), event.getEid()});
            LogUtil.i("ShareEventDao", "与服务器对比同步修改受影响行数：" + result);
            //服务器端共享事件发生修改同步，对应的本地日历表中的共享事件若发生不存在时，需要删除。
            CalendarDao calendarDao = CalendarDao.getInstance(BaseApplication.getAppContext());
            //同步的uid列表中不包含事件所有者的uid时
            List<String> uidList = new ArrayList<>();
            String tongbu_uid = event.getTongbu_uid();
            // tongbu_uid is parsed as a JSON array of strings. If it is not valid JSON, the
            // constructor throws, the cleanup below is skipped, and the table update has already
            // happened.
            JSONArray jsonArr = new JSONArray(tongbu_uid);
            if (jsonArr.length() > 0) {
                for (int j = 0; j < jsonArr.length(); j++) {
                    uidList.add(jsonArr.optString(j));
                }
            }
            // Entries carry a "uid:" prefix. For example, with tongbu_uid ["uid:7","uid:9"] and
            // owner uid "5", "uid:5" is missing, so the owner's copy in the calendar table is
            // removed and the calendar and plan list are refreshed. The refresh runs even when no
            // copy was found.
            if (!uidList.contains("uid:" + event.getUid())) {
                CalendarInfo calendarInfo = calendarDao.getSharedEvent(event.getUid(), event);
                //删除日历表中对应的共享事件
                if (calendarInfo != null && calendarInfo.getId() > 0) {
                    calendarDao.deleteSharedEvent(event.getUid(), event.getGid(), event.getEid(), calendarInfo);
                }
                //刷新日历
                CalenderInfoUtils.refreshCalnedarAndPlanList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 修改共享事件（本地）
     *
     * @param event 共享事件
     */
    public synchronized int updateLocal(ShareEvent event) {
        // Unlike updateFromServer, this matches on the local primary key, so the ShareEvent must
        // carry the _id it was read with.
        int result = 0;
        if (null == event) {
            return result;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", event.getUid());
            values.put("eid", event.getEid());
            values.put("gid", event.getGid());
            values.put("tongbu_uid", event.getTongbu_uid());
            values.put("title", event.getTitle());
            values.put("content", event.getContent());
            values.put("is_day", event.getIs_day());
            values.put("start_time", event.getStart_time());
            values.put("end_time", event.getEnd_time());
            String start_date = DateUtil.getTimeForMill(Long.parseLong(event.getStart_time()));
            values.put("start_date", start_date);//共享事件开始日期
            String end_date = DateUtil.getTimeForMill(Long.parseLong(event.getEnd_time()));
            values.put("end_date", end_date);
            values.put("is_remind", event.getIs_remind());
            values.put("remind", event.getRemind());
            values.put("map", event.getMap());
            values.put("update_time", event.getUpdate_time());
            values.put("is_delete", event.getIs_delete());
            if (!StringUtils.isEmpty(event.getType_id()) && Integer.parseInt(event.getType_id()) > 0) {
                values.put("type_id", event.getType_id());
            }
            values.put("new_type", event.getNew_type());
            values.put("color_id", event.getColor_id());
            values.put("user_defined_remind", event.getUser_defined_remind());
            values.put("is_repeat", event.getIs_repeat());
            values.put("filterDate", event.getFilterDate());
            values.put("ruleStr", event.getRuleStr());
            values.put("json_info", event.getJson_info());
            // Forces update_id to "-1" so queryUnuploadedUpdated picks the row up. add_id is left
            // alone, so a row not yet uploaded stays pending as new too.
            values.put("update_id", "-1");//本地修改
            result = database.update("shareEvent", values, "_id = ?  ",
                    new String[]{String.valueOf(event.getId())});
            LogUtil.i("ShareEventDao", "修改本地受影响行数：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 标记已新增到服务器
     *
     * @param id  本地事件主键
     * @param eid 服务器事件ID
     */
    public synchronized int markAdded(int id, String eid) {
        int result = 0;
        // A nonpositive id or an empty server id does nothing and returns 0.
        if (id <= 0 || StringUtils.isEmpty(eid)) {
            return result;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("add_id", "1");
            // Storing the server eid here is what later lets updateFromServer and
            // updateDeleteStatus find this row by eid.
            values.put("eid", eid);//记录服务器事件ID
            result = database.update("shareEvent", values, "_id = ? ", new String[]{String.valueOf(id)});
            LogUtil.i("ShareEventDao", "新增到服务器成功，修改本地addId受影响行数：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 标记已修改到服务器
     *
     * @param id 本地事件主键
     */
    public synchronized int markUpdated(int id) {
        int result = 0;
        // A nonpositive id returns 0 without touching the database.
        if (id <= 0) {
            return result;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("update_id", "1");
            result = database.update("shareEvent", values, "_id = ? ", new String[]{String.valueOf(id)});
            LogUtil.i("ShareEventDao", "修改到服务器成功，修改本地updateId受影响行数：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 修改事件删除状态(即只打标，没有真正从本地删除)
     *
     * @param deleteInfo 需要删除的信息
     * @param deleteId   0：未删除。-1：本地删除未上传。1：已删除到服务器
     */
    public synchronized int updateDeleteStatus(DeleteInfo deleteInfo, String deleteId) {
        // Returns 0 for a null deleteInfo or an empty deleteId.
        int result = 0;
        if (null == deleteInfo || StringUtils.isEmpty(deleteId)) {
            return result;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("delete_id", deleteId);
            // Matches by viewing user, group and server event id, so every local row with that
            // triple gets the flag. Rows still holding a null eid are not matched. The flag "-1"
            // hides rows from the delete_id = "0" queries and queues them in
            // queryUnuploadedDeleted; "1" takes them out of that queue.
            result = database.update("shareEvent", values, "current_uid = ? and gid = ? and eid = ? ",
                    new String[]{deleteInfo.getUid(), deleteInfo.getGid(), deleteInfo.getEid()});
            // Only "-1" and "1" are logged, but any other non-empty value such as "0" is still
            // written.
            if ("-1".equals(deleteId)) {
                LogUtil.i("ShareEventDao", "删除本地受影响行数：" + result);
            } else if ("1".equals(deleteId)) {
                LogUtil.i("ShareEventDao", "删除到服务器成功，修改本地deleteId受影响行数：" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 物理删除失效的事件
     */
    public synchronized int deleteInvalidEvents() {
        int result = 0;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Physically removes every row with is_delete "1", for all users and groups at once.
            result = database.delete("shareEvent", "is_delete = ? ", new String[]{"1"});
            LogUtil.i("ShareEventDao", "删除本地已失效的事件条数：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 创建者删除团队，或者是成员退出团队
     *
     * @param team 团队
     */
    public synchronized int deleteTeamEvents(ShareCalendarTeam team) {
        int result = 0;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Removes every row of the group for this user, whatever its sync flags, so local
            // changes not yet uploaded are lost too. A null team throws inside the try and 0 is
            // returned.
            result = database.delete("shareEvent", "current_uid = ? and gid = ? ",
                    new String[]{team.getUid(), team.getGid()});
            LogUtil.i("ShareEventDao", "创建者删除团队或成员退出团队删除共享事件条数：" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
        return result;
    }


    /**
     * Advances the cursor from its current position to the end and builds one ShareEvent per row.
     * The cursor is not closed here; each caller closes it in its own finally block.
     */
    private ArrayList<ShareEvent> readEvents(Cursor cursor) {
        ArrayList<ShareEvent> list = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor != null) {
            try {
                // If reading a row throws, the catch ends the loop and the rows read so far are
                // still returned.
                while (cursor.moveToNext()) {
                    ShareEvent event = new ShareEvent();
                    // getColumnIndex gives -1 for a column missing from the projection, so a
                    // cursor built without columnNames would fail here.
                    event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    event.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    event.setCurrent_uid(cursor.getString(cursor.getColumnIndex("current_uid")));
                    event.setEid(cursor.getString(cursor.getColumnIndex("eid")));
                    event.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    event.setTongbu_uid(cursor.getString(cursor.getColumnIndex("tongbu_uid")));
                    event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    event.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    event.setIs_day(cursor.getString(cursor.getColumnIndex("is_day")));
                    event.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                    event.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                    event.setStart_date(cursor.getString(cursor.getColumnIndex("start_date")));
                    event.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
                    event.setIs_remind(cursor.getString(cursor.getColumnIndex("is_remind")));
                    event.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
                    event.setMap(cursor.getString(cursor.getColumnIndex("map")));
                    event.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                    event.setIs_delete(cursor.getString(cursor.getColumnIndex("is_delete")));
                    event.setAdd_id(cursor.getString(cursor.getColumnIndex("add_id")));
                    event.setUpdate_id(cursor.getString(cursor.getColumnIndex("update_id")));
                    event.setDelete_id(cursor.getString(cursor.getColumnIndex("delete_id")));
                    event.setType_id(cursor.getString(cursor.getColumnIndex("type_id")));
                    event.setNew_type(cursor.getString(cursor.getColumnIndex("new_type")));
                    event.setColor_id(cursor.getString(cursor.getColumnIndex("color_id")));
                    event.setUser_defined_remind(cursor.getString(cursor.getColumnIndex("user_defined_remind")));
                    event.setIs_repeat(cursor.getString(cursor.getColumnIndex("is_repeat")));
                    event.setFilterDate(cursor.getString(cursor.getColumnIndex("filterDate")));
                    event.setRuleStr((cursor.getString(cursor.getColumnIndex("ruleStr"))));
                    event.setJson_info(cursor.getString(cursor.getColumnIndex("json_info")));
                    list.add(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
