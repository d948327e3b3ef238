/*
 * Snaps the scroll view to a header height chosen from the first month view's row layout. It then
 * fades the month pager in over 200 ms through AlphaUpdateListener.
 */
package com.ralrobex.calendar.fragment;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.UIUtils;

class ExpandHeaderTask implements Runnable {

    final CalendarActivity activity;

    ExpandHeaderTask(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        int loginCount = BaseApplication.loginCount;
        int destH;
        // Uses 231 dp when the first month view is missing or getRowFiveOrSix() is true, and 241
        // dp otherwise. dip2px converts the value to pixels for the screen density.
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

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        // The animator runs from 0 to 1 with accelerate-decelerate easing. The listener maps each
        // value straight to alpha.
        if (anim != null) {
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new AlphaUpdateListener(this));
            anim.setDuration(200);
            anim.start();
        }
    }
}
