/*
 * ScrollView that reports each change of scroll offset to an optional listener.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressLint("HandlerLeak")
public class MyScrollView extends ScrollView {

    /**
     * Null until setOnScrollListener is called; while it is null, scroll changes are not reported.
     */
    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getY();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            // Both branches make the same call: the listener gets the new top offset first and the
            // old one second, whatever the direction, despite the parameter names downY and
            // currentY.
            if (t > oldt) {
                scrollListener.onScrolled(t, oldt);
            } else {
                scrollListener.onScrolled(t, oldt);
            }
        }
    }

    public interface ScrollListener {
        /**
         * Called from onScrollChanged with the new top and old top offsets in pixels, widened to
         * float.
         */
        void onScrolled(float downY,float currentY);
    }
}
