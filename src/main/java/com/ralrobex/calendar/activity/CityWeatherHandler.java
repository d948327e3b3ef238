/*
 * Handles the weather response for one city code while CityAddActivity rebuilds its city grid.
 * Each success parses the JSON, stores today's weather as one row through cityDao and counts
 * stored rows in addedCount. Once that count equals totalCount, the list is reloaded from the
 * database, an add entry is appended when fewer than nine rows exist, isShowAdd is written and a
 * new WeatherGridAdapter is set. Counters live on the activity and the list is the static
 * CityAddActivity.cityList, so every handler built for the same activity updates the same state.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.WeatherGridAdapter;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

/**
 * 查询每个城市天气
 */
class CityWeatherHandler extends AsyncHttpHelper.TextResponseCallback {
    /**
     * Activity whose counters, DAO, progress dialog, handler and grid this callback updates.
     */
    final CityAddActivity activity;
    /**
     * City code this request was made for; it is written into the stored row's city_code.
     */
    final String cityCode;

    CityWeatherHandler(CityAddActivity activity, Context context, String cityCode) {
        super(context);
        this.activity = activity;
        this.cityCode = cityCode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        // The parsed result is also kept on the activity. A null result from Gson, as for an empty
        // body, skips all the work below.
        activity.cityWeather = new Gson().fromJson(response, CityWeather.class);
        Weather weather = new Weather();
        if (activity.cityWeather != null) {
            weather.setCity(activity.cityWeather.result.today.city);
            weather.setWeather_day(activity.cityWeather.result.today.weather_day);
            weather.setWeather_night(activity.cityWeather.result.today.weather_night);
            weather.setTemp_day(activity.cityWeather.result.today.temp_day);
            weather.setTemp_night(activity.cityWeather.result.today.temp_night);
            weather.setCity_code(cityCode);
            //查询所有城市天气插入数据库
            long wid;

            // insert returns the new row id. Only a positive id raises addedCount, so a failed
            // insert keeps the batch from reaching totalCount.
            wid = activity.cityDao.insert(weather);

            if (wid > 0) {
                activity.addedCount++;

            }
            // 没有城市代码的一项（添加按钮）不计入总数
            for (int m = 0; m < CityAddActivity.cityList.size(); m++) {
                if (StringUtils.isEmpty(CityAddActivity.cityList.get(m).city_code)) {
                    activity.totalCount = CityAddActivity.cityList.size() - 1;
                } else {
                    activity.totalCount = CityAddActivity.cityList.size();
                }
            }
            // Completion check: it fires once stored rows reach the expected count. The totalCount
            // > 0 test keeps an empty list from counting as done.
            if (activity.addedCount == activity.totalCount && activity.totalCount > 0) {

                LogUtil.i("lxc_reflush_number", "number:" + activity.addedCount + ">>> size:" + CityAddActivity.cityList.size() + ">>> number2:" + activity.totalCount);

                activity.dismissProgress();

                activity.handler.sendEmptyMessage(1002);
                CityAddActivity.cityList.clear();
                activity.dismissProgress();
                activity.showProgress(StringUtils.getString(activity, R.string.city_add_longing));

                // cityList is refilled from every stored row in the order queryAll returns them,
                // so the in-memory entries become database values.
                Cursor cursor = activity.cityDao.queryAll();
                while (cursor.moveToNext()) {
                    Weather w = new Weather();
                    w.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                    w.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    w.setCity_code(cursor.getString(cursor.getColumnIndex("city_code")));
                    w.setWeather_day(cursor.getString(cursor.getColumnIndex("weather_day")));
                    w.setWeather_night(cursor.getString(cursor.getColumnIndex("weather_night")));
                    w.setTemp_day(cursor.getString(cursor.getColumnIndex("temp_day")));
                    w.setTemp_night(cursor.getString(cursor.getColumnIndex("temp_night")));
                    w.setLocate_city(cursor.getString(cursor.getColumnIndex("locate_city")));
                    w.setSort_id(cursor.getString(cursor.getColumnIndex("sort_id")));

                    CityAddActivity.cityList.add(w);
                }
                // Nine stored rows is the cutoff for the trailing add entry. For example, 8 rows
                // give 9 list items; the last has only the add label and no city code, so the
                // count loop above treats it as the add item on a later response.
                if (cursor.getCount() >= 9) {

                    activity.dismissProgress();
                    //把isShowAdd 设置为false
                    SharedPreferences spf = SharedPreferencesUtil.getDefaultSharedPreferences(activity);
                    SharedPreferencesUtil.setString(spf, "isShowAdd", "false");
                } else {
                    Weather w = new Weather();
                    String add = StringUtils.getString(activity, R.string.city_add_add);
                    w.setCity(add);
                    CityAddActivity.cityList.add(w);
                    activity.dismissProgress();
                    //把isShowAdd 设置为true
                    SharedPreferences spf = SharedPreferencesUtil.getDefaultSharedPreferences(activity);
                    SharedPreferencesUtil.setString(spf, "isShowAdd", "true");
                }
                cursor.close();
                // A new WeatherGridAdapter wraps the same static cityList and replaces the grid's
                // adapter.
                if (CityAddActivity.cityList.size() > 0) {
                    activity.adapter = new WeatherGridAdapter(activity,
                            CityAddActivity.cityList);
                    activity.dragGrid.setAdapter(activity.adapter);

                }

            } else {
                // Not all expected rows are stored yet, so only the progress dialog closes. The
                // rebuild waits for a success that brings addedCount up to totalCount.
                activity.dismissProgress();
            }

        }
    }

    /**
     * A failed request closes progress and asks the user to retry. addedCount does not move, so
     * this city does not count toward totalCount.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        activity.dismissProgress();
        Toast.makeText(activity, StringUtils.getString(activity, R.string.city_add_retry), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only closes the progress dialog; parsing and storage happen in onSuccess above.
     */
    @Override
    public void okCallBack(String response) throws Exception {
        activity.dismissProgress();

    }
}
