/*
 * Singleton data-access object over the local calendar table. The table holds the user's own
 * events, local copies of shared team events and copies of phone calendar events, told apart by
 * is_system, gid and eid. Every read goes through query, which runs a selection ordered by start
 * date and time and picks a cursor parser by mode. update and delete wrap the matching SQLite
 * calls. Each opens the database through CalendarDbHelper and closes it in finally. Errors are
 * printed and turned into empty lists or zero counts, so a failure looks like no data.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.model.GroupType;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.RepeatUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地日程表（个人日程、共享团队事件的本地副本、系统日历事件、重复日程、位置提醒）
 */
public class CalendarDao {

    /**
     * Dates are stored as yyyy/MM/dd text, so range checks compare them as strings. delete_id is
     * "0" for live rows and "1" for rows marked deleted and waiting for the server; add_id "-1"
     * marks a row never uploaded; update_id "1" marks a row edited since the last upload.
     */
    public static String createTableSql = " create table if not exists calendar ( "
            + "_id integer primary key autoincrement not null, "
            + "user_id text, "//所属用户
            + "tilte text, "
            + "type text, "
            + "all_day text, "
            + "start_date text, "
            + "start_time text, "
            + "end_date text, "
            + "end_time text, "
            + "content text, "
            + "loction text, "
            + "remind text, "
            + "rec_day text, "
            + "add_id text, "//服务器事件id，-1 未上传
            + "delete_id text, "//0 未删除，1 本地已删除未同步
            + "update_id text, "//1 本地修改未同步
            + "query_id text, "
            + "update_time text, "
            + "create_time text, "
            + "is_system text, "//1 系统日历事件
            + "system_id text, "
            + "is_system_allday text, "
            + "new_type text, "
            + "color_id text, "
            + "type_id text, "
            + "user_defined_remind text, "
            + "is_repeat text, "
            + "ruleStr text, "
            + "filterDate text, "
            + "json_info text, "
            + "eid text, "
            + "gid text " + ")";
    /**
     * Each statement adds one column that createTableSql already has, so it applies only to tables
     * created without that column. SQLite rejects adding a column that already exists.
     */
    public static String addEidSql = "alter table calendar add column eid text";
    public static String addGidSql = "alter table calendar add column gid text";
    public static String addJsonInfoSql = "alter table calendar add column json_info text";
    public static String addUserDefinedRemindSql = "alter table calendar add column user_defined_remind text";
    public static String addIsRepeatSql = "alter table calendar add column is_repeat text";
    public static String addRuleStrSql = "alter table calendar add column ruleStr text";
    public static String addFilterDateSql = "alter table calendar add column filterDate text";
    public static String addNewTypeSql = "alter table calendar add column new_type text";
    public static String addColorIdSql = "alter table calendar add column color_id text";
    public static String addTypeIdSql = "alter table calendar add column type_id text";

    private static final String TABLE = "calendar";
    /** 未删除的个人日程（非系统事件） */
    private static final String LIVE = "delete_id != '1' and (is_system is null or is_system != '1') ";

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null instance before its constructor has finished.
     */
    private static volatile CalendarDao instance;
    private CalendarDbHelper dbHelper;

    private CalendarDao(Context context) {
        dbHelper = CalendarDbHelper.getInstance(context);
    }

