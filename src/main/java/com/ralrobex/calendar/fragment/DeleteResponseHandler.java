/*
 * HTTP callback for the first step of deleting events: it gets a timestamp and then sends the
 * serialized deletedItems list to SyncApi.requestDelete. On a successful reply the timestamp comes
 * from the reply and LocalDeleteCallback handles the result. On a failed reply the device clock
 * supplies the timestamp and RemoteDeleteCallback handles the result.
 */
package com.ralrobex.calendar.fragment;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.util.JsonUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final CalendarActivity activity;
    final ArrayList deletedItems;

    DeleteResponseHandler(CalendarActivity activity, Context context, ArrayList delete) {
        super(context);
        this.activity = activity;
        this.deletedItems = delete;
    }

    @Override
    public void okCallBack(String responseBody) throws Exception {

    }

    @Override
    public void onSuccess(int code, Header[] headers, String content) {
        super.onSuccess(code, headers, content);
        // Only a body that fails to parse as JSON stops here and dismisses progress; a missing
        // timestamp key still sends the request.
        try {
            JSONObject json = new JSONObject(content);
            String timestamp = json.optString("timestamp");
            SyncApi syncApi = new SyncApi();
            String jsonStr = JsonUtils.getJsonString(deletedItems);
            LocalDeleteCallback localDeleteCallback = new LocalDeleteCallback(this);
            syncApi.requestDelete(activity.getActivity(), jsonStr, timestamp, localDeleteCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, String content, Throwable throwable) {
        super.onFailure(code, headers, content, throwable);

        // Timestamp in whole seconds, e.g. 12345678 ms gives "12345".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        SyncApi syncApi = new SyncApi();
        String jsonStr = JsonUtils.getJsonString(deletedItems);
        RemoteDeleteCallback remoteDeleteCallback = new RemoteDeleteCallback(this);
        syncApi.requestDelete(activity.getActivity(), jsonStr, timestamp, remoteDeleteCallback);
    }
}
