/*
 * Long-press handler for the event list. It stores the pressed event as selectedEvent and opens an
 * action sheet with delete and cancel items.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class EventLongClickListener implements AdapterView.OnItemLongClickListener {

    final CalendarActivity activity;

    EventLongClickListener(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int pos, long id) {
        // Positions outside eventList are ignored, and events with new_type_color -1 get no sheet,
        // though selectedEvent is still set.
        if (pos >= 0 && pos < activity.eventList.size()) {
            activity.selectedEvent = (CalendarInfo) activity.eventList.get(pos);

            if (activity.selectedEvent.getNew_type_color() == -1) {
                return true;
            }
            new ActionSheet(activity.getActivity())
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(StringUtils.getString(R.string.event_delete), null, new DeleteEventChoiceListener(this))
                    .addItem(StringUtils.getString(R.string.cancle), null, new CancelChoiceListener(this)).show();
        }
        // Returning true marks the long press as consumed in every case.
        return true;
    }
}
