/*
 * Ends an invite-member request. Both outcomes close the progress dialog and clear the shared
 * MainActivity.shareTeam, and only a successful invite starts a new team sync.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.remote.team.InviteMemberSubmitter.InviteCallback;

class ShareDialogCallback implements InviteCallback {
  final ShareCalendarFragment fragment;

  ShareDialogCallback(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onInvited() {
    fragment.dismissProgress();
    MainActivity.shareTeam = null;
    fragment.shareTeamLoader.syncTeams();
  }

  @Override
  public void onInviteError() {
    fragment.dismissProgress();
    MainActivity.shareTeam = null;
  }
}
