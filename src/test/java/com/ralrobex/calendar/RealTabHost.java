package com.ralrobex.calendar;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Robolectric run the framework's own TabHost: its default shadow keeps the tab indicators
 * out of the TabWidget, where MainActivity looks for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for TabHost.TabSpec, whose default shadow drops the indicator strategy. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
