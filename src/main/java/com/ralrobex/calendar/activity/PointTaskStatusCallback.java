/*
 * Points-loader callback that only hides the point-task screen's progress; the count and rank
 * passed to onPoints are not used.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager.PointsLoader;

class PointTaskStatusCallback implements PointsLoader.PointsCallback {
  final PointTaskActivity activity;

  PointTaskStatusCallback(PointTaskActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPoints(String count, String rank) {
    activity.dismissProgress();
  }

  @Override
  public void onError() {
    activity.dismissProgress();
  }
}
