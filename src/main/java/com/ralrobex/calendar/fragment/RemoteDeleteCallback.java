/*
 * Result handler for the delete request sent after the first server call failed and a device-clock
 * timestamp was used. It behaves like LocalDeleteCallback: failure hooks toast delete-failed and
 * dismiss progress. handleErrorData strips the deleted items from eventList, refreshes the list
 * and adapter, and toasts success. Every method returns false.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.ErrorHandler;
import com.ralrobex.calendar.util.StringUtils;

class RemoteDeleteCallback implements ErrorHandler {

    final DeleteResponseHandler parent;

    RemoteDeleteCallback(DeleteResponseHandler crh) {
        this.parent = crh;
    }

    @Override
    public boolean handleError() {
        // No toast or progress dismissal for the generic error hook.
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
        // Each sent item is removed by equals from eventList; items not found leave the list
        // unchanged.
        for (int i = 0; i < parent.deletedItems.size(); i++) {
            parent.activity.eventList.remove(parent.deletedItems.get(i));
        }
        // Layout is requested before the adapter receives the updated list.
        parent.activity.planListView.requestLayout();
        parent.activity.planAdapter.setCalendarInfos(parent.activity.eventList);
        Toast.makeText(parent.activity.getActivity(),
                StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        parent.activity.dismissProgress();
        return false;
    }
}
