/*
 * Applies a sign picked from the popup list: it saves the choice to preferences, closes the popup,
 * updates the header views and sends a refresh broadcast.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.util.HoroscopeUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

class HoroscopeNewItemClickListener implements AdapterView.OnItemClickListener {

    private final HoroscopeNewActivity activity;

    HoroscopeNewItemClickListener(HoroscopeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // signNames and localizedSignNames are read at the same position, so the two lists must
        // stay parallel. The localized name is saved under "horoscopeName" and the code under
        // "horoscopeCode".
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "horoscopeName", activity.localizedSignNames.get(position));
        SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(activity), "horoscopeCode", activity.signNames.get(position));

        activity.popupWindow.dismiss();
        // horoscopeCode is static, so the new code is seen by any code that reads
        // HoroscopeNewActivity.horoscopeCode, not only by this instance.
        HoroscopeNewActivity.horoscopeCode = activity.signNames.get(position);
        activity.horoscopeName = activity.localizedSignNames.get(position);

        activity.nameView.setText(activity.localizedSignNames.get(position));
        activity.headImage.setImageResource(HoroscopeUtils.getHoroscopeImageDetail(activity.localizedSignNames.get(position)));
        activity.dateView.setText(HoroscopeUtils.getHoroscopeDate(activity.localizedSignNames.get(position)));

        activity.pager.setCurrentItem(activity.pager.getCurrentItem());
        activity.sendRefreshBroadcast();
    }
}
