package com.ralrobex.calendar.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CityWeather;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

class CityWeatherCallback extends AsyncHttpHelper.TextResponseCallback {
    final CalendarFragment calendarFragment;

    CityWeatherCallback(CalendarFragment fromActivity, Context context) {
        super(context);
        this.calendarFragment =fromActivity;
    }

    /**
     * An empty body, or any exception while parsing or reading the result, sends message 10007.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);

        try {
            if (StringUtils.isEmpty(response)) {
                calendarFragment.uiHandler.sendEmptyMessage(10007);
                return;
            }

            // The result is stored globally before the range check. A null result or a missing
            // future list throws and lands in the catch, which drops it again.
            BaseApplication.cityWeather = (new Gson()).fromJson(response, CityWeather.class);
            // A negative day offset skips the update and sends no message.
            if (BaseApplication.cityWeather.result.future.size() > calendarFragment.weatherDayOffset && calendarFragment.weatherDayOffset >= 0) {
                calendarFragment.future = BaseApplication.cityWeather.result.future.get(calendarFragment.weatherDayOffset);
                calendarFragment.uiHandler.sendEmptyMessage(10004);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply without a result is not kept, so the next load asks again.
            BaseApplication.cityWeather = null;
            calendarFragment.uiHandler.sendEmptyMessage(10007);
        }

    }

    @Override
    public void okCallBack(String response) throws Exception {
    }
}
