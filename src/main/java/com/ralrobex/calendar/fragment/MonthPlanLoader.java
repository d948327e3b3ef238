/*
 * Gathers the plans for one month and, if there are fewer than two, adds plans from neighbouring
 * months, then posts the list to the fragment's handler. Mode 1 walks backwards and prepends
 * earlier months; any other mode walks forwards and appends later ones. Results reach the fragment
 * only through the handler message, so a background thread can run this.
 */
package com.ralrobex.calendar.fragment;

import android.os.Message;

import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;

class MonthPlanLoader implements Runnable {
  final String path;
  final int mode;
  final PlanListFragment fragment;

  MonthPlanLoader(PlanListFragment planListFragment, String path, int mode) {
    this.fragment = planListFragment;
    this.path = path;
    this.mode = mode;
  }

  @Override
  public void run() {
    // path is split on "/" and its first two parts are used as year and month, so a path with
    // fewer parts throws ArrayIndexOutOfBoundsException.
    String yearAndMonth[] = path.split("/");
    ArrayList<CalendarInfo> list = fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 1);
    int index = 1;
    // index runs from 1 to 11, so at most eleven neighbouring months are scanned. For example, in
    // mode 1 with one plan found and one plan in the month before, the loop stops after index 1
    // with two items.
    while (list.size() < 2 && index < 12) {
      if (mode == 1) {
        String pre = DateUtil.beforeOrNextMonth(path, -index);
        yearAndMonth = pre.split("/");
        list.addAll(0, fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
      } else if (mode == 2) {
        String next = DateUtil.beforeOrNextMonth(path, index);
        yearAndMonth = next.split("/");
        list.addAll(list.size(), fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
      } else {
        String next = DateUtil.beforeOrNextMonth(path, index);
        yearAndMonth = next.split("/");
        list.addAll(list.size(), fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
      }
      index++;
    }
    // For an initial load (mode 0) that found nothing while the fragment holds no plans, the
    // search is repeated backwards over the previous eleven months, prepending each one.
    if (list.size() == 0 && fragment.plans.size() == 0 && mode == 0) {
      index = 1;
      while (list.size() < 2 && index < 12) {
        if (mode == 1) {
          String pre = DateUtil.beforeOrNextMonth(path, -index);
          yearAndMonth = pre.split("/");
          list.addAll(0, fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
        } else if (mode == 2) {
          String next = DateUtil.beforeOrNextMonth(path, index);
          yearAndMonth = next.split("/");
          list.addAll(list.size(), fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
        } else {
          String pre = DateUtil.beforeOrNextMonth(path, -index);
          yearAndMonth = pre.split("/");
          list.addAll(0, fragment.getMonthPlans(yearAndMonth[0], yearAndMonth[1], 2));
        }
        index++;
      }
    }
    // what 1006 tags the message for the handler, obj carries the list, and arg1 carries the mode
    // the list was loaded with.
    android.os.Message message = new android.os.Message();
    message.what = 1006;
    message.obj = list;
    message.arg1 = mode;
    fragment.handler.sendMessage(message);
  }
}
