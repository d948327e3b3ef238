/*
 * Connects the share fragment's pull-to-refresh list to team syncing. Pulling down starts a team
 * sync only when a user id is present, and pulling up does nothing.
 */
package com.ralrobex.calendar.fragment;

import android.widget.ListView;

import com.ralrobex.calendar.pullrefresh.PullToRefreshBase;
import com.ralrobex.calendar.util.StringUtils;

class PullRefreshListener
    implements PullToRefreshBase.OnRefreshListener2<ListView> {
  final ShareCalendarFragment fragment;

  PullRefreshListener(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (!StringUtils.isEmpty(fragment.userId)) {
      fragment.shareTeamLoader.syncTeams();
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  }
}
