package com.ralrobex.calendar.fragment;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the server timestamp that deleteRemoteEvent asks for and uploads pendingEvents with it.
 * Without a reply, the device clock in whole seconds is used instead.
 */
class RemoteDeleteResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final CalendarActivity activity;

    RemoteDeleteResponseHandler(CalendarActivity activity, Context context) {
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
            activity.uploadEventsJson(new JSONObject(content).optString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, String content, Throwable throwable) {
        super.onFailure(code, headers, content, throwable);
        activity.uploadEventsJson(System.currentTimeMillis() / 1000 + "");
    }
}
