/*
 * Sets the scroll view's vertical offset to each frame's animated value. That value must be an
 * Integer, as from an ofInt animator, because it is cast directly.
 */
package com.ralrobex.calendar.widget;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Updates scrollY position
 */
class ScrollYUpdateListenerC implements ValueAnimator.AnimatorUpdateListener {

	final ObservableScrollView scrollView;

	ScrollYUpdateListenerC(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int animatedValue = (Integer) animation.getAnimatedValue();
		ViewHelper.setScrollY(scrollView,animatedValue);
	}
}
