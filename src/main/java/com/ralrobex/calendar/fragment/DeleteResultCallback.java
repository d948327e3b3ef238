/*
 * Reports the result of a delete sync: the success toast when it succeeds, or the local-only
 * deletion message when the remote step fails. Both outcomes then refresh the plan list around the
 * fragment's current info, which the delete listeners set before they start a sync.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.EventSyncController.SyncResultListener;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class DeleteResultCallback implements SyncResultListener {
  final PlanListFragment fragment;

  DeleteResultCallback(PlanListFragment planListFragment) {
    this.fragment = planListFragment;
  }

  @Override
  public void onSucceeded() {
    LogUtil.i("axb", "删除成功");
    Toast.makeText(fragment.getActivity(),
        StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
    fragment.refreshAfterChange(fragment.getCurrentInfo());
  }

  @Override
  public void onFailed() {
    LogUtil.i("axb", "删除失败");
    Toast.makeText(fragment.getActivity(),
        StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT)
        .show();
    fragment.refreshAfterChange(fragment.getCurrentInfo());
  }
}
