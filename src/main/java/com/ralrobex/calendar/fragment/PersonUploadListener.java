/*
 * An upload callback for the person fragment. Each of its two outcomes only writes a log line and
 * leaves the fragment's state and UI untouched.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.sync.EventUploadSyncer;
import com.ralrobex.calendar.util.LogUtil;

class PersonUploadListener implements EventUploadSyncer.UploadCallback {
    final PersonFragment personFragment;

    PersonUploadListener(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onUploadFailed() {
        LogUtil.i("axb", "上传事件失败");
    }

    @Override
    public void onUploaded() {
        LogUtil.i("axb", "上传事件完成");
    }
}
