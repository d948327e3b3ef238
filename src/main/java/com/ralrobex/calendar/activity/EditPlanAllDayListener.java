/*
 * Keeps the edit-plan form in step with the all-day checkbox. Each toggle swaps which date layouts
 * are visible, moves the activity's dateTarget to the matching start-date target, refreshes the
 * reminder text and records the all-day flag on the edited plan.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.CompoundButton;

class EditPlanAllDayListener implements CompoundButton.OnCheckedChangeListener {
    final EditPlanActivity activity;

    EditPlanAllDayListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows only the all-day start and end date rows. Unchecked restores the timed
        // date and time rows and hides the all-day ones.
        if (isChecked) {
            activity.dateNotAllDayLayout.setVisibility(View.GONE);
            activity.timeNotAllDayLayout.setVisibility(View.GONE);
            activity.startDateAllDayLayout.setVisibility(View.VISIBLE);
            activity.endDateAllDayLayout.setVisibility(View.VISIBLE);
            // 4 is the target that EditPlanStartDateClick also sets for an all-day start date. The
            // unchecked branch uses 0, the same value that click sets for a timed start in mode 0.
            activity.dateTarget = 4;
            // This runs after dateTarget is changed and before the all-day flag is written to
            // editedInfo.
            activity.updateRemindText();
            activity.editedInfo.setAll_day("1");
        } else {
            activity.dateNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.timeNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.startDateAllDayLayout.setVisibility(View.GONE);
            activity.endDateAllDayLayout.setVisibility(View.GONE);
            activity.dateTarget = 0;
            activity.updateRemindText();
            activity.editedInfo.setAll_day("0");
        }
    }
}
