/*
 * Tracks a city-tile animation in CityAddActivity: dragging is true while it runs. At the end the
 * temporary view is removed from its container and the adapter is told the animation finished.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.ralrobex.calendar.widget.DragGrid;

class CityDragAnimationListener implements Animation.AnimationListener {

    final ViewGroup group;
    final CityAddActivity activity;
    final View view;
    final GridView gridView;

    CityDragAnimationListener(CityAddActivity activity1, ViewGroup group1, View view1, GridView gridView1) {
        activity = activity1;
        group = group1;
        view = view1;
        gridView = gridView1;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        activity.dragging = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        group.removeView(view);
        // A DragGrid target lets the adapter finish the animation itself; for any other grid the
        // adapter is marked ended and redrawn through notifyDataSetChanged.
        if (gridView instanceof DragGrid) {
            activity.adapter.finishAnimation();
        } else {
            activity.adapter.setAnimationEnded(true);
            activity.adapter.notifyDataSetChanged();
        }
        // Cleared last, only after the view is removed and the adapter is updated.
        activity.dragging = false;
    }
}
