/*
 * Keeps the system-event edit form in step with the all-day checkbox. Each toggle swaps the
 * visible date layouts, moves pickerType to the matching start-date target and writes the flag
 * into calendarInfo.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.CompoundButton;

class EditPlanSysAllDayListener implements CompoundButton.OnCheckedChangeListener {
    final EditPlanSysActivity activity;

    EditPlanSysAllDayListener(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows only the all-day start and end rows. Unchecked restores the timed date and
        // time rows.
        if (isChecked) {
            activity.dateNotAllDayLayout.setVisibility(View.GONE);
            activity.timeNotAllDayLayout.setVisibility(View.GONE);
            activity.startDateAllDayLayout.setVisibility(View.VISIBLE);
            activity.endDateAllDayLayout.setVisibility(View.VISIBLE);
            // 4 and 0 are the start-date targets that EditPlanSysStartDateClick also sets. Unlike
            // EditPlanAllDayListener, no reminder text is refreshed here.
            activity.pickerType = 4;
            // The flag is stored as the string "1" or "0", not as a boolean.
            activity.calendarInfo.setIs_system_allday("1");
        } else {
            activity.dateNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.timeNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.startDateAllDayLayout.setVisibility(View.GONE);
            activity.endDateAllDayLayout.setVisibility(View.GONE);
            activity.pickerType = 0;
            activity.calendarInfo.setIs_system_allday("0");
        }
    }
}
