/*
 * Listens for the end of a coordinated sync and tells the user how it went. The message depends on
 * the fragment's actionType: 1 for modify, 2 for delete, and any other value for a generic
 * operation. Success shows the plain message and any failure shows the local-only variant. In
 * either case the list is then refreshed around the fragment's current info.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class ModifyResultCallback implements SyncCoordinator.CoordinatorListener {
  final PlanListFragment fragment;

  ModifyResultCallback(PlanListFragment planListFragment) {
    this.fragment = planListFragment;
  }

  @Override
  public void onAllSucceeded() {
    LogUtil.i("axb", "修改成功");
    // actionType is read when the callback fires, not when the sync starts, so changing it in
    // between changes the message shown.
    if (fragment.actionType == 1) {
      Toast.makeText(fragment.getActivity(),
          StringUtils.getString(R.string.modify_successed),
          Toast.LENGTH_SHORT).show();
    } else if (fragment.actionType == 2) {
      Toast.makeText(fragment.getActivity(),
          StringUtils.getString(R.string.delete_successed),
          Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(fragment.getActivity(),
          StringUtils.getString(R.string.operate_successed),
          Toast.LENGTH_SHORT).show();
    }
    fragment.refreshAfterChange(fragment.getCurrentInfo());
  }

  @Override
  public void onAnyFailed() {
    LogUtil.i("axb", "修改失败");
    // Each failure text pairs with the success text for the same actionType.
    if (fragment.actionType == 1) {
      Toast.makeText(fragment.getActivity(), StringUtils.getString(R
          .string.modify_local_successed), Toast.LENGTH_SHORT).show();
    } else if (fragment.actionType == 2) {
      Toast.makeText(fragment.getActivity(), StringUtils.getString(R.string
          .delete_local_successed), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(fragment.getActivity(),
          StringUtils.getString(R.string.operate_local_successed),
          Toast.LENGTH_SHORT).show();
    }
    fragment.refreshAfterChange(fragment.getCurrentInfo());
  }
}
