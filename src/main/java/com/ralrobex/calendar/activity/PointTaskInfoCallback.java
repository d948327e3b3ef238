/*
 * Copies the server's task flags into the point-task screen: "is_login" sets firstLoginStatus,
 * "is_look" sets exploreStatus, and the buttons are then redrawn.
 */
package com.ralrobex.calendar.activity;

import org.json.JSONObject;

import com.ralrobex.calendar.manager.TaskStatusLoader;

class PointTaskInfoCallback implements TaskStatusLoader.TaskStatusCallback{
  final PointTaskActivity activity;

  PointTaskInfoCallback(PointTaskActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStatus(JSONObject json) {
    activity.dismissProgress();
    String login = json.optString("is_login");
    String look = json.optString("is_look");
    // Only "0" or "1" change a status; a missing or other value keeps the previous one.
    if("0".equals(login)){
      activity.firstLoginStatus = 0;
    }else if("1".equals(login)){
      activity.firstLoginStatus = 1;
    }
    if("0".equals(look)){
      activity.exploreStatus = 0;
    }else if("1".equals(look)){
      activity.exploreStatus = 1;
    }
    activity.updateButtons();
  }

  @Override
  public void onError() {
    activity.dismissProgress();
    // On error both tasks are shown as not done (0).
    activity.firstLoginStatus = 0;
    activity.exploreStatus = 0;
    activity.updateButtons();
  }
}
