/*
 * Wipes locally stored account data in one pass when run. It clears four preference keys and every
 * row held by the DingYueDao, ShareTeamDao and TaskDao stores. It then deletes each calendar entry
 * returned for the callback's shareName, and finally the color types kept under that same id. The
 * callback object only supplies shareName, and nothing is reported back when the task ends.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;

class ClearLocalDataTask implements Runnable {
  final UnbindCallback activity;

  ClearLocalDataTask(UnbindCallback unbindCallback) {
    this.activity = unbindCallback;
  }

  @Override
  public void run() {
    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "user.updatetime");
    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "select_update_time");
    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "share_update_time");
    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "timestamp");
    DingYueDao dao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
    dao.deleteAll();
    ShareTeamDao.getInstance(BaseApplication.getAppContext()).deleteAll();
    TaskDao.getInstance(BaseApplication.getAppContext()).deleteAll();
    CalendarDao dbManager = CalendarDao.getInstance(BaseApplication.getAppContext());
    // The query results are copied into a local list and deleted one entry at a time; an empty
    // result simply skips the loop.
    ArrayList<CalendarInfo> shareCalendars = new ArrayList<>();
    shareCalendars.addAll(dbManager.queryAllEventsForUser(activity.shareName));
    for (int i = 0; i < shareCalendars.size(); i++) {
      CalendarInfo shareCalendar = shareCalendars.get(i);
      dbManager.deleteCalendar(shareCalendar);
    }

    // Color types are removed by the same shareName value, passed here as the uid.
    new ColorTypeDbManager(BaseApplication.getAppContext()).deleteByUid(activity.shareName);
  }
}
