/*
 * Wipes the current user's local data: every event for activity.uid, that user's color types, the
 * stored "timestamp" preference, and the DingYue, share team and task stores. The steps run in
 * sequence with no error handling, so an exception partway through leaves the later stores
 * uncleared.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

class ClearUserDataRunnable implements Runnable {

    final SettingActivity activity;

    ClearUserDataRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CalendarInfo> eventList = new ArrayList<CalendarInfo>();
        eventList.addAll(activity.calendarDao.queryAllEventsForUser(activity.uid));
        for (int i = 0; i < eventList.size(); i++) {
            activity.calendarDao.deleteCalendar(eventList.get(i));
        }
        activity.colorTypeDbManager.deleteByUid(activity.uid);
        SharedPreferencesUtil.clearSharedPreferencesKey(this.activity, "timestamp");
        // Unlike the uid-filtered steps above, these three calls clear whole stores, whatever the
        // user.
        new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao()).deleteAll();
        ShareTeamDao.getInstance(this.activity).deleteAll();
        TaskDao.getInstance(this.activity).deleteAll();
    }
}
