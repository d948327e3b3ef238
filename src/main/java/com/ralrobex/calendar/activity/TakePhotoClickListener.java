/*
 * Opens the camera with its output set to othertmpimg.jpg in the activity's storageDir, under
 * REQUEST_PICK, so UserCenterActivity's result handling takes the photo from there.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrobex.calendar.widget.ActionSheetDialog;

import java.io.File;

/**
 * 拍照：照片存到 othertmpimg.jpg，返回后在 onActivityResult(REQUEST_PICK) 里裁剪
 */
class TakePhotoClickListener implements ActionSheetDialog.OnSheetItemClickListener {
	final UserCenterActivity activity;

	TakePhotoClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is fixed, so each capture overwrites the previous photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.storageDir, "othertmpimg.jpg")));
		activity.startActivityForResult(intent, UserCenterActivity.REQUEST_PICK);
	}
}
