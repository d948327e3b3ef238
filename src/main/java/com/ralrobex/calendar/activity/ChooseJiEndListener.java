/*
 * Forwards each end-date change from a ChooseJiPickerEnd to ChooseLuckyActivity.updateEndText,
 * passing year, month and day unchanged.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.mychoosedate.ChooseJiPickerEnd;

class ChooseJiEndListener implements ChooseJiPickerEnd.OnChangeListener {
    final ChooseLuckyActivity activity;

    ChooseJiEndListener(ChooseLuckyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(int year, int month, int day) {
        activity.updateEndText(year, month, day);
    }
}
