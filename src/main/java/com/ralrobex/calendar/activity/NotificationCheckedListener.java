/*
 * Stores the notification switch, then acts on it. Turning it on shows the week notification on a
 * new thread. Turning it off clears WeekNotification.running and cancels the notification on the
 * calling thread.
 */
package com.ralrobex.calendar.activity;

import android.widget.CompoundButton;

import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 通知选中监听
 */
class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    NotificationCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before either branch runs, whichever way the switch moved.
        SharedPreferencesUtil.setNotification(isChecked);
        if (isChecked) {
            new Thread(new NotificationEnableRunnable(this)).start();
        } else {
            WeekNotification.running = false;
            WeekNotification.cancelWeekNotification();
        }
    }

}
