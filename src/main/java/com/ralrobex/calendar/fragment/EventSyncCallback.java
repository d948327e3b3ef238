/*
 * Error handler passed to an event sync request. Each failure hook shows the error_delete_net
 * toast and dismisses progress, while handleErrorData receives the payload and hands it to
 * parseEvents. Every method returns false.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.ErrorHandler;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONArray;

class EventSyncCallback implements ErrorHandler {

    final CalendarActivity activity;

    EventSyncCallback(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public boolean handleError() {
        // A generic error gets no toast and leaves progress shown.
        return false;
    }

    @Override
    public boolean handleCancel() {
        Toast.makeText(activity.getActivity(),
                StringUtils.getString(R.string.error_delete_net), Toast.LENGTH_SHORT).show();
        activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorText(String responseBody) {
        Toast.makeText(activity.getActivity(),
                StringUtils.getString(R.string.error_delete_net), Toast.LENGTH_SHORT).show();
        activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorMessage(int code, String message) {
        Toast.makeText(activity.getActivity(),
                StringUtils.getString(R.string.error_delete_net), Toast.LENGTH_SHORT).show();
        activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorCode(int statusCode) {
        Toast.makeText(activity.getActivity(),
                StringUtils.getString(R.string.error_delete_net), Toast.LENGTH_SHORT).show();
        activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleTimeout() {
        Toast.makeText(activity.getActivity(),
                StringUtils.getString(R.string.error_delete_net), Toast.LENGTH_SHORT).show();
        activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorData(Object data) {
        // Null, an empty string or the text "[]" all mean no events; any other value must be a
        // JSONArray, or the cast throws ClassCastException.
        if (data == null || "".equals(data) || data.equals("[]")) {
            activity.parseEvents(null);
            return false;
        }
        // An empty JSONArray object does not equal the string "[]", so it reaches parseEvents as
        // an array.
        JSONArray array = (JSONArray) data;
        activity.parseEvents(array);


        return false;
    }
}
