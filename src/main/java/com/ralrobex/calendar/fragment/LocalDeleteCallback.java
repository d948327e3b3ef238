/*
 * Result handler for the delete request sent after the server supplied a timestamp. Every failure
 * hook shows the delete-failed toast and dismisses progress. handleErrorData is the success path:
 * it removes each deleted item from eventList, refreshes the list view and adapter, and shows the
 * success toast. All methods return false.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.ErrorHandler;
import com.ralrobex.calendar.util.StringUtils;

class LocalDeleteCallback implements ErrorHandler {

    final DeleteResponseHandler parent;

    LocalDeleteCallback(DeleteResponseHandler crh) {
        this.parent = crh;
    }

    @Override
    public boolean handleError() {
        // The generic error hook shows no toast and leaves progress shown.
        return false;
    }

    @Override
    public boolean handleCancel() {
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorText(String responseBody) {
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorMessage(int code, String message) {
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorCode(int statusCode) {
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleTimeout() {
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }

    @Override
    public boolean handleErrorData(Object data) {

        // Removal matches items by equals against those sent, and an item already absent leaves
        // the list unchanged.
        for (int i = 0; i < parent.deletedItems.size(); i++) {
            parent.activity.eventList.remove(parent.deletedItems.get(i));
        }
        parent.activity.planListView.requestLayout();
        // The adapter receives the same list after removal, so it shows the shortened list.
        parent.activity.planAdapter.setCalendarInfos(parent.activity.eventList);
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }
}
