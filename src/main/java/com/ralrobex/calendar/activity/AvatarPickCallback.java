/*
 * Action-sheet item handler in the user center that launches an image picker and ignores which
 * item was tapped. On one specific device model it opens a generic ACTION_GET_CONTENT image
 * chooser with request code 100. On every other model it uses the activity's own image intent with
 * REQUEST_CROP, so onActivityResult must handle both request codes.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralrobex.calendar.widget.ActionSheetDialog;

class AvatarPickCallback implements ActionSheetDialog.OnSheetItemClickListener {
	final UserCenterActivity activity;

	AvatarPickCallback(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int which) {
		if ("MX4 Pro".equals(android.os.Build.MODEL)) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			activity.startActivityForResult(intent, 100);
		} else {
			activity.setResult(Activity.RESULT_OK);
			Intent intentPic = activity.buildImageIntent(null);
			activity.startActivityForResult(intentPic, UserCenterActivity.REQUEST_CROP);
		}
	}
}
