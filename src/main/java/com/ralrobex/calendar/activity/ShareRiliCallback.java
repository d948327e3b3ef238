/*
 * Closes AddShareRiliActivity once the add-share request finishes, dismissing the progress display
 * and re-enabling rightTabText in both outcomes.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.AddShareController;

class ShareRiliCallback implements AddShareController.AddShareCallback {

    final AddShareRiliActivity activity;

    ShareRiliCallback(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded(long id) {
        activity.dismissProgress();
        activity.rightTabText.setEnabled(true);
        if (activity.addToPersonalCheckBox.isChecked()) {
            // Only on success, and only when the add-to-personal box is checked, is the new id
            // passed to loadInBackground before the screen finishes.
            activity.loadInBackground(id);
        }
        activity.finish();
    }

    @Override
    public void onFailed() {
        activity.dismissProgress();
        activity.rightTabText.setEnabled(true);
        activity.finish();
    }
}
