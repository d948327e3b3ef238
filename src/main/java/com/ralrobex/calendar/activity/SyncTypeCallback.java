/*
 * After the color type download ends, starts the add, edit and delete uploads of local type
 * changes, whether the download succeeded or failed. The two outcomes differ only in the logged
 * line.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeDownloader;
import com.ralrobex.calendar.util.LogUtil;

class SyncTypeCallback implements ColorTypeDownloader.DownloadListener {

    final SettingActivity activity;

    SyncTypeCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadSuccess() {
        LogUtil.i("axb", "同步类型>>>成功");
        // Same order in both branches: additions, then edits, then deletions.
        this.activity.colorTypeAddUploader.upload();
        this.activity.colorTypeUploader.upload();
        this.activity.colorTypeDeleteUploader.upload();
    }

    @Override
    public void onDownloadFailure() {
        LogUtil.i("axb", "同步类型>>>失败");
        this.activity.colorTypeAddUploader.upload();
        this.activity.colorTypeUploader.upload();
        this.activity.colorTypeDeleteUploader.upload();
    }

}
