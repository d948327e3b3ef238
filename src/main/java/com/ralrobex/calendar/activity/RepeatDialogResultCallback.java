/*
 * Copies every setting of a confirmed UserRepeatTimeDialog into AddPlanActivity fields.
 * RepeatTypeSelectedCallback later reads those fields to build the custom repeat text and rule.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.UserRepeatTimeDialog;

class RepeatDialogResultCallback implements Callback {

    final RepeatTypeListener parent;
    final UserRepeatTimeDialog dialog;

    RepeatDialogResultCallback(RepeatTypeListener parent, UserRepeatTimeDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        // The dialog's dayInterval goes into lastEndDate, which the "day" branch of
        // RepeatTypeSelectedCallback uses as the DAILY interval.
        parent.activity.lastEndDate = dialog.dayInterval;
        parent.activity.lastStartDate = dialog.yearInterval;
        parent.activity.pendingTitle = dialog.yearOrdinal;
        parent.activity.pendingContent = dialog.yearWeekday;
        parent.activity.selectedWeekDays = dialog.yearMonths;
        parent.activity.pendingNotes = dialog.weekInterval;
        parent.activity.weekDayBuffer = dialog.weekString;
        parent.activity.isModified = dialog.monthByWeekday;
        parent.activity.pendingLocation = dialog.monthInterval;
        parent.activity.pendingRemark = dialog.monthOrdinal;
        parent.activity.pendingRemindText = dialog.monthWeekday;
        parent.activity.repeatDays = dialog.monthDays;
        parent.activity.isRepeatDaysSet = dialog.yearByWeekday;
        // repeatType becomes pendingTag, which picks the day, week or month branch, or the yearly
        // branch for any other value.
        parent.activity.pendingTag = dialog.repeatType;
    }
}
