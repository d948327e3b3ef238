/*
 * Connects the pull gestures of MyScrollView to the weather view: starting a pull shows the
 * refresh state, cancelling clears it, and releasing requests fresh weather.
 */
package com.ralrobex.calendar.weather;

class ScrollStateListener implements MyScrollView.OnPullListener {
    final WeatherView widget;

    ScrollStateListener(WeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void onPullStart() {
        widget.setRefreshing(true);
    }

    @Override
    public void onPullCancel() {
        widget.setRefreshing(false);
    }

    @Override
    public void onPullRelease() {
        widget.requestWeather();
    }
}
