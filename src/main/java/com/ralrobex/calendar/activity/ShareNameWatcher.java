/*
 * Limits the name field of AddShareCalendarActivity to 18 characters. Each edit refreshes the
 * complete button, and a trimmed length over 18 triggers a toast and truncation.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class ShareNameWatcher implements TextWatcher {

    final AddShareCalendarActivity activity;

    ShareNameWatcher(AddShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateCompleteButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.nameEdit.getText().toString().trim().length() > 18) {
            Toast.makeText(activity, StringUtils.getString(R.string.share_name_limit), Toast.LENGTH_SHORT).show();
            int lastIndex = 18;
            // Example: 20 characters are cut to the first 18. Since the trimmed length exceeded
            // 18, the raw text is long enough for the cut, and the repeated watcher call sees 18
            // and stops.
            activity.nameEdit.setText(s.toString().substring(0, lastIndex));
            activity.nameEdit.setSelection(activity.nameEdit.getText().toString().length());
        }
    }
}
