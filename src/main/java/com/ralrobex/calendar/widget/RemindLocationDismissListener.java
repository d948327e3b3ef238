/*
 * Passes the closing of a location dialog to its owner's Callback, which must be set before the
 * dialog can close.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class RemindLocationDismissListener implements DialogInterface.OnDismissListener {
    final RemindLocationDialog owner;

    RemindLocationDismissListener(RemindLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.callback.onCallback();
    }
}
