/*
 * Handles the HTTP reply to a weather request for the WeatherView. The refreshing flag is set in
 * onStart and cleared in onFinish around each call. A successful reply is parsed into the view's
 * shared todayWeather and futureWeather, both are saved to the database, and message 65670 is
 * posted so MessageHandler redraws. A JSON error or a failed request shows a toast instead.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.dao.WeatherFutureDao;
import com.ralrobex.calendar.dao.WeatherTodayDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.WeatherFuture;
import com.ralrobex.calendar.model.WeatherToday;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherResponseHandler extends AsyncHttpHelper.TextResponseCallback {
    final WeatherView widget;

    WeatherResponseHandler(WeatherView widget, Context context) {
        super(context);
        this.widget = widget;
    }

    @Override
    public void onStart() {
        super.onStart();
        widget.refreshing = true;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Clears both the flag set in onStart and the visible refresh state that the caller turned
        // on before requesting.
        widget.refreshing = false;
        widget.setRefreshing(false);
    }

    @Override
    public void okCallBack(String result) throws Exception {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        super.onSuccess(statusCode, headers, result);

        // Existing objects are reused and overwritten in place, so MessageHandler reads the same
        // instances. They are created only when nothing was loaded before.
        if (widget.todayWeather == null) {
            widget.todayWeather = new WeatherToday();
        }

        if (widget.futureWeather == null) {
            widget.futureWeather = new ArrayList<WeatherFuture>();
        }
        try {
            // Cleared before parsing. If the JSON then fails, the in-memory forecast stays empty
            // or partly filled and the catch below shows an error, and posts a redraw when today's
            // weather is there to draw.
            widget.futureWeather.clear();

            JSONObject all = new JSONObject(result);

            // getJSONObject throws JSONException when "result" or "today" is missing, which ends
            // in the catch. Fields inside today use optString, so a missing field yields an empty
            // string rather than an error.
            JSONObject resultObj = all.getJSONObject("result");

            JSONObject today = resultObj.getJSONObject("today");

            widget.todayWeather.setCityCode(widget.cityCode);
            widget.todayWeather.setCity(widget.nullToNA(today.optString("city")));
            widget.todayWeather.setDate_y(widget.nullToNA(today.optString("date_y")));
            widget.todayWeather.setWeek(widget.nullToNA(today.optString("week")));
            // The update time is the device's current time, not a field of the reply.
            // MessageHandler later joins Date_y and this time to decide whether the cache is four
            // hours old.
            widget.todayWeather.setTime(widget.nullToNA(DateUtil.getTime2()));
            widget.todayWeather.setGuess(widget.nullToNA(today.optString("guess")));
            widget.todayWeather.setAqi_level(widget.nullToNA(today.optString("aqi")));
            widget.todayWeather.setAqi_info(widget.nullToNA(today.optString("aqi_info")));
            widget.todayWeather.setTemp(widget.nullToNA(today.optString("temp")));
            widget.todayWeather.setWind_direction(widget.nullToNA(today.optString("wind_direction")));
            widget.todayWeather.setWind_strength(widget.nullToNA(today.optString("wind_strength")));
            widget.todayWeather.setHumidity(widget.nullToNA(today.optString("humidity")));
            widget.todayWeather.setRain(widget.nullToNA(today.optString("rain")));
            String temp_day = widget.parseOrZero(today.optString("temp_day"));
            widget.todayWeather.setTemp_day(temp_day);
            String temp_night = widget.parseOrZero(today.optString("temp_night"));
            widget.todayWeather.setTemp_night(temp_night);
            // Puts the lower value first. Day 25 and night 18 give "18°~25°", and day 20 and night
            // 20 take the else branch and give "20°~20°".
            if ((Integer.parseInt(temp_day)) > (Integer.parseInt(temp_night))) {
                widget.todayWeather.setTemperature(temp_night + "°~" + temp_day + "°");
            } else {
                widget.todayWeather.setTemperature(temp_day + "°~" + temp_night + "°");
            }

            String weather_day = widget.nullToNA(today.optString("weather_day"));
            String weather_night = widget.nullToNA(today.optString("weather_night"));

            widget.todayWeather.setWeather_day(weather_day);
            widget.todayWeather.setWeather_night(weather_night);

            // Identical day and night conditions are shown once. Different ones are joined by the
            // change_to string as day, then change_to, then night.
            if (weather_day.equals(weather_night)) {
                widget.todayWeather.setWeather(weather_day);
            } else {
                widget.todayWeather.setWeather(weather_day + widget.activity.getString(R.string.change_to) + weather_night);
            }
            widget.todayWeather.setAdvice(widget.nullToNA(today.optString("advice")));
            widget.todayWeather.setDressing_index(widget.nullToNA(today.optString("dressing_index")));
            widget.todayWeather.setDressing_advice(widget.nullToNA(today.optString("dressing_advice")));
            widget.todayWeather.setUv_index(widget.nullToNA(today.optString("uv_index")));
            widget.todayWeather.setUv_advice(widget.nullToNA(today.optString("uv_advice")));
            widget.todayWeather.setCold_index(widget.nullToNA(today.optString("cold_index")));
            widget.todayWeather.setCold_advice(widget.nullToNA(today.optString("cold_advice")));
            widget.todayWeather.setExercise_index(widget.nullToNA(today.optString("exercise_index")));
            widget.todayWeather.setExercise_advice(widget.nullToNA(today.optString("exercise_advice")));
            widget.todayWeather.setShine_index(widget.nullToNA(today.optString("shine_index")));
            widget.todayWeather.setShine_advice(widget.nullToNA(today.optString("shine_advice")));
            widget.todayWeather.setWashcar_index(widget.nullToNA(today.optString("washcar_index")));
            widget.todayWeather.setWashcar_advice(widget.nullToNA(today.optString("washcar_advice")));

            // Today is saved before the forecast is read, so a bad "future" array still leaves
            // today stored.
            WeatherTodayDao todayDao = new WeatherTodayDao(PcDatabaseHelper.getInstance().getWeatherTodayDao());
            todayDao.add(widget.todayWeather);

            // 数据库未来预报数据存储
            JSONArray forecast = resultObj.getJSONArray("future");
            // Each forecast entry is built like today's, and its icon is chosen by
            // WeatherFetchTask.getWeatherIcon from the combined weather text.
            for (int i = 0; i < forecast.length(); i++) {
                JSONObject p = forecast.getJSONObject(i);
                WeatherFuture future = new WeatherFuture();
                future.setCityCode(widget.cityCode);
                future.setTemp_day(widget.parseOrZero(p.optString("temp_day")));
                future.setTemp_night(widget.parseOrZero(p.optString("temp_night")));
                String weatherDay = widget.nullToNA(p.optString("weather_day"));
                future.setWeather_day(weatherDay);
                String weatherNight = widget.nullToNA(p.optString("weather_night"));
                future.setWeather_night(weatherNight);
                future.setWind_direction(widget.nullToNA(p.optString("wind_direction")));
                future.setWind_level(widget.nullToNA(p.optString("wind_level")));
                future.setDate(widget.nullToNA(p.optString("date")));
                future.setWeek(widget.nullToNA(p.optString("week")));
                if (weatherDay.equals(weatherNight)) {
                    future.setWeather(weatherDay);
                } else {
                    future.setWeather(weatherDay + widget.activity.getString(R.string.change_to) + weatherNight);
                }
                future.setWeatherIcon(WeatherFetchTask.getWeatherIcon(future.getWeather()));
                widget.futureWeather.add(future);
            }
            // Forecast rows are saved only when at least one entry was parsed. An empty "future"
            // array stores nothing and leaves the list empty, which makes MessageHandler hide it.
            if (widget.futureWeather.size() != 0) {
                WeatherFutureDao futureDao = new WeatherFutureDao(PcDatabaseHelper.getInstance().getWeatherFutureDao());
                futureDao.addAll(widget.futureWeather);

            }
            // Posts the redraw to the view's handler, where MessageHandler copies todayWeather and
            // futureWeather into the views.
            widget.handler.sendEmptyMessage(65670);
        } catch (JSONException e) {
            e.printStackTrace();
            // Redraws after a JSON error only when weather text is already set, either from an
            // earlier load or because this parse got that far. A fresh WeatherToday whose weather
            // is still null is not drawn.
            if (widget.todayWeather.getWeather() != null) {
                widget.handler.sendEmptyMessage(65670);
            }
            Toast.makeText(widget.activity, StringUtils.getString(R.string.net_error_getweather), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        // A failed request only shows the toast. todayWeather and futureWeather keep their
        // previous contents, because the forecast is cleared only in onSuccess.
        Toast.makeText(widget.activity, StringUtils.getString(R.string.net_error_getweather), Toast.LENGTH_SHORT).show();
    }
}
