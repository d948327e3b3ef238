/*
 * Receives the result of uploading locally edited color types and only logs success or failure
 * under "axb". The held activity is never used.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeUploader;
import com.ralrobex.calendar.util.LogUtil;

class CalendarTypeEditUploadCallback implements ColorTypeUploader.UploadListener {

    final SettingActivity activity;

    CalendarTypeEditUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess() {
        LogUtil.i("axb", "上传本地修改后的类型>>>成功");
    }

    @Override
    public void onUploadFailure() {
        LogUtil.i("axb", "上传本地修改后的类型>>>失败");
    }

}
