/*
 * Saves edits to a repeating plan after the user picks a scope in the edit dialog. For choice 0,
 * the stored series gets this occurrence's date added to filterDate, and the edited copy becomes a
 * one-time plan. For choice 1, the edit replaces the series when this is its first occurrence;
 * otherwise the stored series ends the day before and the edited copy carries the change. With a
 * remote id, the pair goes through mSaveHelper sync; otherwise it is saved locally.
 */
package com.ralrobex.calendar.activity;

import android.util.Log;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.EditEventDialog;

class DetailPlanRepeatDialogListener implements EditEventDialog.EditChooseListener {
    final DetailPlanActivity activity;

    DetailPlanRepeatDialogListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoose(int which) {// 0代表此事件
        switch (which) {
            case 0:
                Log.i("mh", " detail 修改事件   此事件=========");
                activity.showProgress(StringUtils.getString(R.string.event_waiting_change));
                // nowInfo is the stored series reloaded by id, and updateCalendarInfo holds the
                // user's edits, so the two are saved as a pair.
                CalendarInfo nowInfo = activity.dbHelper.getEventById(activity.updateCalendarInfo.getId());
                String filterDate;
                if (StringUtils.isEmpty(activity.updateCalendarInfo.getFilterDate())) { // 第一次设置filterDate
                    filterDate = activity.updateCalendarInfo.getStart_date().replace("/",
                            "");
                } else { // 非第一次设置filterDate

                    filterDate = activity.updateCalendarInfo.getFilterDate() + "," + activity.updateCalendarInfo.getStart_date().replace("/", "");
                }
                nowInfo.setFilterDate(filterDate);
                // The edited occurrence is split off as a one-time plan, while the stored series
                // keeps its rule and only skips this date through filterDate.
                activity.updateCalendarInfo.setIs_repeat("0");
                activity.updateCalendarInfo.setRuleStr("");
                activity.updateCalendarInfo.setAdd_id("-1");
                if (!StringUtils.isEmpty(activity.remoteId)) {
                    // 走同步流程
                    activity.mSaveHelper.startSync(activity.updateCalendarInfo, nowInfo);
                } else {
                    activity.saveEditedInfo(nowInfo, activity.updateCalendarInfo);
                }

                break;

            case 1:

                Log.i("mh", "修改事件   将来事件=========");
                activity.showProgress(StringUtils.getString(R.string.event_waiting_change));

                CalendarInfo newPlanInfo = activity.dbHelper.getEventById(activity.updateCalendarInfo.getId()); // 原本数据
                String startDate = activity.updateCalendarInfo.getStart_date();
                // A matching start date means the first occurrence was edited, so the edit
                // replaces the series in one save, and hasChanged records this for SearchActivity.
                if (newPlanInfo.getStart_date().equals(startDate)) { // 表明是此事件
                    SearchActivity.hasChanged = true;
                    if (!StringUtils.isEmpty(activity.remoteId)) { // 同步流程
                        // 单个事件同步
                        activity.mSaveHelper.startSingleSync(activity.updateCalendarInfo);
                    } else {
                        activity.applyAction(activity.updateCalendarInfo, 1);
                    }
                } else {
                    SearchActivity.hasChanged = false;
                    String ruleStr = newPlanInfo.getRuleStr();
                    // As in the delete flow, the series is cut off one day (86400000 ms) before
                    // this start, with slashes removed and "T" appended. A previous 16-character
                    // UNTIL suffix is removed first.
                    long time = DateUtil.getDetailTimeMillDay(activity.updateCalendarInfo.getStart_date());
                    String startDateStr = DateUtil.getDateForMill(time - 86400000);
                    if (!StringUtils.isEmpty(ruleStr) && ruleStr.contains("UNTIL=")) {
                        newPlanInfo.setRuleStr(ruleStr.substring(0, ruleStr.length() - 16) + ";UNTIL=" + startDateStr.replace("/", "") + "T");
                    } else {
                        newPlanInfo.setRuleStr(newPlanInfo.getRuleStr() + ";UNTIL=" + startDateStr.replace("/", "") + "T");
                    }
                    // Unlike choice 0, is_repeat and ruleStr stay as edited here; only add_id is
                    // set to "-1".
                    activity.updateCalendarInfo.setAdd_id("-1");

                    if (!StringUtils.isEmpty(activity.remoteId)) {
                        activity.mSaveHelper.startSync(activity.updateCalendarInfo, newPlanInfo);
                    } else {
                        activity.saveEditedInfo(newPlanInfo, activity.updateCalendarInfo);
                    }
                }

                break;

            default:
                break;
        }
    }
}
