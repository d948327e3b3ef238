/*
 * Copies the picker's minute, hour, day, week and unit back into DetailPlanActivity's remind
 * fields once the picker reports a choice. It only stores them; unlike
 * DetailPlanDatePickerListener, it neither refreshes text nor saves.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class DetailPlanDateResultListener implements Callback {
    final DetailPlanDateOpenListener owner;
    final RemindTimePickerDialog dialog;

    DetailPlanDateResultListener(DetailPlanDateOpenListener owner,RemindTimePickerDialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onCallback() {
        owner.activity.remindMinuteOfDay = dialog.minute;
        owner.activity.remindHourOfDay = dialog.hour;
        owner.activity.remindDay = dialog.day;
        owner.activity.remindWeek = dialog.week;
        owner.activity.remindDayStr = dialog.unit;
    }
}
