/*
 * Action sheet listener that ignores every position it is given; onItemClick has an empty body.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.ActionSheet;

class DetailPlanNoOpListener implements ActionSheet.OnItemClickListener {
    final DetailPlanActivity activity;

    DetailPlanNoOpListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {

    }
}
