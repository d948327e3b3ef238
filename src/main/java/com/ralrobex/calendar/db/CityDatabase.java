/*
 * Looks up places in a city table that ships with the app as an asset and is copied into the app's
 * data directory on first use. getInstance creates one instance, whose constructor opens the copy,
 * and every query runs on that handle. getCityByDistrict finds one exact district and remembers it
 * as lastCity, while the two search methods return prefix matches on the place names or on the py
 * columns. Each result is a City holding code, city, district and province.
 */
package com.ralrobex.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.calendar.model.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库
 */
public class CityDatabase {

    /**
     * 自身实例
     */
    private static CityDatabase instance;
    /**
     * This is the handle returned by openDatabase, and every query reads through it.
     */
    private SQLiteDatabase database;
    /**
     * Holds the result of the latest getCityByDistrict call with a non-null district. It is
     * returned again when district is null, and stays null until the first such call.
     */
    private City lastCity = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private CityDatabase(Context context) {
        database = openDatabase(context);
    }

    public static CityDatabase getInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument.
        if (instance == null) {
            instance = new CityDatabase(context);
        }
        return instance;
    }

    /**
     * On first use this copies the bundled CITY.db asset into the app's data directory, then opens the
     * copy. Later calls find the file and open it without copying. Copy errors are ignored, and
     * the open below still runs.
     */
    public SQLiteDatabase openDatabase(Context context) {
        // The file sits in the parent of getFilesDir, next to the files directory rather than
        // inside it.
        File jhPath = new File(context.getFilesDir().getParentFile(), "CITY.db");
        if (jhPath.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open("CITY.db");
                fos = new FileOutputStream(jhPath);
                // The asset is copied in 1024-byte chunks until read returns 0 or -1.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
            // If the asset could not be opened, no file was written, and openOrCreateDatabase
            // creates an empty database at this path.
            database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
        }
        return database;
    }

    public City getCityByDistrict(String district) {
        if (district != null) {
            // A fresh City is made on each call, so a district with no row still replaces
            // lastCity.
            lastCity = new City();
            String sql = "district=?";
            Cursor c = database.query("City", new String[] { "city", "id", "district", "province" }, sql,
                    new String[] { district }, null, null, null);
            // With no matching row, moveToFirst returns false and the first getString throws; the
            // catch prints the error and the City comes back with no fields set. If several rows
            // share the district, only the first is read.
            c.moveToFirst();
            try {
                lastCity.setCode(c.getString(c.getColumnIndex("id")));
                lastCity.setCity(c.getString(c.getColumnIndex("city")));
                lastCity.setDistrict(c.getString(c.getColumnIndex("district")));
                lastCity.setProvince(c.getString(c.getColumnIndex("province")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.close();
        }
        return lastCity;
    }

    public List<City> searchCities(String name) {
        List<City> result = new ArrayList<City>();
        // Each column is matched as a prefix: name "He" becomes "He%" and matches any city,
        // province or district starting with it. A percent sign or underscore in name acts as a
        // LIKE wildcard.
        Cursor cursor = database.query("City", new String[] { "city", "id", "district", "province" },
                "city like ? " + " or province like ? or district like ?", new String[] { name + "%", name + "%",
                        name + "%" }, null, null, null);
        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            City city = new City();
            city.setCode(cursor.getString(cursor.getColumnIndex("id")));
            city.setCity(cursor.getString(cursor.getColumnIndex("city")));
            city.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            city.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
            result.add(city);
            cursor.moveToNext();
        }
        return result;
    }

    public List<City> searchCitiesByPinyin(String py) {
        List<City> result = new ArrayList<City>();

        // This uses the same prefix match as searchCities but on pyCity, pyProvince and
        // pyDistrict, so "bei" matches rows whose py value starts with it. The returned fields are
        // still city, province and district.
        Cursor cursor = database.query("City", new String[] { "city", "id", "district", "province" },
                "pyCity like ? " + " or pyProvince like ? or pyDistrict like ?", new String[] { py + "%", py + "%",
                        py + "%" }, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            City city = new City();
            city.setCode(cursor.getString(cursor.getColumnIndex("id")));
            city.setCity(cursor.getString(cursor.getColumnIndex("city")));
            city.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            city.setDistrict(cursor.getString(cursor.getColumnIndex("district")));

            result.add(city);
            cursor.moveToNext();
        }
        return result;
    }
}
