/*
 * Moves the picker's year when month scrolling crosses a year boundary. It uses the shared
 * VISIBLE_ITEMS mode that DayWheelListener2 sets on December 31 (1) and January 1 (2), then
 * notifies listeners.
 */
package com.ralrobex.calendar.widget;

import android.util.Log;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

/**
 * 月份的监听事件
 * 
 */
class MonthWheelListener2 implements WheelScrollListener {
	final DatePicker picker;

	MonthWheelListener2(DatePicker picker) {
		this.picker = picker;
	}
	@Override
	public void onScrollingStarted(WheelView wheelView) {
	}

	@Override
	public void onScrollingFinished(WheelView wheelView) {
		int day = picker.getDayChosed();
		int month = picker.getMonthChosed();
		Log.i("mh6", "monthChosed==" + month);
		Log.i("mh6", "此处的type==" + DatePicker.VISIBLE_ITEMS);
		// 如果滑到一月了
		if (1 == DatePicker.VISIBLE_ITEMS && month == 1) {
			// The mode becomes 2 after moving forward, and the month is still 1, so the December
			// check below cannot undo the step in the same call.
			picker.year += 1;
			picker.changeYear(picker.year, true, month, day);
			DatePicker.VISIBLE_ITEMS = 2;
			Log.i("mh6", "变完之后的type==" + DatePicker.VISIBLE_ITEMS);
		}

		if (2 == DatePicker.VISIBLE_ITEMS && month == 12) {
			picker.year -= 1;
			picker.changeYear(picker.year, false, month, day);
			DatePicker.VISIBLE_ITEMS = 1;
			Log.i("mh6", "变完之后的type==" + DatePicker.VISIBLE_ITEMS);
		}

		picker.notifyChanged();
	}

}
