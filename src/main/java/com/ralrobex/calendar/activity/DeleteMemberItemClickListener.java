/*
 * Toggles the selected flag of the tapped member in DeleteMemberActivity, then redraws the grid so
 * the change shows.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.ShareCalendarMember;

class DeleteMemberItemClickListener implements AdapterView.OnItemClickListener {
    final DeleteMemberActivity activity;

    DeleteMemberItemClickListener(DeleteMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((ShareCalendarMember) activity.members.get(i)).setIs_selected(!((ShareCalendarMember) activity.members.get(i)).isIs_selected());
        // Position i indexes activity.members directly, so the grid must show that same list in
        // the same order.
        activity.refreshMemberGrid();
    }
}
