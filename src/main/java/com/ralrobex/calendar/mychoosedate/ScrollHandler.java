package com.ralrobex.calendar.mychoosedate;

import android.os.Handler;
import android.os.Message;

/**
 * Steps the wheel along its Scroller: MESSAGE_SCROLL (drag or fling) ends by snapping to the
 * nearest item, the snap ends by stopping the scroll.
 */
class ScrollHandler extends Handler {
	final WheelView wheel;

	ScrollHandler(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		int delta = wheel.lastScrollY - currY;
		wheel.lastScrollY = currY;
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		if (!wheel.scroller.isFinished()) {
			// 约一帧后继续
			sendEmptyMessageDelayed(msg.what, 16);
		} else if (msg.what == WheelView.MESSAGE_SCROLL) {
			wheel.finishScrolling();
		} else {
			wheel.stopScrolling();
		}
	}
}
