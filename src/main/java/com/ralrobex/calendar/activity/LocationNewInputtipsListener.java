/*
 * Rebuilds the activity's location list from input-tip results, one Location per tip holding its
 * name and district, and passes that list to the adapter.
 */
package com.ralrobex.calendar.activity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.ralrobex.calendar.model.Location;
import com.ralrobex.calendar.util.LogUtil;

import java.util.List;

class LocationNewInputtipsListener implements Inputtips.InputtipsListener {

    private final LocationNewActivity activity;

    LocationNewInputtipsListener(LocationNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Failure codes leave locations and the adapter untouched; on success the old entries are
        // cleared first.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            LogUtil.i("dev_size", tipList.size() + "");
            activity.locations.clear();
            for (int i = 0; i < tipList.size(); i++) {
                // selectedLocation is reassigned on every pass, so afterwards it refers to the
                // last tip's Location. With no tips it keeps its previous value.
                activity.selectedLocation = new Location();
                activity.selectedLocation.setName(tipList.get(i).getName());
                activity.selectedLocation.setDistrict(tipList.get(i).getDistrict());
                activity.locations.add(activity.selectedLocation);

            }
            activity.adapter.setDataSource(activity.locations);
        }
    }
}
