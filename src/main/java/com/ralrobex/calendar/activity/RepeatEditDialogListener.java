/*
 * Carries out the chosen way of saving an edit to one occurrence of a repeating plan. Choice 0
 * adds the occurrence's date to the stored series' filter dates and saves the edit as a standalone
 * event. Choice 1 updates the series in place if the occurrence is its first; otherwise it ends
 * the stored series the day before and saves the edit alongside it. Sync helpers run when a user
 * uid is set, or otherwise the activity's local handlers. SearchActivity's static fields record
 * the mode and targets.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.EditEventDialog;

class RepeatEditDialogListener implements EditEventDialog.EditChooseListener {

	final EditPlanActivity activity;

	RepeatEditDialogListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoose(int index) {
		switch (index) {
		case 0:// 仅修改此计划
			SearchActivity.listType = 1;
			activity.showProgress(StringUtils
					.getString(R.string.event_waiting_change));
			CalendarInfo repeatInfo = activity.calendarDao.getEventById(activity.editedInfo.getId());
			String repeatFilterDate = "";
			if (StringUtils.isEmpty(activity.planInfo.getFilterDate()))
				repeatFilterDate = activity.planInfo.getStart_date().replace(
						"/", "");
			else
				repeatFilterDate = activity.planInfo.getFilterDate() + ","
						+ activity.planInfo.getStart_date().replace("/", "");
			repeatInfo.setFilterDate(repeatFilterDate);

			// Clearing the repeat flag and rule turns the split-off occurrence into a single
			// event. The stored series keeps its rule and only skips this date.
			activity.editedInfo.setIs_repeat("0");
			activity.editedInfo.setRuleStr("");
			activity.editedInfo.setAdd_id("-1");
			if (!StringUtils.isEmpty(activity.userUid)) {
				activity.syncAddHelper.startSync(activity.editedInfo, repeatInfo);
			} else {
				activity.handleSaveResult(repeatInfo, activity.editedInfo);
			}
			SearchActivity.filterInfo = repeatInfo;
			SearchActivity.selectedInfo = activity.editedInfo;
			break;
		case 1:// 修改此计划及未来所有计划
			SearchActivity.listType = 2;
			activity.showProgress(StringUtils
					.getString(R.string.event_waiting_change));
			CalendarInfo futureInfo = activity.calendarDao.getEventById(activity.editedInfo.getId());

			if (futureInfo.getStart_date()
					.equals(activity.planInfo.getStart_date())) {// 说明点击的是第一个重复计划
				SearchActivity.hasChanged = true;
				if (!StringUtils.isEmpty(activity.userUid)) {
					activity.syncAddHelper.startSingleSync(activity.editedInfo);
				} else {
					activity.handleUpdateResult(activity.editedInfo, 1);
				}
				// This first-occurrence path sets filterInfo to the edited plan and leaves
				// selectedInfo untouched.
				SearchActivity.filterInfo = activity.editedInfo;
				return;
			}
			SearchActivity.hasChanged = false;
			String futureRuleStr = futureInfo.getRuleStr();
			String lastPlanDate = DateUtil.getDateForMill(DateUtil
					.getDetailTimeMillDay(activity.planInfo.getStart_date())
					- 24 * 60 * 60 * 1000);// 将本日程之前的一天置为重复规则的结束时间
			// An existing UNTIL clause is removed by dropping the rule's last 16 characters before
			// the new clause is appended. The series then ends the day before this occurrence.
			if (!StringUtils.isEmpty(futureRuleStr)
					&& futureRuleStr.contains("UNTIL=")) {
				futureInfo.setRuleStr(futureRuleStr.substring(0,
						futureRuleStr.length() - 16)
						+ ";UNTIL=" + lastPlanDate.replace("/", "") + "T");// 修改原重复日程
			} else {
				futureInfo.setRuleStr(futureInfo.getRuleStr()
						+ ";UNTIL=" + lastPlanDate.replace("/", "") + "T");// 修改原重复日程
			}
			activity.editedInfo.setAdd_id("-1");
			if (!StringUtils.isEmpty(activity.userUid)) {
				activity.syncAddHelper.startSync(activity.editedInfo, futureInfo);
			} else {
				activity.handleSaveResult(futureInfo, activity.editedInfo);
			}
			SearchActivity.filterInfo = futureInfo;
			SearchActivity.selectedInfo = activity.editedInfo;
			break;
		default:
			break;
		}
	}

}
