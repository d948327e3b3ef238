/*
 * One no-argument void method that callers implement as a callback.
 */
package com.ralrobex.calendar.widget;

public interface Callback {
	public void onCallback();
}
