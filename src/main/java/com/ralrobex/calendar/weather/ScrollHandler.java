/*
 * Detects the end of scrolling by re-reading the view's vertical offset every 5 ms through its
 * handler, stopping once two reads agree.
 */
package com.ralrobex.calendar.weather;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final MyScrollView scrollView;

	ScrollHandler(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		int scrollY = scrollView.getScrollY();

		if (scrollView.scrollOffset != scrollY) { // 滚动位置被改变了
			
			scrollView.scrollOffset = scrollY;
			scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(), 5);
		} 
	}
}
