/*
 * Handles a long press on a plan row by opening the fragment's event menu for events that qualify.
 * It returns true in every case, so the press is always consumed.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.StringUtils;

class PlanItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CalendarFragment fragment;

    PlanItemLongClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.monthEvents != null && position < fragment.monthEvents.size()) {
            CalendarInfo info = fragment.monthEvents.get(position);
            // The menu opens only when new_type_color is not -1 and gid is empty or "0". Events
            // with any other gid get no menu.
            if (info.getNew_type_color() != -1) {
                if (!StringUtils.isEmpty(info.getGid()) && !"0".equals(info.getGid())) {
                } else {
                    fragment.showEventMenu(info);
                }
            }
        }
        return true;
    }
}
