/*
 * Fades the month pager in: on each frame of the animator, the pager's alpha is set to the
 * animator's current float value.
 */
package com.ralrobex.calendar.fragment;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ExpandHeaderTask task;

    AlphaUpdateListener(ExpandHeaderTask task) {
        this.task = task;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because ExpandHeaderTask builds the animator with ofFloat(0, 1), so alpha
        // runs from 0 (transparent) to 1.
        float fraction = (Float) animation.getAnimatedValue();
        ViewHelper.setAlpha(task.activity.monthPager, fraction);
    }
}
