/*
 * HTTP callback that parses the response bytes into HistoryPlan entries, stores them on the
 * activity, and fills the three history year and title rows. Start, finish and failure only defer
 * to the parent callback.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;
import android.view.View;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.HistoryPlan;

import org.apache.http.Header;

class HistoryPlanResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final CalendarActivity activity;

    HistoryPlanResponseHandler(CalendarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // Bytes are decoded with the platform default charset.
        String string = new String(responseBody);
        activity.historyPlans = HistoryPlan.JOSNtoHistory(string);
        // Rows are filled only when more than three entries came back, and only the first three
        // are shown. With three or fewer, or a null result, the layout's visibility is not
        // changed.
        if (activity.historyPlans != null && activity.historyPlans.size() > 3) {
            activity.historyYear1.setText(activity.historyPlans.get(0).getYear());
            activity.historyTitle1.setText(activity.historyPlans.get(0).getTitle());
            activity.historyYear2.setText(activity.historyPlans.get(1).getYear());
            activity.historyTitle2.setText(activity.historyPlans.get(1).getTitle());
            activity.historyYear3.setText(activity.historyPlans.get(2).getYear());
            activity.historyTitle3.setText(activity.historyPlans.get(2).getTitle());
            activity.todayHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

    }

    @Override
    public void okCallBack(String responseBody) throws Exception {

    }
}
