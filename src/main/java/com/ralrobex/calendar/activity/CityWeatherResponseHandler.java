/*
 * Handles the weather reply for a city being added in CityAddActivity. The body is parsed with
 * Gson into the activity's cityWeather and turned into one Weather row that prefers today's values
 * and falls back to the first forecast day, then inserted through cityDao. After an insert that
 * returns above zero, the static cityList is rebuilt from every stored row, an add entry is
 * appended when fewer than nine rows exist, and a new WeatherGridAdapter is set on the drag grid.
 * Parse or data problems send message 1003 to the activity's handler; transport failures dismiss
 * the progress indicator and show a retry toast.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.WeatherGridAdapter;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

/**
 * cityCode and locateType come from the request; locateType "1" marks the stored row as the
 * located city, and any other value, including null, does not.
 */
class CityWeatherResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final CityAddActivity activity;
    final String cityCode;
    final String locateType;

    CityWeatherResponseHandler(CityAddActivity activity, Context context, String cityCode, String locateType) {
        super(context);
        this.activity = activity;
        this.cityCode = cityCode;
        this.locateType = locateType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String m) {
        super.onSuccess(statusCode, headers, m);

        try {
            // Gson returns null for an empty body, which takes the 1003 branch; a reply missing
            // result, today or a first future entry throws further down and is caught below, also
            // sending 1003.
            activity.cityWeather = new Gson().fromJson(m,
                    CityWeather.class);
            Weather weather = new Weather();
            if (activity.cityWeather == null) {
                activity.handler.sendEmptyMessage(1003);
            } else {
                weather.setCity(activity.cityWeather.result.today.city);
                // Each of the four fields is filled the same way: today's value when non-empty,
                // otherwise future.get(0); for example an empty today.temp_day with
                // future[0].temp_day "18" stores "18".
                if (StringUtils.isEmpty(activity.cityWeather.result.today.weather_day)) {
                    weather.setWeather_day(activity.cityWeather.result.future.get(0)
                            .weather_day);
                } else {
                    weather.setWeather_day(activity.cityWeather.result.today.weather_day);
                }

                if (StringUtils.isEmpty(activity.cityWeather.result.today.weather_night)) {
                    weather.setWeather_night(activity.cityWeather.result.future.get(0)
                            .weather_night);
                } else {
                    weather.setWeather_night(activity.cityWeather.result.today.weather_night);
                }

                if (StringUtils.isEmpty(activity.cityWeather.result.today.temp_day)) {
                    weather.setTemp_day(activity.cityWeather.result.future.get(0).temp_day);
                } else {
                    weather.setTemp_day(activity.cityWeather.result.today.temp_day);
                }

                if (StringUtils.isEmpty(activity.cityWeather.result.today.temp_night)) {
                    weather.setTemp_night(activity.cityWeather.result.future.get(0)
                            .temp_night);
                } else {
                    weather.setTemp_night(activity.cityWeather.result.today.temp_night);
                }

                // The row keeps the requested cityCode rather than any code in the reply, and
                // every new row gets sort_id "9".
                weather.setCity_code(cityCode);
                weather.setSort_id("9");
                if ("1".equals(locateType)) {
                    weather.setLocate_city("1");
                } else {
                    weather.setLocate_city("0");
                }
                // A result above zero counts as success; zero or less skips the rebuild, and the
                // adapter below is still recreated from the unchanged list when it is non-empty.
                long count = activity.cityDao.insert(weather);
                if (count > 0) {
                    // The list is static and also read by the delete, refresh and edit handlers,
                    // so it is cleared and refilled from the database rather than appended to,
                    // keeping the order queryAll returns.
                    CityAddActivity.cityList.clear();
                    activity.dismissProgress();
                    // The earlier progress indicator is replaced by one with the loading text
                    // while the rows are read.
                    activity.showProgress(StringUtils.getString(activity,
                            R.string.city_add_longing));
                    Cursor cursor = activity.cityDao.queryAll();
                    while (cursor.moveToNext()) {
                        Weather weather2 = new Weather();
                        // Every column is copied as a string, including _id and sort_id, into a
                        // fresh Weather for each row.
                        weather2.set_id(cursor.getString(cursor
                                .getColumnIndex("_id")));
                        weather2.setCity(cursor.getString(cursor
                                .getColumnIndex("city")));
                        weather2.setCity_code(cursor.getString(cursor
                                .getColumnIndex("city_code")));
                        weather2.setWeather_day(cursor.getString(cursor
                                .getColumnIndex("weather_day")));
                        weather2.setWeather_night(cursor.getString(cursor
                                .getColumnIndex("weather_night")));
                        weather2.setTemp_day(cursor.getString(cursor
                                .getColumnIndex("temp_day")));
                        weather2.setTemp_night(cursor.getString(cursor
                                .getColumnIndex("temp_night")));
                        weather2.setLocate_city(cursor.getString(cursor
                                .getColumnIndex("locate_city")));
                        weather2.setSort_id(cursor.getString(cursor
                                .getColumnIndex("sort_id")));
                        CityAddActivity.cityList.add(weather2);
                    }
                    // Nine or more stored rows store isShowAdd as "false" with no add entry; with
                    // fewer, for example 4 rows, a fifth entry whose city is only the add label is
                    // appended and isShowAdd is "true". Both branches dismiss the progress
                    // indicator.
                    if (cursor.getCount() >= 9) {
                        activity.dismissProgress();
                        SharedPreferencesUtil.setString(
                                SharedPreferencesUtil.getDefaultSharedPreferences(activity),
                                "isShowAdd", "false");
                    } else {
                        // 添加
                        Weather weather2 = new Weather();
                        weather2.setCity(StringUtils.getString(R.string.city_add_add));
                        CityAddActivity.cityList.add(weather2);
                        activity.dismissProgress();
                        SharedPreferencesUtil.setString(
                                SharedPreferencesUtil.getDefaultSharedPreferences(activity),
                                "isShowAdd", "true");
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A new adapter is built each time so the grid shows the rebuilt list, including
                // any add entry.
                if (CityAddActivity.cityList.size() > 0) {
                    activity.adapter = new WeatherGridAdapter(activity, CityAddActivity.cityList);
                    activity.dragGrid.setAdapter(activity.adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing, inserting or rebuilding ends here and sends message
            // 1003.
            activity.handler.sendEmptyMessage(1003);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // No row is written on a transport failure; the progress indicator is dismissed and the
        // retry toast shown.
        activity.dismissProgress();
        Toast.makeText(activity, StringUtils.getString(activity,
                R.string.city_add_retry), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void okCallBack(String m) throws Exception {
      activity.dismissProgress();
    }



}
