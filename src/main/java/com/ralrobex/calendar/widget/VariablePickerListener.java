/*
 * Handles picks on weekPicker, which holds week counts in extended mode and hours otherwise. It
 * stores the value in week or hour, then rebuilds the summary from the owner's fields, adding
 * hour:minute only in extended mode.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class VariablePickerListener implements PickerView.OnSelectListener {
    final RemindTimePickerDialog owner;

    VariablePickerListener(RemindTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String text) {
        if (owner.extendedMode) {
            owner.week = text;
            owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                    + owner.week + owner.unit + owner.hour + ":" + owner.minute + StringUtils.getString(R.string.remind));
        } else {
            owner.hour = text;
            owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                             + owner.hour + owner.unit + StringUtils.getString(R.string.remind));
        }
    }
}
