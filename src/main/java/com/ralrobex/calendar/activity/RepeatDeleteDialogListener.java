/*
 * Carries out the chosen way of deleting one occurrence of a repeating plan. Choice 0 adds the
 * occurrence's date to the stored event's filter dates. Choice 1 deletes the whole series if the
 * occurrence is its first; otherwise it ends the series the day before. Each path records its mode
 * and target in SearchActivity's static fields. It then syncs through a helper when a user uid is
 * set, or otherwise calls the activity's local result handler.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DeleteEventDialog;

class RepeatDeleteDialogListener implements DeleteEventDialog.DeleteChooseListener {

	final EditPlanActivity activity;

	RepeatDeleteDialogListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoose(int index) {
		switch (index) {
		case 0:// 仅删除此计划
			SearchActivity.deleteMode = 1;
			activity.showProgress(StringUtils
					.getString(R.string.event_waiting_delete));

			CalendarInfo repeatInfo = activity.calendarDao.getEventById(activity.editedInfo.getId());
			String repeatFilterDate = "";
			// Slashes are stripped from the occurrence's start date. The result becomes the only
			// filter date, or is appended after a comma when filter dates already exist.
			if (StringUtils.isEmpty(activity.planInfo.getFilterDate()))
				repeatFilterDate = activity.planInfo.getStart_date().replace(
						"/", "");
			else
				repeatFilterDate = activity.planInfo.getFilterDate() + ","
						+ activity.planInfo.getStart_date().replace("/", "");
			repeatInfo.setFilterDate(repeatFilterDate);
			SearchActivity.filterInfo = repeatInfo;

			if (!StringUtils.isEmpty(activity.userUid)) {
				activity.syncAddHelper.startSingleSync(repeatInfo);
			} else {
				activity.handleUpdateResult(repeatInfo, 2);
			}
			break;
		case 1:// 删除此计划及未来所有计划
			activity.showProgress(StringUtils
					.getString(R.string.event_waiting_delete));
			SearchActivity.deleteMode = 2;
			CalendarInfo futureRepeat = activity.calendarDao.getEventById(activity.editedInfo.getId());
			String futureRuleStr = activity.planInfo.getRuleStr();
			String start = activity.planInfo.getStart_date();

			if (futureRepeat.getStart_date().equals(start)) {// 说明点击的是第一个重复计划
				// 这种情况可以直接删除用户编辑的计划所代表的日程id
				SearchActivity.deleteAllRepeats = true;
				if (!StringUtils.isEmpty(activity.userUid)) {
					activity.syncDeleteHelper.startSync(futureRepeat);
				} else {
					activity.handleDeleteResult(futureRepeat);
				}
			} else {
				SearchActivity.deleteAllRepeats = false;
				// One day in milliseconds is subtracted from the occurrence's start, so the series
				// ends on the day before it.
				String lastPlanDate = DateUtil.getDateForMill(DateUtil
						.getDetailTimeMillDay(start)
						- 24 * 60 * 60 * 1000);
				// An existing UNTIL clause is removed by cutting the rule's last 16 characters, so
				// that clause must be exactly those 16 characters. The new clause is the previous
				// day without slashes followed by T.
				if (!StringUtils.isEmpty(futureRuleStr)
						&& futureRuleStr.contains("UNTIL=")) {
					futureRepeat.setRuleStr(futureRuleStr.substring(0,
							futureRuleStr.length() - 16)
							+ ";UNTIL=" + lastPlanDate.replace("/", "") + "T");// 修改原重复日程
				} else {
					futureRepeat.setRuleStr(futureRuleStr + ";UNTIL="
							+ lastPlanDate.replace("/", "") + "T");// 修改原重复日程
				}
				SearchActivity.filterInfo = futureRepeat;
				if (!StringUtils.isEmpty(activity.userUid)) {
					activity.syncAddHelper.startSingleSync(futureRepeat);
				} else {
					activity.handleUpdateResult(futureRepeat, 2);
				}
			}
			break;
		default:
			break;
		}
	}

}
