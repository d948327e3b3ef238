/*
 * Forwards each page selection to updateTabStyle with the selected index, so the tabs follow the
 * pager; the scroll and scroll-state callbacks do nothing.
 */
package com.ralrobex.calendar.activity;

import android.support.v4.view.ViewPager;

// 页面切换监听器
class HoroscopePageListener implements ViewPager.OnPageChangeListener {

    private final HoroscopeActivity activity;

    HoroscopePageListener(HoroscopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.updateTabStyle(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
