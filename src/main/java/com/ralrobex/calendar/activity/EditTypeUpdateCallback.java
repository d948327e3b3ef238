/*
 * Maps the outcome of the color-type edit sync onto the activity's result codes, logging each and
 * passing 0 on success and 1 on failure, beside the delete codes 2 and 3.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeEditSync;
import com.ralrobex.calendar.util.LogUtil;

class EditTypeUpdateCallback implements ColorTypeEditSync.EditSyncListener {
	final EditTypeActivity activity;

	EditTypeUpdateCallback(EditTypeActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSuccess() {
		LogUtil.i("axb", "修改类型成功");
		activity.onColorTypeResult(0);
	}

	@Override
	public void onFailure() {
		LogUtil.i("axb", "修改类型失败");
		activity.onColorTypeResult(1);
	}
}
