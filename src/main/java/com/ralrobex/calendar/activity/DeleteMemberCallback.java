/*
 * Reports the result of removing members for DeleteMemberActivity. On success it closes progress,
 * shows a toast and finishes with RESULT_OK so the caller can reload. On error it only closes
 * progress and leaves the screen open.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.remote.team.MemberDeleter;
import com.ralrobex.calendar.util.StringUtils;

class DeleteMemberCallback implements MemberDeleter.DeleteCallback {
    final DeleteMemberActivity activity;

    DeleteMemberCallback(DeleteMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleted() {
        activity.dismissProgress();
        Toast.makeText(activity, StringUtils.getString( R.string.delete_member_success), Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onDeleteError() {
        activity.dismissProgress();
    }
}
