/*
 * Receives the result of uploading locally added color types from ColorTypeAddUploader and only
 * logs it under the tag "axb". Neither outcome changes the settings screen or starts another
 * upload.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.colortype.ColorTypeAddUploader;
import com.ralrobex.calendar.util.LogUtil;

/**
 * 添加类型上传服务器监听
 */
class CalendarTypeAddUploadCallback implements ColorTypeAddUploader.AddUploadListener {

    final SettingActivity activity;

    CalendarTypeAddUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess() {
        LogUtil.i("axb", "上传本地新增后的类型>>>成功");
    }

    @Override
    public void onUploadFailure() {
        LogUtil.i("axb", "上传本地新增后的类型>>>失败");
    }

}
