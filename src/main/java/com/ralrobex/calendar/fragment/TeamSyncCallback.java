/*
 * Receives the outcome of a team sync for the share fragment and passes it on to the fragment's
 * own list handling. Each outcome is logged under the fragment's tag before the UI steps run.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share2.SelectTeamPresenter.SelectTeamCallback;
import com.ralrobex.calendar.util.LogUtil;

import java.util.ArrayList;

/**
 * 团队列表加载
 */
class TeamSyncCallback implements SelectTeamCallback {
  final ShareCalendarFragment fragment;

  TeamSyncCallback(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  /**
   * Both outcomes dismiss the progress and call onRefreshComplete(); the flag given to loadTeams tells whether
   * the sync succeeded.
   */
  @Override
  public void onSucceeded(ArrayList<ShareCalendarTeam> teams) {
    LogUtil.i("ShareCalendarFragment", "同步团队信息成功回调...");
    fragment.dismissProgress();
    fragment.listView.onRefreshComplete();
    fragment.loadTeams(true);
  }

  @Override
  public void onFailed() {
    LogUtil.i("ShareCalendarFragment", "同步团队信息失败回调...");
    fragment.dismissProgress();
    fragment.listView.onRefreshComplete();
    fragment.loadTeams(false);
  }
}
