/*
 * Switches AddShareRiliActivity between all-day and timed entry when the all-day box toggles. It
 * swaps which date rows are visible and sets pickerType before refreshing the remind text.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.CompoundButton;

class RiliCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AddShareRiliActivity activity;

    RiliCheckedListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            activity.dateNotAllDayLayout.setVisibility(View.GONE);
            activity.timeNotAllDayLayout.setVisibility(View.GONE);
            activity.startDateAllDayLayout.setVisibility(View.VISIBLE);
            activity.endDateAllDayLayout.setVisibility(View.VISIBLE);
            // 4 is the value RiliDateSelectClickListener sets for an all-day start, and the 0
            // below matches its timed type-0 case.
            activity.pickerType = 4;
            // Called in both branches after pickerType changes, so the remind text is refreshed
            // for the new mode.
            activity.updateRemindText();
        }else{
            activity.dateNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.timeNotAllDayLayout.setVisibility(View.VISIBLE);
            activity.startDateAllDayLayout.setVisibility(View.GONE);
            activity.endDateAllDayLayout.setVisibility(View.GONE);
            activity.pickerType = 0;
            activity.updateRemindText();
        }
    }
}
