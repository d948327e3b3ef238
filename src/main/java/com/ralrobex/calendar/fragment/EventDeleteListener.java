/*
 * Handles the confirmed deletion of a non-recurring event from the plan list. System-calendar
 * events are removed from the system provider and then from the local store. Other events are
 * synced as a deletion when a user is signed in, or deleted locally otherwise. filterMode is reset
 * to 0 first, which marks a whole-event delete as opposed to the occurrence modes that the
 * recurring-delete dialog sets.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class EventDeleteListener implements ActionSheet.OnItemClickListener {
  final PlanListFragment fragment;
  final CalendarInfo info;

  EventDeleteListener(PlanListFragment planListFragment, CalendarInfo calendarInfo) {
    this.fragment = planListFragment;
    this.info = calendarInfo;
  }

  @Override
  public void onItemClick(int i) {
    fragment.filterMode = 0;
    if ("1".equals(info.getIs_system())) {
      fragment.showProgress(StringUtils.getString(R.string.event_deleting));
      // The system id is parsed as a long, so a non-numeric id throws NumberFormatException before
      // anything is deleted.
      int del = fragment.calendarManager.deleteSystemEvent(fragment.getActivity(),
          Long.parseLong(info.getSystem_id()));
      // The local copy is removed only after the system delete reports rows, and the toast and
      // refresh need both steps to succeed; otherwise the failure is shown and the progress ends.
      if (del > 0 && fragment.calendarManager.deleteBySystemId(info.getSystem_id()) > 0) {
        Toast.makeText(fragment.getActivity(),
            StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        fragment.refreshAfterChange(info);
      } else {
        Toast.makeText(fragment.getActivity(),
            StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        fragment.dismissProgress();
      }
    } else {
      fragment.showProgress(StringUtils.getString(R.string.event_waiting_delete));
      String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(
          fragment.getActivity(), "user.uid");
      // A stored user id means a signed-in account. The info is set on the fragment before the
      // sync starts, so the result callbacks can refresh around it.
      if (!StringUtils.isEmpty(uid)) {
        fragment.setCurrentInfo(info);
        fragment.eventLoader.startSync(info);
      } else {
        fragment.deletePlan(info);
      }
    }
  }
}
