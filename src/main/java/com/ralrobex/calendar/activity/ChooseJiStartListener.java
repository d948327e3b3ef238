/*
 * Forwards each start-date change from a ChooseJiPicker to ChooseLuckyActivity.updateStartText,
 * passing year, month and day unchanged.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.mychoosedate.ChooseJiPicker;

class ChooseJiStartListener implements ChooseJiPicker.OnChangeListener {
    final ChooseLuckyActivity activity;

    ChooseJiStartListener(ChooseLuckyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(int year, int month, int day) {
        activity.updateStartText(year, month, day);
    }
}
