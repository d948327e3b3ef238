/*
 * Caps the share-calendar description at 70 characters, counted after trimming. Longer input is
 * cut back with a toast, and the cursor is moved to the end.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class EditShareDescribeWatcher implements TextWatcher {
    final EditShareCalendarActivity activity;

    EditShareDescribeWatcher(EditShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is counted on trimmed text. Leading or trailing spaces do not trigger the
        // limit, but they are kept when it does.
        if (activity.describeEdit.getText().toString().trim().length() > 70) {
            Toast.makeText(activity, StringUtils.getString(R.string.share_describe_limit), Toast.LENGTH_SHORT).show();
            // setText runs this watcher again, but the cut text is at most 70 characters, so the
            // second pass does nothing. The cut takes the first 70 characters of the untrimmed
            // text.
            activity.describeEdit.setText(s.toString().substring(0, 70));
            // Without this, setText would leave the cursor at the start of the field.
            activity.describeEdit.setSelection(activity.describeEdit.getText().toString().length());
        }
    }
}
