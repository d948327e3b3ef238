/*
 * Applies the repeat choice from RepeatDialogBuilder to AddPlanActivity: it sets the label in
 * repeatText, the rule string rRule and whether the stop-repeat row is visible. Indexes 1 to 4 use
 * fixed rules with interval 1. Index 5 builds both text and rule from the custom values that
 * RepeatDialogResultCallback stored earlier.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RepeatDialogBuilder;

class RepeatTypeSelectedCallback implements Callback {

    final AddPlanActivity activity;
    final RepeatDialogBuilder repeatDialog;

    RepeatTypeSelectedCallback(AddPlanActivity activity, RepeatDialogBuilder repeatDialog) {
        this.activity = activity;
        this.repeatDialog = repeatDialog;
    }

    @Override
    public void onCallback() {
        activity.repeatLayout.setEnabled(true);
        // Any index outside 0 to 5 changes nothing beyond re-enabling repeatLayout.
        activity.repeatIndex = repeatDialog.selectedIndex;
        // "Never" hides the stop-repeat row but leaves rRule as it was.
        if (activity.repeatIndex == 0) {
            activity.repeatText.setText(StringUtils.getString(R.string.never));
            activity.stopRepeatLayout.setVisibility(View.GONE);
        } else if (activity.repeatIndex == 1) {
            activity.repeatText.setText(StringUtils.getString(R.string.everyday));
            activity.rRule = "DAILY;INTERVAL=1";
            activity.stopRepeatLayout.setVisibility(View.VISIBLE);
        } else if (activity.repeatIndex == 2) {
            activity.repeatText.setText(StringUtils.getString(R.string.everyweek));
            activity.rRule = "WEEKLY;INTERVAL=1";
            activity.stopRepeatLayout.setVisibility(View.VISIBLE);
        } else if (activity.repeatIndex == 3) {
            activity.repeatText.setText(StringUtils.getString(R.string.everymonth));
            activity.rRule = "MONTHLY;INTERVAL=1";
            activity.stopRepeatLayout.setVisibility(View.VISIBLE);
        } else if (activity.repeatIndex == 4) {
            activity.repeatText.setText(StringUtils.getString(R.string.everyyear));
            activity.rRule = "YEARLY;INTERVAL=1";
            activity.stopRepeatLayout.setVisibility(View.VISIBLE);
        } else if (activity.repeatIndex == 5) {
            // With an empty pendingTag (no custom result stored yet), the text, rule and row all
            // keep their previous state.
            if (!StringUtils.isEmpty(activity.pendingTag)) {
                activity.stopRepeatLayout.setVisibility(View.VISIBLE);
                if (activity.pendingTag.equals("day")) {
                    activity.repeatText.setText(StringUtils.getString(R.string.event)
                            + StringUtils.getString(R.string.every) + activity.lastEndDate
                            + StringUtils.getString(R.string.date_days)
                            + StringUtils.getString(R.string.repeat));
                    // Example: lastEndDate 3 gives the rule "DAILY;INTERVAL=3".
                    activity.rRule = "DAILY;INTERVAL=" + activity.lastEndDate;
                } else if (activity.pendingTag.equals("week")) {
                    // An empty weekday buffer means no days were picked, so the rule carries only
                    // the interval.
                    if (activity.weekDayBuffer.toString().equals("")) {
                        activity.repeatText.setText(StringUtils.getString(R.string.event)
                                + StringUtils.getString(R.string.will) + activity.pendingNotes
                                + StringUtils.getString(R.string.date_week)
                                + StringUtils.getString(R.string.repeat_onces));
                        activity.rRule = "WEEKLY;INTERVAL=" + activity.pendingNotes;
                    } else {
                        activity.repeatText
                                .setText(StringUtils.getString(R.string.event)
                                        + StringUtils.getString(R.string.will)
                                        + activity.pendingNotes
                                        + StringUtils.getString(R.string.date_week)
                                        + StringUtils.getString(R.string.to)
                                        + activity.weekDayBuffer.toString()
                                        + StringUtils.getString(R.string.repeat_onces));
                        // The buffer holds weekday labels joined by "、". Each label is converted
                        // with DateUtil.changeWeek and the codes are joined by commas. For
                        // example, two labels with pendingNotes 2 give "WEEKLY;INTERVAL=2;BYDAY="
                        // followed by both codes separated by a single comma.
                        String[] days = activity.weekDayBuffer.toString().split("、");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < days.length; i++) {
                            sb.append(DateUtil.changeWeek(days[i]) + ",");
                        }
                        // The substring drops the comma appended after the last code. Splitting a
                        // non-empty buffer yields at least one entry, so sb is never empty here.
                        activity.rRule = "WEEKLY;INTERVAL=" + activity.pendingNotes + ";BYDAY="
                                + sb.toString().substring(0, sb.toString().length() - 1);
                    }
                } else if (activity.pendingTag.equals("month")) {
                    // The label in sb and the rule in rr are built side by side, so each optional
                    // part lands in both or in neither.
                    StringBuffer sb = new StringBuffer();
                    StringBuffer rr = new StringBuffer();
                    sb.append(StringUtils.getString(R.string.event)
                            + StringUtils.getString(R.string.every) + activity.pendingLocation
                            + StringUtils.getString(R.string.date_month));
                    rr.append("MONTHLY;INTERVAL=" + activity.pendingLocation);
                    // When isModified is true, the by-weekday form is used: an ordinal from
                    // pendingRemark plus a weekday from pendingRemindText. Otherwise the day
                    // numbers in repeatDays become BYMONTHDAY.
                    if (activity.isModified) {
                        if (!StringUtils.isEmpty(activity.pendingRemark)) {
                            sb.append(activity.pendingRemark);
                            // The changeWeekNum output follows ";BYDAY=", and the changeWeek
                            // output below is appended directly after it with no separator.
                            rr.append(";BYDAY=" + DateUtil.changeWeekNum(activity.pendingRemark));
                        }
                        if (!StringUtils.isEmpty(activity.pendingRemindText)) {
                            sb.append(activity.pendingRemindText);
                            rr.append(DateUtil.changeWeek(activity.pendingRemindText));
                        }
                    } else {
                        String weekDays = activity.formatWeekDays(activity.repeatDays);
                        if (!StringUtils.isEmpty(weekDays)) {
                            sb.append(weekDays + StringUtils.getString(R.string.date_day));
                            // The string from formatWeekDays goes unchanged into both the label
                            // and the BYMONTHDAY part.
                            rr.append(";BYMONTHDAY=" + weekDays);
                        }
                    }
                    sb.append(StringUtils.getString(R.string.repeat_onces));
                    activity.rRule = rr.toString();
                    activity.repeatText.setText(sb.toString());
                } else {
                    // Any pendingTag other than day, week or month falls to this yearly form.
                    StringBuffer sb = new StringBuffer();
                    StringBuffer rr = new StringBuffer();
                    sb.append(StringUtils.getString(R.string.event)
                            + StringUtils.getString(R.string.every) + activity.lastStartDate
                            + StringUtils.getString(R.string.date_year));
                    rr.append("YEARLY;INTERVAL=" + activity.lastStartDate);
                    // selectedWeekDays was filled from the dialog's yearMonths, and its formatted
                    // form becomes BYMONTH.
                    String weekDays = activity.formatWeekDays(activity.selectedWeekDays);
                    if (!StringUtils.isEmpty(weekDays)) {
                        sb.append(weekDays + StringUtils.getString(R.string.date_month));
                        rr.append(";BYMONTH=" + weekDays);
                    }
                    // isRepeatDaysSet, copied from the dialog's yearByWeekday, adds ordinal and
                    // weekday parts from pendingTitle and pendingContent, built the same way as in
                    // the monthly branch.
                    if (activity.isRepeatDaysSet) {
                        if (!StringUtils.isEmpty(activity.pendingTitle)) {
                            sb.append(activity.pendingTitle);
                            rr.append(";BYDAY=" + DateUtil.changeWeekNum(activity.pendingTitle));
                        }
                        if (!StringUtils.isEmpty(activity.pendingContent)) {
                            sb.append(activity.pendingContent);
                            rr.append(DateUtil.changeWeek(activity.pendingContent));
                        }
                    }
                    sb.append(StringUtils.getString(R.string.repeat_onces));
                    activity.repeatText.setText(sb.toString());
                    activity.rRule = rr.toString();
                }
            }
        }
    }
}
