/*
 * SwipeRefreshLayout that leaves mostly sideways drags to its children instead of starting a
 * refresh. The down point is stored, and on the first move the distance from it decides. If the
 * horizontal change is at least the vertical one, interception is refused for the rest of the
 * gesture until up or cancel; other events go to the standard logic.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private float lastX;
	private float lastY;

	private boolean isHorizontalDrag;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			lastX = ev.getX();
			isHorizontalDrag = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isHorizontalDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isHorizontalDrag) {
				float currentY = ev.getY();
				float currentX = ev.getX();
				// Ties count as horizontal, for example 10 px across and 10 px down.
				if (Math.abs(currentX - lastX) >= Math.abs(currentY - lastY)) {
					// 横向拖动时不拦截，交给子控件处理
					isHorizontalDrag = true;
					return intercepted;
				}
				break;
			}
			return intercepted;
		default:
			break;
		}

		intercepted = super.onInterceptTouchEvent(ev);
		return intercepted;
	}
}
