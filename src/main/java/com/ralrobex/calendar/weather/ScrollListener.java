/*
 * Scroll callback for MyScrollView that keeps the WeatherView passed to its constructor.
 */
package com.ralrobex.calendar.weather;

class ScrollListener implements MyScrollView.OnScrollListener {
    final WeatherView widget;

    ScrollListener(WeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void onScrolled(float x, float y) {

    }

}
