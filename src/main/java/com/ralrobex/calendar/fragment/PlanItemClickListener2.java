/*
 * Opens DetailPlanActivity for a tapped plan row. The matching CalendarInfo from monthEvents is
 * passed as a serializable extra under "calendar_info".
 */
package com.ralrobex.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.model.CalendarInfo;

class PlanItemClickListener2 implements AdapterView.OnItemClickListener {

    final CalendarFragment fragment;

    PlanItemClickListener2(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes monthEvents directly. The bounds check drops taps with no
        // matching event; for example, position 3 with only 3 events is ignored.
        if (fragment.monthEvents != null && position < fragment.monthEvents.size()) {
            Intent detailIntent = new Intent(fragment.getActivity(), DetailPlanActivity.class);
            Bundle bundle = new Bundle();
            CalendarInfo info = fragment.monthEvents.get(position);
            bundle.putSerializable("calendar_info", info);
            detailIntent.putExtras(bundle);
            fragment.startActivity(detailIntent);
        }
    }
}
