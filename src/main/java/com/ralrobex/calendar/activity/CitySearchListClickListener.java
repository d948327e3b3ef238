/*
 * Handles a tap on the full city list in CitySearchActivity, where cityNames and cityCodes are
 * parallel arrays read at the same position. A city whose code is already in selectedCodes only
 * shows the subscribed toast. Any other city is returned as name and code with RESULT_OK, and the
 * screen closes.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class CitySearchListClickListener implements AdapterView.OnItemClickListener {
    final CitySearchActivity activity;

    CitySearchListClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("CitySearchActivity", activity.cityNames[position]);
        // Each selectedCodes entry is the receiver of equals, so no entry may be null.
        for (int i = 0; i < activity.selectedCodes.length; i++) {
            if (activity.selectedCodes[i].equals(activity.cityCodes[position])) {
                Toast.makeText(activity, StringUtils.getString(activity, R.string.city_search_subscribed), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent result = new Intent();
        result.putExtra("city",
                activity.cityNames[position]);
        result.putExtra("code", activity.cityCodes[position]);

        activity.setResult(Activity.RESULT_OK, result);
        CitySearchActivity.hideKeyboard(activity.searchEdit,activity);
        activity.finish();
    }
}
