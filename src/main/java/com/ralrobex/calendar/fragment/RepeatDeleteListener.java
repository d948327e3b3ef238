/*
 * Applies the choice made in the delete dialog for a repeating event. Choice 0 removes one
 * occurrence by adding its start date to the stored event's filter list. Choice 1 removes this
 * occurrence and all later ones: it deletes the whole event when the tapped occurrence is the
 * first, and otherwise caps the rule with an UNTIL date. Each change goes through remote sync when
 * a user id is stored, and is applied locally otherwise.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DeleteEventDialog;

class RepeatDeleteListener implements DeleteEventDialog.DeleteChooseListener {
    final CalendarFragment calendarFragment;
    final CalendarInfo info;

    RepeatDeleteListener(CalendarFragment fromActivity, CalendarInfo Info) {
        this.calendarFragment =fromActivity;
        this.info = Info;
    }

    @Override
    public void onChoose(int choice) {
        switch(choice) {
            case 0:
                calendarFragment.showProgress(StringUtils.getString(R.string.event_deleting));
                CalendarInfo storedInfo = calendarFragment.calendarDao.getEventById(this.info.getId());
                // Slashes are stripped from the start date, and the result is appended after a
                // comma when a filter list already exists.
                String filterDate = StringUtils.isEmpty(storedInfo.getFilterDate()) ? this.info.getStart_date().replace("/", "") : storedInfo.getFilterDate() + "," + this.info.getStart_date().replace("/", "");
                storedInfo.setFilterDate(filterDate);
                if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(calendarFragment.context, "user.uid"))) {
                    calendarFragment.remoteLoader.startSingleSync(storedInfo);
                } else {
                    calendarFragment.applyEventAction(storedInfo, 2);
                }
                break;
            case 1:
                calendarFragment.showProgress(StringUtils.getString(R.string.event_deleting));
                CalendarInfo repeatInfo = calendarFragment.calendarDao.getEventById(this.info.getId());
                String ruleStr = this.info.getRuleStr();
                String startDate = this.info.getStart_date();
                // If the stored row has the same start date, the tapped occurrence is the first
                // one, so the whole event is deleted.
                if (repeatInfo.getStart_date().equals(startDate)) {
                    if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(calendarFragment.context, "user.uid"))) {
                        calendarFragment.lunarLoader.startSync(repeatInfo);
                    } else {
                        calendarFragment.deleteEvent(repeatInfo);
                    }
                } else {
                    long previousDayMillis = DateUtil.getDetailTimeMillDay(startDate);
                    // Steps back one day (86400000 ms), so the series ends the day before the
                    // tapped occurrence.
                    previousDayMillis -= 86400000L;
                    String untilDate = DateUtil.getDateForMill(previousDayMillis);
                    if (!StringUtils.isEmpty(ruleStr) && ruleStr.contains("UNTIL=")) {
                        // The clause this code writes, ";UNTIL=" plus eight digits plus "T", is 16
                        // characters long. Cutting the last 16 replaces an earlier clause, which
                        // only works if UNTIL comes last.
                        ruleStr = ruleStr.substring(0, ruleStr.length() - 16) + ";UNTIL=" + untilDate.replace("/", "") + "T";
                    } else {
                        ruleStr = ruleStr + ";UNTIL=" + untilDate.replace("/", "") + "T";
                    }

                    repeatInfo.setRuleStr(ruleStr);

                    if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(calendarFragment.context, "user.uid"))) {
                        calendarFragment.remoteLoader.startSingleSync(repeatInfo);
                    } else {
                        calendarFragment.applyEventAction(repeatInfo, 2);
                    }
                }
            default:
        }
    }
}
