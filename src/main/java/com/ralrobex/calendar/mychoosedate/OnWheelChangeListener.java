/*
 * Callback that receives the wheel along with its old and new values.
 */
package com.ralrobex.calendar.mychoosedate;

/**
 * 当前项变化监听
 */
public interface OnWheelChangeListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
