/*
 * Turns input-tip results into autocomplete suggestions for the location search box, using each
 * tip's name.
 */
package com.ralrobex.calendar.activity;

import android.widget.ArrayAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.ralrobex.calendar.R;

import java.util.ArrayList;
import java.util.List;

class LocationInputtipsListener implements Inputtips.InputtipsListener {

    private final LocationActivity activity;

    LocationInputtipsListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only result code 0 builds a new adapter; any other code keeps the previous suggestions
        // in place.
        if (rCode == 0) {
            List<String> listString = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
            // The adapter uses the application context and the route_inputs row layout, and it
            // replaces whatever adapter keyWordInput had before.
            ArrayAdapter<String> aAdapter = new ArrayAdapter<>(activity.getApplicationContext(), R.layout.route_inputs, listString);
            activity.keyWordInput.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        }
    }
}
