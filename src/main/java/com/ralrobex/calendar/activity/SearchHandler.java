/*
 * Handler that, on message 1005, replaces displayList with the current results, shows them and
 * ends the list's pull-to-refresh; other codes are ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
  final SearchActivity activity;

  SearchHandler(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1005:
        activity.displayList.clear();
        activity.displayList.addAll(activity.results);
        activity.showResults(activity.displayList);
        activity.listView.onRefreshComplete();
        break;
    }
  }
}
