/*
 * Closes AddPlanCommonActivity on click without calling setResult, so the caller gets the
 * activity's default result.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class CommonBackClickListener implements View.OnClickListener {

    final AddPlanCommonActivity activity;

    CommonBackClickListener(AddPlanCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
