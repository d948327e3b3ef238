/*
 * A Scroller whose scrolls always last scrollDuration milliseconds, whatever duration the caller
 * asks for. attachToPager swaps it into a ViewPager by reflection so page changes animate at that
 * fixed pace.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {
	private int scrollDuration = 1000;
	
	public FixedSpeedScroller(Context context) {
		super(context);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
	
	public void attachToPager(ViewPager pager) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			// If the field is missing or cannot be set, the stack trace is printed and the pager
			// keeps its own scroller.
			mScroller.set(pager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
