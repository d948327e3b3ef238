/*
 * Handles picks on dayPicker. In extended mode the value is the day count and the summary adds the
 * unit and hour:minute; otherwise it is the minute count shown with its unit. Visibility is left
 * to the unit listener.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class ValuePickerListener implements PickerView.OnSelectListener {
    final RemindTimePickerDialog owner;

    ValuePickerListener(RemindTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String text) {
        if (owner.extendedMode) {
            owner.day = text;
            owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                           + owner.day + owner.unit + owner.hour + ":" + owner.minute + StringUtils.getString(R.string.remind));
        } else {
            owner.minute = text;
            owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                         + owner.minute + owner.unit + StringUtils.getString(R.string.remind));
        }
    }
}
