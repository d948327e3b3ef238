/*
 * Disables an ObservableScrollView while its scroll animation runs and re-enables it when the
 * animation ends. If the view has an animListener, it is then told whether scrollDirection equals
 * 2. Repeat and cancel events do nothing.
 */
package com.ralrobex.calendar.widget;

import com.nineoldandroids.animation.Animator;

/**
 * Listens to the scroll animation of an ObservableScrollView
 */
class ScrollAnimatorListener implements Animator.AnimatorListener {

	final ObservableScrollView scrollView;

	ScrollAnimatorListener(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		scrollView.setEnabled(false);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {

		scrollView.setEnabled(true);

		if (null != scrollView.animListener) {
			scrollView.animListener.onAnimation(scrollView.scrollDirection == 2);
		}

	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
