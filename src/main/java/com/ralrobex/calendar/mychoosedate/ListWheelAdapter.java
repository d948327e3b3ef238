/*
 * Presents a DateItem list to a wheel. Each item's text is produced by toString on every getItem
 * call. The maximum length is the fixed number passed in, not measured, and the list is held by
 * reference, so later changes to it show on the wheel.
 */
package com.ralrobex.calendar.mychoosedate;

import java.util.List;

/**
 * 以 DateItem 列表为项的适配器，length 为最长文字的字符数。
 */
public class ListWheelAdapter implements WheelAdapter {
	private List<DateItem> items;
	private int length;

	public ListWheelAdapter(List<DateItem> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index).toString();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
