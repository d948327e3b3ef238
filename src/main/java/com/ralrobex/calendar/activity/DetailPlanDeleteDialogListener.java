/*
 * Runs when the delete item is picked from DetailPlanActivity's action sheet, after resetting
 * SearchActivity.deleteMode to 0. System events (is_system "1") are removed locally in two steps.
 * Other events go through syncHelper when the plan has a remote id, and through deleteCalendar
 * otherwise.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class DetailPlanDeleteDialogListener implements ActionSheet.OnItemClickListener {
    final DetailPlanActivity activity;

    DetailPlanDeleteDialogListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        SearchActivity.deleteMode = 0;
        if ("1".equals(activity.updateCalendarInfo.getIs_system())) { // 用户主动删除系统事件
            activity.showProgress(StringUtils.getString(R.string.event_deleting));
            // The system id is parsed as a long, so a null or non-numeric id throws
            // NumberFormatException before any row changes.
            int back = activity.dbHelper.deleteSystemEvent(activity,
                    Long.parseLong(activity.updateCalendarInfo.getSystem_id()));
            // The toast and the 1004 close need both steps to change rows; otherwise the failure
            // is shown and the progress ends, with the plan left open.
            if (back > 0 && activity.dbHelper.deleteBySystemId(activity.updateCalendarInfo.getSystem_id()) > 0) {
                Toast.makeText(activity, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
                activity.handler.sendEmptyMessage(1004);
            } else {
                Toast.makeText(activity, StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                activity.dismissProgress();
            }
        } else {
            activity.showProgress(StringUtils.getString(R.string.event_waiting_delete));
            // With a remote id, the deletion goes through sync and its result arrives in a sync
            // listener. Without one, the plan is deleted locally only.
            if (!StringUtils.isEmpty(activity.remoteId)) {
                activity.syncHelper.startSync(activity.updateCalendarInfo);
            } else {
                activity.deleteCalendar(activity.updateCalendarInfo);
            }

        }

    }
}
