/*
 * Handles a tap on a search-result row in CitySearchActivity. A city whose code is already
 * subscribed only gets a toast; any other city is returned to the caller with RESULT_OK, and the
 * keyboard is hidden before the screen closes.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.City;
import com.ralrobex.calendar.util.StringUtils;

class CitySearchAdapterClickListener implements AdapterView.OnItemClickListener {
    final CitySearchActivity activity;

    CitySearchAdapterClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("CitySearchActivity", "position =" + position);
        // The position indexes the search adapter's items, not the cityNames array used by the
        // full list.
        City city = (City) activity.searchAdapter.getItem(position);
        // Linear scan over the caller's codes. A match shows the subscribed toast and returns with
        // no result set, so the screen stays open.
        for (int i = 0; i < activity.selectedCodes.length; i++) {
            if (activity.selectedCodes[i].equals(city.getCode())) {
                Toast.makeText(activity, StringUtils.getString(activity, R.string.city_search_subscribed), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent result = new Intent();
        // The caller reads the district under the key "city" and the code under "code".
        result.putExtra("city",
                city.getDistrict());
        result.putExtra("code", city.getCode());
        activity.setResult(Activity.RESULT_OK, result);
        CitySearchActivity.hideKeyboard(activity.searchEdit,activity);
        activity.finish();
    }
}
