/*
 * On a settings broadcast, reads the togList extra as a JSON array of switches and stores each one
 * in shared preferences. It then reloads the weather, huangli, horoscope and history sections,
 * refreshes the whole fragment and broadcasts a widget update.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONArray;

// 开关修改广播接收器
class ToggleSettingsReceiver extends BroadcastReceiver {
    final CalendarFragment calendarFragment;

    ToggleSettingsReceiver(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String togList = intent.getStringExtra("togList");
            if (!StringUtils.isEmpty(togList)) {
                JSONArray toggles = new JSONArray(togList);
                // Positions are fixed: 0 weather, 1 huangli, 2 holiday, 3 lunar, 4 horoscope, 5
                // today in history. optBoolean gives false for a missing entry.
                SharedPreferencesUtil.setWeather(toggles.optBoolean(0));
                SharedPreferencesUtil.setHuangLI(toggles.optBoolean(1));
                SharedPreferencesUtil.setHoliday(toggles.optBoolean(2));
                SharedPreferencesUtil.setLunar(toggles.optBoolean(3));
                SharedPreferencesUtil.setHoroscope(toggles.optBoolean(4));
                SharedPreferencesUtil.setTodayInHistory(toggles.optBoolean(5));
                calendarFragment.loadWeather();
                calendarFragment.loadHuangLi();
                calendarFragment.loadHoroscope();
                calendarFragment.loadTodayInHistory();
            }

            // This runs even when togList is empty, so a broadcast without the extra still
            // refreshes the fragment and the widget.
            calendarFragment.refreshAll();
            Intent updateIntent = new Intent();
            updateIntent.setAction("com.ralrobex.calendar.widget.action.CALENDARWIDGET_UPDATE");
            calendarFragment.getActivity().sendBroadcast(updateIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
