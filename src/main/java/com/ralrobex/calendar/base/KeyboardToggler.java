/*
 * Runnable that BaseActivity posts after a short delay to switch the soft keyboard between shown
 * and hidden.
 */
package com.ralrobex.calendar.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardToggler implements Runnable {
    final BaseActivity activity;

    KeyboardToggler(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = 
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles rather than forcing a state. It shows the keyboard if hidden and hides it if
        // shown, unless it was forced open.
        inputMethodManager.toggleSoftInput(
                    0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
