/*
 * Handles the weather request reply. On success the JSON is parsed with Gson into the
 * application-wide cityWeather and passed to the activity's showWeather. On failure the activity's
 * weatherStatus is set to -1.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper.TextResponseCallback;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CityWeather;

import org.apache.http.Header;

class WeatherResponseHandler extends TextResponseCallback {

    final CalendarActivity activity;

    WeatherResponseHandler(CalendarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        // Stored globally before display. CalendarMessageHandler's weather case later reads
        // today's city, humidity and wind from this object.
        BaseApplication.cityWeather = new Gson().fromJson(responseString, CityWeather.class);
        activity.showWeather(BaseApplication.cityWeather);
    }

    @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        activity.weatherStatus = -1;
    }


    @Override public void okCallBack(String content) throws Exception {

    }
}
