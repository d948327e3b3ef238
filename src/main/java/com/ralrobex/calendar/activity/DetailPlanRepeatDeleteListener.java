/*
 * Deletes a repeating plan after the user picks a scope in the delete dialog. Choice 0 removes one
 * occurrence by adding its date to the plan's filterDate list. Choice 1 removes this and later
 * occurrences: the whole series when this is its first occurrence, otherwise by ending the rule
 * the day before. Outcomes reach SearchActivity through its static deleteMode, deleteAllRepeats
 * and filterInfo. The work goes through sync when the plan has a remote id, and through local
 * calls otherwise.
 */
package com.ralrobex.calendar.activity;

import android.util.Log;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DeleteEventDialog;

class DetailPlanRepeatDeleteListener implements DeleteEventDialog.DeleteChooseListener {
    final DetailPlanActivity activity;

    DetailPlanRepeatDeleteListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoose(int which) { // which=0代表仅删除此事件
        switch (which) {
            case 0: // 仅此事件
                SearchActivity.deleteMode = 1;
                activity.showProgress(StringUtils.getString(R.string.event_deleting));
                // The stored plan is reloaded by id, so the filter goes on the stored series
                // rather than on updateCalendarInfo.
                CalendarInfo newPlanInfo = activity.dbHelper.getEventById(activity.updateCalendarInfo.getId());
                String filterDate = "";
                // Dates are joined with commas after removing slashes: an existing list "F" and
                // start date "a/b/c" give "F,abc".
                if (StringUtils.isEmpty(activity.updateCalendarInfo.getFilterDate())) { // 第一次设置filterDate
                    filterDate = activity.updateCalendarInfo.getStart_date().replace("/", "");
                } else {
                    filterDate = activity.updateCalendarInfo.getFilterDate() + "," + activity.updateCalendarInfo.getStart_date().replace("/", "");
                }
                Log.i("mh3", "filterDate========>" + filterDate);

                newPlanInfo.setFilterDate(filterDate);
                SearchActivity.filterInfo = newPlanInfo;

                // 删除重复事件，同步流程
                if (!StringUtils.isEmpty(activity.remoteId)) {
                    activity.mSaveHelper.startSingleSync(newPlanInfo);
                } else {
                    // With no remote id, applyAction saves locally with action code 2, the same
                    // code the later-occurrences branch uses.
                    activity.applyAction(newPlanInfo, 2);
                }
                break;
            case 1: // 将来所有事件
                activity.showProgress(StringUtils.getString(R.string.event_deleting));
                SearchActivity.deleteMode = 2;
                CalendarInfo nowPlanInfo = activity.dbHelper.getEventById(activity.updateCalendarInfo.getId());
                String ruleStr = activity.updateCalendarInfo.getRuleStr();
                String start_date = activity.updateCalendarInfo.getStart_date();
                // A matching start date means the tapped occurrence is the series' first, so the
                // whole series goes and deleteAllRepeats is true.
                if (nowPlanInfo.getStart_date().equals(start_date)) {
                    SearchActivity.deleteAllRepeats = true;
                    if (!StringUtils.isEmpty(activity.remoteId)) {
                        activity.syncHelper.startSync(nowPlanInfo);
                    } else {
                        activity.deleteCalendar(nowPlanInfo);
                    }

                } else {
                    SearchActivity.deleteAllRepeats = false;
                    // Ends the rule one day before this occurrence: 86400000 ms is one day, so
                    // UNTIL becomes the previous day's date with slashes removed, followed by "T".
                    long time = DateUtil.getDetailTimeMillDay(start_date);
                    String startDateStr = DateUtil.getDateForMill(time - 86400000);
                    // An existing UNTIL is taken to be the last 16 characters and cut off before
                    // the new one is added. The 16 is the length written here when the date has
                    // eight digits: 7 for ";UNTIL=", 8 digits, 1 for "T".
                    if (!StringUtils.isEmpty(ruleStr) && ruleStr.contains("UNTIL=")) {
                        nowPlanInfo.setRuleStr(ruleStr.substring(0, ruleStr.length() - 16) + ";UNTIL=" + startDateStr.replace("/", "") + "T");
                    } else {
                        nowPlanInfo.setRuleStr(ruleStr + ";UNTIL=" + startDateStr.replace("/", "") + "T");
                    }
                    SearchActivity.filterInfo = nowPlanInfo;

                    // 将来所有删除，同步流程
                    if (!StringUtils.isEmpty(activity.remoteId)) {
                        activity.mSaveHelper.startSingleSync(nowPlanInfo);
                    } else {
                        activity.applyAction(nowPlanInfo, 2);
                    }
                }
                break;
            default:
                break;
        }
    }
}
