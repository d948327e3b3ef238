/*
 * The confirm button of the post-login sync prompt. Taps within 2000 ms of the fragment's last
 * accepted tap are ignored. An accepted tap records its time, closes the dialog, shows progress,
 * starts the user-info sync and calls MainActivity.fetchNextEvents.
 */
package com.ralrobex.calendar.fragment;

import android.content.DialogInterface;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.util.StringUtils;

import java.lang.reflect.Field;

class SyncConfirmClickListener implements DialogInterface.OnClickListener {
    final PersonSyncReceiver receiver;

    SyncConfirmClickListener(PersonSyncReceiver syncReceiver) {
        this.receiver = syncReceiver;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        long l = System.currentTimeMillis();
        // For example, if the last accepted tap was at 10000 ms, a tap at 11500 is dropped and one
        // at 12000 goes through.
        if (l - this.receiver.personFragment.lastUpdateTime >= 2000L) {
            this.receiver.personFragment.lastUpdateTime = l;
            // Set the dialog's internal mShowing flag so that dismiss() closes it
            try {
                // The field is looked up on the superclass of the dialog's runtime class. If the
                // lookup or the write fails, the stack trace is printed and dismiss still runs.
                Field f = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                f.setAccessible(true);
                f.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            this.receiver.personFragment.showProgress(StringUtils.getString(R.string.tongbuing));
            this.receiver.personFragment.userInfoLoader.sync();
            MainActivity.fetchNextEvents(this.receiver.personFragment.getActivity());
        }
    }
}
