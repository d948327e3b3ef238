/*
 * Deletes the stored city at position in the static cityList, using its _id. When the first entry
 * is removed it reloads the located city from cityDao and, if that code differs from the saved
 * locate-city code, saves the new code and clears the cached BaseApplication.cityWeather.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.Weather;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

class DeleteCityRunnable implements Runnable {

    final int position;
    final CityAddActivity activity;

    DeleteCityRunnable(CityAddActivity activity1, int position1) {
        activity = activity1;
        position = position1;
    }
    @Override
    public void run() {
        activity.cityDao.delete(CityAddActivity.cityList.get(position).get_id());
        // 删除首位城市后更新定位城市
        if (position == 0) {
            Weather weather = activity.cityDao.getLocateCity();
            if (!SharedPreferencesUtil.getLocateCityCode()
                    .equals(weather.getCity_code())) {
                SharedPreferencesUtil.setLocateCityCode(weather.getCity_code());
                BaseApplication.cityWeather = null;
            }

        }

    }
}
