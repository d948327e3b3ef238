/*
 * Finishes an item move in DragGrid when the grid's tagged animation ends, reordering the adapter
 * and moving the grid's positions on.
 */
package com.ralrobex.calendar.widget;

import android.view.animation.Animation;

import com.ralrobex.calendar.adapter.WeatherGridAdapter;

class DragAnimationListener implements Animation.AnimationListener {
	final DragGrid grid;

	DragAnimationListener(DragGrid gridView) {
		this.grid = gridView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.grid.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the animation whose toString matches animationTag completes a move. Start and
		// current positions then become the target, so the next move starts from there.
		if (animation.toString().equalsIgnoreCase(this.grid.animationTag)) {
			if (this.grid.animating) {
				((WeatherGridAdapter) this.grid.getAdapter()).reorder(
						this.grid.startPosition, this.grid.targetPosition);
				this.grid.startPosition = this.grid.targetPosition;
				this.grid.currentPosition = this.grid.targetPosition;
			}
			this.grid.animating = false;
		}
	}

}
