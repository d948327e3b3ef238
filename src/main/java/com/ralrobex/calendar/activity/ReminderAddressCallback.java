/*
 * Writes the current location into the reminder notice once the distance dialog confirms, with a
 * prefix chosen by the dialog type.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindLocationDialog;

class ReminderAddressCallback implements Callback {

    private final ReminderAddressClickListener outer;
    private final RemindLocationDialog dialog;

    ReminderAddressCallback(ReminderAddressClickListener outer, RemindLocationDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        // currentLocation is read when the callback fires, not when the dialog opened.
        String address = outer.activity.currentLocation.getStreet() + outer.activity.currentLocation.getStreetNum();
        // Type 1 uses R.string.daoda and any other type uses R.string.likai. Text is prefix,
        // street, number, "-", distance, R.string.mi: street "A", number "12", distance 500 give
        // prefix + "A12-500" + mi.
        if (dialog.type == 1) {
            outer.activity.notice.setLocation(StringUtils.getString(R.string.daoda) + address + "-" + dialog.distance + StringUtils.getString(R.string.mi));
        } else {
            outer.activity.notice.setLocation(StringUtils.getString(R.string.likai) + address + "-" + dialog.distance + StringUtils.getString(R.string.mi));
        }
        outer.activity.notice.setLatitude(outer.activity.currentLocation.getLatitude());
        outer.activity.notice.setLongitude(outer.activity.currentLocation.getLongitude());
    }
}
