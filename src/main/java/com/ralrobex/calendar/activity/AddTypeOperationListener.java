/*
 * Reports the outcome of a color-type sync for AddTypeActivity: success and failure are each
 * logged and passed to onAddFinished as 0 and 1.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeSync;
import com.ralrobex.calendar.util.LogUtil;

class AddTypeOperationListener implements ColorTypeSync.ColorTypeSyncListener {

    final AddTypeActivity activity;

    AddTypeOperationListener(AddTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        LogUtil.i("axb", "新增类型成功");
        activity.onAddFinished(0);
    }

    @Override
    public void onFailure() {
        LogUtil.i("axb", "新增类型失败");
        activity.onAddFinished(1);
    }
}
