/*
 * Opens the calendar SQLite database through one helper for the whole process and shares a single
 * connection by counting references. getInstance builds the helper once from the application
 * context, using the default name and version. Callers then pair each openDatabase with a
 * closeDatabase, and only the last close shuts the connection. onCreate builds the calendar, share
 * team, share event and task tables for a fresh install, while onUpgrade adds tables and columns
 * through a switch whose cases fall through.
 */
package com.ralrobex.calendar.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.calendar.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日历数据库帮助类
 */
public class CalendarDbHelper extends SQLiteOpenHelper {

    /**
     * 单例实例
     */
    private static volatile CalendarDbHelper instance;
    /**
     * 已打开的数据库
     */
    private SQLiteDatabase database;
    /**
     * 用于实现引用计数
     */
    private AtomicInteger openCount = new AtomicInteger();

    public CalendarDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CalendarDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public CalendarDbHelper(Context context, String name) {
        // The default schema version is 18, the highest case handled in onUpgrade.
        this(context, name, 18);
    }

    public CalendarDbHelper(Context context) {
        this(context, "MyCalendarDB");
    }

    public static CalendarDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CalendarDbHelper.class) {
                if (instance == null) {
                    // The application context is stored so the singleton does not keep the
                    // caller's Activity or Service context alive.
                    instance = new CalendarDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that moves the count from 0 to 1 fetches the writable database; later
        // calls reuse the stored one. For example, three opens leave the count at 3 with one
        // connection.
        if (this.openCount.incrementAndGet() == 1) {
            this.database = getWritableDatabase();
        }
        return this.database;
    }

    public synchronized void closeDatabase() {
        // The connection closes only when the count drops back to 0, so one caller that skips
        // closeDatabase keeps it open for everyone; the next openDatabase after a close fetches it
        // again.
        if (this.openCount.decrementAndGet() == 0) {
            if (this.database != null) {
                this.database.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i("CalendarDBHelper", "onCreate...");
        // All four statements share one try block, so an SQLException skips the statements after
        // it and is only printed, not rethrown.
        try {
            db.execSQL(CalendarDao.createTableSql);
            db.execSQL(ShareTeamDao.CREATE_TABLE);
            db.execSQL(ShareEventDao.createTableSql);
            db.execSQL(TaskDao.createTableSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("CalendarDBHelper", "onUpgrade... >>> oldVersion = " + oldVersion + " >>> newVersion = "
                + newVersion);
        // 从新版本号对应的分支开始，依次向下执行所有较低版本的升级语句
        switch (newVersion) {
            // There is no break until case 14, so newVersion 18 runs every block below and 16 runs
            // the 16, 15 and 14 blocks. Each block has its own try, so a failing statement skips
            // only the rest of that block.
            case 18:
                try {
                    db.execSQL(TaskDao.createTableSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 17:
                try {
                    db.execSQL(ShareTeamDao.CREATE_TABLE);
                    db.execSQL(ShareEventDao.createTableSql);
                    db.execSQL(CalendarDao.addEidSql);
                    db.execSQL(CalendarDao.addGidSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 16:
                try {
                    db.execSQL(CalendarDao.addJsonInfoSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 15:
                try {
                    db.execSQL(CalendarDao.addUserDefinedRemindSql);
                    db.execSQL(CalendarDao.addIsRepeatSql);
                    db.execSQL(CalendarDao.addRuleStrSql);
                    db.execSQL(CalendarDao.addFilterDateSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 14:
                try {
                    db.execSQL(CalendarDao.addNewTypeSql);
                    db.execSQL(CalendarDao.addColorIdSql);
                    db.execSQL(CalendarDao.addTypeIdSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // A newVersion outside 14 to 18 changes nothing.
            default:
                break;
        }
    }
}
