package com.ralrobex.calendar.fragment;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the server timestamp that syncPlans asks for and starts the event upload with it.
 * Without a reply, the device clock in whole seconds is used instead.
 */
class PlanSyncResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final CalendarActivity activity;

    PlanSyncResponseHandler(CalendarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void okCallBack(String responseBody) throws Exception {
    }

    @Override
    public void onSuccess(int code, Header[] headers, String content) {
        super.onSuccess(code, headers, content);
        try {
            upload(new JSONObject(content).optString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, String content, Throwable throwable) {
        super.onFailure(code, headers, content, throwable);
        upload(System.currentTimeMillis() / 1000 + "");
    }

    /** Starts the upload; RemoteDeleteResponseHandler sends pendingEvents instead. */
    void upload(String timestamp) {
        activity.uploadEvents(timestamp);
    }
}
