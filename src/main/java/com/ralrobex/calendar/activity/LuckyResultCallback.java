/*
 * Applies the choice from a YiJiPickerDialog to ChooseLuckyActivity: copies the selected tab and
 * both texts, shows the matching text and image, and refreshes the lucky list.
 */
package com.ralrobex.calendar.activity;

import android.text.Html;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.YiJiPickerDialog;

class LuckyResultCallback implements Callback {
    final YiJiPickerDialog dialog;
    final ChooseLuckyActivity activity;

    LuckyResultCallback(ChooseLuckyActivity activity, YiJiPickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onCallback() {
        activity.luckyType = dialog.selectedTab;
        activity.yiText2 = dialog.yiText;
        activity. jiText2 = dialog.jiText;
        // Tab 1 shows the yi text in its own font color with the yi image; any other tab value
        // shows the ji text in another color with the ji image. Both texts are stored either way.
        if (activity.luckyType == 1) {
            activity.contentText.setText(Html.fromHtml("<font color = '#1fba2b'>"
                    + activity.yiText2 + "</font>"));
            activity.yiOrJiImage.setImageResource(R.drawable.choose_lucky_yi);
        } else {
            activity.contentText.setText(Html.fromHtml("<font color = '#fc860e'>"
                    + activity.jiText2 + "</font>"));
            activity.yiOrJiImage.setImageResource(R.drawable.choose_lucky_ji);
        }
        // The refresh runs after the new type and texts are stored, so it sees the current choice.
        activity.refreshLuckyList();
    }
}
