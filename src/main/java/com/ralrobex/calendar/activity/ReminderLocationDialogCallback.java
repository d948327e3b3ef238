/*
 * Stores the selected search result in the reminder notice after the distance dialog confirms,
 * using its district as the address text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindLocationDialog;

class ReminderLocationDialogCallback implements Callback {

    private final ReminderLocationItemClickListener outer;
    private final RemindLocationDialog dialog;

    ReminderLocationDialogCallback(ReminderLocationItemClickListener outer, RemindLocationDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        // Type 1 takes the R.string.daoda prefix and any other type takes R.string.likai. The text
        // is the prefix, the district, "-", the distance and R.string.mi.
        if (dialog.type == 1) {
            outer.activity.notice.setLocation(StringUtils.getString(R.string.daoda) + outer.activity.selectedLocation.getDistrict() + "-" + dialog.distance + StringUtils.getString(R.string.mi));
        } else {
            outer.activity.notice.setLocation(StringUtils.getString(R.string.likai) + outer.activity.selectedLocation.getDistrict() + "-" + dialog.distance + StringUtils.getString(R.string.mi));
        }
        // The coordinates come from selectedLocation as it stands when the callback fires.
        outer.activity.notice.setLatitude(outer.activity.selectedLocation.getLatitude());
        outer.activity.notice.setLongitude(outer.activity.selectedLocation.getLongitude());
    }
}
