/*
 * ListView meant to sit inside a scrolling container, sizing itself to all of its items and
 * letting parents intercept moving touches.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewEX extends ListView {
    public ListViewEX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListViewEX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEX(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Re-enables interception by ancestors on each move event, so an outer scroller can
            // still claim the drag.
            requestDisallowInterceptTouchEvent(false);

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // AT_MOST with the largest size the mask allows makes the list measure every row
            // instead of a screenful; if that throws, measuring falls back to the parent's height
            // spec.
            int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
