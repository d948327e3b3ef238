/*
 * Maps the outcome of the color-type delete sync onto the edit activity's result codes, logging
 * each outcome and passing 2 on success and 3 on failure.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeDeleteSync;
import com.ralrobex.calendar.util.LogUtil;

class EditTypeDeleteCallback implements ColorTypeDeleteSync.DeleteSyncListener {
	final EditTypeActivity activity;

	EditTypeDeleteCallback(EditTypeActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSuccess() {
		LogUtil.i("axb", "删除类型成功");
		activity.onColorTypeResult(2);
	}

	@Override
	public void onFailure() {
		LogUtil.i("axb", "删除类型失败");
		activity.onColorTypeResult(3);
	}
}