    /**
     * The instance is built from the application context, so the singleton does not keep hold of
     * whichever activity first asked for it.
     */
    public static CalendarDao getInstance(Context context) {
        if (null == instance) {
            synchronized (CalendarDao.class) {
                if (null == instance)
                    instance = new CalendarDao(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 查询后按 mode 解析：0 全字段单条，1 非重复日程，2 非重复及有规则的重复日程，3 有规则的重复日程，4 系统事件，5 待上传格式
     */
    private synchronized ArrayList<CalendarInfo> query(String selection, String[] args, int mode) {
        ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
        Cursor cursor = null;
        try {
            // Sorting text works as date order because dates use the fixed-width yyyy/MM/dd form.
            cursor = dbHelper.openDatabase().query(TABLE, null, selection, args, null, null, "start_date, start_time");
            if (mode == 0) {
                // Mode 0 reads only the first matching row, so a lookup by _id yields at most one
                // entry.
                if (cursor.moveToFirst()) list.add(CalenderInfoUtils.parseCursorOfAllfield(cursor));
            } else if (mode == 1) {
                list = CalenderInfoUtils.parseCursorList(cursor);
            } else if (mode == 2) {
                list = CalenderInfoUtils.parseCursor(cursor);
            } else if (mode == 3) {
                list = CalenderInfoUtils.parseRepeatCursor(cursor);
            } else if (mode == 4) {
                list = CalenderInfoUtils.parseCursorForSys(cursor);
            } else {
                list = CalenderInfoUtils.queryCalendar(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            // Closing in finally gives every openDatabase here a matching closeDatabase, even
            // after a failure.
            dbHelper.closeDatabase();
        }
        return list;
    }

    private synchronized int update(ContentValues values, String where, String[] args) {
        int rows = 0;
        try {
            // Returns the number of rows changed. saveRemoteEvent treats 0 as no local copy.
            rows = dbHelper.openDatabase().update(TABLE, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return rows;
    }

    private synchronized int delete(String where, String[] args) {
        int rows = 0;
        try {
            rows = dbHelper.openDatabase().delete(TABLE, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return rows;
    }

    private ContentValues toValues(CalendarInfo info) {
        // add_id, delete_id, update_id, create_time and the system columns are left out. Updates
        // built from these values therefore never touch sync flags unless the caller adds them.
        ContentValues values = new ContentValues();
        // A null account is stored as empty text, which updateUserId and the shared-event queries
        // treat as a row with no user.
        values.put("user_id", info.getAccount() == null ? "" : info.getAccount());
        values.put("tilte", info.getTitle());
        values.put("type", info.getType());
        values.put("all_day", info.getAll_day());
        values.put("start_date", info.getStart_date());
        values.put("start_time", info.getStart_time());
        values.put("end_date", info.getEnd_date());
        values.put("end_time", info.getEnd_time());
        values.put("content", info.getContent());
        values.put("loction", info.getMap());
        values.put("remind", info.getRemind());
        values.put("rec_day", info.getRec_day());
        values.put("new_type", info.getNew_type());
        values.put("color_id", String.valueOf(info.getNew_type_color()));
        values.put("type_id", info.getType_id());
        values.put("user_defined_remind", info.getUser_defined_remind());
        values.put("is_repeat", info.getIs_repeat());
        values.put("ruleStr", info.getRuleStr());
        values.put("filterDate", info.getFilterDate());
        values.put("json_info", info.getJson_info());
        values.put("eid", info.getEid());
        values.put("gid", info.getGid());
        values.put("update_time", info.getUpdate_time());
        return values;
    }

    /**
     * 新增日程，返回新行id（失败为 -1 或 0）
     */
    public synchronized long insertCalendar(CalendarInfo info) {
        long id = 0;
        try {
            ContentValues values = toValues(info);
            // An event without a server id is stored with add_id -1, which queryNotUploadedEvents
            // picks up for upload. A row that came from the server keeps its id.
            values.put("add_id", StringUtils.isEmpty(info.getAdd_id()) ? "-1" : info.getAdd_id());
            // The default delete_id of 0 makes the row live. A row given its own flag keeps it.
            values.put("delete_id", StringUtils.isEmpty(info.getIs_delete()) ? "0" : info.getIs_delete());
            values.put("update_id", "0");
            // create_time holds milliseconds since the epoch, stored as text.
            values.put("create_time", String.valueOf(System.currentTimeMillis()));
            // SQLite insert returns -1 on failure. The method returns 0 only when an exception
            // skips the insert.
            id = dbHelper.openDatabase().insert(TABLE, null, values);
            LogUtil.i("CalendarDao", "新增受影响行数：" + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return id;
    }

    /**
     * 新增系统日历事件的本地副本
     */
    public synchronized long insertSystemCalendar(CalendarInfo info) {
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("tilte", info.getTitle());
            values.put("content", info.getContent());
            values.put("loction", info.getMap());
            values.put("start_date", info.getStart_date());
            values.put("start_time", info.getStart_time());
            values.put("end_date", info.getEnd_date());
            values.put("end_time", info.getEnd_time());
            // is_system 1 keeps these rows out of every query built on LIVE. It also lets the
            // system-event queries, parsed with mode 4, find them.
            values.put("is_system", "1");
            values.put("system_id", info.getSystem_id());
            values.put("is_system_allday", info.getIs_system_allday());
            values.put("delete_id", "0");
            id = dbHelper.openDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return id;
    }

    /**
     * 按本地id修改日程，并标记为本地已修改
     */
    public int updateEventById(CalendarInfo info, int id) {
        ContentValues values = toValues(info);
        // The delete flag is written only when the info carries one, so a plain edit leaves it as
        // it was.
        if (!StringUtils.isEmpty(info.getIs_delete())) values.put("delete_id", info.getIs_delete());
        // update_id 1 puts the row into queryEditedEvents until markSynced clears it.
        values.put("update_id", "1");
        return update(values, "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * 标记删除（flag 为 "1" 时等待同步到服务器后由 clearDeleted 真正删除）
     */
    public int markDeleted(int id, String flag) {
        ContentValues values = new ContentValues();
        // With flag 1 the row drops out of LIVE queries at once and is returned by queryDeleted
        // until clearDeleted removes it.
        values.put("delete_id", flag);
        return update(values, "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * 物理删除一条日程
     */
    public int deleteCalendar(CalendarInfo info) {
        return delete("_id = ? ", new String[]{String.valueOf(info.getId())});
    }

    /**
     * 删除已同步到服务器的标记删除日程
     */
    public int clearDeleted() {
        // This removes every row flagged 1, so it should run only after queryDeleted's rows have
        // reached the server.
        return delete("delete_id = ? ", new String[]{"1"});
    }

    /**
     * 标记删除待上传的日程（待上传格式）
     */
    public ArrayList<CalendarInfo> queryDeleted() {
        return query("delete_id = ? ", new String[]{"1"}, 5);
    }

    /**
     * 本地修改过、待上传的日程
     */
    public ArrayList<CalendarInfo> queryEditedEvents(String account) {
        // Only live personal rows of this account are returned, parsed in the upload format of
        // mode 5.
        return query(LIVE + "and user_id = ? and update_id = ? ", new String[]{account, "1"}, 5);
    }

    /**
     * 尚未上传到服务器的新增日程
     */
    public ArrayList<CalendarInfo> queryNotUploadedEvents(String account) {
        return query(LIVE + "and user_id = ? and add_id = ? ", new String[]{account, "-1"}, 5);
    }

    /**
     * 上传成功：记下服务器id，清除修改标记
     */
    public int markSynced(int id, String addId) {
        ContentValues values = new ContentValues();
        // For example, a new row with add_id -1 that gets server id "815" leaves
        // queryNotUploadedEvents. update_id 0 also takes it out of queryEditedEvents.
        values.put("add_id", addId);
        values.put("update_id", "0");
        return update(values, "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * 从服务器拉取的日程：已删除的删掉本地行，否则按服务器id更新，本地没有则新增
     */
    public synchronized void saveRemoteEvent(CalendarInfo info) {
        // Rows are matched by account plus server id, so the same server event stored under
        // another account is left alone.
        String[] args = new String[]{info.getAccount(), info.getAdd_id()};
        // A server-side delete removes the local copy outright instead of flagging it, because
        // there is nothing left to upload.
        if ("1".equals(info.getIs_delete())) {
            delete("user_id = ? and add_id = ? ", args);
            return;
        }
        ContentValues values = toValues(info);
        values.put("update_id", "0");
        // An update count of 0 means there is no local copy yet, so the event is inserted.
        // insertCalendar keeps the server id given in add_id.
        if (update(values, "user_id = ? and add_id = ? ", args) == 0) {
            insertCalendar(info);
        }
    }

    public CalendarInfo getEventById(int id) {
        ArrayList<CalendarInfo> list = query("_id = ? ", new String[]{String.valueOf(id)}, 0);
        // Returns null when no row has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 指定用户的全部日程（含已标记删除）
     */
    public ArrayList<CalendarInfo> queryAllEventsForUser(String uid) {
        // There is no LIVE filter here, so rows flagged as deleted under this uid are included.
        // Mode 2 also parses repeat rules.
        return query("user_id = ? ", new String[]{uid}, 2);
    }

    /**
     * 登录后把没有用户的日程归到该用户
     */
    public int updateUserId(String uid) {
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        // Rows whose user_id is empty or null are claimed for uid. System rows are excluded.
        return update(values, "(user_id = ? or user_id is null) and (is_system is null or is_system != '1') ",
                new String[]{""});
    }

    /**
     * mode 1 只要非重复日程，其它值另含有规则的重复日程
     */
    public ArrayList<CalendarInfo> queryUserEvents(String uid, int mode) {
        return query(LIVE + "and user_id = ? ", new String[]{uid}, mode == 1 ? 1 : 2);
    }

    public ArrayList<CalendarInfo> queryUserMonthEvents(String startDate, String endDate, String uid) {
        // This is an overlap test on text dates: an event is kept when it starts on or before
        // endDate and ends on or after startDate. For example, an event from the 28th of one month
        // to the 2nd of the next is returned for the second month.
        return query(LIVE + "and user_id = ? and start_date <= ? and end_date >= ? ",
                new String[]{uid, endDate, startDate}, 1);
    }

    public ArrayList<CalendarInfo> queryRepeatEvents(String uid) {
        return query(LIVE + "and user_id = ? ", new String[]{uid}, 3);
    }

    /**
     * 在该日期（yyyy/MM/dd）出现的重复日程，日期已换成该天
     */
    public ArrayList<CalendarInfo> queryRepeatEventsByDate(String date, String uid) {
        ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
        for (CalendarInfo info : queryRepeatEvents(uid)) {
            // Repeat rows are filtered in Java rather than in SQL. RepeatUtils decides whether the
            // rule hits this date, and RepeatPlanToPlan gives the entry dated to that day.
            if (RepeatUtils.isRepeat(info, date, BaseApplication.getAppContext())) {
                list.add(RepeatUtils.RepeatPlanToPlan(info, date));
            }
        }
        return list;
    }

    public ArrayList<CalendarInfo> searchEvents(String key, String uid, String startDate, String endDate) {
        // The key is wrapped in % wildcards, so it matches anywhere in the title. A % or _ inside
        // the key also acts as a wildcard.
        return query(LIVE + "and user_id = ? and tilte like ? and start_date <= ? and end_date >= ? ",
                new String[]{uid, "%" + key + "%", endDate, startDate}, 1);
    }

    public ArrayList<CalendarInfo> searchRepeatEventsByTitle(String uid, String key) {
        return query(LIVE + "and user_id = ? and tilte like ? ", new String[]{uid, "%" + key + "%"}, 3);
    }

    /**
     * 某一天的日程：当前用户的普通日程、重复日程和系统事件
     */
    public ArrayList<CalendarInfo> queryEventsByDate(Context context, String date) {
        // The uid is read from preferences on each call, so results follow whoever is logged in at
        // that moment.
        String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
        ArrayList<CalendarInfo> list = query(LIVE + "and user_id = ? and start_date <= ? and end_date >= ? ",
                new String[]{uid, date, date}, 1);
        list.addAll(queryRepeatEventsByDate(date, uid));
        // System events are appended with no user filter, after personal and repeat events. The
        // combined list is therefore not sorted across the three groups.
        list.addAll(query("is_system = ? and start_date <= ? and end_date >= ? ", new String[]{"1", date, date}, 4));
        return list;
    }

    /**
     * 某月有日程的日期（yyyy/MM/dd → "1"）
     */
    public HashMap<String, String> queryDatesWithEvents(String year, String month, String uid) {
        HashMap<String, String> marks = new HashMap<String, String>();
        // month is inserted as given, so it must be zero-padded like the stored dates: "05"
        // matches, "5" does not.
        String prefix = year + "/" + month + "/%";
        for (CalendarInfo info : query(LIVE + "and user_id = ? and start_date like ? ", new String[]{uid, prefix}, 1)) {
            // Only start dates are marked. The later days of a multi-day event, and repeat
            // occurrences, get no mark.
            marks.put(info.getStart_date(), "1");
        }
        for (CalendarInfo info : query("is_system = ? and start_date like ? ", new String[]{"1", prefix}, 4)) {
            marks.put(info.getStart_date(), "1");
        }
        return marks;
    }

    public ArrayList<CalendarInfo> queryCalendarByMonths(int year, int month) {
        // With a yyyy/MM/dd date, substring(0, 8) keeps the yyyy/MM/ prefix, so the LIKE matches
        // the whole month. Unlike the uid-based month queries, this one has no user filter.
        return query(LIVE + "and start_date like ? ", new String[]{DateUtil.getFormatDate(year, month, 1).substring(0, 8) + "%"}, 1);
    }

    public ArrayList<CalendarInfo> queryCalendarByDay(int year, int month, int day) {
        return query(LIVE + "and start_date = ? ", new String[]{DateUtil.getFormatDate(year, month, day)}, 1);
    }

    /** 当天有位置提醒的普通日程 */
    public ArrayList<CalendarInfo> queryLocationRemindEvents(String date, String uid) {
        return withLocation(query(LIVE + "and user_id = ? and start_date <= ? and end_date >= ? ",
                new String[]{uid, date, date}, 1));
    }

    /** 当天出现的、有位置提醒的重复日程 */
    public ArrayList<CalendarInfo> queryRepeatLocationRemindEvents(String date, String uid) {
        return withLocation(queryRepeatEventsByDate(date, uid));
    }

    /**
     * 从 json_info 取出位置提醒，只留开了位置提醒的日程
     */
    private ArrayList<CalendarInfo> withLocation(ArrayList<CalendarInfo> list) {
        ArrayList<CalendarInfo> result = new ArrayList<CalendarInfo>();
        for (CalendarInfo info : list) {
            // Each entry is reloaded by id in mode 0, so json_info is read from the full row.
            CalendarInfo full = getEventById(info.getId());
            if (full == null || StringUtils.isEmpty(full.getJson_info())) continue;
            LocationNotice notice = JsonUtils.parseJsonInfo(full.getJson_info());
            // Boolean.TRUE.equals treats a missing flag as off.
            if (notice != null && Boolean.TRUE.equals(notice.getLocationRemind())) {
                info.setLocation(notice.getLocation());
                info.setLatitude(notice.getLatitude());
                info.setLongitude(notice.getLongitude());
                info.setLocationRemind(true);
                result.add(info);
            }
        }
        return result;
    }

    /* ---------- 系统日历事件 ---------- */

    public ArrayList<CalendarInfo> querySystemEvents() {
        return query("is_system = ? ", new String[]{"1"}, 4);
    }

    /** 某段日期内的系统事件 */
    public ArrayList<CalendarInfo> queryMonthEvents(String startDate, String endDate) {
        return query("is_system = ? and start_date <= ? and end_date >= ? ", new String[]{"1", endDate, startDate}, 4);
    }

    public ArrayList<CalendarInfo> querySystemEventsByTitle(String key, String startDate, String endDate) {
        return query("is_system = ? and tilte like ? and start_date <= ? and end_date >= ? ",
                new String[]{"1", "%" + key + "%", endDate, startDate}, 4);
    }

    public int deleteSystemEvents() {
        return delete("is_system = ? ", new String[]{"1"});
    }

    public int deleteBySystemId(String systemId) {
        return delete("is_system = ? and system_id = ? ", new String[]{"1", systemId});
    }

    /**
     * 从手机系统日历中删除事件
     */
    public int deleteSystemEvent(Context context, long systemId) {
        try {
            // This deletes from the phone's calendar provider, not from this table. It returns the
            // provider's count, or 0 on any exception, such as a missing calendar permission.
            return context.getContentResolver().delete(Uri.parse("content://com.android.calendar/events"),
                    "_id = ? ", new String[]{String.valueOf(systemId)});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /* ---------- 共享团队事件的本地副本 ---------- */

    public CalendarInfo getSharedEvent(String uid, ShareEvent event) {
        // Shared events match on gid plus eid. Rows with an empty user_id count for every user.
        ArrayList<CalendarInfo> list = query("(user_id = ? or user_id = '') and gid = ? and eid = ? ",
                new String[]{uid, event.getGid(), event.getEid()}, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean existsSharedEvent(String uid, ShareEvent event) {
        return getSharedEvent(uid, event) != null;
    }

    public int updateSharedEvent(String uid, ShareEvent event) {
        ContentValues values = new ContentValues();
        values.put("tilte", event.getTitle());
        values.put("content", event.getContent());
        values.put("all_day", event.getIs_day());
        // Start and end arrive as one date-and-time string split at the space: the first part goes
        // to the date column, the second to the time column. A value without a space throws here,
        // outside update's try.
        values.put("start_date", event.getStart_date().split(" ")[0]);
        values.put("start_time", event.getStart_date().split(" ")[1]);
        values.put("end_date", event.getEnd_date().split(" ")[0]);
        values.put("end_time", event.getEnd_date().split(" ")[1]);
        values.put("remind", event.getRemind());
        values.put("loction", event.getMap());
        values.put("update_time", event.getUpdate_time());
        values.put("new_type", event.getNew_type());
        values.put("color_id", event.getColor_id());
        values.put("user_defined_remind", event.getUser_defined_remind());
        values.put("is_repeat", event.getIs_repeat());
        values.put("filterDate", event.getFilterDate());
        values.put("ruleStr", event.getRuleStr());
        values.put("json_info", event.getJson_info());
        return update(values, "(user_id = ? or user_id = '') and gid = ? and eid = ? ",
                new String[]{uid, event.getGid(), event.getEid()});
    }

    public int deleteSharedEvent(String uid, String gid, String eid, CalendarInfo info) {
        // info is the row found by getSharedEvent; null means there is nothing to delete.
        if (info == null) return 0;
        return delete("_id = ? and gid = ? and eid = ? ", new String[]{String.valueOf(info.getId()), gid, eid});
    }

    /* ---------- 类型 ---------- */

    /** 用户日程中用到的自定义类型（每个类型名一条） */
    public ArrayList<CalendarInfo> queryCustomTypeNames(String uid) {
        ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
        ArrayList<String> names = new ArrayList<String>();
        // Rows come in start order, and only the first row for each new_type is kept, so each type
        // appears once.
        for (CalendarInfo info : query(LIVE + "and user_id = ? and new_type is not null and new_type != '' ", new String[]{uid}, 2)) {
            if (!names.contains(info.getNew_type())) {
                names.add(info.getNew_type());
                list.add(info);
            }
        }
        return list;
    }

    public int updateTypeIdByName(String uid, String typeName, String typeId) {
        ContentValues values = new ContentValues();
        values.put("type_id", typeId);
        return update(values, "user_id = ? and new_type = ? ", new String[]{uid, typeName});
    }

    /** 类型改名或改色后，同步修改用到它的日程 */
    public int updateColorByType(String oldName, String typeId, String newName, String color) {
        ContentValues values = new ContentValues();
        values.put("new_type", newName);
        values.put("color_id", color);
        // Rows must match both the old name and the server id, so events of another type with the
        // same name are left alone.
        return update(values, "new_type = ? and type_id = ? ", new String[]{oldName, typeId});
    }

    /** 类型被删除后，用到它的日程回到默认类型 */
    public int deleteType(ColorType type) {
        ContentValues values = new ContentValues();
        values.put("new_type", "");
        values.put("color_id", "0");
        values.put("type_id", "");
        // Rows are matched by name only, so every row using this type name is reset, whatever its
        // type_id.
        return update(values, "new_type = ? ", new String[]{type.getType_name()});
    }

    /** 服务器下发的类型存入本地类型表（已有同一服务器id时修改） */
    public long saveGroupType2(GroupType type) {
        ColorType colorType = new ColorType();
        colorType.setType_name(type.getColor_type_name());
        colorType.setType_color(type.getColor_id());
        colorType.setId(type.getId());
        colorType.setUid(SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.uid"));
        colorType.setIs_delete("0");
        colorType.setIs_update("0");
        ColorTypeDbManager manager = new ColorTypeDbManager(BaseApplication.getAppContext());
        Cursor cursor = manager.queryUserTypes(colorType.getUid());
        long rows = 0;
        // Scans every type of the uid and updates each row whose server_id equals the incoming id.
        // The incoming id must not be null, or equals throws. If several rows match, rows keeps
        // the last count.
        while (cursor.moveToNext()) {
            if (colorType.getId().equals(cursor.getString(cursor.getColumnIndex("server_id")))) {
                colorType.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                rows = manager.updateColorType(colorType);
                manager.updateUpdateFlagFromServer(colorType.get_id(), "0");
            }
        }
        cursor.close();
        // A row is inserted only when no update took effect. The return is then the new row id,
        // otherwise the update count.
        return rows > 0 ? rows : manager.insertColorType(colorType);
    }

    /** 服务器已删除的类型：按服务器id从本地类型表中删去 */
    public int deleteGroupType(int id) {
        SQLiteDatabase db = ColorTypeDbHelper.getInstance(BaseApplication.getAppContext()).getWritableDatabase();
        // Works on color_type directly through its own helper, outside this class's open and close
        // wrappers. The id is turned into text to match server_id.
        return db.delete("color_type", "server_id = ? ", new String[]{String.valueOf(id)});
    }
}
