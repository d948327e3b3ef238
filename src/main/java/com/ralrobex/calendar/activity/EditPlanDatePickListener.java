/*
 * Reads the "repeat until" choice from the repeat dialog's wheels into the activity and shows it
 * in stopRepeatText. An until date that the comparison with the start date rejects is replaced by
 * the start date, with a toast. If the activity has no repeat rule yet, the plan's stored rule is
 * copied in.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.widget.Callback;

class EditPlanDatePickListener implements Callback {
    final EditPlanActivity activity;

    EditPlanDatePickListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback() {
        // A selected index of 0 means no end date; the text then shows the "never" string and the
        // wheels are not checked against the start date.
        activity.untilEnabled = activity.repeatChoiceDialog.selectedIndex;
        // The year wheel is indexed from the dialog's minYear, so wheel item 3 gives minYear + 3.
        activity.untilYear = activity.repeatChoiceDialog.minYear + activity.repeatChoiceDialog.yearWheel.getCurrentItem();
        // The month and day wheels are zero-based. Month item 3 becomes month 4, and day item 30
        // becomes day 31, which the clamp below turns into 30.
        activity.untilMonth = activity.repeatChoiceDialog.monthWheel.getCurrentItem() + 1;
        activity.untilDay = activity.repeatChoiceDialog.dayWheel.getCurrentItem() + 1;
        // Day 31 in a 30-day month becomes the 30th of that same month rather than rolling over.
        if ((activity.untilMonth == 4 || activity.untilMonth == 6 || activity.untilMonth == 9 || activity.untilMonth == 11) && activity.untilDay == 31) {
            activity.untilDay = 30;
        }
        if (activity.untilEnabled == 0) {
            activity.stopRepeatText.setText(StringUtils.getString(R.string.never));
        } else {
            // Both dates are formatted the same way so that compareDateWithDate compares like with
            // like.
            String date = DateUtil.getFormatDate(activity.untilYear, activity.untilMonth, activity.untilDay);
            String date2 = DateUtil.getFormatDate(activity.startYear, activity.startMonth, activity.startDay);
            // When the comparison holds, the until date is kept as picked.
            if (DateUtil.compareDateWithDate(date, date2) || activity.untilEnabled == 0) {
                activity.stopRepeatText.setText(DateUtil.getFormatDate(activity.untilYear, activity.untilMonth, activity.untilDay));
            } else {
                ToastUtil.show(activity, StringUtils.getString(R.string.date_rule_little));
                // Falling back to the start date relies on getFormatDate writing year, month and
                // day separated by "/". A different separator would break the split and the
                // parseInt calls.
                String[] split = date2.split("/");
                activity.untilYear = Integer.parseInt(split[0]);
                activity.untilMonth = Integer.parseInt(split[1]);
                activity.untilDay = Integer.parseInt(split[2]);
                activity.stopRepeatText.setText(DateUtil.getFormatDate(activity.untilYear, activity.untilMonth, activity.untilDay));
            }
        }
        // This keeps the plan's existing rule when the user only changed the end date.
        if (StringUtils.isEmpty(activity.repeatRule)) {
            activity.repeatRule = activity.planInfo.getRuleStr();
        }
    }
}
