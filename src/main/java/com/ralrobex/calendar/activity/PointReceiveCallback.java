/*
 * Updates the point-task screen after a points claim. On success, or on a failure whose text
 * equals the already-received message, the task chosen by actionType ("1" for firstLoginStatus,
 * "2" for exploreStatus) is set to 1 and the buttons are redrawn.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.manager.PointsReceiver;
import com.ralrobex.calendar.util.StringUtils;

class PointReceiveCallback implements PointsReceiver.ReceiveCallback {
  final PointTaskActivity activity;

  PointReceiveCallback(PointTaskActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceived() {
    activity.dismissProgress();
    if ("1".equals(activity.actionType)) {
      activity.firstLoginStatus = 1;
    } else if ("2".equals(activity.actionType)) {
      activity.exploreStatus = 1;
    }
    activity.updateButtons();
    //刷新界面
  }

  @Override
  public void onReceiveFailed(String desc) {
    activity.dismissProgress();
    // Any other failure text only hides the progress, and both statuses stay as they were.
    if (StringUtils.getString(R.string.points_already_receiver).equals(desc)) {
      if ("1".equals(activity.actionType)) {
        activity.firstLoginStatus = 1;
      } else if ("2".equals(activity.actionType)) {
        activity.exploreStatus = 1;
      }
      activity.updateButtons();
    }
  }
}
