/*
 * Click listener that closes the person-common screen on tap, with no result set before it
 * finishes.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final PersonCommonActivity activity;

  CancelClickListener(PersonCommonActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
