/*
 * Creates and opens colorType.db, a version 1 database holding a single color_type table whose
 * rows ColorTypeDbManager reads and writes. getInstance hands out one shared helper, onCreate
 * builds the table, and onUpgrade is empty.
 */
package com.ralrobex.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.calendar.util.LogUtil;

public class ColorTypeDbHelper extends SQLiteOpenHelper {

    private static ColorTypeDbHelper instance = null;

    public ColorTypeDbHelper(Context context) {
        super(context, "colorType.db", null, 1);
    }

    /**
     * The method is synchronized so that concurrent first calls build only one helper.
     */
    public static synchronized ColorTypeDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ColorTypeDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, while the flags and server_id are text and compare as strings such
        // as "0" or "-1".
        db.execSQL(" create table if not exists color_type ( _id integer primary key "
                + "autoincrement not null, type_name text, type_color integer,"
                + "server_id text, uid text, is_delete text,is_update text  )");
        LogUtil.i("ColorTypeDBHelper", "onCreate >>>>");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
