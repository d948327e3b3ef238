/*
 * Handler callback for CityAddActivity: message 1002 shows a success toast and saves the current
 * time as "tqUpdateTime" in the default preferences, message 1003 shows the weather-data error
 * toast, and any other code is ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

class CityAddMessageHandler implements Handler.Callback {

    final CityAddActivity activity;

    CityAddMessageHandler(CityAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            Toast.makeText(activity, StringUtils.getString(activity, 
                    R.string.city_add_success_update), Toast.LENGTH_SHORT).show();
            // 写入当前时间的long
            SharedPreferencesUtil.setLong(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "tqUpdateTime", System.currentTimeMillis());
        }
        if (msg.what == 1003) {
            Toast.makeText(activity, StringUtils.getString(R.string.error_for_weather_data), Toast.LENGTH_SHORT).show();
        }
        // Returning false means the message is not consumed, so the Handler's own handleMessage
        // still runs after this callback.
        return false;
    }
}
