/*
 * Watches the brief field of AddShareCalendarActivity. Each edit refreshes the complete button,
 * and text whose trimmed length passes 70 is cut back to its first 70 characters with a toast.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class ShareDescribeWatcher implements TextWatcher {

    final AddShareCalendarActivity activity;

    ShareDescribeWatcher(AddShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, before the limit check in afterTextChanged, so the button reflects
        // the text as typed.
        activity.updateCompleteButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.briefEdit.getText().toString().trim().length() > 70) {
            Toast.makeText(activity, StringUtils.getString(R.string.share_describe_limit), Toast.LENGTH_SHORT).show();
            int lastIndex = 70;
            // A trimmed length over 70 means the raw text is longer too, so the cut is in range.
            // When setText calls the watcher again, it sees 70 characters and stops.
            activity.briefEdit.setText(s.toString().substring(0, lastIndex));
            activity.briefEdit.setSelection(activity.briefEdit.getText().toString().length());
        }
    }
}
