/*
 * Result listener for a color-type sync: on success it logs and has the main activity reload its
 * color types, and on failure it only logs.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeSync;
import com.ralrobex.calendar.util.LogUtil;

class ColorTypeAddListener implements ColorTypeSync.ColorTypeSyncListener {
	final MainActivity mainActivity;

	ColorTypeAddListener(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onSuccess() {
		LogUtil.i("axb", "main:类型新增成功");
		mainActivity.refreshColorTypes();
	}

	@Override
	public void onFailure() {
		LogUtil.i("axb", "main:类型新增失败");
	}
}
