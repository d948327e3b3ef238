/*
 * Background thread that, when started, makes the WeatherView load its stored weather from the
 * database.
 */
package com.ralrobex.calendar.weather;

class RefreshThread extends Thread {
    final WeatherView widget;

    RefreshThread(WeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.loadFromDatabase();
        super.run();
    }
}
