/*
 * Copies every animation frame's value into the scroll view's scrollY. The cast to Integer means
 * the animator must produce int values, or a ClassCastException is thrown.
 */
package com.ralrobex.calendar.widget;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Updates the scrollY position of scrollView
 */
class ScrollYUpdateListenerB implements ValueAnimator.AnimatorUpdateListener {

	final ObservableScrollView scrollView;

	ScrollYUpdateListenerB(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		int animatedValue = (Integer) animation.getAnimatedValue();
		ViewHelper.setScrollY(scrollView, animatedValue);
	}

}
