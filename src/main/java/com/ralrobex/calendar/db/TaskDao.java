/*
 * Stores task-centre tasks in a local SQLite table reached through the shared CalendarDbHelper,
 * behind one process-wide instance. Each public method is synchronized on that instance, opens the
 * database through the helper, runs one insert, query, count or delete, and calls closeDatabase in
 * a finally block so it runs even after an exception. Exceptions are caught and printed, so
 * callers get the starting value instead: -1 from insert2, an empty or partly filled list, or 0.
 * createTableSql only holds the table definition; nothing in this class executes it.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrobex.calendar.model.TaskInfo;

import java.util.ArrayList;

/**
 * 任务中心的本地任务表
 */
public class TaskDao {

    /**
     * task_status 为 "0" 未完成，"1" 已完成
     */
    public static String createTableSql = " create table if not exists task ( "
            + "_id integer primary key autoincrement not null, "
            + "uid text, "
            + "task_type text, "
            + "default_jifen text, "
            + "c_num text, "
            + "total text, "
            + "task_status text, "
            + "finish_time text, "
            + "task_name text, "
            + "task_order text " + ")";

    /**
     * Must match the table name written in createTableSql, since every method here addresses the
     * table through this constant.
     */
    private static final String TABLE = "task";

    /**
     * volatile makes the unsynchronized first check in getInstance see a fully constructed object
     * published by another thread.
     */
    private static volatile TaskDao instance;
    private CalendarDbHelper dbHelper;

    private TaskDao(Context context) {
        dbHelper = CalendarDbHelper.getInstance(context);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored. The application context
     * is kept so the singleton does not hold on to an Activity.
     */
    public static TaskDao getInstance(Context context) {
        if (null == instance) {
            synchronized (TaskDao.class) {
                if (null == instance)
                    instance = new TaskDao(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Every value is stored as text and _id comes from autoincrement. Returns the new row id, or
     * -1 when the insert fails or throws.
     */
    public synchronized long insert2(TaskInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("task_type", info.getTask_type());
        values.put("default_jifen", info.getDefault_jifen());
        values.put("c_num", info.getC_num());
        values.put("total", info.getTotal());
        values.put("task_status", info.getTask_status());
        values.put("finish_time", info.getFinish_time());
        values.put("task_name", info.getTask_name());
        values.put("task_order", info.getTask_order());
        long id = -1;
        try {
            id = dbHelper.openDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return id;
    }

    /**
     * 按状态查询，按 task_order 数值排序
     */
    public synchronized ArrayList<TaskInfo> queryByStatus(String status) {
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        Cursor cursor = null;
        try {
            // task_order is a text column, so the cast makes the sort numeric: "9" comes before
            // "10", whereas text order would put "10" first.
            cursor = dbHelper.openDatabase().query(TABLE, null, "task_status = ?", new String[]{status},
                    null, null, "cast(task_order as integer)");
            while (cursor.moveToNext()) {
                TaskInfo info = new TaskInfo();
                // The null projection selects every column, so each name looked up here exists in
                // the cursor.
                info.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                info.setTask_type(cursor.getString(cursor.getColumnIndex("task_type")));
                info.setDefault_jifen(cursor.getString(cursor.getColumnIndex("default_jifen")));
                info.setC_num(cursor.getString(cursor.getColumnIndex("c_num")));
                info.setTotal(cursor.getString(cursor.getColumnIndex("total")));
                info.setTask_status(cursor.getString(cursor.getColumnIndex("task_status")));
                info.setFinish_time(cursor.getString(cursor.getColumnIndex("finish_time")));
                info.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
                info.setTask_order(cursor.getString(cursor.getColumnIndex("task_order")));
                list.add(info);
            }
        } catch (Exception e) {
            // An exception partway through the loop still returns the rows already added.
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database is handed back to the helper.
            if (cursor != null) cursor.close();
            dbHelper.closeDatabase();
        }
        return list;
    }

    public synchronized int countAll() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = dbHelper.openDatabase().rawQuery("select count(*) from " + TABLE, null);
            // count(*) always returns one row; the moveToFirst guard keeps 0 if no row comes back.
            if (cursor.moveToFirst()) count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            dbHelper.closeDatabase();
        }
        return count;
    }

    public synchronized int deleteAll() {
        int rows = 0;
        try {
            // A null where clause deletes every row and returns how many were removed.
            rows = dbHelper.openDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return rows;
    }
}
