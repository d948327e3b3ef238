/*
 * Stores the distance picked in the picker on the dialog and rewrites the summary line with it.
 */
package com.ralrobex.calendar.widget;

class RemindLocationDistanceListener implements PickerView.OnSelectListener {
    final RemindLocationDialog owner;

    RemindLocationDistanceListener(RemindLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String text) {
        owner.distance = text;
        owner.updateTimeText();
    }
}
