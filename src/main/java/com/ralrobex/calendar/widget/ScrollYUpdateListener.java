/*
 * Applies each animated value as the scroll view's vertical scroll offset. The value is cast to
 * Integer, so the animator must produce int values, for example one made with ofInt.
 */
package com.ralrobex.calendar.widget;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Handles scrollY updates from ValueAnimator
 */
class ScrollYUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final ObservableScrollView scrollView;

	ScrollYUpdateListener(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		int animatedValue = (Integer) animation.getAnimatedValue();
		ViewHelper.setScrollY(scrollView, animatedValue);
	}
}
