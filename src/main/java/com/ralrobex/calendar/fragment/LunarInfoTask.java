/*
 * Looks up the huangLi record for the selected date and posts the UI work to the fragment's
 * handler. For years 2004 to 2024, YiJiUpdateTask fills the texts. For any other year, the huangLi
 * layout is hidden.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;

import com.ralrobex.calendar.db.HuangLiDao;
import com.ralrobex.calendar.util.DateUtil;

class LunarInfoTask implements Runnable {

    final CalendarFragment fragment;

    LunarInfoTask(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String temp = DateUtil.myChangeDate(fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);
        // Both bounds are strict, so 2003 and 2025 hide the layout. calendarCache is created on
        // first use and reused on later runs.
        if (2003 < fragment.selectedYear && fragment.selectedYear < 2025) {
            if (null == fragment.calendarCache) {
                fragment.calendarCache = HuangLiDao.getInstance(fragment.context);
            }
            fragment.huangLi = fragment.calendarCache.findByYangli(temp);
            fragment. uiHandler.post(new YiJiUpdateTask(this));
        } else {
            fragment.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.huangLiLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
