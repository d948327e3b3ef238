/*
 * A ViewPager that ignores touch paging: onInterceptTouchEvent and onTouchEvent both return false,
 * so a drag never turns pages by itself. dispatchTouchEvent instead watches each gesture's
 * horizontal movement and reports at most one swipe direction to the OnSwipeListener. Every event
 * is still passed on to the normal dispatch, so children receive it.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

public class CalendarViewPager extends ViewPager {

    private Scroller scroller;

    /**
     * X position of the last ACTION_DOWN, the reference point for the swipe threshold.
     */
    private float lastX;

    /**
     * Reset to true on each ACTION_DOWN and cleared after the first reported swipe, which limits
     * reports to one per gesture.
     */
    private boolean canSwipe = true;

    private OnSwipeListener listener = null;

    public CalendarViewPager(Context context) {
        super(context);
        init(context);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps applying the private Scroller's offsets and redrawing while it still has an
        // animation running.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public void setChangeViewPagerListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                canSwipe = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // report one swipe per gesture once the finger has moved far enough
                if (canSwipe) {
                    // Example: a down at x 100 and a move to x 135 differ by 35, above 30, and
                    // since x grew it reports onSwipe(false); a move to x 60 instead would report
                    // onSwipe(true).
                    if (Math.abs(ev.getX() - lastX) > 30.0F) {
                        if (ev.getX() > lastX) {
                            if (listener != null) {
                                listener.onSwipe(false);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSwipe(true);
                            }
                        }
                        canSwipe = false;
                    }

                }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnSwipeListener {
        public void onSwipe(boolean isRightSwipe);
    }
}
