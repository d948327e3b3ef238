/*
 * A marker type: a page indicator is simply a ViewPager page-change listener.
 */
package com.ralrobex.calendar.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
