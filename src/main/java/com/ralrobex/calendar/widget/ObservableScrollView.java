/*
 * A ScrollView that reports every scroll change to a listener and, when a vertical swipe is
 * released above the scrollOffset position, animates the scroll position to 0 or to scrollOffset.
 * dispatchTouchEvent records the press point on ACTION_DOWN and classifies the release on
 * ACTION_UP. On that release it builds a 200 ms animator that is shared with animateToTop, so the
 * next ACTION_DOWN can cancel either one. scrollDirection links the two touch methods: while it is
 * nonzero, onTouchEvent refuses the event. scrollOffset starts at 0 and should be set with
 * setScrollOffset before touches.
 */
package com.ralrobex.calendar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

@TargetApi(14)
public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollViewListener = null;
	/**
	 * Target scroll position for an upward swipe, and also the limit at or beyond which a release
	 * is left entirely to ScrollView.
	 */
	private int scrollOffset;
	private ListViewEX listView;
	/**
	 * 0 means no settle was chosen, 1 means a downward swipe that animates to the top, and 2 means
	 * an upward swipe that animates to scrollOffset. It is reset to 0 on every ACTION_DOWN.
	 */
	int scrollDirection = 0;
	/**
	 * Shared by dispatchTouchEvent and animateToTop so that a new press can stop a running settle.
	 * animateToOffset uses its own local animator instead.
	 */
	ValueAnimator animator = null;
	AnimListener animListener;

	private boolean verticalScroll;

	private float downX;
	private float downY;

	/**
	 * Set to 0 on press, 2 while moving and 1 on release.
	 */
	private int touchState;
	private Context context;

	public ObservableScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new GestureDetector(new ScrollGestureListener());
		this.context = context;
	}

	public void setListViewEX(ListViewEX listView) {
		this.listView = listView;
	}

	public void setScrollViewListener(ScrollListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setWeekView(CalendarViewPager weekView) {
	}

	public void setView(CalendarViewPager calendar) {
	}

	/**
	 * 滚动事件监听
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				downX = ev.getRawX();
				scrollDirection = 0;
				touchState = 0;
				// Stopping the running settle hands the scroll position back to the finger.
				if (animator != null && animator.isRunning()) {
					animator.cancel();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touchState = 2;
				break;
			case MotionEvent.ACTION_UP:
				touchState = 1;
				verticalScroll = true;
				// The offsets use raw screen coordinates, so the view's own scrolling does not
				// change them.
				float curOffsetY1 = ev.getRawY() - downY;
				float curOffsetX1 = ev.getRawX() - downX;
				Log.d("scrolldebug", "curOffsetY1 = " + curOffsetY1 + ";" + " curOffsetX1 = " + curOffsetX1);

				// Vertical travel must exceed horizontal travel and be more than 10 px. For
				// example, dy=-40 and dx=15 is an upward swipe that animates to scrollOffset,
				// while dy=5 starts no animation. When horizontal travel dominates, the view
				// animates to 0 and scrollDirection stays 0.
				if (Math.abs(curOffsetY1) - Math.abs(curOffsetX1) > 0) {
					if (curOffsetY1 > 10) {
						Log.d("scrolldebug", "down");
						scrollDirection = 1;
						animator = ValueAnimator.ofInt(getScrollY(), 0);
					} else if (curOffsetY1 < -10) {
						Log.d("scrolldebug", "up");
						scrollDirection = 2;
						animator = ValueAnimator.ofInt(getScrollY(), scrollOffset);
					} else {
						scrollDirection = 0;
						animator = null;
					}
				} else {
					animator = ValueAnimator.ofInt(getScrollY(), 0);
				}

				// Once the view is already at or past scrollOffset, the new animator is not
				// started and normal scrolling applies.
				if (ViewHelper.getScrollY(this) >= scrollOffset) {
					Log.d("scrolldebug", "ScrollY >= height");
					return super.dispatchTouchEvent(ev);
				}

				if (animator != null) {
					animator.setInterpolator(new LinearInterpolator());
					animator.addUpdateListener(new ScrollYUpdateListener(this));
					animator.addListener(new ScrollAnimatorListener(this));
					animator.setDuration(200);
					animator.start();
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setAnimListener(AnimListener listener) {
		animListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Same settle to 0 as a downward release, but with a different update listener. It is stored
	 * in the shared field so the next press cancels it.
	 */
	public void animateToTop() {
		animator = ValueAnimator.ofInt(getScrollY(), 0);
		if (animator != null) {
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new ScrollYUpdateListenerB(this));
			animator.addListener(new ScrollAnimatorListener(this));
			animator.setDuration(200);
			animator.start();
		}
	}


	/**
	 * Uses ease-in-out timing and has no end listener. Because the animator is local, ACTION_DOWN
	 * cannot cancel it.
	 */
	public void animateToOffset() {
		ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), scrollOffset);
		if (animator != null) {
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addUpdateListener(new ScrollYUpdateListenerC(this));
			animator.setDuration(200);
			animator.start();
		}
	}

	public void setScrollOffset(int offset) {
		scrollOffset = offset;
	}

	public void applyScrollY(int scrollY) {
		com.nineoldandroids.view.ViewHelper.setScrollY(this, scrollY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_UP reaches this method after dispatchTouchEvent has set a direction, so
		// ScrollView never handles that release itself. The next ACTION_DOWN resets the direction
		// to 0 before this method is called.
		return scrollDirection == 0 ? super.onTouchEvent(ev) : false;
	}

	/**
	 * Once verticalScroll becomes false it stays false until an ACTION_UP sets it to true again.
	 * For example, distanceY=3 with distanceX=8 clears it.
	 */
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (verticalScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					verticalScroll = true;
				} else {
					verticalScroll = false;
				}
			}
			return verticalScroll;
		}
	}

	/**
	 * Callback stored by setAnimListener in the package-visible animListener field.
	 */
	public interface AnimListener {
		void onAnimation(boolean isAnim);
	}
}
