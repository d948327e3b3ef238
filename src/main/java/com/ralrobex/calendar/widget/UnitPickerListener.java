/*
 * Handles a new unit on the first-page unit picker: it stores the unit, shows the picker that
 * matches it and rebuilds the summary from the owner's stored values. In extended mode the days
 * unit shows dayPicker and the week unit shows weekPicker, with the hour:minute time added.
 * Otherwise the minutes unit shows dayPicker, which holds minutes, and the hours unit shows
 * weekPicker, which holds hours. A unit that matches none of these resource strings is still
 * stored but changes nothing on screen.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class UnitPickerListener implements PickerView.OnSelectListener {
    final RemindTimePickerDialog owner;

    UnitPickerListener(RemindTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String text) {
        if (owner.extendedMode) {
            owner.unit = text;
            if (StringUtils.getString(R.string.date_days).equals(owner.unit)) {
                owner.weekPicker.setVisibility(View.GONE);
                owner.dayPicker.setVisibility(View.VISIBLE);
                owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                               + owner.day + owner.unit + owner.hour + ":" + owner.minute + StringUtils.getString(R.string.remind));

            } else if (StringUtils.getString(R.string.date_week).equals(owner.unit)) {
                    owner.weekPicker.setVisibility(View.VISIBLE);
                    owner.dayPicker.setVisibility(View.GONE);
                    owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                               + owner.week + owner.unit + owner.hour + ":" + owner.minute + StringUtils.getString(R.string.remind));
            }
        } else {
            // The unit is stored before the checks in both branches, so later picks on the other
            // pickers use it even when no branch matched.
            owner.unit = text;
            if (StringUtils.getString(R.string.date_minutes).equals(owner.unit)) {
                owner.weekPicker.setVisibility(View.GONE);
                owner.dayPicker.setVisibility(View.VISIBLE);
                owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                         + owner.minute + owner.unit + StringUtils.getString(R.string.remind));

            } else if (StringUtils.getString(R.string.date_hour).equals(owner.unit)) {
                owner.weekPicker.setVisibility(View.VISIBLE);
                owner.dayPicker.setVisibility(View.GONE);
                owner.timeText.setText(StringUtils.getString(R.string.event_advance) 
                     + owner.hour + owner.unit + StringUtils.getString(R.string.remind));
            }
        }
    }
}
