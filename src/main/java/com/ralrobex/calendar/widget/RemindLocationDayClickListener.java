/*
 * Switches the location dialog to type 1, the arrival wording, then repaints both tabs and
 * rewrites the summary line.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class RemindLocationDayClickListener implements View.OnClickListener {
    final RemindLocationDialog owner;

    RemindLocationDayClickListener(RemindLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.type = 1;
        owner.updateTypeColors();
        owner.updateTimeText();
    }
}
