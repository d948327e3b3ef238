/*
 * Year-wheel listener for a ChooseJiPickerEnd. It runs updateDayWheel before notifying, so the
 * year, month and day it reports come after the day wheel is rebuilt.
 */
package com.ralrobex.calendar.mychoosedate;

/**
 * 年变化时按所选年月重建日滚轮，再报告所选日期。
 */
class EndYearChangeListener implements OnWheelChangeListener {
	final ChooseJiPickerEnd picker;

	EndYearChangeListener(ChooseJiPickerEnd picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.updateDayWheel();
		if (picker.onChangeListener != null) {
			picker.onChangeListener.onChanged(picker.getCurWheelYear(), picker.getCurWheelMonth(),
					picker.getCurWheelDay());
		}
	}
}
