/*
 * Handles the outcome of uploading locally deleted color types. Success logs and then purges the
 * deleted types in the database on a new thread. Failure only logs and leaves those records in
 * place.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeDeleteUploader;
import com.ralrobex.calendar.util.LogUtil;

class CalendarTypeDeleteUploadCallback implements ColorTypeDeleteUploader.DeleteUploadListener {

    final SettingActivity activity;

    CalendarTypeDeleteUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        LogUtil.i("axb", "上传本地删除后的类型>>>成功");
        // The purge runs on its own thread, not on the thread that delivered this callback.
        new Thread(new CalendarTypeDeleteRunnable(this)).start();
    }

    @Override
    public void onFailure() {
        LogUtil.i("axb", "上传本地删除后的类型>>>失败");
    }

}
