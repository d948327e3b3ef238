/*
 * Passes the closing of the picker dialog to its owner's Callback, which must be set before the
 * dialog can close.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class RemindTimePickerDismissListener implements DialogInterface.OnDismissListener {
    final RemindTimePickerDialog owner;

    RemindTimePickerDismissListener(RemindTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.callback.onCallback();
    }
}
