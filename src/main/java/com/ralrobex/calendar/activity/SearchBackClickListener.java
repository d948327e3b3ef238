/*
 * Back-button listener that simply closes the search screen on tap, with no result set.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
  final SearchActivity activity;

  SearchBackClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
