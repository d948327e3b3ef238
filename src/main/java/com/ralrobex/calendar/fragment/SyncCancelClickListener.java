/*
 * The cancel button of the post-login sync prompt: it only dismisses the dialog, so no sync
 * starts.
 */
package com.ralrobex.calendar.fragment;

import android.content.DialogInterface;

class SyncCancelClickListener implements DialogInterface.OnClickListener {
    final PersonSyncReceiver receiver;

    SyncCancelClickListener(PersonSyncReceiver syncReceiver) {
        this.receiver = syncReceiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
