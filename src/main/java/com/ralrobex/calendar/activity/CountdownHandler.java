/*
 * Drives the SMS code button's countdown. Each message 1001 decrements the activity's requestCode,
 * shows the seconds left and re-posts 1001 one second later. When the count reaches zero, the
 * button is re-enabled with the get-code label. Other message ids are ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class CountdownHandler extends Handler {

    final SetPhoneTwoActivity activity;

    CountdownHandler(SetPhoneTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                this.activity.requestCode--;
                // Example: with requestCode at 2, the first message shows 1 and re-posts; the next
                // drops it to 0 and re-enables the button.
                if (this.activity.requestCode > 0) {
                    this.activity.smsCodeView.setText(this.activity.requestCode + StringUtils.getString(R.string.date_second));
                    this.activity.handler.sendEmptyMessageDelayed(1001, 1000);
                } else {
                    this.activity.smsCodeView.setEnabled(true);
                    this.activity.smsCodeView.setText(StringUtils.getString(R.string.verification_code_get));
                }
                break;
        }
    }
}
