/*
 * Orders shared events by their start times, parsed as numbers.
 */
package com.ralrobex.calendar.sort;

import com.ralrobex.calendar.model.ShareEvent;

import java.util.Comparator;

/**
 * 共享事件按开始时间（毫秒数）先后排序，无法解析的排在最前
 */
public class ShareEventStartComparator implements Comparator<ShareEvent> {

	@Override
	public int compare(ShareEvent a, ShareEvent b) {
		long x = millis(a.getStart_time());
		long y = millis(b.getStart_time());
		// The explicit comparison avoids the overflow that subtracting from Long.MIN_VALUE would
		// cause, and two unparseable times compare as equal.
		return x < y ? -1 : (x == y ? 0 : 1);
	}

	private static long millis(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}
}
