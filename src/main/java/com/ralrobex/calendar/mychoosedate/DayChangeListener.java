/*
 * Wheel listener for a ChooseJiPicker that reports the picker's current year, month and day, not
 * the wheel's old or new value, to its onChangeListener if one is set.
 */
package com.ralrobex.calendar.mychoosedate;

/**
 * 日变化时报告所选日期。
 */
class DayChangeListener implements OnWheelChangeListener {
	final ChooseJiPicker picker;

	DayChangeListener(ChooseJiPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (picker.onChangeListener != null) {
			picker.onChangeListener.onChanged(picker.getCurWheelYear(), picker.getCurWheelMonth(),
					picker.getCurWheelDay());
		}
	}
}
