/*
 * Caps the share-calendar name at 18 characters, counted after trimming. Longer input is cut back
 * with a toast, and the cursor is moved to the end.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class EditShareNameWatcher implements TextWatcher {
    final EditShareCalendarActivity activity;

    EditShareNameWatcher(EditShareCalendarActivity activity) {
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
        // Trimming means that, for example, 18 letters plus a trailing space pass the check and
        // are left as typed.
        if (activity.nameEdit.getText().toString().trim().length() > 18) {
            Toast.makeText(activity, StringUtils.getString(R.string.share_name_limit), Toast.LENGTH_SHORT).show();
            // The untrimmed text is cut to 18 characters. The setText call fires this watcher
            // again, which then finds the text within the limit and stops.
            activity.nameEdit.setText(s.toString().substring(0, 18));
            activity.nameEdit.setSelection(activity.nameEdit.getText().toString().length());
        }
    }
}
