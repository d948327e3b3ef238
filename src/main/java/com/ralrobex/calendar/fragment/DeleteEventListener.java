package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

/**删除*/
class DeleteEventListener implements ActionSheet.OnItemClickListener {
    final CalendarFragment calendarFragment;
    final CalendarInfo info;

    DeleteEventListener(CalendarFragment fromActivity, CalendarInfo info) {
        this.calendarFragment =fromActivity;
        this.info = info;
    }

    /**
     * The chosen position is not read, so any item deletes info.
     */
    @Override
    public void onItemClick(int position) {
        // 本地事件直接删除
        if ("1".equals(this.info.getIs_system())) {
            calendarFragment.showProgress(StringUtils.getString(R.string.event_deleting));
            // The local row is deleted only after the system calendar delete reports rows removed,
            // and a non-numeric system id throws here. When either count is zero, the failure is
            // shown and the view refreshes all the same, as in deleteEvent.
            if (calendarFragment.calendarDao.deleteSystemEvent(calendarFragment.getActivity(), Long.parseLong(this.info.getSystem_id())) > 0 &&
                    calendarFragment.calendarDao.deleteBySystemId(this.info.getSystem_id()) > 0) {
                Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(calendarFragment.getActivity(), StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            }
            calendarFragment.uiHandler.sendEmptyMessage(10005);

        } else {
            // 非本地事件删除
            calendarFragment.showProgress(StringUtils.getString(R.string.event_waiting_delete));
            // A stored uid routes the delete through lunarLoader; without one, the fragment
            // deletes the event itself.
            if (!StringUtils.isEmpty(SharedPreferencesUtil.getDefaultSharedPreferencesString(calendarFragment.context, "user.uid"))) {
                calendarFragment.lunarLoader.startSync(this.info);
            } else {
                calendarFragment.deleteEvent(this.info);
            }
        }

    }
}
