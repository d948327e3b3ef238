/*
 * A ScrollView that reports each scroll change to one optional listener, passing itself along with
 * the new and old x and y offsets.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ShareCalendarScrollView extends ScrollView {

    /**
     * May stay null, in which case scroll changes are only handled by ScrollView.
     */
    private ShareScrollListener listener = null;

    public interface ShareScrollListener {

        void onScrolled(ShareCalendarScrollView view, int x, int y, int oldx, int oldy);
    }

    public ShareCalendarScrollView(Context context) {
        super(context);
    }

    public ShareCalendarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareCalendarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ShareScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base ScrollView handling runs first, so the listener sees the view after the change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrolled(this, x, y, oldx, oldy);
        }
    }

}
