/*
 * Reports the result of a synced event delete. On success it shows a toast, sends message 10005 to
 * the fragment's UI handler and clears deleted rows from the DAO on a new thread. On failure it
 * shows a toast saying the delete happened locally and sends the same message.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class DeleteResultListener implements EventSyncController.SyncResultListener {
    final CalendarFragment calendarFragment;

    DeleteResultListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onSucceeded() {
        LogUtil.i("axb", "删除成功");
        Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        calendarFragment.uiHandler.sendEmptyMessage(10005);
        (new Thread(new SyncRunnable(this))).start();
    }

    @Override
    public void onFailed() {
        LogUtil.i("axb", "删除失败");
        // clearDeleted is only started on the success path, so this path leaves those rows as they
        // are.
        Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        calendarFragment.uiHandler.sendEmptyMessage(10005);
    }
}
