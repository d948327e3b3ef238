/*
 * Animates a map marker frame by frame. Each run computes a blend factor from the elapsed time,
 * places the marker, redraws the map and reposts itself until the blend reaches 1.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

class MarkerMoveRunnable implements Runnable {

    private final LocationActivity activity;
    private final long startTime;
    private final Interpolator interpolator;
    private final LatLng target;
    private final Marker marker;
    private final Handler handler;

    MarkerMoveRunnable(LocationActivity activity, long startTime, Interpolator interpolator, LatLng target, Marker marker, Handler handler) {
        this.activity = activity;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.target = target;
        this.marker = marker;
        this.handler = handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Elapsed time is scaled over 1500 ms before interpolation, so 750 ms feeds 0.5 to the
        // interpolator.
        float t = interpolator.getInterpolation((float) elapsed / 1500);
        // A t of 0 puts the marker on target and a t of 1 on activity.dragLatLng, which is read
        // again on every frame.
        double lng = t * activity.dragLatLng.longitude + (1 - t) * target.longitude;
        double lat = t * activity.dragLatLng.latitude + (1 - t) * target.latitude;

        marker.setPosition(new LatLng(lat, lng));
        activity.aMap.invalidate();
        if (t < 1.0) {
            // Frames are 16 ms apart, and once t reaches 1 no further post is made.
            handler.postDelayed(this, 16);
        }
    }
}
