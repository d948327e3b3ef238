/*
 * Switches the location dialog to type 2, the leaving wording, then repaints both tabs and
 * rewrites the summary line.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class RemindLocationHourClickListener implements View.OnClickListener {
    final RemindLocationDialog owner;

    RemindLocationHourClickListener(RemindLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.type = 2;
        owner.updateTypeColors();
        owner.updateTimeText();
    }
}
