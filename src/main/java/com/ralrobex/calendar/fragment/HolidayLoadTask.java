/*
 * Looks up almanac data for the activity's selected day and posts HolidayDisplayTask to the
 * activity's handler to show it.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.db.HuangLiDao;

class HolidayLoadTask implements Runnable {

    final CalendarActivity activity;

    HolidayLoadTask(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {

        //添加农历信息
        String[] dt = activity.selectedDay.toString().split("-");
        String queryTime = activity.formatDateString(Integer.parseInt(dt[0]), Integer.parseInt(dt[1]), Integer.parseInt(dt[2]));

        String tempTime[] = queryTime.split("-");

        // Only years 2004 through 2024 are queried; other years leave huangLiInfo unchanged and
        // post nothing.
        if (!((Integer.parseInt(tempTime[0]) > 2003) && (Integer.parseInt(tempTime[0]) < 2025))) {
            return;
        }
        activity.planDao = HuangLiDao.getInstance(activity.getActivity());
        activity.huangLiInfo = activity.planDao.findByYangli(queryTime);
        activity.handler.post(new HolidayDisplayTask(this));
    }
}
