/*
 * Keeps the user's weather city list in its own database file, weather.db at version 1, created
 * through SQLiteOpenHelper. Rows are read back ordered by numeric sort_id and then _id, and the
 * first row in that order is treated as the locate city. These methods never close the database;
 * only cursors are closed, by getLocateCity itself or by whoever calls queryAll.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.calendar.model.Weather;

/**
 * 天气城市管理的本地数据库（用户添加的城市列表）
 */
public class WeatherDBManager extends SQLiteOpenHelper {

	private static final String TABLE = "weather_city";

	public WeatherDBManager(Context context) {
		super(context, "weather.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first created; every column except _id is text.
		db.execSQL(" create table if not exists " + TABLE + " ( _id integer primary key "
				+ "autoincrement not null, city text, city_code text, weather_day text, weather_night text, "
				+ "temp_day text, temp_night text, locate_city text, sort_id text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按 sort_id 排序的全部城市，游标由调用者关闭
	 */
	public Cursor queryAll() {
		// _id breaks ties, so cities with equal sort_id come out in insertion order; the cast puts
		// "2" before "10".
		return getWritableDatabase().query(TABLE, null, null, null, null, null,
				"cast(sort_id as integer), _id");
	}

	public long insert(Weather weather) {
		ContentValues values = new ContentValues();
		values.put("city", weather.city);
		values.put("city_code", weather.city_code);
		values.put("weather_day", weather.weather_day);
		values.put("weather_night", weather.weather_night);
		values.put("temp_day", weather.temp_day);
		values.put("temp_night", weather.temp_night);
		values.put("locate_city", weather.locate_city);
		values.put("sort_id", weather.sort_id);
		return getWritableDatabase().insert(TABLE, null, values);
	}

	public int delete(String id) {
		// Returns the number of rows removed, 0 when no row has that id.
		return getWritableDatabase().delete(TABLE, "_id = ?", new String[] { id });
	}

	public int updateSortId(String city, String sortId) {
		ContentValues values = new ContentValues();
		values.put("sort_id", sortId);
		// Matches on city name, so every row with that name gets the new sort_id; returns the
		// count changed.
		return getWritableDatabase().update(TABLE, values, "city = ?", new String[] { city });
	}

	/**
	 * 排在首位的城市即定位城市；没有城市时返回 null
	 */
	public Weather getLocateCity() {
		Weather weather = null;
		Cursor cursor = queryAll();
		// An empty table returns null. Only _id, city, city_code, locate_city and sort_id are
		// copied; the weather and temperature fields are not read.
		if (cursor.moveToFirst()) {
			weather = new Weather();
			weather.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			weather.setCity(cursor.getString(cursor.getColumnIndex("city")));
			weather.setCity_code(cursor.getString(cursor.getColumnIndex("city_code")));
			weather.setLocate_city(cursor.getString(cursor.getColumnIndex("locate_city")));
			weather.setSort_id(cursor.getString(cursor.getColumnIndex("sort_id")));
		}
		cursor.close();
		return weather;
	}
}
