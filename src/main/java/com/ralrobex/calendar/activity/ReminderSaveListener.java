/*
 * Saves the location reminder. Without a location in the notice it shows a toast and stays open;
 * otherwise it returns the notice to the caller.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class ReminderSaveListener implements View.OnClickListener {

    private final LocationReminderActivity activity;

    ReminderSaveListener(LocationReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(activity.notice.getLocation())) {
            Toast.makeText(activity, StringUtils.getString(R.string.remind_chose_location), Toast.LENGTH_SHORT).show();
        } else {// 回传notice
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The notice goes back as the Serializable "notice" extra with RESULT_OK.
            bundle.putSerializable("notice", activity.notice);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            // finish() does not end this method, so the notice is still logged afterwards.
            Log.d("reminder_dev", activity.notice.toString());
        }
    }
}
