/*
 * A callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.ralrobex.calendar.widget;

public interface ScrollListener {
	void onScrolled(ObservableScrollView observableScrollView, int left,
					int top, int oldl, int oldt);
}
