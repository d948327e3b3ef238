/*
 * Saves the Sunday-or-Monday week-start switch and sets the settings screen's result to
 * resultCode. A caller that started the screen for a result then receives that code when the
 * screen finishes.
 */
package com.ralrobex.calendar.activity;

import android.widget.CompoundButton;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class SundayFirstCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SundayFirstCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferencesUtil.setSundayOrMonday(isChecked);
        this.activity.setResult(this.activity.resultCode);
    }

}
