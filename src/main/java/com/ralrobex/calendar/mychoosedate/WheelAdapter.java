package com.ralrobex.calendar.mychoosedate;

/**
 * 滚轮项适配器
 */
public interface WheelAdapter {
	/**
	 * 项数
	 */
	int getItemsCount();

	/**
	 * 第 index 项的文字
	 */
	String getItem(int index);

	/**
	 * 最长文字的字符数，不大于 0 时由滚轮按可见项估算
	 */
	int getMaximumLength();
}
