/*
 * Offers deletion on a long press of a plan row, using the same one-row position shift as the
 * click listener.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.StringUtils;

class PlanItemLongClickListener2 implements AdapterView.OnItemLongClickListener {

	final PlanListFragment planListFragment;

	PlanItemLongClickListener2(PlanListFragment planListFragment3) {
	    this.planListFragment = planListFragment3;
	}

	@Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
        CalendarInfo chosenItem = PlanListFragment.allPlans.get(arg2 - 1);
        // Deletion is offered only when the type color is not -1 and the gid is empty or "0";
        // other plans get no dialog.
        if (chosenItem.getNew_type_color() != -1
                && (StringUtils.isEmpty(chosenItem.getGid()) || "0"
                .equals(chosenItem.getGid()))) {
            this.planListFragment.showDeleteDialog(chosenItem);
        }
        // True is returned in every case, so the long press is always consumed.
        return true;
    }
}
