/*
 * Toggles CityAddActivity between edit and done mode, using the edit button's current text as the
 * state. Entering edit mode switches the text and sets the adapter to editing. Leaving it first
 * writes each city's list index as its sort_id when the "sortChanged" preference is "true", then
 * resets that flag, the text and the adapter.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditToggleClickListener implements View.OnClickListener {
    final CityAddActivity activity;

    EditToggleClickListener(CityAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        try {
            // The state is read by comparing the button text with the two string resources; text
            // matching neither does nothing.
            if (StringUtils.getString(activity, R.string.city_add_edit).equals(activity.editView.getText().toString())) {
                activity.editView.setText(StringUtils.getString(activity, R.string.city_add_complte));
                activity.adapter.setEditing("true");
            } else if (StringUtils.getString(activity, R.string.city_add_complte).equals(activity.editView.getText().toString())) {
                // 更新数据
                if ("true".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "sortChanged"))) {
                    activity.showProgress(StringUtils.getString(activity, R.string.city_add_saveing_state));

                    int cheng = 0;
                    // Rows are updated by city name, and the list index becomes the new sort_id;
                    // for example the list [A, B, C] gives A "0", B "1", C "2". cheng counts the
                    // calls that reported more than zero affected rows.
                    for (int i = 0; i < CityAddActivity.cityList.size(); i++) {
                        LogUtil.i("lxc_paixu", CityAddActivity.cityList.get(i).city + ">>>" + i);
                        long count = activity.cityDao.updateSortId(CityAddActivity.cityList.get(i).city, String.valueOf(i));
                        if (count > 0) {
                            cheng++;
                        }
                    }
                    LogUtil.i("lxc_paixu", cheng + "条受影响行数");
                    LogUtil.i("lxc_paixu", "=================================");
                    // Success requires a positive count for every entry; with 3 entries and only 2
                    // positive counts the fail toast is shown and the located city is not
                    // rechecked.
                    if (cheng == CityAddActivity.cityList.size()) {
                        activity.dismissProgress();
                        Toast.makeText(activity, StringUtils.getString(activity, R.string.city_add_success_save), Toast.LENGTH_SHORT).show();
                        // After a full save the located city is reloaded; if its code differs from
                        // the stored one, the new code is saved and the cached
                        // BaseApplication.cityWeather is cleared.
                        Weather weather = activity.cityDao.getLocateCity();
                        if (!SharedPreferencesUtil.getLocateCityCode()
                                .equals(weather.getCity_code())) {
                            SharedPreferencesUtil.setLocateCityCode(weather.getCity_code());
                            BaseApplication.cityWeather = null;
                        }

                    } else {
                        activity.dismissProgress();
                        Toast.makeText(activity, StringUtils.getString(activity, R.string.city_add_fail_save), Toast.LENGTH_SHORT).show();
                    }
                }
                // These resets run after either save outcome and also when no sort change was
                // flagged.
                SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "sortChanged", "false");
                activity.editView.setText(StringUtils.getString(activity, R.string.city_add_edit));
                activity.adapter.setEditing("false");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
