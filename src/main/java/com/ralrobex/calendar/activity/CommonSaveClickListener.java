/*
 * Returns the edited value from AddPlanCommonActivity to its caller. The result code is chosen by
 * activity.type, and the value goes under "result_content".
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class CommonSaveClickListener implements View.OnClickListener {

    final AddPlanCommonActivity activity;

    CommonSaveClickListener(AddPlanCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The result code stays 0 when type is null or matches none of the four known values, and
        // the returned Intent is then empty.
        int m = 0;
        if (activity.type != null && activity.type.equals("describle")) {
            // The limit is checked on trimmed text. Above 70 characters the activity stays open
            // and returns nothing; below it, the stored content is the untrimmed text.
            if (activity.describeEdit.getText().toString().trim().length() > 70) {
                Toast.makeText(activity,
                        StringUtils.getString(activity, R.string.add_common_cannot_exceed_70),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            data.putExtra("result_content", activity.describeEdit.getText().toString());
            m = 102;
        } else if (activity.type != null && activity.type.equals("location")) {
            data.putExtra("result_content", activity.describeEdit.getText().toString());
            m = 103;
        } else if (activity.type != null && activity.type.equals("remind")) {
            data.putExtra("result_content", activity.getSelectedText());
            m = 104;
        } else if (activity.type != null && activity.type.equals("remind_all")) {
            data.putExtra("result_content", activity.getSelectedText());
            m = 104;
        }

        activity.setResult(m, data);
        activity.finish();
        // finish() only schedules teardown, so hideSoftInput still runs on a live activity.
        activity.hideSoftInput();
    }
}
