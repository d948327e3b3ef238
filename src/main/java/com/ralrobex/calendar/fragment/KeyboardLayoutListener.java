/*
 * Reacts to layout passes of the activity's root layout. When the root view is more than 100 px
 * taller than the layout, as happens when the soft keyboard takes screen space, it acts on that
 * change. With the week pager visible it re-snaps the header scroll. Otherwise, on one device
 * model, it sends a delayed message.
 */
package com.ralrobex.calendar.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.UIUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CalendarActivity activity;

    KeyboardLayoutListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override public void onGlobalLayout() {
        int heightDiff = activity.rootLayout.getRootView().getHeight() - activity.rootLayout.getHeight();
        // For example, a 1920 px root and a 1100 px layout differ by 820, which passes. A
        // difference of exactly 100 does not.
        if (heightDiff > 100) {
            // Snaps to the same 231 or 241 dp height that ExpandHeaderTask uses, chosen by the
            // first month view's row flag.
            if (activity.weekPager.getVisibility() == View.VISIBLE) {
                int loginCount = BaseApplication.loginCount;
                int destH;
                if (null != CalendarActivity.monthViews[0]) {
                    if (CalendarActivity.monthViews[0].getRowFiveOrSix()) {
                        destH = UIUtils.dip2px(activity.getActivity(), 231.0F);
                    } else {
                        destH = UIUtils.dip2px(activity.getActivity(), 241.0F);
                    }
                } else {
                    destH = UIUtils.dip2px(activity.getActivity(), 231.0F);
                }
                activity.scrollView.applyScrollY(destH);
            } else {
                // Applies only on one device model and only when the plan list is exactly 255 px
                // tall. In that case message 1003 goes to the activity's handler after 500 ms.
                if (Build.MODEL.equals("HUAWEI MT2-L01") && activity.planListView.getHeight() == 255) {
                    activity.handler.sendEmptyMessageDelayed(1003, 500);
                }
            }
        }
    }
}
