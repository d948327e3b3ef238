package com.ralrobex.calendar.mychoosedate;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags move the wheel by pixels; a fling hands the speed to the Scroller.
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheel;

	WheelGestureListener(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 按下时停住正在进行的滚动
		if (wheel.scrolling) {
			wheel.scroller.forceFinished(true);
			wheel.clearMessages();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheel.startScrolling();
		wheel.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int itemHeight = wheel.getItemHeight();
		wheel.lastScrollY = wheel.currentItem * itemHeight - wheel.scrollOffset;
		// Non-cyclic wheels stop at the first and last item.
		int maxY = wheel.cyclic ? Integer.MAX_VALUE / 2 : wheel.adapter.getItemsCount() * itemHeight;
		int minY = wheel.cyclic ? -maxY : 0;
		wheel.scroller.fling(0, wheel.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		wheel.setNextMessage(WheelView.MESSAGE_SCROLL);
		return true;
	}
}
