package com.ralrobex.calendar.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Animates a PickerView's drag offset back to rest, one step per message.
 */
class PickerFlingHandler extends Handler {
    final PickerView picker;

    PickerFlingHandler(PickerView picker) {
        this.picker = picker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Moves the drag offset back towards zero by 3 per tick, then stops the task and reports the selection
        if (Math.abs(picker.dragOffset) < 3) {
            picker.dragOffset = 0;
            // The report sits inside the null check, so it fires once per settle. Later ticks find
            // smoothTask already null.
            if (picker.smoothTask != null) {
                picker.smoothTask.cancel();
                picker.smoothTask = null;
                picker.notifySelected();
            }
        } else {
            // Steps 3 toward zero and keeps the sign. For example, 10 becomes 7 and -10 becomes
            // -7.
            picker.dragOffset = picker.dragOffset - (picker.dragOffset / Math.abs(picker.dragOffset)) * 3;
        }

        picker.invalidate();
    }
}
