/*
 * Touch handler that resizes the share calendar's dragView as the finger moves vertically. The
 * activity's lastY holds the previous raw Y, with -1 meaning no gesture is being tracked. dragging
 * records whether the current gesture changed the height, so the release can be consumed.
 */
package com.ralrobex.calendar.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.calendar.util.LogUtil;

class DragTouchListener implements View.OnTouchListener {
	final ShareCalendarActivity activity;

	DragTouchListener(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.lastY = event.getRawY();
			activity.dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getRawY();
			if (activity.lastY == -1) {
				activity.lastY = y;
				activity.dragging = false;
				return true;
			}

			// dy is positive when the finger moves up, and the height shrinks by dy: height 150,
			// lastY 400 and y 380 give dy 20 and a new height of 130.
			float dy = activity.lastY - y;
			if (dy == 0) {
				activity.lastY = y;
				activity.dragging = false;
				return true;
			}
			LogUtil.i("lxc", "dy:" + dy + ">>> mMoveLastY:" + activity.lastY + ">>> y:" + y);
			// When moving down while the scroll view is not at its top, the move is left for the
			// scroll view instead of growing the drag view.
			if (dy < 0 && activity.scrollView.getScrollY() != 0) {
				activity.lastY = y;
				activity.dragging = false;
				break;
			}
			ViewGroup.LayoutParams layoutParams = activity.dragView.getLayoutParams();
			// Growing stops once the height has reached 200 pixels, and shrinking stops once it
			// has reached 0; only the current height is checked.
			if (dy < 0 && layoutParams.height >= 200 || dy > 0 && layoutParams.height <= 0) {
				activity.lastY = y;
				activity.dragging = false;
				break;
			}
			float height = layoutParams.height - dy;
			LogUtil.i("lxc", "layoutParams.height:" + layoutParams.height + ", dy:" + dy);
			activity.setDragHeight((int) height);
			activity.lastY = y;
			activity.dragging = true;
			return true;
		default:
			// Up, cancel and any other action end tracking; returning true after a real drag
			// consumes the release so it does not reach later touch handling.
			activity.lastY = -1;
			if (activity.dragging) {
				return true;
			}
		}

		return false;
	}
}
