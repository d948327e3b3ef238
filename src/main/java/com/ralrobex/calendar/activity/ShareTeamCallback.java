/*
 * Handles the result of creating a share calendar team in AddShareCalendarActivity, either moving
 * on to inviting friends or staying open for another try.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share2.AddTeamPresenter;

class ShareTeamCallback implements AddTeamPresenter.AddTeamCallback {

    final AddShareCalendarActivity activity;

    ShareTeamCallback(AddShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded(ShareCalendarTeam team) {
        activity.completeButton.setEnabled(true);
        activity.sendShareUpdateBroadcast();
        activity.dismissProgress();
        Intent intent = new Intent(activity, InvateFriendActivity.class);
        Bundle bundle = new Bundle();
        // On success the team is passed as a Serializable under "team" to InvateFriendActivity,
        // and this screen finishes after starting it.
        bundle.putSerializable("team", team);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailed() {
        // On failure the screen stays open with completeButton enabled again, so the user can
        // retry.
        activity.dismissProgress();
        activity.completeButton.setEnabled(true);
    }
}
