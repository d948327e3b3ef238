/*
 * Reacts to the choice made in the delete-event dialog. It shows a progress message and records
 * the chosen mode in the activity's deleteMode. It then either syncs plans with the server when a
 * user uid is stored, or deletes the event locally.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.DeleteEventDialog;

class DeleteChoiceListener implements DeleteEventDialog.DeleteChooseListener {

    final CalendarActivity activity;
    final CalendarInfo info;

    DeleteChoiceListener(CalendarActivity act, CalendarInfo ci) {
        this.activity = act;
        this.info = ci;
    }

    @Override
    public void onChoose(int type) {
        // Choice 0 sets deleteMode 1 and choice 1 sets 2; any other value does nothing, not even
        // the progress message.
        switch (type) {
            case 0:
                activity.showProgress(StringUtils.getString(R.string.event_deleting));
                activity.deleteMode = 1;
                String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity.getActivity(), "user.uid");
                // A non-empty user.uid routes through syncPlans, which is not given the event;
                // only without a uid is info itself passed to deleteEvent.
                if (!StringUtils.isEmpty(uid)) {
                    activity.syncPlans(activity.getActivity());
                } else {
                    activity.deleteEvent(info);
                }
                break;
            case 1:
                activity.showProgress(StringUtils.getString(R.string.event_deleting));
                activity.deleteMode = 2;
                uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity.getActivity(), "user.uid");
                if (!StringUtils.isEmpty(uid)) {
                    activity.syncPlans(activity.getActivity());
                } else {
                    activity.deleteEvent(info);
                }

                break;
        }

    }
}
