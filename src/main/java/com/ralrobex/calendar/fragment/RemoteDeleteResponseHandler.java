package com.ralrobex.calendar.fragment;

import android.content.Context;

/**
 * Receives the server timestamp that deleteRemoteEvent asks for and uploads pendingEvents with it.
 */
class RemoteDeleteResponseHandler extends PlanSyncResponseHandler {

    RemoteDeleteResponseHandler(CalendarActivity activity, Context context) {
        super(activity, context);
    }

    @Override
    void upload(String timestamp) {
        activity.uploadEventsJson(timestamp);
    }
}
