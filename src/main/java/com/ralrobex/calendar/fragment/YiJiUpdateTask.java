/*
 * Runs on the fragment's handler after LunarInfoTask has loaded huangLi, and fills the fragment's
 * yi text, ji text and lunar year line from it. The year label comes from the record's yangli
 * date, converted through CalendarUtil into a lunar year plus its animal year. The month and day
 * text come from the fragment's selected date. The huangLi layout is shown only when yangli is
 * present.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.CalendarUtil;
import com.ralrobex.calendar.util.StringUtils;

class YiJiUpdateTask implements Runnable {
    final LunarInfoTask task;
    YiJiUpdateTask(LunarInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The guard tests yi alone, but ji is split as well. This step therefore relies on ji
        // being set whenever yi is.
        if (task.fragment.huangLi != null && task.fragment.huangLi.getYi() != null) {
            String[] yi = task.fragment.huangLi.getYi().split(" ");
            String[] ji = task.fragment.huangLi.getJi().split(" ");
            StringBuffer yiStr = new StringBuffer();
            // At most six space-separated entries are kept, each followed by a space. For example,
            // eight entries keep the first six, and two entries keep both.
            for (int a = 0; a < (yi.length > 6 ? 6 : yi.length); a++) {
                yiStr.append(yi[a] + " ");
            }
            StringBuffer jiStr = new StringBuffer();
            for (int a = 0; a < (ji.length > 6 ? 6 : ji.length); a++) {
                jiStr.append(ji[a] + " ");
            }
            task.fragment.yiText.setText(yiStr);
            task.fragment.jiText.setText(jiStr);
            String yanli = task.fragment.huangLi.getYangli();
            if (null != yanli) {
                // Expects year, month and day in that order, separated by '-'. A value with fewer
                // than three parts makes the indexing below throw.
                String[] str = yanli.split("-");
                int year = Integer.valueOf(str[0]);
                int month = Integer.valueOf(str[1]);
                int day = Integer.valueOf(str[2]);
                String nongli = CalendarUtil.getInstance().getAllNongli(year, month, day);
                // The getAllNongli result is also '-'-separated. Only its first part, the lunar
                // year, feeds the year label.
                String[] ny = nongli.split("-");
                String yearStr = CalendarUtil.getHuangliYear(Integer.valueOf(ny[0]))
                        + CalendarUtil.animalsYear(Integer.valueOf(ny[0])) + StringUtils.getString(R.string.date_year);
                // Month and day text come from the fragment's selected date, not from yangli.
                String[] lun = CalendarUtil.getMonthAndDayHL(task.fragment.selectedYear, task.fragment.selectedMonth, task.fragment.selectedDay);
                String lunar = "【" + yearStr + "】" + lun[0] + " " + lun[1];
                task.fragment.yearText.setText(lunar);
                task.fragment.huangLiLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
