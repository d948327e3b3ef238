/*
 * Runs flyToTarget for the captured ImageView, start location and Weather toward the activity's
 * drag grid, then hides adapter position index.
 */
package com.ralrobex.calendar.activity;

import android.widget.ImageView;

import com.ralrobex.calendar.model.Weather;

class CityDragAnimationRunnable implements Runnable {

    final ImageView view;
    final Weather weather;
    final int[] location;
    final int index;
    final CityAddActivity activity;

    CityDragAnimationRunnable(CityAddActivity activity1, ImageView view1, int[] location1, Weather weather1, final int index1) {
        activity = activity1;
        view = view1;
        location = location1;
        weather = weather1;
        index = index1;
    }
    @Override
    public void run() {
    try {
        int[] loc = new int[2];
        activity.flyToTarget(view, location, loc, weather, activity.dragGrid);
        // setHiddenPosition runs only when flyToTarget returns normally; any exception from either
        // call is discarded.
        activity.adapter.setHiddenPosition(index);
    } catch (Exception e) {
    }
    }
}
