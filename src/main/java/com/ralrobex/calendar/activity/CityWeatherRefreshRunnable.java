/*
 * Walks the static cityList and calls deleteCity for every entry whose city_code is non-empty, so
 * entries without a code, such as the appended add entry, are skipped.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.StringUtils;

class CityWeatherRefreshRunnable implements Runnable {
    final CityAddActivity activity;

    CityWeatherRefreshRunnable(CityAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        for (int i = 0; i < CityAddActivity.cityList.size(); i++) {
            if (!StringUtils.isEmpty(CityAddActivity.cityList.get(i).city_code)) {
                activity.deleteCity(CityAddActivity.cityList.get(i).getCity_code());
            }
        }

    }
}
