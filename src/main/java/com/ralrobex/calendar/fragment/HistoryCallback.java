/*
 * Handles the reply to the today-in-history request. It decodes the raw body with
 * HistoryPlan.JOSNtoHistory and stores the list on the fragment. When the list has more than three
 * entries, it writes the first three years and titles into the fragment's three rows and shows the
 * history section.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.view.View;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HistoryPlan;

import org.apache.http.Header;

// 历史事件回调
class HistoryCallback extends AsyncHttpHelper.TextResponseCallback {
    final CalendarFragment calendarFragment;

    HistoryCallback(CalendarFragment fromActivity, Context context) {
        super(context);
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // Decodes the body with the platform default charset. The String-based okCallBack is
        // empty, so this byte override does all the handling.
        String response = new String(responseBody);
        calendarFragment.historyPlans = HistoryPlan.JOSNtoHistory(response);
        // 历史事件
        if (calendarFragment.historyPlans != null && calendarFragment.historyPlans.size() > 3) {
            // The section is shown only when size is greater than 3. A list of exactly three, or a
            // null list, leaves its visibility as it was. Only indices 0 to 2 are displayed.
            calendarFragment.historyYear1.setText(((HistoryPlan) calendarFragment.historyPlans.get(0)).getYear());
            calendarFragment.historyTitle1.setText(((HistoryPlan) calendarFragment.historyPlans.get(0)).getTitle());
            calendarFragment.historyYear2.setText(((HistoryPlan) calendarFragment.historyPlans.get(1)).getYear());
            calendarFragment.historyTitle2.setText(((HistoryPlan) calendarFragment.historyPlans.get(1)).getTitle());
            calendarFragment.historyYear3.setText(((HistoryPlan) calendarFragment.historyPlans.get(2)).getYear());
            calendarFragment.historyTitle3.setText(((HistoryPlan) calendarFragment.historyPlans.get(2)).getTitle());
            calendarFragment.historyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void okCallBack(String response) throws Exception {
    }
}
