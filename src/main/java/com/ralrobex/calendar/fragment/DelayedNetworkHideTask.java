package com.ralrobex.calendar.fragment;

/**
 * Runs 3 seconds after connectivity is lost. It hides the content and the login hint and shows the
 * no-network layout.
 */
class DelayedNetworkHideTask implements Runnable {
    final DingYueNetworkReceiver receiver;

    DelayedNetworkHideTask(DingYueNetworkReceiver networkReceiver) {
        this.receiver = networkReceiver;
    }

    @Override
    public void run() {
        receiver.dingYueActivity.webView.setVisibility(8);
        receiver.dingYueActivity.noNetLayout.setVisibility(0);
        receiver.dingYueActivity.notLoginLayout.setVisibility(8);
    }
}
