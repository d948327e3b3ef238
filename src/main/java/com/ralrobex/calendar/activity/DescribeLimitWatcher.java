/*
 * Caps the description field of AddPlanCommonActivity at 70 characters while typing, but only when
 * the activity's type is "describle".
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class DescribeLimitWatcher implements TextWatcher {

    final AddPlanCommonActivity activity;

    DescribeLimitWatcher(AddPlanCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.type != null && activity.type.equals("describle")) {
            // A trimmed length over 70 means the raw text is also longer than 70, so substring(0,
            // 70) stays in range. For example, 75 characters are cut to the first 70, spaces
            // included.
            if (activity.describeEdit.getText().toString().trim().length() > 70) {
                Toast.makeText(activity,
                        StringUtils.getString(activity, R.string.add_common_cannot_exceed_70),
                        Toast.LENGTH_SHORT).show();
                int lastIndex = 70;
                // setText calls this watcher again, but the new text is 70 long, so the check
                // fails and the recursion stops.
                activity.describeEdit.setText(s.toString().substring(0, lastIndex));
                // Puts the cursor after the last character of the truncated text.
                activity.describeEdit.setSelection(activity.describeEdit.getText().toString()
                        .length());
            }
        }
    }
}
