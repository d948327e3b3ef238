/*
 * Broadcast receiver that keeps a reference to the WeatherView it is created for, set once in its
 * constructor.
 */
package com.ralrobex.calendar.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherReceiver extends BroadcastReceiver {
    final WeatherView widget;

    WeatherReceiver(WeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
