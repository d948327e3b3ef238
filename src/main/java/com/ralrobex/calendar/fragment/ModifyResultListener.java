/*
 * Turns the outcome of a coordinated event sync into a toast. The fragment's pendingAction picks
 * the wording: 1 means modify, 2 means delete, and any other value gives a generic operation
 * message. Success shows the matching success text, failure shows the matching done-locally text,
 * and both then send message 10005 to the UI handler.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class ModifyResultListener implements SyncCoordinator.CoordinatorListener {
    final CalendarFragment calendarFragment;

    ModifyResultListener(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onAllSucceeded() {
        LogUtil.i("axb", "修改成功");
        // pendingAction is only read here, never reset, so the fragment must set it before the
        // sync reports back.
        if (calendarFragment.pendingAction == 1) {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
        } else if (calendarFragment.pendingAction == 2) {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.operate_successed), Toast.LENGTH_SHORT).show();
        }

        calendarFragment.uiHandler.sendEmptyMessage(10005);
    }

    @Override
    public void onAnyFailed() {
        LogUtil.i("axb", "修改失败");
        // Failure wording says the change was kept locally, like DeleteResultListener.onFailed.
        if (calendarFragment.pendingAction == 1) {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.modify_local_successed), Toast.LENGTH_SHORT).show();
        } else if (calendarFragment.pendingAction == 2) {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.operate_local_successed), Toast.LENGTH_SHORT).show();
        }

        calendarFragment.uiHandler.sendEmptyMessage(10005);
    }
}
