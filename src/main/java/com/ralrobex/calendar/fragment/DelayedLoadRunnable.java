/*
 * LoginStateReceiver posts this with a delay. When it runs, it loads page 1 on that receiver's
 * activity.
 */
package com.ralrobex.calendar.fragment;

class DelayedLoadRunnable implements Runnable {
    final LoginStateReceiver receiver;

    DelayedLoadRunnable(LoginStateReceiver receiver) {
        this.receiver =receiver;
    }

    @Override
    public void run() {
        receiver.activity.loadPage(1);
    }
}
