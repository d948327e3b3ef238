/*
 * Keeps the weather detail screen's page indicators in step with its ViewPager: each newly
 * selected page index goes to updateIndicators, while scroll progress and scroll-state changes are
 * ignored.
 */
package com.ralrobex.calendar.activity;

import android.support.v4.view.ViewPager;

/**
 * Pager滑动监听器
 */
class DetailWeatherPageChangeListener implements ViewPager.OnPageChangeListener {

    final DetaiWeatherActivity activity;
    DetailWeatherPageChangeListener(DetaiWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        activity.updateIndicators(arg0);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
