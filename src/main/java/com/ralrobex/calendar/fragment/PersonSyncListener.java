/*
 * Reports the result of a pull sync started from the person fragment. Both results close the
 * progress indicator and show a short toast. Only success goes on to refresh the calendar data and
 * upload points.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.PullSyncManager;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class PersonSyncListener implements PullSyncManager.PullSyncCallback {
    final PersonFragment personFragment;

    PersonSyncListener(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onPullFailure() {
        LogUtil.i("axb", "person同步失败");
        this.personFragment.dismissProgress();
        CustomToast.createToast(this.personFragment.getActivity(), StringUtils.getString(R.string.error_tongbu_net), 0).show();
    }

    @Override
    public void onPullSuccess() {
        LogUtil.i("axb", "person同步完成");
        this.personFragment.dismissProgress();
        CustomToast.createToast(this.personFragment.getActivity(), StringUtils.getString(R.string.complite_tongbu), 0).show();
        // On success the shared calendar and plan lists are refreshed first, then the calendar
        // fragment, and finally pointsLoader uploads.
        CalenderInfoUtils.refreshCalnedarAndPlanList();
        this.personFragment.calendarFragment.refreshAll();
        this.personFragment.pointsLoader.upload();
    }
}
