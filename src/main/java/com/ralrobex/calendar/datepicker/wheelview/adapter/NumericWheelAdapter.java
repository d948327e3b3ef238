/*
 * Supplies the items of a wheel picker as consecutive integers from minValue to maxValue, where
 * item index 0 maps to minValue. getItem picks one of three renderings: lunar day names, lunar
 * month names with an optional leap prefix, or plain numbers through an optional format. The
 * label, if set, is appended to any of them.
 */
package com.ralrobex.calendar.datepicker.wheelview.adapter;

import android.content.Context;

import com.ralrobex.calendar.mychoosedate.WheelAdapter;
import com.ralrobex.calendar.util.CalendarUtil;

/**
 * 从 minValue 到 maxValue 的数字项，可按 format 格式化，或显示为农历月名、农历日名；label 接在每项之后。
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private boolean leap; // 闰月
	private boolean lunarMonth; // 值 0-11 显示为正月到腊月
	private boolean lunarDay; // 值显示为初一到三十
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, boolean leap, boolean lunarMonth) {
		this(context, minValue, maxValue, leap, lunarMonth, false);
	}

	/**
	 * With lunarDay set the values are lunar day numbers and lunarMonth is not used.
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, boolean leap, boolean lunarMonth,
			boolean lunarDay) {
		// Delegating with a null format means the plain-number branch prints values unformatted if
		// both lunar flags are false.
		this(context, minValue, maxValue, null);
		this.leap = leap;
		this.lunarMonth = lunarMonth;
		this.lunarDay = lunarDay;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		int value = minValue + index;
		String text;
		// lunarDay is checked first, so it overrides lunarMonth when both are set.
		if (lunarDay) {
			text = CalendarUtil.getChinaDayString(value);
		} else if (lunarMonth) {
			// value indexes CHINESE_NUMBER directly, so the range must stay within that array's
			// indexes, for example 0 to 11. leap prefixes every item in the wheel, not just one
			// month.
			text = (leap ? "闰" : "") + CalendarUtil.CHINESE_NUMBER[value];
		} else {
			// For example, format "%02d" with minValue 0 turns index 5 into "05". With a label
			// set, that label follows the "05".
			text = format != null ? String.format(format, value) : Integer.toString(value);
		}
		return label != null ? text + label : text;
	}

	@Override
	public int getMaximumLength() {
		// 交给滚轮按可见项估算
		return 0;
	}
}
