/*
 * Acts on the choice made in the recurring-event delete dialog: type 0 removes only the chosen
 * occurrence, type 1 removes it and every later one, and other values do nothing. Each path
 * reloads the stored series by id, edits or deletes it, and makes it the fragment's current info.
 * It then syncs the series when a user id is stored, or applies the change locally otherwise.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DeleteEventDialog;

class RecurringDeleteListener implements DeleteEventDialog.DeleteChooseListener {
  final PlanListFragment fragment;
  final CalendarInfo info;

  RecurringDeleteListener(PlanListFragment planListFragment, CalendarInfo calendarInfo) {
    this.fragment = planListFragment;
    this.info = calendarInfo;
  }

  @Override
  public void onChoose(int type) {
    switch (type) {
      case 0:
        fragment.showProgress(StringUtils.getString(R.string.event_deleting));
        fragment.filterMode = 1;//仅删除当前一场
        CalendarInfo pp = fragment.calendarManager.getEventById(info.getId());
        // The occurrence is excluded by adding its start date, without slashes, to the series'
        // comma-separated filter dates; a "yyyy/MM/dd" start becomes "yyyyMMdd".
        if (StringUtils.isEmpty(pp.getFilterDate())) {
          pp.setFilterDate(info.getStart_date().replace("/", ""));
        } else {
          pp.setFilterDate(
              pp.getFilterDate() + "," + info.getStart_date().replace("/", ""));
        }
        fragment.setCurrentInfo(pp);
        String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(
            fragment.getActivity(), "user.uid");
        if (!StringUtils.isEmpty(uid)) {
          fragment.remoteLoader.startSingleSync(pp);
        } else {
          fragment.deleteRepeatPlan(pp, 2);
        }
        break;
      case 1:
        fragment.showProgress(StringUtils.getString(R.string.event_deleting));
        fragment.filterMode = 2;
        CalendarInfo info2 = fragment.calendarManager.getEventById(info.getId());
        String ruleStr = info2.getRuleStr();
        String startDate = info.getStart_date();
        fragment.setCurrentInfo(info2);
        // If the chosen occurrence is the first one in the series, removing it and every later one
        // removes the whole series. In that case the event is deleted by id instead of having its
        // rule cut.
        if (info2.getStart_date().equals(startDate)) {
          fragment.selectById = true;
          int deleteId = info2.getId();
          fragment.deletePlanById(deleteId);
          String userID =
              SharedPreferencesUtil.getDefaultSharedPreferencesString(fragment.getActivity(),
                  "user.uid");
          if (!StringUtils.isEmpty(userID)) {
            fragment.eventLoader.startSync(info2);
          } else {
            fragment.deletePlan(info2);
          }
        } else {
          fragment.selectById = false;
          long smillis = DateUtil.getDetailTimeMillDay(startDate);
          // The series is ended on the day before the chosen occurrence by subtracting one day in
          // milliseconds (86,400,000) from that occurrence's start.
          long mills = smillis - 24 * 60 * 60 * 1000;
          String endTime = DateUtil.getDateForMill(mills);
          if (!StringUtils.isEmpty(ruleStr) && ruleStr.contains("UNTIL=")) {
            // The last 16 characters are dropped because a trailing ";UNTIL=" plus eight date
            // digits plus "T" is exactly 16 characters long. The rule stays correct only when the
            // UNTIL clause sits at the end in that form.
            ruleStr = ruleStr.substring(0, ruleStr.length()-16) + ";UNTIL=" + endTime.replace("/", "") + "T";
            info2.setRuleStr(ruleStr);
          } else {
            // When the rule has no UNTIL clause, the same ";UNTIL=yyyyMMddT" suffix is appended to
            // it.
            info2.setRuleStr(ruleStr + ";UNTIL=" + endTime.replace("/", "") + "T");
          }
          fragment.setCurrentInfo(info2);
          String userIDS =
              SharedPreferencesUtil.getDefaultSharedPreferencesString(fragment.getActivity(),
                  "user.uid");
          if (!StringUtils.isEmpty(userIDS)) {
            fragment.remoteLoader.startSingleSync(info2);
          } else {
            fragment.deleteRepeatPlan(info2, 2);
          }
        }
        break;
      default:
        break;
    }
  }
}
