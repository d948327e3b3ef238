/*
 * Handler for the cancel item of the event action sheet; selecting it runs no code of its own.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.widget.ActionSheet;

class CancelChoiceListener implements ActionSheet.OnItemClickListener {

    final EventLongClickListener parent;

    CancelChoiceListener(EventLongClickListener activity) {
        this.parent = activity;
    }

    @Override
    public void onItemClick(int which) {

    }
}
