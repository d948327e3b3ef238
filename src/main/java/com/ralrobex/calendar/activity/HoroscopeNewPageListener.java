/*
 * Keeps the tab strip in step with the pager: only page selection acts, passing the new page index
 * to highlightTab, while the scroll callbacks are left empty.
 */
package com.ralrobex.calendar.activity;

import android.support.v4.view.ViewPager;

// 页面切换监听器
class HoroscopeNewPageListener implements ViewPager.OnPageChangeListener {

    private final HoroscopeNewActivity activity;

    HoroscopeNewPageListener(HoroscopeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.highlightTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
