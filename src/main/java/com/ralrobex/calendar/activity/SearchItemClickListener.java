/*
 * Opens the detail screen for a tapped search result. The CalendarInfo is handed to the activity's
 * putParams and then passed as the serializable "calendar_info" extra.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.StringUtils;

class SearchItemClickListener implements AdapterView.OnItemClickListener{
  final SearchActivity activity;

  SearchItemClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row position is offset by one, e.g. tapping position 1 opens results[0].
    CalendarInfo info = activity.results.get(position - 1);
    // Entries with is_system "1" are relabeled as local with color type 1; the object is changed
    // in place inside results.
    if ("1".equals(info.getIs_system())) {
      info.setNew_type(StringUtils.getString(R.string.local));//本地日程
      info.setNew_type_color(1);//本地日程为1；
    }
    activity.putParams(info);
    Intent intent = new Intent(activity, DetailPlanActivity.class);
    Bundle bundle = new Bundle();

    bundle.putSerializable("calendar_info", info);
    Log.i("mh3","搜索页面===》"+info);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }
}
