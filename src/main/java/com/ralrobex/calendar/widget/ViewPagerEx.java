/*
 * Tracks each touch from its down point in raw screen coordinates. Later moves keep the parent
 * from intercepting once the drag is clearly horizontal or clearly vertical. Every event is then
 * passed to normal ViewPager handling.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager与ListView等View存在滑动冲突的地方, 使用此ViewPagerEx来解决滑动冲突
 *
 */
public class ViewPagerEx extends ViewPager {

	private float downX;

	private float downY;

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerEx(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// Disallow parent to intercept touch events.
				getParent().requestDisallowInterceptTouchEvent(true);
				downX = ev.getRawX();
				downY = ev.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getRawX();
				final float curY = ev.getRawY();

				// Differences are truncated to whole pixels: a move of 30.7 px across and 5.2 px
				// down gives 30 and 5, which passes the horizontal test.
				final int xDiff = (int) Math.abs(curX - downX);
				final int yDiff = (int) Math.abs(curY - downY);

				if (xDiff > yDiff && xDiff > 10) {
					// Disallow parent to intercept touch events.
					getParent().requestDisallowInterceptTouchEvent(true);
				} else if (xDiff < yDiff && yDiff > 100) {
					// Disallow parent to intercept touch events.
					getParent().requestDisallowInterceptTouchEvent(true);
				}else if (xDiff > yDiff && yDiff > 100) {
					// Allow parent to intercept touch events.
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				break;

			default:
				break;

		}

		return super.dispatchTouchEvent(ev);
	}
}
