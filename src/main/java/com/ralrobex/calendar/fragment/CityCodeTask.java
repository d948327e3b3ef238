/*
 * Requests weather for the city code stored under the "locateCity_code" preference, passing it to
 * the activity's requestWeather.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class CityCodeTask implements Runnable {

    final CalendarActivity activity;

    CityCodeTask(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.requestWeather(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity.getActivity(), "locateCity_code"));
    }
}
