/*
 * A WheelView notifies this callback pair when its scrolling starts and when it stops.
 */
package com.ralrobex.calendar.datepicker.wheelview;

import com.ralrobex.calendar.mychoosedate.WheelView;

/**
 * 滚动开始/结束监听
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
