/*
 * Fetches update information over HTTP and stores the response body under "checkinfo" in
 * preferences.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.help.HttpUtil;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 后台线程获取更新信息
 */
class UpdateCheckTask implements Runnable {

    private final GuideActivity activity;

    UpdateCheckTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpUtil.HttpResult httpResult = HttpUtil.get("http://update.calendar-vendor.example/android/updateinfo.dat");
        // A null result only prints a failure line, and a null body skips the write, so an earlier
        // "checkinfo" value is kept.
        if (httpResult == null) {
            System.out.println("title--" + "失败");
        } else {
            String checkInfo = httpResult.getBody();
            if (checkInfo != null) {
                SharedPreferencesUtil.putString(BaseApplication.getAppContext(), "checkinfo", checkInfo);
            }
        }
    }
}
